package com.zalteto.app.xiaoqi.http;

import com.zalteto.app.xiaoqi.bean.ListItemable;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView.LoadingType;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.LoadingMoreAdapter;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Paging for the pull-to-refresh lists: a page requested from the server goes into the list's
 * adapter, the list shows the matching state, and the id the next page starts after is kept.
 */
public class ReHttpResponseLoadingMore {

    /**
     * The id of the last item loaded; the next page is asked for from there (0: the first page).
     */
    public static class LoadingMoreId {
        private long id;

        public static LoadingMoreId create(long id) {
            LoadingMoreId loadingMoreId = new LoadingMoreId();
            loadingMoreId.id = id;
            return loadingMoreId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Loads one page into rv: a Refresh replaces the list, Get (retry) and More append to it.
     * Then the list shows success, empty (no more, for More) or error, and id moves to the page's
     * last item. The page is passed on to the caller, errors too.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ListItemable> Observable<List<T>> loadListPage(Observable<List<T>> page,
            final PullToRefreshRecyclerView rv, final LoadingType type, final LoadingMoreId id) {
        return page
                .doOnSubscribe(() -> rv.setLoadingType(type))
                .doOnNext(list -> {
                    LoadingMoreAdapter adapter = rv.getAdapter();
                    List items = adapter.getDataList();
                    if (type == LoadingType.Refresh) {
                        items.clear();
                    }
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                    findLastId(id, list);
                    if (list.isEmpty()) {
                        rv.notifyEmpty();
                    } else {
                        rv.notifySuccess();
                    }
                })
                .doOnError(throwable -> rv.notifyError());
    }

    /** Moves id to the last item of list; an empty list leaves it. */
    public static void findLastId(LoadingMoreId id, List<? extends ListItemable> list) {
        if (list != null && !list.isEmpty()) {
            Long itemId = list.get(list.size() - 1).getItemId();
            id.setId(itemId == null ? 0 : itemId);
        }
    }

    /** Moves id to the last item of list that matches; with none it stays. */
    public static <T extends ListItemable> void findLastMatchingId(LoadingMoreId id, List<T> list,
            Func1<? super T, Boolean> matching) {
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            T item = list.get(i);
            if (matching.call(item)) {
                Long itemId = item.getItemId();
                id.setId(itemId == null ? 0 : itemId);
                return;
            }
        }
    }

    /**
     * Scrolls rv back to the position saved under cacheKey when the screen was left; nothing
     * saved, nothing moves.
     */
    public static void restoreScrollPosition(String cacheKey, final PullToRefreshRecyclerView rv) {
        RxDiskCache.get(cacheKey, Integer.class)
                .subscribe(position -> rv.getRecycler().scrollToPosition(position),
                        throwable -> {
                        });
    }
}
