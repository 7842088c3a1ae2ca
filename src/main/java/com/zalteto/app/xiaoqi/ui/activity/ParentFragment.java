/*
 * Fragment counterpart of ParentActivity. It creates its LoadingDialogManager from the host
 * activity in onAttach, so hideLoadingDialog depends on onAttach having run, and it builds cache
 * keys from the runtime class name the same way the activity does.
 */
package com.zalteto.app.xiaoqi.ui.activity;

import android.app.Activity;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.widget.activity.FragmentPlus;

import com.zalteto.app.xiaoqi.utils.cache.DiskCacheKeyUtils;

public class ParentFragment extends FragmentPlus{

    private LoadingDialogManager loadingDialogManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The dialogs need the host activity as their context, which is first available here.
        loadingDialogManager = new LoadingDialogManager(activity);
    }

    @Override
        public boolean handleBackPressed() {
            // Returning false leaves the back press to the host activity.
            return false;
        }

    /*
      外部数据缓存key
     */
    protected String getUserDataDiskKey(){
        return DiskCacheKeyUtils.rawKey(getClass().getName());
    }

    /**
     * The "$position" suffix keeps this key separate from getUserDataDiskKey for the same class.
     */
    protected String getUserDataPosiDiskKey() { return DiskCacheKeyUtils.rawKey(getClass().getName() + "$position"); }

    /*
      通用用户数据缓存key
     */
    public String getUserDataCacheKey(){
        Logs.logWarnWithTag(ParentFragment.class.getSimpleName(),""+DiskCacheKeyUtils.withUserSuffix(getClass().getName()));
        return DiskCacheKeyUtils.withUserSuffix(getClass().getName());
    }

    public String getUserDataPosiCacheKey() {
        return DiskCacheKeyUtils.withUserSuffix(getClass().getName() + "$position");
    }

    public void hideLoadingDialog() {
        loadingDialogManager.dismiss();
    }
}
