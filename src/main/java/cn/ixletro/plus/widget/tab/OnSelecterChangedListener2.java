/*
 * Selection callback that also reports whether a user click caused it.
 */
package cn.ixletro.plus.widget.tab;

import android.view.View;

public interface OnSelecterChangedListener2<T extends View> {
    void onSelectedChanged(int position, T selectedView, boolean isFromUser);
}
