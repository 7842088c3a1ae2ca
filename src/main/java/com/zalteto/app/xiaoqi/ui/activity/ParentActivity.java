/*
 * Base class for the app's activities. onCreate records a creation timestamp, registers the
 * activity with the application and creates a LoadingDialogManager. setContentView then wires an
 * optional toolbar whose title comes from getToolbarTitle. onDestroy dismisses the default loading
 * dialog and unregisters the activity. The cache-key helpers build keys from the runtime class
 * name, so each subclass gets its own keys.
 */
package com.zalteto.app.xiaoqi.ui.activity;

import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.widget.activity.ActivityPlus;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ZalteToApplication;
import com.zalteto.app.xiaoqi.utils.cache.DiskCacheKeyUtils;

public class ParentActivity extends ActivityPlus {
    private TextView titleView;
    protected Toolbar toolbar;
    private Long createTime;
    private LoadingDialogManager loadingDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // equals compares this millisecond timestamp, so it must be set before anything, such as
        // the activity list, compares instances.
        createTime = System.currentTimeMillis();
        ZalteToApplication.getInstance().addActivity(this);
        loadingDialogManager = new LoadingDialogManager(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated, because the toolbar is looked up in it; layouts
        // without R.id.main_toolbar skip all toolbar setup.
        initToolbar();

    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
            if (titleView != null) {
                // With a custom title view present, the action bar's own title is hidden so the
                // title does not appear twice.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            if (titleView != null && getToolbarTitle() != null) {
                titleView.setText(getToolbarTitle());
            }
            toolbar.setNavigationOnClickListener(view ->
                    onNavigationClick(view)
            );
        }
    }

    void onNavigationClick(View v) {
        // Hides an open soft keyboard before finishing, so it does not stay on screen over the
        // previous activity.
        if (DeviceHelper.isInputMethodActive(getActivityPlus())) {
            DeviceHelper.toggleSoftInput(getCurrentFocus(), false);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        loadingDialogManager.dismiss();
        super.onDestroy();
        // Removal from the list matches by equals, that is, by an equal creation timestamp.
        ZalteToApplication.getInstance().getActivities().remove(this);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when both were created in the same millisecond.
        return (o instanceof ParentActivity) &&
                ((ParentActivity) o).createTime - this.createTime == 0;
    }

    protected String getToolbarTitle() {
        return null;
    }

    /**
     * 外部数据缓存key
     */
    protected String getUserDataDiskKey() {
        // The key is derived from the fully qualified subclass name, so each activity type gets a
        // distinct key.
        return DiskCacheKeyUtils.rawKey(getClass().getName());
    }

    /**
     * 通用用户数据缓存key
     */
    public String getUserDataCacheKey() {
        Logs.logWarnWithTag("ParentActivity", "getUserDataCacheKey " + DiskCacheKeyUtils.withUserSuffix(getClass().getName()));
        return DiskCacheKeyUtils.withUserSuffix(getClass().getName());
    }

    public String getUserDataPosiCacheKey() {
        Logs.logWarnWithTag("ParentActivity", "getUserDataPosiCacheKey " + DiskCacheKeyUtils.withUserSuffix(getClass().getName() + "$position"));
        // Appending "$position" to the class name gives a key separate from getUserDataCacheKey,
        // built the same way.
        return DiskCacheKeyUtils.withUserSuffix(getClass().getName() + "$position");
    }

    public void showLoading() {
        // runOnUiThread lets callers use this from any thread; on the UI thread it runs at once.
        runOnUiThread(this::showLoadingDialog);
    }

    void showLoadingDialog() {
        loadingDialogManager.show();
    }

    @UiThread
    public void hideLoading() {
        runOnUiThread(this::hideLoadingDialog);
    }

    void hideLoadingDialog() {
        loadingDialogManager.dismiss();
    }
}
