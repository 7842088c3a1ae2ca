/*
 * Shows one person's travel posts in a pull-to-refresh list that is filled from a disk cache first
 * and then refreshed from the server. onViewCreated reads the person from the arguments, binds the
 * views, registers with RxBus, builds the adapter and starts the cache read. A cache hit and a
 * cache error both lead to a Refresh request, and later paging goes through requestTravels with
 * the shared loadingMoreId cursor. Bus handlers apply edits, deletes and inserts to the list, and
 * onDestroy writes a non-empty list back to the cache under a key that includes the person's uid.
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

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravel;
import com.zalteto.app.xiaoqi.http.ReHttpResponseLoadingMore;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.ui.activity.ParentFragment;
import com.zalteto.app.xiaoqi.ui.activity.zone.adapter.ZoneHolderDefault;
import com.zalteto.app.xiaoqi.ui.activity.zone.adapter.ZoneTravelHolder;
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

public class ZoneUserCenterFragmentTravel extends ParentFragment {
    MyAdapter adapter;
    Person person;
    @InjectView(R.id.recycler)
    PullToRefreshRecyclerView mRecycler;

    /**
     * Paging cursor, starting at 0: findLastId sets it from cached items, and any non-Refresh
     * request sends its id to getUserTravels, while Refresh always sends 0.
     */
    protected ReHttpResponseLoadingMore.LoadingMoreId loadingMoreId = ReHttpResponseLoadingMore.LoadingMoreId.create(0L);

    /**
     * The person goes into the arguments bundle under EXTRA_PERSON, so it is still there when the
     * system recreates the fragment.
     */
    public static ZoneUserCenterFragmentTravel newInstance(Person person) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_PERSON", person);
        ZoneUserCenterFragmentTravel fragment = new ZoneUserCenterFragmentTravel();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_my_zone_profile_travel, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before initRecycler and loadFromCache, because getUserDataDiskKey and
        // requestTravels both use person.
        person = (Person) getArguments().getParcelable("EXTRA_PERSON");
        ButterKnife.inject(this, view);
        RxBus.getInstance().register(this);

        initRecycler();

        loadFromCache();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);

        // Only a non-empty list is saved, so an empty list leaves any earlier cached entry in
        // place; subscribe() starts the write without waiting for it.
        if (adapter.getItems().size() > 0)
            RxDiskCache.put(getUserDataDiskKey(), adapter.getItems()).subscribe();
    }

    @Override
    public String getUserDataDiskKey() {
        // Appends the uid so each person's travels are cached under their own key; uid 42 gives
        // the base key plus "$user:42", and a null person gives the suffix 0.
        return super.getUserDataDiskKey() + "$user:" + (person == null ? 0 : person.getUid());
    }

    void initRecycler() {
        mRecycler.setupViews();
        // adapter is assigned inside this call, and onDestroy and both bus handlers dereference
        // it.
        mRecycler.setAdapter(adapter = new MyAdapter(getContext(), new ArrayList<>()));

        // Loading more continues from the cursor, while an error click and a pull-to-refresh both
        // reload from the first page.
        mRecycler.setOnLoadingMoreListener(() -> loadMore());
        mRecycler.setOnErrorClickListener(() -> refresh());
        mRecycler.setOnRefreshingListener(() -> refreshData());
    }

    void loadMore() {
        requestTravels(LoadingType.More);
    }

    void refresh() {
        requestTravels(LoadingType.Refresh);
    }

    void refreshData() {
        requestTravels(LoadingType.Refresh);
    }

    void loadFromCache() {
        mRecycler.setLoadingType(LoadingType.Get);
        // The anonymous TypeReference subclass keeps the List<ZoneTravel> element type for Jackson
        // to deserialize into.
        RxDiskCache.get(getUserDataDiskKey(), new TypeReference<List<ZoneTravel>>() {
        })
                .doOnCompleted(() -> finishCacheLoad())
                .subscribe(o -> {
                    onCacheLoaded(o);
                }, o -> {
                    onCacheError(o);
                });
    }

    void finishCacheLoad() {
        // Called only when the cache read completes, after onCacheLoaded; a cache error skips this
        // scroll restore.
        ReHttpResponseLoadingMore.restoreScrollPosition(getUserDataPosiCacheKey(), mRecycler);
    }

    void onCacheLoaded(List<ZoneTravel> value) {
        mRecycler.setLoadingType(LoadingType.Refresh);
        adapter.setItems(value, false);
        mRecycler.notifySuccess();
        // Moves the cursor to the last cached item so a later More request continues after the
        // cached data.
        ReHttpResponseLoadingMore.findLastId(loadingMoreId, value);

        //在加载完数据库数据后，开始刷新在线数据
        requestTravels(LoadingType.Refresh);
    }

    /**
     * A missing or unreadable cache falls through to a normal first-page load.
     */
    void onCacheError(Throwable error) {
        requestTravels(LoadingType.Refresh);
    }

    void requestTravels(LoadingType loadingType) {
        // The dialog is hidden on success and on failure alike; results pass through attachAuthor,
        // and errors end as a toast via showError.
        ReHttpResponseLoadingMore.loadListPage(ReZoneServiceModel.getInstance().getUserTravels(person.getUid(), loadingType == LoadingType.Refresh ? 0 : loadingMoreId.getId()), mRecycler, loadingType, loadingMoreId)
                .doOnSubscribe(() -> {
                })
                .doOnTerminate(() -> hideLoadingDialog())
                .map(o -> {
                    return attachAuthor(o);
                })
                .subscribe(o -> {
                }, o -> {
                    showError(o);
                });
    }

    /**
     * Sets the fragment's person as author on every returned travel, changing the items in place
     * and returning the same list.
     */
    List attachAuthor(List<ZoneTravel> list) {
        for (ZoneTravel z : list)
            z.setAuthor(person);
        return list;
    }

    void showError(Throwable e) {
        showToast(e.getMessage());
    }

    class MyAdapter extends LoadingMoreAdapter<ZoneTravel> implements ZoneHolderDefault.OperationCallback {
        public MyAdapter(Context context, List<ZoneTravel> list) {
            super(context, list);
        }

        @Override
        public ViewHolderPlus<ZoneTravel> createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            // Each holder reports user actions back to this adapter through onOperation.
            return new ZoneTravelHolder<ZoneTravel>(getActivity(), parent).resetViews().setOperationCallback(this);
        }

        @Override
        public void onOperation(ZoneHolderDefault holder, Operation operation) {
            // Delete removes the row at the holder's position; every other operation redraws that
            // row.
            switch (operation) {
                case Delete:
                    removeItemAt(holder.getAdapterPosition());
                    break;
                default:
                    refreshItemAt(holder.getAdapterPosition());
                    break;
            }
        }
    }

    @RxBusReact(tag = "ZONE_CONTENT_CHANGED")
    public void doOnChange(Zone zone) {
        // Finds the item by ZoneTravel equality and swaps in the new instance so the list keeps
        // the updated data, then redraws it; a travel not in this list is ignored.
        if (adapter.getItems().contains(zone.asZoneTravel())) {
            adapter.getItems().set(adapter.getItems().indexOf(zone.asZoneTravel()), zone.asZoneTravel());
            adapter.refreshItem(zone.asZoneTravel());
        }
    }

    @RxBusReact(tag = "_IGNORE")
    public void doOnChanged(ZoneTravel zone, String tag) {
        // The tag picks the action: delete removes the travel, insert puts it at the top, and any
        // other tag does nothing.
        switch (tag) {
            case "ZoneUserCenterFragmentTravel:delete_travel":
                adapter.removeItem(zone);
                break;
            case "ZoneUserCenterFragmentTravel:insert_travel":
                adapter.addItem(0, zone);
                break;
        }
    }

}
