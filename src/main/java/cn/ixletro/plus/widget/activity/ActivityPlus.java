/*
 * Base activity that logs lifecycle steps, reports page starts and ends to the MobclickAgent
 * analytics agent, offers toast helpers and sends the back key to a current fragment first. When
 * it resumes with a current fragment, pollRunnable checks every 500 ms until that fragment is
 * resumed. It then posts a message whose handler calls the fragment's onDisplay. The fragment and
 * title lists are created in onCreate, so they exist only after that step.
 */
package cn.ixletro.plus.widget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.ixletro.plus.Logs;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityPlus extends AppCompatActivity {

    private FragmentPlus currentFragment;
    private List<FragmentPlus> fragments;
    private List<String> titles;
    /**
     * The handler is created along with the activity on the main thread, so onDisplay runs there;
     * it reads currentFragment again when the message arrives.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            currentFragment.onDisplay();
            return false;
        }
    });
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentFragment != null) {
                if (currentFragment.isResumed()) {
                    handler.sendEmptyMessage(0);
                } else {
                    // Reposts itself until the fragment is resumed; if currentFragment becomes
                    // null, the chain stops.
                    handler.postDelayed(pollRunnable, 500);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.d(getLocalClassName(), "onCreate");
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logs.d(getLocalClassName(), "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume, using the local class name as the
        // page name.
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logs.d(getLocalClassName(), "onResume");
        if (currentFragment != null) {
            // Polling starts only when a fragment is already current, so its onDisplay comes after
            // both the activity and the fragment have resumed.
            handler.post(pollRunnable);
        }
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logs.d(getLocalClassName(), "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logs.d(getLocalClassName(), "onRestart");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {//屏蔽返回键，统一交由当前页面来处理
            // The fragment sees the key first; only when it returns false does the activity's
            // default handling, such as finishing, run.
            return currentFragment.handleBackPressed() || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        // Delegates so both resource-id toasts go through runOnUiThread; the String version calls
        // Toast directly on the calling thread.
        showShortToast(resId);
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showShortToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityPlus.this, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showLongToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityPlus.this, resId, Toast.LENGTH_LONG).show();
            }
        });
    }



    /**
     * Return this typed as ActivityPlus, Activity and Context for code such as inner classes that
     * needs the outer instance.
     */
    public ActivityPlus getActivityPlus() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(getActivityPlus(), cls);
        startActivity(intent);
    }


}
