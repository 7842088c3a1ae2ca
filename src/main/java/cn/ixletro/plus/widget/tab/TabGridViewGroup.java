/*
 * Tab row that treats every child as a tab and applies no styling on selection; it also builds a
 * GridView from the same XML attributes and keeps it in a field.
 */
package cn.ixletro.plus.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView多tab切换，未完成
 */

public class TabGridViewGroup extends TabViewBase<ViewGroup> {


    private GridView gridView;

    public TabGridViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new GridView(context, attrs);
    }

    @Override
    public boolean isTabView(View v) {
        return true;
    }

    @Override
    public void onTabSelected(int currentSelectId) {

    }


}
