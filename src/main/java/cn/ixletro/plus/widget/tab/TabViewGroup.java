package cn.ixletro.plus.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tab bar whose tabs are the ViewGroup children (e.g. an icon with a label); a tab shows its
 * state through setSelected on the group and its children.
 */
public class TabViewGroup extends TabViewBase<ViewGroup> {

    public TabViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isTabView(View v) {
        return v instanceof ViewGroup;
    }

    @Override
    public void onTabSelected(int currentSelectId) {
    }

    public void setOnSelecterChangedListener(OnSelecterChangedListener2<ViewGroup> listener) {
        setSelectedListener2(listener);
    }

    public boolean setSelectedPosition(int position, boolean isFromUser) {
        return performSelect(position, isFromUser);
    }
}
