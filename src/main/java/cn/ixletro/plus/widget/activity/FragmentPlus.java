/*
 * Base fragment that keeps the Context from onAttach and offers toast and activity-start helpers
 * that check for an attached activity. Its back-key hook is called by ActivityPlus before that
 * activity's own handling. onDisplay marks the fragment as displayed. It also holds the same 500
 * ms polling runnable and handler as ActivityPlus, here for a nested current fragment.
 */
package cn.ixletro.plus.widget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.ixletro.plus.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展Fragment<br>
 *
 */
public abstract class FragmentPlus extends Fragment {
    private FragmentPlus currentFragment;
    private List<FragmentPlus> fragments;
    private List<String> titles;
    /**
     * Set to true by onDisplay, or to any value through setDisplayed.
     */
    private boolean displayed = false;
    /**
     * Both onAttach overloads set it, so whichever one the framework calls fills it.
     */
    private Context attachedContext = null;
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentFragment != null) {
                if (currentFragment.isResumed()) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.postDelayed(pollRunnable, 500);
                }
            }
        }
    };
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            currentFragment.onDisplay();
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.attachedContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logs.d(getClass().getName(), "onDestroy");
    }

    /**
     * 获取Context，用此方法可避免Fragment当前状态是detached，而使用getContext导致崩溃
     *
     * @return attach时保存的Context
     */
    @Override
    public Context getContext() {
        // Nothing in this class clears it on detach, so it returns the last attached Context, or
        // null before the first attach.
        return attachedContext;
    }

    public boolean handleBackPressed() {//返回true，Activity中不再处理backpressed
        return false;
    }

    public void showToast(String msg) {
        // The single & evaluates getActivity even when msg is null; if either is null, no toast is
        // shown.
        if ((msg != null) & (getActivity() != null)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastById(int msgId) {
        Activity activity = getActivity();
        if (activity != null) {
            // Resolves the text through the activity so showToast can display it with its own null
            // checks.
            showToast(activity.getString(msgId));
        }
    }

    public void onDisplay() {
        setDisplayed(true);
    }

    public void setDisplayed(boolean isDisplay) {
        this.displayed = isDisplay;
    }

    public void openActivity(Class clas) {
        startActivity(new Intent(getActivity(), clas));
    }

}
