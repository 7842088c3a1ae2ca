package com.zalteto.app.xiaoqi.ui.widget.wheelview;

/**
 * Hears the current item of a WheelView change.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
