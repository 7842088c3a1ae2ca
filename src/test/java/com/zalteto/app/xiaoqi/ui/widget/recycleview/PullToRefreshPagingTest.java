/*
 * Builds a bare PullToRefreshRecyclerView inside a plain Activity, backed by a RowAdapter of text
 * rows. The tests drive it the way a loader would: set the loading type, add rows, then call
 * notifySuccess or notifyError. scrollToEnd brings the footer into view and lets scrolling come to
 * rest. The effects are read from the adapter's loading state, the footer's hint text, and
 * loadMoreCalls, which the listener increments.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.activity.LocalServerApplication;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView.LoadingState;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView.LoadingType;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.LoadingMoreAdapter;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paging of the feed lists: a full first page (10, or a longer list from the cache) offers more
 * and the footer asks for the next page when the list is scrolled to its end; a short page ends
 * it; a failed page is retried by scrolling to the end again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApplication.class)
public class PullToRefreshPagingTest {

    private PullToRefreshRecyclerView list;
    private RowAdapter adapter;
    /**
     * JUnit creates a new instance per test, so the count starts at zero each time.
     */
    private int loadMoreCalls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullToRefreshRecyclerView(activity, null);
        activity.setContentView(list);
        list.setupViews();
        list.setAdapter(adapter = new RowAdapter(activity));
        list.setOnLoadingMoreListener(() -> loadMoreCalls++);
    }

    @Test
    public void pagesUntilAShortPage() {
        // Ten rows on a Get give the Loading state and 11 items: the rows plus the footer.
        loadPage(LoadingType.Get, 0, 10);
        assertEquals(LoadingState.Loading, adapter.getLoadingState());
        assertEquals(11, adapter.getItemCount());
        scrollToEnd();
        assertEquals("加载中...", footerText());
        assertEquals(1, loadMoreCalls);
        // A second scroll while the first request is still running must not call the listener
        // again.
        scrollToEnd();
        assertEquals("no second request while one is running", 1, loadMoreCalls);

        list.setLoadingType(LoadingType.More);
        // The type is set to More so the error is taken as a failed page, not a failed first load.
        list.notifyError();
        scrollToEnd();
        assertEquals("加载失败", footerText());
        assertEquals("a failed page is asked for again", 2, loadMoreCalls);

        // Rows 10 to 14 make a page of 5, which is short, so the state becomes NoMore and
        // scrolling asks for nothing.
        loadPage(LoadingType.More, 10, 15);
        assertEquals(LoadingState.NoMore, adapter.getLoadingState());
        scrollToEnd();
        assertEquals("没有更多了", footerText());
        assertEquals(2, loadMoreCalls);
    }

    @Test
    public void listRestoredFromCacheOffersMoreUntilAShortPage() {
        // A first load of 25 rows, longer than a page, still counts as full and keeps paging.
        loadPage(LoadingType.Get, 0, 25);
        assertEquals(LoadingState.Loading, adapter.getLoadingState());
        scrollToEnd();
        assertEquals(1, loadMoreCalls);

        loadPage(LoadingType.More, 25, 35);
        assertEquals("a full page keeps paging", LoadingState.Loading, adapter.getLoadingState());
        // Three rows make a short page, which ends paging.
        loadPage(LoadingType.More, 35, 38);
        assertEquals(LoadingState.NoMore, adapter.getLoadingState());
    }

    /** A load of this type that brings the rows from (inclusive) to to (exclusive). */
    private void loadPage(LoadingType type, int from, int to) {
        list.setLoadingType(type);
        adapter.addItems(rows(from, to), false);
        list.notifySuccess();
    }

    /**
     * The list moves to its end and comes to rest there (scroll state idle).
     */
    private void scrollToEnd() {
        RecyclerView recycler = list.getRecycler();
        // The jump lays the footer out. The small smooth scroll that follows, run for 2 seconds of
        // looper time, lets the list come to rest, the state the listener reacts to.
        recycler.scrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.smoothScrollBy(0, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String footerText() {
        RecyclerView recycler = list.getRecycler();
        // The footer is the last adapter position. findViewByPosition only finds laid-out views,
        // so this is read after scrollToEnd.
        View footer = recycler.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
        return ((TextView) footer.findViewById(R.id.txtHint)).getText().toString();
    }

    private static List<String> rows(int from, int to) {
        List<String> rows = new ArrayList<>();
        for (int i = from; i < to; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    static class RowAdapter extends LoadingMoreAdapter<String> {
        RowAdapter(Activity activity) {
            super(activity, new ArrayList<>());
        }

        @Override
        public ViewHolderPlus<String> createHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            TextView row = new TextView(parent.getContext());
            // Every row gets a fixed height of 120 px.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
            return new ViewHolderPlus<String>(row) {
                @Override
                public void bind(int position, String item) {
                    ((TextView) itemView).setText(item);
                }
            };
        }
    }
}
