/*
 * Callback that receives the index and view of a newly selected tab.
 */
package cn.ixletro.plus.widget.tab;

import android.view.View;

public interface OnSelecterChangedListener<T extends View> {
    void onSelected(int position, T selectedView);
}
