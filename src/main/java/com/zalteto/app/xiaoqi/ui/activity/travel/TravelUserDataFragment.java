/*
 * Shows one user's travel totals for week or month periods, with one chart page per period in a
 * ViewPager and a row of seven selectable metric modules. The user id and period type arrive
 * through the arguments set by newInstance. They are read in onViewCreated before setupViews,
 * since the adapter and the module selection both depend on them. Each chart page reports loaded
 * data back through onDataChange, which caches it by page position and fills the text fields when
 * it belongs to the visible page. An event bus brings in the earliest-data date, which resets the
 * page count, and sends out metric selections.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.listener.DefaultOnPageChangeListener;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.travel.TravelData;
import com.zalteto.app.xiaoqi.ui.activity.ParentFragment;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;
import com.zalteto.app.xiaoqi.utils.tools.TravelDataUtils;

import java.util.HashMap;
import java.util.Map;

public class TravelUserDataFragment extends ParentFragment {
    public TravelUserDataFragment() {
    }

    private static String userIdKey = "EXTRA_USER_ID";
    Long userId;
    private static String typeKey = "EXTRA_TYPE";

    /**
     * Stores type and uid in the arguments so they survive fragment recreation. The type is later
     * turned into a DateType with fromIndex.
     */
    public static TravelUserDataFragment newInstance(long uid, int type) {
        TravelUserDataFragment fragment = new TravelUserDataFragment();
        Bundle b = new Bundle();
        {
            b.putInt(typeKey, type);
            b.putLong(userIdKey, uid);
        }
        fragment.setArguments(b);
        return fragment;
    }

    @InjectView(R.id.txtDistance)
    TextView txtDistance;
    @InjectView(R.id.txtDate)
    TextView txtDate;
    @InjectView(R.id.txtSpeed)
    TextView txtSpeed;
    @InjectView(R.id.txtCal)
    TextView txtCal;
    @InjectView(R.id.txtCad)
    TextView txtCad;
    @InjectView(R.id.txtAlt)
    TextView txtAlt;
    @InjectView(R.id.txtHr)
    TextView txtHr;
    private TravelUserDataChartFragment.DateType dateType;
    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectViews({R.id.module_distance, R.id.module_duration, R.id.module_speed, R.id.module_calorie, R.id.module_altitude, R.id.module_cadence, R.id.module_hr})
    ViewGroup[] moduleViews;
    PagerAdapter pagerAdapter;
    /**
     * Indexed by module position, so moduleViews[i] selects dataTypes[i].
     */
    TravelUserDataChartFragment.DataType[] dataTypes = new TravelUserDataChartFragment.DataType[]{
            TravelUserDataChartFragment.DataType.Distance,
            TravelUserDataChartFragment.DataType.Duration,
            TravelUserDataChartFragment.DataType.Speed,
            TravelUserDataChartFragment.DataType.Calorie,
            TravelUserDataChartFragment.DataType.Altitude,
            TravelUserDataChartFragment.DataType.Cadence,
            TravelUserDataChartFragment.DataType.HeartRate,
    };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_travel_user_data, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // Paired with unregister in onDestroy, and lets onGetEarliestData receive bus events.
        RxBus.getInstance().register(this);
        userId = getArguments().getLong(userIdKey);
        // dateType must be set before setupViews, because getCount and the stored data type lookup
        // both read it.
        dateType = TravelUserDataChartFragment.DateType.fromIndex(getArguments().getInt(typeKey));
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }

    void setupViews() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.DINAlternate));
        txtDistance.setTypeface(tf);
        txtDate.setTypeface(tf);
        txtSpeed.setTypeface(tf);
        txtCal.setTypeface(tf);
        txtCad.setTypeface(tf);
        txtAlt.setTypeface(tf);
        txtHr.setTypeface(tf);

        pager.setAdapter(pagerAdapter = new PagerAdapter(getChildFragmentManager()));
        // Opens on the last page, which reversePosition maps to index 0, the newest period; for a
        // count of 12 that is position 11.
        pager.setCurrentItem(pagerAdapter.getCount() - 1, false);
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new DefaultOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Only cached data is shown here. A page that has not loaded yet is filled in
                // later by onDataChange.
                TravelData data = pagerAdapter.dataByPosition.get(position);
                if (data != null) {
                    showTravelData(data);
                }
            }

        });
        for (int i = 0; i < moduleViews.length; i++) {
            // Captured per iteration so each listener keeps its own index.
            final int index = i;
            moduleViews[index].setOnClickListener((v) -> onModuleClick(index, v));
        }
        // The stored type's ordinal is used directly as an index into moduleViews, so the enum
        // order must match the module order.
        int selectedIndex = TravelUserDataActivity.getDataType(dateType).ordinal();
        moduleViews[selectedIndex].setSelected(true);

    }

    void onModuleClick(int index, View v) {
        // Remembers the choice for this date type, then posts it on the bus with the date type's
        // name as the tag.
        TravelUserDataActivity.setDataType(dateType, dataTypes[index]);
        RxBus.getInstance().post(dataTypes[index], dateType.name());
        updateModuleSelection(index);
    }

    void updateModuleSelection(int index) {
        for (int i = 0; i < moduleViews.length; i++) {
            moduleViews[i].setSelected(index == i);
        }
    }

    void showTravelData(TravelData data) {
        // A null argument blanks every field rather than throwing. Calorie and altitude are shown
        // as plain string conversions; the other values use one decimal.
        boolean hasData = data != null;
        txtDistance.setText(hasData ? TravelDataUtils.formatOneDecimal(data.getDistance()) : "");
        txtDate.setText(hasData ? data.getDuration() : "");
        txtSpeed.setText(hasData ? TravelDataUtils.formatOneDecimal(data.getAvgSpeed()) : "");
        txtCal.setText(hasData ? "" + data.getCalorie() : "");
        txtCad.setText(hasData ? TravelDataUtils.formatOneDecimal(data.getCadence()) : "");
        txtAlt.setText(hasData ? "" + data.getAvgAltitude() : "");
        txtHr.setText(hasData ? TravelDataUtils.formatOneDecimal(data.getHeartrate()) : "");
    }

    private String earliestDate;

    @RxBusReact(tag = "RXBUS_TAG_EARLIEST_DATA")
    public void onGetEarliestData(String earliestDate) {
        // Empty or unchanged dates are ignored, so repeated events do not reset the pager.
        if (!TextUtils.isEmpty(earliestDate) && !earliestDate.equals(this.earliestDate)) {
            this.earliestDate = earliestDate;
            // The cache is keyed by pager position, and a new date changes the count and so which
            // period each position means. The cache must therefore be dropped before the pages are
            // rebuilt.
            pagerAdapter.dataByPosition.clear();
            pagerAdapter.notifyDataSetChanged();
            pager.setCurrentItem(pagerAdapter.getCount() - 1, false);
        }
    }

    class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys are raw pager positions, not the reversed period indexes.
         */
        Map<Integer, TravelData> dataByPosition = new HashMap<>();

        // Makes every page get recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(final Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(final int position) {
            // The chart fragment gets the reversed index, so position count - 1 asks for period 0.
            TravelUserDataChartFragment fragment = TravelUserDataChartFragment.newInstance(userId, dateType, reversePosition(position));
            // The lambda captures this page's position, which onDataChange uses as the cache key.
            fragment.setOnDataChangeListener((data, index) -> onDataChange(position, data, index));
            return fragment;
        }

        void onDataChange(int position, TravelData data, int index) {
            Logs.logErrorWithTag("TravelMineDataActivity", "onDataChange index " + index +
                    " currentTruePosi " +
                    reversePosition(pager.getCurrentItem()));
            dataByPosition.put(position, data);
            // The chart reports its period index, which is compared with the visible page's
            // period. Data from neighbouring pages is cached without changing the text fields.
            if (index == reversePosition(pager.getCurrentItem())) {
                showTravelData(data);
            }
        }

        @Override
        public int getCount() {
            int count;
            // Without an earliest date, the count comes from the current week or month index. Any
            // date type other than Week takes the month branch.
            if (TextUtils.isEmpty(earliestDate)) {
                count = (dateType == TravelUserDataChartFragment.DateType.Week ? TimeUtils.currentWeekIndex() : TimeUtils.currentMonthIndex());
            } else {
                // Parsed with the app's dateFormat1 pattern, then counted as weeks since then or
                // as months between then and now.
                long earliestTime = TimeUtils.parseTimeToMillis(earliestDate, getContext().getString(R.string.dateFormat1));
                count = (dateType == TravelUserDataChartFragment.DateType.Week ? TimeUtils.weeksSince(earliestTime) : TimeUtils.monthsBetween(earliestTime,
                        System.currentTimeMillis()));
                Logs.logErrorWithTag("TravelMineDataActivity", "PagerAdapter getCount " + count + " " + dateType);
            }
            return count;
        }

        public PagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        // The last page is the newest period, so positions count back from the end
        private int reversePosition(int position) {
            // getCount is recomputed on each call, so the mapping follows the latest earliestDate;
            // with a count of 5, position 4 gives 0 and position 0 gives 4.
            return getCount() - 1 - position;
        }
    }

}
