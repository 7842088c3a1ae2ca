/*
 * Base for classes that build views with the window service. The constructor fetches WindowManager
 * and LayoutInflater from the context and hands the inflater to the subclass's inflateViews.
 */
package com.zalteto.app.xiaoqi.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public abstract class WindowManagerView {
    private Context context;
    private WindowManager windowManager;
    private LayoutInflater layoutInflater;
    private List<View> views;

    public WindowManagerView(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        views = new ArrayList<>();
        // Runs inside the constructor, so a subclass's own field initializers have not run yet
        // when inflateViews executes.
        inflateViews(layoutInflater);
    }

    public abstract void inflateViews(LayoutInflater layoutInflater);


}
