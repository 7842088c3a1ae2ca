/*
 * Hosts the zone feed: a titled toolbar with an add action above a tabbed pager of
 * ZoneListFragment pages, one per entry of ZoneListFragment.zoneTypes. When Constants.debugEnabled
 * is set, the tabs are hidden and the adapter reports one page. An "insert" bus event jumps back
 * to the first page, and the add action opens the new-post screen only after the login check
 * passes.
 */
package com.zalteto.app.xiaoqi.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zalteto.app.xiaoqi.Constants;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.ui.activity.ParentFragment;
import com.zalteto.app.xiaoqi.ui.activity.zone.ZoneListFragment;
import com.zalteto.app.xiaoqi.ui.activity.zone.ZoneNewDynamicActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;

@SuppressLint("InflateParams")
public class FindFragment extends ParentFragment {

    public static boolean active;

    public static boolean flagVisible;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_find, container, false);
    }

    @InjectView(R.id.tab_layout)
    protected TabLayout mTab;

    @InjectView(R.id.view_pager)
    ViewPager mViewPager;

    @InjectView(R.id.txt_title)
    TextView mTxtTitle;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RxBus.getInstance().register(this);
        ButterKnife.inject(this, view);
        setupViews();
    }

    public static int selectedIndex = 0;

    /**
     * The null check covers bus events that arrive before injection; the jump is made without
     * animation.
     */
    public void setCurrentTab(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onZoneMessageChanged(ZoneCenterManager.getInstance());
    }

    @RxBusReact(observeOn = "main_thread", tag = "ZoneCenterManager")
    public void onZoneMessageChanged(ZoneCenterManager zone) {
    }

    @RxBusReact(observeOn = "main_thread", tag = "insert")
    public void onNewMessageReceiver(Zone zone) {
        setCurrentTab(0);
    }

    private void setupViews() {
        mTxtTitle.setText(R.string.tab_main_find);
        toolbar.inflateMenu(R.menu.menu_main_zone);
        toolbar.getMenu().findItem(R.id.action_add).setOnMenuItemClickListener(item -> onAddMenuClick(item));
        // Keeps up to three pages on each side of the current one alive instead of rebuilding
        // them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // Called after the adapter is set, so the tabs take their titles from getPageTitle.
        mTab.setupWithViewPager(mViewPager);
        mTab.setVisibility(Constants.debugEnabled ? View.GONE : View.VISIBLE);

    }

    boolean onAddMenuClick(MenuItem item) {
        // The new-post screen opens only when requireLogin returns true; the click is consumed
        // either way.
        if (UserLoginManager.getInstance().requireLogin(getActivity())) {
            startActivity(new Intent(getContext(), ZoneNewDynamicActivity.class));
        }
        return true;
    }

    class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh page for the zone type at the same position; the state adapter may
            // drop and recreate pages as the user swipes.
            return ZoneListFragment.newInstance(ZoneListFragment.zoneTypes[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The zone_type array must have at least as many entries as getCount, since position
            // indexes it directly.
            return getContext().getResources().getStringArray(R.array.zone_type)[position];
        }

        @Override
        public int getCount() {
            // In debug mode only position 0 exists, so only the first zone type is ever built.
            return Constants.debugEnabled ? 1 : ZoneListFragment.zoneTypes.length;
        }
    }

}
