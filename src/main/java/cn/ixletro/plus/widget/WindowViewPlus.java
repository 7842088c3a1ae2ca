/*
 * Prepares what is needed to add views as system-level windows: a WindowManager and a
 * LayoutInflater taken from the given Context, an empty list of views and a preset
 * WindowManager.LayoutParams. The constructor fetches both services, creates the list and builds
 * the layout params in that order.
 */
package cn.ixletro.plus.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展WindowView，方便创建全局弹窗
 */
public class WindowViewPlus {

    private Context context;
    private WindowManager windowManager;
    private LayoutInflater layoutInflater;
    private WindowManager.LayoutParams layoutParams;
    private List<View> views;

    public WindowViewPlus(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        views = new ArrayList<>();
        initLayoutParams();
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE places the window above application windows, which on Android requires the
        // overlay permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // With full-screen width and height and centered gravity, the window covers the screen;
        // RGBA_8888 gives it an alpha channel so it can be translucent.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.RGBA_8888;
    }

}
