/*
 * Static helpers that read a RecyclerView's adapter and layout manager. Linear managers,
 * GridLayoutManager included, answer directly. A staggered grid reports one position per span, and
 * these are folded into one. Any other manager, or none, yields NO_POSITION. LinearItemDecoration
 * uses getItemCount to find the last item.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Positions and counts of a RecyclerView whatever its layout manager (GridLayoutManager is a
 * LinearLayoutManager). RecyclerView.NO_POSITION when unknown.
 */
public class RecyclerViewHelper {

    public static int getItemCount(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A view without an adapter counts as holding zero items.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public static int findLastCompletelyVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            // The array holds one entry per span; passing null lets the manager allocate it.
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastCompletelyVisibleItemPositions(null);
            int last = RecyclerView.NO_POSITION;
            // Taking the maximum picks the furthest span. NO_POSITION is -1, so it never beats a
            // real position; for example, [4, -1, 6] gives 6, and all -1 gives NO_POSITION.
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * The last visible position when last is true, else the first.
     */
    public static int getVisibleItemPosition(RecyclerView recyclerView, boolean last) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            return last ? linear.findLastVisibleItemPosition() : linear.findFirstVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) manager;
            int[] positions = last ? staggered.findLastVisibleItemPositions(null)
                    : staggered.findFirstVisibleItemPositions(null);
            int result = RecyclerView.NO_POSITION;
            for (int position : positions) {
                // Spans reporting NO_POSITION are skipped, because otherwise min would choose -1
                // for the first position. For example, first positions [3, -1, 1] give 1, and last
                // positions [7, -1, 9] give 9.
                if (position != RecyclerView.NO_POSITION) {
                    result = result == RecyclerView.NO_POSITION ? position
                            : (last ? Math.max(result, position) : Math.min(result, position));
                }
            }
            return result;
        }
        return RecyclerView.NO_POSITION;
    }
}
