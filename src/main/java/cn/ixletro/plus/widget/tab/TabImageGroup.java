/*
 * Tab row whose tabs are the ImageView children; selection swaps each tab's background between the
 * selected and unselected drawables, but only when both drawables are set.
 */
package cn.ixletro.plus.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class TabImageGroup extends TabViewBase<ImageView> {

    public TabImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isTabView(View v) {
        return v instanceof ImageView;
    }

    @Override
    public void onTabSelected(int currentSelectId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (selectedDrawable != null && unselectedDrawable != null) {
                getTabs().get(i).setBackgroundDrawable(i == currentSelectId ? selectedDrawable : unselectedDrawable);
            }
        }
    }
}
