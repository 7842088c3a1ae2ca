/*
 * Runs the app's main screen. Without a login it hands off to LoginActivity; with one it shows a
 * three-page pager kept in step with a footer tab bar. It also checks the server for a newer app
 * version and offers an update dialog. While resumed it listens for launcher-version broadcasts
 * and compares them with the stored version data. Zone events from RxBus and intents carrying
 * EXTRA_SHOW_ZONE_LIST_VIEW both jump to page 1. A second back press within a second sends the
 * user to the phone's home screen.
 */
package com.zalteto.app.xiaoqi.ui.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnPageChange;

import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.widget.tab.OnSelecterChangedListener2;
import cn.ixletro.plus.widget.tab.TabViewGroup;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.Version;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataLauncher;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.service.http.VersionUpdateService;
import com.zalteto.app.xiaoqi.sp.VersionSp;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.ParentFragment;
import com.zalteto.app.xiaoqi.ui.activity.user.LoginActivity;
import com.zalteto.app.xiaoqi.ui.widget.dialog.BaseSimpleDialog;
import com.zalteto.app.xiaoqi.ui.widget.dialog.MessageDialog;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MainActivity extends ParentActivity {

    /**
     * 启动器新版本通知
     */
    public static String launcherNewVersionAction = "launcher_has_new_version";
    /**
     * Key of the parcelable BluetoothDataLauncher extra carried by the launcherNewVersionAction
     * broadcast.
     */
    public static String launcherInfoExtra = "launcher_info";

    /**
     * The order of this list fixes the page positions, so index 1 (FindFragment) is the page that
     * showPage(1) opens.
     */
    private List<ParentFragment> fragments;

    private TabViewGroup tabGroup;

    @InjectView(R.id.viewPage)
    ViewPager mPager;

    /**
     * Holds the last two back-press times, oldest first. Both start at 0, so the first press never
     * counts as a double press.
     */
    long[] pressTimes = new long[2];

    /**
     * Kept so onDestroy can unsubscribe from the version request.
     */
    private Subscription versionSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, the activity only starts LoginActivity and finishes, skipping layout,
        // injection, pager setup and the version check.
        if (!UserLoginManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_main);
            ButterKnife.inject(this);
            // initToolbar assigns tabGroup, which onPageChanged relies on, so it runs before
            // initPager attaches the adapter.
            initToolbar();
            initPager();
            checkVersion();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // the activity is paused are not seen.
        registerReceiver(launcherVersionReceiver, new IntentFilter(launcherNewVersionAction));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(launcherVersionReceiver);
    }

    @Override
    protected void onDestroy() {
        if (versionSubscription != null) {
            versionSubscription.unsubscribe();
        }
        RxBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // When this flag is true, the pager switches to page 1 without animation. A missing
            // flag defaults to false and keeps the current page.
            if (intent.getBooleanExtra("EXTRA_SHOW_ZONE_LIST_VIEW", false)) {
                showPage(1);
            }
        }
    }

    /**
     * RxBus calls this on the main thread for events tagged insert. The zone itself is never read;
     * only page 1 is shown.
     */
    @RxBusReact(observeOn = "main_thread", tag = "insert")
    public void onNewMessageReceiver(Zone zone) {
        // 收到message
        showPage(1);
    }

    private void initToolbar() {
        tabGroup = (TabViewGroup) findViewById(R.id.footer_bar);
        tabGroup.setOnSelecterChangedListener(new OnSelecterChangedListener2() {
            @Override
            public void onSelectedChanged(int childPos, View view, boolean ifChanged) {
                onTabChanged(childPos, (ViewGroup) view, ifChanged);
            }
        });
        RxBus.getInstance().register(this);
    }

    /**
     * Moves the pager only when the flag is true, and onPageChanged updates the tab bar passing
     * false.
     */
    void onTabChanged(int child, ViewGroup t, boolean isByTouch) {
        if (isByTouch) {
            showPage(child);
        }
    }

    private void initPager() {
        fragments = new ArrayList<>();
        fragments.add(DeviceFragment.newInstance());
        fragments.add(FindFragment.newInstance());
        fragments.add(CenterFragment.newInstance());
        // A limit of 3 covers both other pages of the three, so every fragment stays attached
        // while swiping.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(new ViewAdapter(getSupportFragmentManager()));
    }


    private void checkVersion() {
        // The untyped Action1 casts the result to Version and passes it to showUpdateDialog.
        versionSubscription = ReUserServiceModel.getInstance().getVersion().subscribe(new Action1() {

            @Override
            public void call(Object o) {
                showUpdateDialog((Version) o);
            }
        });
    }


    /**
     * 启动器变更通知接受
     */
    private BroadcastReceiver launcherVersionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each stored launcher entry with a non-empty systemMode equal to the broadcast's is
            // checked. A dialog appears when the stored release time is later than the device's,
            // so two matching newer entries give two dialogs.
            if (intent.getAction().equals(launcherNewVersionAction)) {
                BluetoothDataLauncher info = intent.getParcelableExtra(launcherInfoExtra);
                Version version = VersionSp.getInstance().getVersion();
                if (version != null) {
                    List<BluetoothDataLauncher> launchers = version.getLauncher();
                    if (launchers != null) {
                        for (BluetoothDataLauncher launcher : launchers) {
                            if (!TextUtils.isEmpty(launcher.systemMode)) {
                                if (launcher.systemMode.equals(info.systemMode)) {
                                    if (launcher.systemReleaseTime > info.systemReleaseTime) {
                                        new MessageDialog(getActivity()).setMessageRes(R.string.dialog_launcher_update_content).setNegativeButtonResOnly(R.string.dialog_back).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    void showUpdateDialog(Version version) {
        // A dialog appears only when the server versionCode is above the installed one, for
        // example 12 against 11. Equal codes do nothing.
        if (version.getVersionCode() > DeviceHelper.getVersionCode()) {
            // Turns pipes into line breaks, and this changes the same Version object that the
            // confirm button later passes to the update service.
            version.setDesc(version.getDesc().replace("|", "\n"));
            final String msg = getString(R.string.text_t_version_ver, version.getVersion()) +
                    getString(R.string.text_t_version_size, version.getSize()) +
                    getString(R.string.text_t_version_desc, version.getDesc());

            new MessageDialog(getActivityPlus()).
                    setTitleRes(R.string.text_title_update_version).
                    setMessage(msg).
                    setPositiveButtonRes(R.string.text_comfirm_update_version, new BaseSimpleDialog.OnClickListener() {

                        @Override
                        public boolean onClick(BaseSimpleDialog dialog) {
                            return confirmUpdate(version, dialog);
                        }
                    })
                    .setNegativeButtonResOnly(R.string.text_cancel)
                    .show();
        }
    }


    /**
     * Starts VersionUpdateService with the version as EXTRA_VERSION, shows a toast with its
     * version name, and always returns true.
     */
    boolean confirmUpdate(Version version, BaseSimpleDialog dialog) {
        startService(new Intent(getActivityPlus(), VersionUpdateService.class).putExtra("EXTRA_VERSION", version));
        showToast(getString(R.string.text_toast_update_version, version.getVersion()));
        return true;
    }

    @OnPageChange(R.id.viewPage)
    void onPageChanged(int position) {
        tabGroup.setSelectedPosition(position, false);
    }

    private void showPage(int pos) {
        // Positions at or beyond the page count are ignored, so showPage(3) does nothing with
        // three pages.
        if (pos < fragments.size()) {
            mPager.setCurrentItem(pos, false);
        }
    }

    /**
     * Returns the instances held in fragments instead of creating new ones, and its count follows
     * the list size.
     */
    class ViewAdapter extends FragmentStatePagerAdapter {
        public ViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Shifts the window left and stores the current time as the newest press, so pressTimes[0]
        // then holds the previous press.
        System.arraycopy(pressTimes, 1, pressTimes, 0, pressTimes.length - 1);
        pressTimes[pressTimes.length - 1] = SystemClock.uptimeMillis();

        // Example: presses at 5000 and 5600 ms leave [5000, 5600]. The gap of 600 is within 1000,
        // so the home screen opens while the activity stays alive. A slower press shows the exit
        // toast instead.
        if ((SystemClock.uptimeMillis() - pressTimes[0] <= 1000)) {
            // 回退定制 返回到手机主页
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        } else {
            showShortToast(R.string.activity_exit);
        }
    }
}
