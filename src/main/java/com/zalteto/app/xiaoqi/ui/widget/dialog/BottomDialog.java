/*
 * Holds a nested Builder that stores a context and a list of untyped items. It exposes only its
 * constructor.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class BottomDialog {
    public static class Builder {
        private Context context;
        private List<Object> items = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

    }
}
