/*
 * Shows a pull-to-refresh list of zones of one type, chosen by the fragment argument. After the
 * view exists, the list first comes from a disk cache keyed by that type, and an empty cache or a
 * read error falls back to a network refresh. Pulling, scrolling to the end and tapping the error
 * view all go through loadZones, which pages the request with loadingMoreId. While registered on
 * RxBus, tagged messages edit the adapter's rows in place. On destroy, the list, minus zones still
 * uploading, and the item count are written back to the cache.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.http.ReHttpResponseLoadingMore;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.ui.activity.ParentFragment;
import com.zalteto.app.xiaoqi.ui.activity.zone.adapter.ZoneDynamicHolder;
import com.zalteto.app.xiaoqi.ui.activity.zone.adapter.ZoneHolderDefault;
import com.zalteto.app.xiaoqi.ui.activity.zone.adapter.ZoneTravelHolder;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.LinearItemDecoration;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView.LoadingType;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.LoadingMoreAdapter;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

import rx.functions.Action1;

public class ZoneListFragment extends ParentFragment {
    public static final int[] zoneTypes = { 1, 2, 3, };
    private static final String TAG=ZoneListFragment.class.getName();

    /**
     * Replaced in onViewCreated from the arguments, falling back to 1; it picks the request type
     * and the cache keys, and only type 1 takes inserted zones from RxBus.
     */
    private int zoneType = 1;

    @InjectView(R.id.recycler)
    PullToRefreshRecyclerView mRecycler;
    /**
     * Paging cursor that starts at 0; the cached list sets it, and it is handed to loadListPage
     * with every load type.
     */
    protected ReHttpResponseLoadingMore.LoadingMoreId loadingMoreId = ReHttpResponseLoadingMore.LoadingMoreId.create(0l);
    ZoneAdapter adapter;
    /**
     * The list handed to the adapter when it is built in initRecycler; onDestroy filters and
     * caches it.
     */
    List<Zone> zones;

    /**
     * Stores the type under EXTRA_ZONE_LIST_TYPE, the key onViewCreated reads back; arguments are
     * kept by the framework when the fragment is recreated.
     */
    public static ZoneListFragment newInstance(int listzoneUserType) {
        final Bundle args = new Bundle();
        args.putInt("EXTRA_ZONE_LIST_TYPE", listzoneUserType);
        final ZoneListFragment fragment = new ZoneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zone_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initRecycler, which uses mRecycler.
        ButterKnife.inject(this, view);
        // Lets the @RxBusReact method receive messages; the matching unregister is in onDestroy.
        RxBus.getInstance().register(this);
        zoneType = this.getArguments().getInt("EXTRA_ZONE_LIST_TYPE", 1);
        initRecycler();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the adapter and mRecycler exist when cached data arrives.
        this.loadCachedZones();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in onViewCreated, which runs before onResume. A list still empty
        // here, because the cache was empty or has not answered yet, triggers a first page load; a
        // Refresh, like the one an empty cache starts, so the two replace rather than add to each
        // other.
        if (adapter.getDataCount() == 0) {
            this.loadZones(PullToRefreshRecyclerView.LoadingType.Refresh);
        }
    }

    @Override
    public void onDestroy() {
        RxBus.getInstance().unregister(this);
        // An empty list is not saved, so the last stored cache is left as it was.
        if (zones.size() > 0) {
            // zones still being uploaded are not written to the cache
            zones.removeAll(getManagedZones());
            Logs.logWarnWithTag(TAG,"onDestroy save Cache " + getUserDataDiskKey());
            RxDiskCache.put(getUserDataDiskKey(), zones)
            .subscribe();
            // The item count is stored under the position key that bindLoadingMoreState reads to
            // restore the scroll.
            RxDiskCache.put(getUserDataPosiDiskKey(), mRecycler.getItemCount())
            .subscribe();
        }
        super.onDestroy();
    }

    private void initRecycler() {
        mRecycler.setupViews();
        // The adapter and zones are created together here and not before, so nothing may use them
        // before onViewCreated.
        mRecycler.setAdapter(adapter = new ZoneAdapter(this.getContext(), zones = new ArrayList<>()));
        // Pulling down, reaching the end and tapping the error view map to Refresh, More and Get
        // loads.
        mRecycler.setOnRefreshingListener(() -> refresh());
        mRecycler.setOnLoadingMoreListener(() -> loadMore());
        mRecycler.setOnErrorClickListener(() -> fetchData());
        mRecycler.getRecycler()
                .addItemDecoration(new LinearItemDecoration(
                        this.getResources().getDimensionPixelOffset(R.dimen.app_divider_small),
                        LinearItemDecoration.Orientation.Vertical,
                        this.getContext().getResources().getColor(R.color.app_line)));
    }

     void refresh() {
         loadZones(PullToRefreshRecyclerView.LoadingType.Refresh);
    }

     void loadMore() {
         loadZones(LoadingType.More);
    }

     void fetchData() {
        loadZones(LoadingType.Get);
    }
     
    protected int getZoneType(){
        Logs.logInfo(""+zoneType);
        return zoneType;
    }

    @Override
    public String getUserDataDiskKey() {
        // Adds the type to the parent key, e.g. a parent key K and type 2 give "K2", so each type
        // has its own cache entry.
        return super.getUserDataDiskKey() + getZoneType();
    }

    @Override
    public String getUserDataPosiDiskKey() {
        return super.getUserDataPosiDiskKey() + getZoneType();
    }

    /**
     * The anonymous TypeReference keeps the List<Zone> element type for Jackson. The scroll
     * position is restored only when the read completes, and any read error goes to onLoadError.
     */
    void loadCachedZones() {
        RxDiskCache.<List<Zone>> get(getUserDataDiskKey(), new TypeReference<List<Zone>>() {
        })
                .doOnCompleted(() -> this.bindLoadingMoreState())
                .subscribe(data -> onZonesLoaded(data), error -> onLoadError(error));
    }

    void bindLoadingMoreState() {
        ReHttpResponseLoadingMore.restoreScrollPosition(getUserDataPosiDiskKey(), mRecycler);
    }

    /**
     * A non-empty cache is shown as a Get load, and the paging id is set from it with a predicate
     * that skips zones still uploading.
     */
    void onZonesLoaded(final List<Zone> list) {
        if (list.size() == 0) {
            this.loadZones(PullToRefreshRecyclerView.LoadingType.Refresh);
        }
        else {
            mRecycler.setLoadingType(LoadingType.Get);
            adapter.addItems((List) list, false);
            mRecycler.notifySuccess();
            ReHttpResponseLoadingMore.findLastMatchingId(loadingMoreId, list, item -> !item.isUploading());
        }
    }

    /**
     * Any cache read error falls back to a fresh first page from the network.
     */
    void onLoadError(final Throwable error) {
        this.loadZones(PullToRefreshRecyclerView.LoadingType.Refresh);
    }
    
    /**
     * Refresh always asks for id 0, the first page; Get and More ask from the current cursor, e.g.
     * with loadingMoreId at 120 a More load calls getZones(type, 120). Errors are only printed.
     */
    void loadZones(final LoadingType loadType) {
        Logs.logErrorWithTag(TAG, "getData LoadType is " + loadType + " loadMordId " + loadingMoreId.getId());
        ReHttpResponseLoadingMore
                .loadListPage(
                        ReZoneServiceModel.getInstance()
                                .getZones(getZoneType(),
                                        loadType == LoadingType.Refresh ? 0l : loadingMoreId.getId()),
                        mRecycler, loadType, loadingMoreId)
                .subscribe((Action1<List<Zone>>) zones -> addManagedZones(loadType, zones),
                        (Action1<Throwable>) error -> error.printStackTrace());
    }
    
    /**
     * Called for each page loadZones delivers; Get and More pages insert nothing here.
     */
    void addManagedZones(final LoadingType loadType,List zones){
        // after a refresh, put the zones still being uploaded back on top
        if (loadType == PullToRefreshRecyclerView.LoadingType.Refresh) {
            adapter.insertItems(0, getManagedZones());
        }
    }

    @RxBusReact(tag = "_IGNORE")
    public void onReceiveZoneMessage(final Zone zone,String tag) {
        Logs.logDebugWithTag(TAG, "RxBusReact onReceiveZoneMessage " + tag);
        if (zone == null)
            return;
        if(adapter!=null)
        switch (tag) {
        case "delete":
            adapter.removeItem(zone);
            break;
        case "insert":
            // Only the type-1 list takes a newly posted zone, put at the top with the view
            // scrolled there.
            if (zoneType == 1) {
                adapter.insertItem(0, zone);
                // an empty list shows its "none" view until told it has rows
                mRecycler.notifySuccess();
                mRecycler.getRecycler().smoothScrollToPosition(0);
            }
            break;
        case "RXBUS_TAG_ZONE_UPLOAD_STATE_CHANGED":
            // Only a zone already in the list is handled, found by indexOf and so by Zone.equals.
            // Network swaps in the new instance and redraws it, UploadFail removes it, and other
            // states do nothing.
            int index=adapter.getItems().indexOf(zone);
            if(index>=0)
            switch (zone.getZoneState()) {
            case Network:
                adapter.getItems().set(adapter.getItems().indexOf(zone), zone);
                adapter.refreshItem(zone);
                break;
            case UploadFail:
                adapter.removeItem(zone);
                break;
            }
            break;
        case "ZONE_CONTENT_CHANGED":
            // The posted instance replaces the equal one in place so the row redraws with the new
            // content.
            if (adapter.getItems().contains(zone)) {
                adapter.getItems().set(adapter.getItems().indexOf(zone), zone);
                adapter.refreshItem(zone);
            }
            break;
        }
    }


    /**
     * Zones still uploading, from the ZoneCenterManager singleton; they are kept out of the cache
     * and put back on top after a refresh.
     */
    List<Zone> getManagedZones() {
        return ZoneCenterManager.getInstance().getUploadingZones();
    }

    class ZoneAdapter extends LoadingMoreAdapter<Zone> implements ZoneHolderDefault.OperationCallback {
        public ZoneAdapter(final Context context, final List<Zone> list) {
            super(context, list);
        }

        @Override
        public ViewHolderPlus<Zone> createHolder(final ViewGroup parent, final int viewType,
                final LayoutInflater layoutInflater) {
            ZoneHolderDefault holder = null;
            // The view type is the zone's own getType value: 1 builds a travel holder, 2 a dynamic
            // holder, and both report operations back to this adapter.
            switch (viewType) {
            case 1:
                holder = new ZoneTravelHolder<Zone>(ZoneListFragment.this.getActivity(), parent)
                        .setOperationCallback(this);
                break;
            case 2:
                holder = new ZoneDynamicHolder<Zone>(ZoneListFragment.this.getActivity(), parent)
                        .setOperationCallback(this);
                break;
            }
            return holder;
        }

        @Override
        public void bindHolder(final ViewHolderPlus<Zone> holder, final int position) {
        }

        @Override
        public int getViewType(final int position) {
            return this.getItems().get(position).getType();
        }
        @Override
        public void onOperation(ZoneHolderDefault holder,Operation operation){
            switch(operation){
                case Delete:
                    removeItemAt(holder.getAdapterPosition());
                    break;
                default:
                    refreshItemAt(holder.getAdapterPosition());
                    break;
            }
        }
    }

}
