/*
 * Shows the user's trip list in a pull-to-refresh recycler, combining trips from the local SQLite
 * table, a disk-cached copy of earlier results and pages from the trip service. onCreate binds the
 * views and builds the adapter. initToolbar then shows the local rows, replays the cache and
 * uploads the local trips. These paths, the pull and load-more gestures, the error tap and a
 * matching broadcast all lead to loadTravels, which shares loadingMoreId as its paging cursor.
 * onDestroy writes the non-local trips and the item count back to the cache for the next launch.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ZalteToApplication;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.http.ReHttpResponseLoadingMore;
import com.zalteto.app.xiaoqi.http.model.ReTravelServiceModel;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.widget.AlignBottomUnitTextView;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.LoadingMoreAdapter;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;
import com.zalteto.app.xiaoqi.utils.tools.TravelDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

import rx.Observable;
import rx.schedulers.Schedulers;

public class TravelListActivity extends ParentActivity {

    @InjectView(R.id.pullToRefreshRecyclerView)
    protected PullToRefreshRecyclerView mRecycler;

    protected TravelAdapter adapter;
    protected List<Travel> travels = new ArrayList<>();
    /**
     * Paging cursor shared with loadListPage and findLastId. It starts at 0, Refresh requests
     * always ask from 0, and More and Get requests ask from the id stored here.
     */
    protected ReHttpResponseLoadingMore.LoadingMoreId loadingMoreId = ReHttpResponseLoadingMore.LoadingMoreId.create(0L);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_travel_list);
        ButterKnife.inject(this);

        // setupRecycler must run before initToolbar, because initToolbar adds items to the adapter
        // created there and would otherwise hit a null adapter.
        setupRecycler();
        initToolbar();

        // Cancels the notification posted under id 2 once the list is opened.
        cancelNotification();

        // Registered here and unregistered in onDestroy. onReceive checks the same action string
        // again.
        registerReceiver(receiver, new IntentFilter("GlassBluetoothServiceAssist_travel"));
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(2);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logs.logDebugWithTag("TravelActivity", intent.toString());
            // A broadcast with this action triggers a refresh from page 0, which also puts the
            // SQLite rows back in onTravelsReceived.
            if ("GlassBluetoothServiceAssist_travel".equals(intent.getAction())) {
                loadTravels(PullToRefreshRecyclerView.LoadingType.Refresh);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);

        // Drops every trip that is also in the SQLite table, which depends on Travel equality, so
        // only trips not stored locally are cached; local rows are read from the database again on
        // the next launch.
        travels.removeAll(SQLiteActionFactory.getTravelAction().queryAll());

        // An empty list skips both writes and leaves any earlier cache entry in place. The item
        // count is stored for refreshLoadingMore, which uses it to restore the scroll position.
        if (travels.size() > 0) {
            RxDiskCache.put(getUserDataCacheKey(), travels).subscribe();
            RxDiskCache.put(getUserDataPosiCacheKey(), mRecycler.getItemCount()).subscribe();
        }

        // Undoes the add in openDetail, so this activity does not stay in the pending-finish
        // collection after it is destroyed.
        ZalteToApplication.getInstance().getPendingFinish().remove(this);

    }

    private void setupRecycler() {

        mRecycler.setupViews();
        // 与适配器交换数据的列表
        adapter = new TravelAdapter(getActivityPlus(), travels);
        mRecycler.setAdapter(adapter);
        // Pull maps to Refresh, reaching the end maps to More, and an error tap maps to Get, the
        // only type that shows the loading indicator.
        mRecycler.setOnRefreshingListener(this::refresh);
        mRecycler.setOnLoadingMoreListener(this::loadMore);
        mRecycler.setOnErrorClickListener(this::retry);
    }

    void refresh() {
        loadTravels(PullToRefreshRecyclerView.LoadingType.Refresh);
    }

    void loadMore() {
        loadTravels(PullToRefreshRecyclerView.LoadingType.More);
    }

    void retry() {
        loadTravels(PullToRefreshRecyclerView.LoadingType.Get);
    }

    /**
     * Fills the list in three steps: local rows appear at once, the cached list follows
     * asynchronously, and each local trip is sent to the server. Both asynchronous paths end in a
     * Refresh request, whether they succeed or fail.
     */
    void initToolbar() {

        // 加载本地数据

        List<Travel> mSqlList = SQLiteActionFactory.getTravelAction().queryAll();

        adapter.addItems(mSqlList);

        // A cache hit goes to onTravelsLoaded, which replaces the items. On completion the scroll
        // position is restored before sortTravels runs, and an error falls back to a plain
        // refresh.
        RxDiskCache.get(getUserDataCacheKey(), new TypeReference<List<Travel>>(){})
                .doOnCompleted(this::refreshLoadingMore)
                .subscribe(this::onTravelsLoaded, this::onLoadFailed, this::sortTravels);

        // 上传本地行程并标记为上传中
        Observable.from(mSqlList)
                .doOnNext(travel -> {
                    // Each trip is flagged and saved as uploading before its sync request is made.
                    // Because the chain subscribes on the io scheduler, these database writes also
                    // run off the main thread.
                    travel.setIsUploading(true);
                    SQLiteActionFactory.getTravelAction().update(travel);
                })
                .flatMap(travel -> ReTravelServiceModel.getInstance().syncTravel(travel))
                .subscribeOn(Schedulers.io())
                .toList()
                .subscribe((List<Travel> travelList) -> {

                    onLocalTravelsLoaded(travelList);
                }, throwable -> {
                    throwable.printStackTrace();
                    // One failed sync fails the whole toList result, so the uploading flag is
                    // cleared on every local trip, including trips that may already have synced.
                    for (Travel travel : mSqlList) {
                        travel.setIsUploading(false);
                        SQLiteActionFactory.getTravelAction().update(travel);
                    }
                    onLocalTravelsLoaded(mSqlList);
                });
    }

    void refreshLoadingMore() {
        ReHttpResponseLoadingMore.restoreScrollPosition(getUserDataPosiCacheKey(), mRecycler);
    }

    /**
     * Starts a network refresh first, then shows the cached list as a Refresh result and passes it
     * to findLastId with the paging cursor.
     */
    void onTravelsLoaded(List list) {

        loadTravels(PullToRefreshRecyclerView.LoadingType.Refresh);

        mRecycler.setLoadingType(PullToRefreshRecyclerView.LoadingType.Refresh);

        adapter.setItems(list, false);

        mRecycler.notifySuccess();

        ReHttpResponseLoadingMore.findLastId(loadingMoreId, list);

    }

    void onLoadFailed(Throwable throwable) {

        loadTravels(PullToRefreshRecyclerView.LoadingType.Refresh);
    }

    void onLocalTravelsLoaded(List list) {

        loadTravels(PullToRefreshRecyclerView.LoadingType.Refresh);

    }

    /**
     * Refresh always requests from id 0, while More and Get continue from loadingMoreId. For
     * example, if loadingMoreId holds 40, loadMore and retry request from 40 and a pull requests
     * from 0.
     */
    void loadTravels(PullToRefreshRecyclerView.LoadingType type) {
        ReHttpResponseLoadingMore.loadListPage(
                ReTravelServiceModel.getInstance().listTravelsFrom(type == PullToRefreshRecyclerView.LoadingType.Refresh? 0L: loadingMoreId.getId())
                , mRecycler
                , type
                , loadingMoreId)
                .doOnSubscribe(() -> finishLoading(type))
                .doOnTerminate(this::hideLoading)
                .subscribe(travelList -> onTravelsReceived(type, travelList), this::showError, this::sortTravels);
    }

    void finishLoading(PullToRefreshRecyclerView.LoadingType type) {
        if (type == PullToRefreshRecyclerView.LoadingType.Get) {
            showLoading();
        }
    }

    void onTravelsReceived(PullToRefreshRecyclerView.LoadingType type, List travelList) {
        // On Refresh the SQLite rows are inserted at the top, so local trips appear again
        // alongside the fetched page before sortTravels orders everything by time.
        if (type == PullToRefreshRecyclerView.LoadingType.Refresh) {
            adapter.insertItems(0, SQLiteActionFactory.getTravelAction().queryAll());
        }
        mRecycler.notifySuccess();
    }

    void showError(Throwable throwable) {
        showToast(throwable.getMessage());
    }

    // Helper.

    void sortTravels() {
        // Sorts newest first by subtracting lhs seconds from rhs seconds. For example, lhs at 100
        // s and rhs at 200 s gives 100, which puts lhs after rhs. A full data-set notification
        // then redraws every row.
        Collections.sort(adapter.getItems(), (lhs, rhs) -> (int) (TimeUtils.toSeconds(rhs.getTime()) - TimeUtils.toSeconds(lhs.getTime())));
        adapter.notifyDataSetChanged();
    }

    // Adapter.


    class TravelAdapter extends LoadingMoreAdapter<Travel> {

        public TravelAdapter(Context context, List<Travel> travels) {
            super(context, travels);
        }

        @Override
        public ViewHolderPlus<Travel> createHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new TravelHolder(inflater.inflate(R.layout.item_travel_list, parent, false));
        }

        @Override
        public int getViewType(int position) {
            // Every row uses the same item layout, so the single view type 0 is returned.
            return 0;
        }

        // ViewHolder.


        class TravelHolder extends ViewHolderPlus<Travel> {

            @InjectView(R.id.txtDate)
            TextView txtDate;
            @InjectView(R.id.txtZone)
            TextView txtZone;
            @InjectView(R.id.txtMileage)
            AlignBottomUnitTextView txtMileage;
            @InjectView(R.id.txtDuration)
            TextView txtDuration;
            @InjectView(R.id.txtCalorie)
            TextView txtCalorie;
            @InjectView(R.id.txtSpeed)
            TextView txtSpeed;

            public TravelHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            @Override
            public void bind(int position, Travel travel) {

                // A null item leaves the recycled views showing their previous contents, but the
                // click listener is still set. A null time is formatted as 0.
                if (travel != null) {
                    txtDate.setText(TimeUtils.formatSmartDate(travel.getTime() == null ? 0L : travel.getTime()));
                    // Created zones get the created label and a fixed hex color; followed zones
                    // get the follow label and the theme text color.
                    txtZone.setText(travel.isCreatedZone() ? R.string.travel_totalData_track_create : R.string.travel_totalData_track_follow);
                    txtZone.setTextColor(travel.isCreatedZone() ? Color.parseColor("#fac260") : getResources().getColor(R.color.xin_text_color));
                    txtMileage.setText(TravelDataUtils.formatOneDecimal(travel.getDistance()));
                    txtDuration.setText(travel.getDuration());
                    txtCalorie.setText( TravelDataUtils.formatOneDecimal(travel.getCalorie()));
                    txtSpeed.setText(TravelDataUtils.formatOneDecimal(travel.getAvgSpeed()));
                }

                // Reassigned on every bind. openDetail reads the holder's item at click time
                // rather than the travel passed in here.
                itemView.setOnClickListener(this::openDetail);

            }

            void openDetail(View view) {
                startActivity(new Intent(TravelAdapter.this.getContext(), TravelDataActivity.class)
                                .putExtra("EXTRA_TRAVEL", (Parcelable) getItem())
                );
                // Adds this list activity to the application's pending-finish collection;
                // onDestroy removes it again.
                ZalteToApplication.getInstance().getPendingFinish().add(TravelListActivity.this);
            }
        }


    }
}
