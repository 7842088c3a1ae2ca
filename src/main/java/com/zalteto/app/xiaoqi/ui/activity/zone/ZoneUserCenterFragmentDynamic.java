/*
 * Shows one user's dynamics in a pull-to-refresh list. The person passed to newInstance keys a
 * disk cache whose saved list is shown first, and either a cached list or a cache error then
 * starts a network Refresh. Refresh requests start from id 0, while More requests use
 * loadingMoreId. RxBus events insert, delete or replace adapter items, and a non-empty list is
 * written back to the cache on destroy.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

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
import com.zalteto.app.xiaoqi.bean.zone.ZoneDynamic;
import com.zalteto.app.xiaoqi.http.ReHttpResponseLoadingMore;
import com.zalteto.app.xiaoqi.http.ReHttpResponseLoadingMore.LoadingMoreId;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.ui.activity.ParentFragment;
import com.zalteto.app.xiaoqi.ui.activity.zone.adapter.ZoneDynamicHolder;
import com.zalteto.app.xiaoqi.ui.activity.zone.adapter.ZoneHolderDefault;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.LoadingMoreAdapter;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ZoneUserCenterFragmentDynamic extends ParentFragment {

    /**
     * The person is stored under EXTRA_PERSON, the key onViewCreated reads back; loadData needs it
     * because it calls person.getUid().
     */
    public static ZoneUserCenterFragmentDynamic newInstance(Person user) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_PERSON", user);
        ZoneUserCenterFragmentDynamic fragment = new ZoneUserCenterFragmentDynamic();
        fragment.setArguments(args);
        return fragment;
    }

    @InjectView(R.id.user_center_page_dynamic)
    PullToRefreshRecyclerView mRecycler;
    MyAdapter adapter;
    Person person;
    /**
     * Paging cursor for More loads, starting at 0; findLastId seeds it from the cached list, and
     * loadListPage receives it with every request.
     */
    protected LoadingMoreId loadingMoreId = LoadingMoreId.create(0L);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        person = getArguments().getParcelable("EXTRA_PERSON");
        // Order matters: person and the injected mRecycler must be set before setupRecycler and
        // loadCache, since the load chain reads both; registering lets the @RxBusReact methods
        // receive events.
        ButterKnife.inject(this, view);
        RxBus.getInstance().register(this);
        setupRecycler();
        loadCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
        // An empty list is never saved, so it cannot overwrite an earlier cached list; the write
        // is subscribed without handlers, so its outcome is ignored.
        if(adapter.getList().size() >0)
            RxDiskCache.put(getUserDataDiskKey(), adapter.getList()).subscribe();
    }

    @Override
    public String getUserDataDiskKey() {
        // Appends the user id to the base key, using 0 when person is null; with base key B and
        // uid 42 the key is B$user:42, so each user's list has its own cache entry.
        return super.getUserDataDiskKey() + "$user:" + (person == null?0:person.getUid());
    }

    void setupRecycler() {
        mRecycler.setupViews();
        mRecycler.setAdapter(adapter = new MyAdapter(getContext(), new ArrayList<ZoneDynamic>()));
        mRecycler.setOnLoadingMoreListener(() -> loadMore());
        mRecycler.setOnErrorClickListener(() -> retry());
        mRecycler.setOnRefreshingListener(() -> onRefresh());
    }

    void loadMore() {
        loadData(PullToRefreshRecyclerView.LoadingType.More);
    }

    void retry() {
        // Retry from the error view behaves exactly like a pull refresh: a Refresh load from id 0.
        loadData(PullToRefreshRecyclerView.LoadingType.Refresh);
    }

    void onRefresh() {
        loadData(PullToRefreshRecyclerView.LoadingType.Refresh);
    }

    void loadCache() {
        // Both outcomes lead to a network Refresh, through onDataLoaded or onLoadError; when the
        // read completes, the saved scroll position is restored.
        RxDiskCache.get(getUserDataDiskKey(), new TypeReference<List<ZoneDynamic>>() {}).doOnCompleted(()-> bindLoadingState())
                .subscribe((o) -> onDataLoaded((List) o), (o) -> onLoadError(o));
    }

    void bindLoadingState() {
        ReHttpResponseLoadingMore.restoreScrollPosition(getUserDataPosiCacheKey(), mRecycler);
    }

    void onDataLoaded(List list) {
        // Shows the cached list as a Refresh page and sets loadingMoreId to the last id in it
        // before asking the network for fresh data.
        mRecycler.setLoadingType(PullToRefreshRecyclerView.LoadingType.Refresh);
        adapter.setData(list,false);
        mRecycler.notifySuccess();
        ReHttpResponseLoadingMore.findLastId(loadingMoreId, list);
        loadData(PullToRefreshRecyclerView.LoadingType.Refresh);
    }

    void onLoadError(Throwable throwable) {
        loadData(PullToRefreshRecyclerView.LoadingType.Refresh);
    }

    void loadData(PullToRefreshRecyclerView.LoadingType loadingType) {
        // Refresh asks the service from id 0, and More from loadingMoreId's id. Each returned list
        // gets its author set, items are otherwise ignored, errors are only printed, and the
        // loading dialog is hidden when the stream ends either way.
        ReHttpResponseLoadingMore.loadListPage(ReZoneServiceModel.getInstance()
                        .getUserDynamics(person.getUid(), loadingType == PullToRefreshRecyclerView.LoadingType.Refresh?0:loadingMoreId.getId()),
                mRecycler, loadingType, loadingMoreId)
                .doOnSubscribe(()->{}).doOnTerminate(()->hideLoadingDialog()).map((o) -> attachAuthor((List) o))
                .subscribe((o) -> {}, (o) -> o.printStackTrace());
    }

    List attachAuthor(List list) {
        // Every item gets this fragment's person as its author.
        for (ZoneDynamic z : ((List<ZoneDynamic>)list))
            z.setAuthor(person);
        return list;
    }

    @RxBusReact(tag = "ZoneUserCenterFragmentDynamic:delete_dynamic")
    public void doOnDelete(ZoneDynamic obj) {
        adapter.removeItem(obj);
    }

    @RxBusReact(tag = "ZoneUserCenterFragmentDynamic:insert_dynamic")
    public void doOnInsert(ZoneDynamic obj) {
        adapter.insertItem(0, obj);
    }

    //更新单个动态的界面
    @RxBusReact(tag = "ZONE_CONTENT_CHANGED")
    public void doOnChange(Zone obj) {
        // contains and indexOf match through ZoneDynamic's equals; a match is replaced in place
        // and its row redrawn, and an item not in the list is ignored.
        if (adapter.getList().contains(obj.asZoneDynamic())) {
            adapter.getList().set(adapter.getList().indexOf(obj.asZoneDynamic()), obj.asZoneDynamic());
            adapter.refreshItem(obj.asZoneDynamic());
        }
    }

    class MyAdapter extends LoadingMoreAdapter<ZoneDynamic> implements ZoneHolderDefault.OperationCallback{

        public MyAdapter(Context activity, List<ZoneDynamic> list) {
            super(activity, list);
        }

        @Override
        public ViewHolderPlus<ZoneDynamic> onCreateHolder(ViewGroup viewGroup, int i, LayoutInflater viewHolderCreator) {
            return new ZoneDynamicHolder<ZoneDynamic>(getActivity(), viewGroup).resetViews().setOperationCallback(this);
        }

        @Override
        public void onOperation(ZoneHolderDefault clicked, ZoneHolderDefault.OperationCallback.Operation operation) {
            // Delete removes the clicked row by its adapter position; every other operation only
            // redraws that row.
            switch (operation) {
                case Delete:
                    removeItemAt(clicked.getAdapterPosition());
                    break;
                default:
                    refreshItemAt(clicked.getAdapterPosition());
                    break;
            }
        }
    }

}
