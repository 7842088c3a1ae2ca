/*
 * Adds gaps around the items of a three-column RecyclerView grid, with both gap sizes read from
 * dimension resources. A static helper turns the screen width left after those gaps into equal
 * column widths. The two agree: each row's offsets add up to exactly twice (spacing +
 * edgeSpacing), which is what computeColumnWidth subtracts.
 */
package com.zalteto.app.xiaoqi.widght;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalteto.app.xiaoqi.R;

import cn.ixletro.plus.tools.DeviceHelper;

public class MediaItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int edgeSpacing;

    public MediaItemDecoration(Context context) {
        spacing = loadSpacing(context);
        edgeSpacing = loadEdgeSpacing(context);
    }

    private static int loadSpacing(Context context){
        return context.getResources().getDimensionPixelOffset(R.dimen.extra_small_extra_space_2);
    }


    private static int loadEdgeSpacing(Context context){
        return context.getResources().getDimensionPixelOffset(R.dimen.medium_extra_space);
    }


    public static int computeColumnWidth(Context context, int colume){
        // Example: a 1080 px screen with spacing 4 and edgeSpacing 16 leaves 1080 - 40 = 1040 px,
        // and with colume 3 each column is 346 px, since integer division drops the remainder.
        int space = DeviceHelper.getScreenWidth(context) - (loadSpacing(context) + loadEdgeSpacing(context)) * 2;
        return space / colume;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getLayoutManager().getPosition(view);
        // The column comes from the adapter position modulo three, whatever column count was used
        // for sizing. Position 4 gives col 1, a middle item with spacing on both sides, while
        // outer columns get edgeSpacing only on their outer side.
        int col = position % 3;
        if (col == 0) {
            outRect.left = edgeSpacing;
            outRect.right = 0;
        } else if (col == 1) {
            outRect.left = spacing;
            outRect.right = spacing;
        }else {
            outRect.left = 0;
            outRect.right = edgeSpacing;
        }
        outRect.top = spacing;
    }
}
