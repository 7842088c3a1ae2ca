/*
 * Shows a static about screen; the activity only inflates its layout on creation and has no other
 * logic.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import com.zalteto.app.xiaoqi.R;

import android.os.Bundle;

import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;

public class AboutActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
