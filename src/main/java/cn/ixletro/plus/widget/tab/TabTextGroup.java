/*
 * Tab row whose tabs are the TextView children; selection recolors every tab's text and, when both
 * drawables are set, also swaps backgrounds.
 */
package cn.ixletro.plus.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TabTextGroup extends TabViewBase<TextView> {

    public TabTextGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isTabView(View v) {
        return v instanceof TextView;
    }

    @Override
    public void onTabSelected(int currentSelectId) {
        for (int i = 0; i < getItemCount(); i++) {
            // Colors are always applied; a color attribute left out of the XML leaves its field at
            // the int default of 0.
            getTabs().get(i).setTextColor(i == currentSelectId ? selectedTextColor : unselectedTextColor);
            if (selectedDrawable != null && unselectedDrawable != null) {
                getTabs().get(i).setBackgroundDrawable(i == currentSelectId ? selectedDrawable : unselectedDrawable);
            }
        }
    }
}
