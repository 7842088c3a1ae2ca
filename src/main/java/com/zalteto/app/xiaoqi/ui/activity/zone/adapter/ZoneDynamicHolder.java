/*
 * Holder for dynamic zone posts. It inflates the dynamic card, lets the base holder fill the
 * shared parts, and shows the image grid only when the post has images. Taps on the text or on the
 * more-comments label open the detail screen, passing the item as a dynamic.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;
import butterknife.OnClick;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneDynamic;
import com.zalteto.app.xiaoqi.ui.activity.zone.ZoneDetailsDynamicActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneImageGridView;

public class ZoneDynamicHolder<T extends Zone> extends ZoneHolderDefault<T> {
    @InjectView(R.id.imgGrid)
    ZoneImageGridView imgGrid;

    public ZoneDynamicHolder(Activity activity, ViewGroup parent) {
        // Java requires super to run first, so the activity is set afterwards; it must be set
        // before bind reads it.
        super(LayoutInflater.from(activity).inflate(R.layout.item_card_zone_dynamic, parent, false), parent);
        setActivity(activity);
    }


    @Override
    public void bind(int position, T zone) {
        super.bind(position, zone);

        ZoneDynamic dynamic;
        // Items that are not already ZoneDynamic are converted with asZoneDynamic, so any Zone
        // subtype can be bound.
        if (zone instanceof ZoneDynamic)
            dynamic = (ZoneDynamic) zone;
        else
            dynamic = zone.asZoneDynamic();

        // A null or empty image list hides the grid, so a recycled card never shows the previous
        // post's images.
        if (dynamic.getImages() != null && dynamic.getImages().size() > 0) {
            imgGrid.setVisibility(View.VISIBLE);
            imgGrid.setImages(dynamic.getImages());
        } else {
            imgGrid.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.txtContent, R.id.txnMoreCmts}) void doShowDetails() {
        // This uses getItem(), so the detail screen opens for whatever item the holder currently
        // shows.
        getActivity().startActivity(new Intent(getActivity(), ZoneDetailsDynamicActivity.class)
                .putExtra("EXTRA_DYNAMIC", getItem().asZoneDynamic()));
    }
}
