/*
 * Shows a horizontal, scrollable row of travel images that the user can tick on and off, and
 * reports which ones are ticked. The constructor inflates the layout and builds the list once,
 * creating the adapter over a fresh list that the widget also keeps as items. Each holder draws
 * its item's checked state and, when a local thumbnail path exists, the thumbnail. A tap on the
 * check box flips the item's selected flag, asks the adapter to refresh that row and, if a
 * listener is set, passes it a newly built selection.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.plus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.travel.TravelMedia;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.LinearItemDecoration;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.AdapterPlus;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.manager.FixedLinearLayoutManager;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZoneTravelImageSelect extends LinearLayout {

    private ImageAdapter adapter;
    /**
     * The list handed to the adapter in setupRecyclerView; getSelectedImages scans it for items
     * whose selected flag is set.
     */
    private List<TravelMedia> items;
    /**
     * Stays null unless assigned, in which case taps only update the rows.
     */
    private OnSelectedChangedListener listener;

    public ZoneTravelImageSelect(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupRecyclerView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @SuppressLint("InflateParams")
    private void setupRecyclerView() {
        // With attachToRoot true, inflate adds the layout under this widget and returns this
        // widget, so findViewById searches the newly added content for the recycler.
        RecyclerView listView = (RecyclerView) LayoutInflater.from(getContext())
                                                             .inflate(R.layout.widget_travel_image_select, this, true)
                                                             .findViewById(R.id.recycler_image);

        LinearLayoutManager manager = new FixedLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself on item changes.
        listView.setHasFixedSize(true);
        listView.setLayoutManager(manager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.addItemDecoration(new LinearItemDecoration(getResources().getDimensionPixelOffset(R.dimen.travel_image_select_spacing),
                                                            LinearItemDecoration.Orientation.Horizontal));
        // Assigns both fields in one expression; items starts empty, so the row shows nothing
        // until the list is filled.
        listView.setAdapter(adapter = new ImageAdapter(getContext(), items = new ArrayList<>()));
    }

    /**
     * Builds a new list on each call, in list order, holding every item whose selected flag is
     * true, and returns an empty list when none are; for example three items with only the second
     * ticked yield a one-element list.
     */
    public List<TravelMedia> getSelectedImages() {
        List<TravelMedia> selected = new ArrayList<>();

        for (TravelMedia item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }

        Logs.logDebugWithTag("ZoneTravelImageSelect", "getImageSelectedList " + selected.toString());

        return selected;
    }

    public interface OnSelectedChangedListener {

        void onSelectedChanged(List<TravelMedia> selected);

    }

    class ImageAdapter extends AdapterPlus<TravelMedia> {

        public ImageAdapter(Context context, List<TravelMedia> list) {
            super(context, list);
        }

        @Override
        public ViewHolderPlus<TravelMedia> onCreateViewHolder(ViewGroup viewGroup, int viewType, LayoutInflater inflater) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            return new ImageHolder(inflater.inflate(R.layout.item_travel_image_select, viewGroup, false));
        }

        class ImageHolder extends ViewHolderPlus<TravelMedia> {

            @InjectView(R.id.img) ImageView img;
            @InjectView(R.id.check_box) ImageView checkBox;
            @InjectView(R.id.load) View load;

            public ImageHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            @Override
            public void bind(int pos, TravelMedia item) {
                // Each bind sets the check icon, load indicator and click listener, since a
                // recycled holder still carries the previous item's state.
                checkBox.setImageResource(item.isSelected() ? R.drawable.ic_image_checked : R.drawable.ic_image_unchecked);
                // The load view is shown while the item has no local thumbnail path and hidden
                // once it has one, and the image is loaded only in that second case.
                load.setVisibility(hasLocalThumb() ? View.GONE : View.VISIBLE);

                if (hasLocalThumb()) {
                    XLImageLoader.loadFile(ImageAdapter.this.getContext(), item.getLocalThumbPath(), img);
                }

                // The lambda captures the item bound here, so after a rebind a tap toggles the
                // newly bound item.
                checkBox.setOnClickListener(v -> toggleSelected(item, v));
            }

            void toggleSelected(TravelMedia item, View v) {
                item.setIsSelected(!item.isSelected());

                // Uses the holder's current adapter position, so the refresh targets the row as it
                // stands now.
                ImageAdapter.this.refreshItem(getAdapterPosition());

                if (listener != null) {
                    // The listener receives the whole current selection, not just the item that
                    // changed.
                    listener.onSelectedChanged(getSelectedImages());
                }
            }

            boolean hasLocalThumb() {
                // Reads the holder's current item through getItem rather than the bind argument; a
                // null or empty path counts as having no thumbnail.
                return !TextUtils.isEmpty(getItem().getLocalThumbPath());
            }

        }

    }

}
