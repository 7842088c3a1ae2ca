/*
 * Hosts a user's weekly and monthly ride-data pages in a tabbed view pager, with a title picked
 * from the caller's "tag" extra. It also keeps a static per-period choice of which measure the
 * charts plot, which TravelUserDataChartFragment reads through getDataType when it draws.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;

public class TravelUserDataActivity extends ParentActivity {

    private static final int[] tabTitleResIds = {
            R.string.Week, R.string.Month
    };

    @InjectView(R.id.viewPage)
    ViewPager viewPage;
    @InjectView(R.id.tabLayout)
    TabLayout tabLayout;
    Long userId;
    @InjectView(R.id.toolbar)
    Toolbar toobar;
    @InjectView(R.id.mTxtTitle)
    TextView mTxtTitle;

    /**
     * Indexed by DateType ordinal, so slot 0 is Week and slot 1 is Month, and both start as
     * Distance. Because the array is static, a choice outlives this activity and is shared by
     * every chart page in the process.
     */
    public static TravelUserDataChartFragment.DataType[] dataTypeByDate = new TravelUserDataChartFragment.DataType[]{
            TravelUserDataChartFragment.DataType.Distance, TravelUserDataChartFragment.DataType.Distance
    };

    public static TravelUserDataChartFragment.DataType getDataType(TravelUserDataChartFragment.DateType dateType) {
        return dataTypeByDate[dateType.ordinal()];
    }

    public static void setDataType(TravelUserDataChartFragment.DateType dateType, TravelUserDataChartFragment.DataType dataType) {
        // Only stores the choice and redraws nothing itself.
        dataTypeByDate[dateType.ordinal()] = dataType;
    }

    String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_user_data);

        userId = getIntent().getLongExtra("EXTRA_USER_ID", -1);
        tag=getIntent().getStringExtra("tag");

        // Views must be bound here, before initToolbar touches mTxtTitle, viewPage and tabLayout.
        ButterKnife.inject(this);
        initToolbar();
    }

    void initToolbar() {

        // A tag matching neither caller keeps the title the layout provides.
        if(tag.equals("CenterFragment"))
        {
            mTxtTitle.setText(R.string.user_move_data);
        }else if(tag.equals("ZoneUserCenterActivity"))
        {
            mTxtTitle.setText(R.string.activity_travel_user);
        }


        viewPage.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The tab position is passed as the page's second argument: 0 for the Week tab, 1
                // for the Month tab.
                return TravelUserDataFragment.newInstance(userId, position);
            }

            @Override
            public int getCount() {
                return tabTitleResIds.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabTitleResIds[position]);
            }
        });
        // Tabs are built from the adapter's page titles, so the tab count and labels follow
        // tabTitleResIds.
        tabLayout.setupWithViewPager(viewPage);

    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // 标题由 initToolbar 中的 mTxtTitle 显示
    }
}
