/*
 * Shows one travel-style zone item in a list row. The holder inflates the circle-text layout and
 * binds the shared zone fields through its parent. On each bind it resolves the item to a
 * ZoneTravel and fills distance and average speed to one decimal, the duration text as given, and
 * a route map image sized to the screen width and a fixed height. The resolved ZoneTravel is kept
 * in a field, so the click handlers can later open the zone detail screen or the travel data
 * screen with the current row's data.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.tools.DeviceHelper;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravel;
import com.zalteto.app.xiaoqi.ui.activity.travel.TravelDataActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.ZoneDetailsTravelActivity;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;
import com.zalteto.app.xiaoqi.utils.tools.TravelDataUtils;

/**
 * 足迹空间, 足迹样式
 */
public class ZoneTravelHolder<T extends Zone> extends ZoneHolderDefault<T> {

    /**
     * Set on every bind and read by both click handlers. It is null when the bound item neither is
     * nor converts to a ZoneTravel.
     */
    private ZoneTravel zoneTravel;

    @InjectView(R.id.txtDistance)
    TextView txtDistance;
    @InjectView(R.id.txtSpeed)
    TextView txtSpeed;
    @InjectView(R.id.txtDuration)
    TextView txtDuration;
    @InjectView(R.id.imgMap)
    ImageView imgMap;

    public ZoneTravelHolder(Activity activity, ViewGroup parent) {
        // Inflated against the parent for its layout params, but not attached (false), because the
        // list attaches the row itself.
        super(LayoutInflater.from(activity).inflate(R.layout.v3_dqfw_circle_txt, parent, false), parent);
        // bind and both click handlers depend on this activity for strings, image loading and
        // starting screens.
        setActivity(activity);
    }

    @Override
    public void         bind(int position, T item) {
        super.bind(position, item);

        // 底图以及绘图线路
        zoneTravel = item instanceof ZoneTravel ? (ZoneTravel) item : item.asZoneTravel();

        // If the item neither is nor converts to a ZoneTravel, the stat views and map are cleared.
        if (zoneTravel != null) {
            // Each format string takes one argument, the value rounded to one decimal by
            // TravelDataUtils.
            txtDistance.setText(getActivity().getString(R.string.txt_i_distance, TravelDataUtils.formatOneDecimal(zoneTravel.getDistance())));
            txtSpeed.setText(getActivity().getString(R.string.txt_i_speed, TravelDataUtils.formatOneDecimal(zoneTravel.getAvgSpeed())));
            txtDuration.setText(zoneTravel.getDuration());

            // 底图
            XLImageLoader.loadImage(getActivity(), zoneTravel.getTravelMap(), imgMap, XLImageLoader.getOptionsForSize(DeviceHelper.getScreenWidth(getActivity()), getActivity().getResources().getDimensionPixelOffset(R.dimen.height_zone_travel_map)));
        } else {
            // Holders are reused, so without these resets a recycled row would keep showing the
            // previous item's stats and map.
            txtDistance.setText(null);
            txtSpeed.setText(null);
            txtDuration.setText(null);
            imgMap.setImageDrawable(null);
        }
    }


    @OnClick({R.id.panel_main, R.id.panel_main})
    void doShowDetail() {
        // Local-only items do not open the detail screen. Otherwise zoneTravel is passed as the
        // extra even when bind left it null.
        if (!isLocalOnly()) {
            getActivity().startActivity(new Intent(getActivity(), ZoneDetailsTravelActivity.class).putExtra("EXTRA_ZONE_TRAVEL", zoneTravel));
        }
    }

    @OnClick(R.id.llDetailInfo)
    void doCheckData() {
        // Both checks are needed: getItem supplies the zone state, and zoneTravel supplies the
        // Travel that is sent.
        if (getItem() != null && zoneTravel != null) {
            Intent intent = new Intent(getActivity(), TravelDataActivity.class);
            Travel tra = zoneTravel.asTravel();
            // Network zones are sent with state 1; any other zone state is sent as 0.
            tra.setState(getItem().getZoneState() == Zone.ZoneState.Network ? 1 : 0);
            intent.putExtra("EXTRA_TRAVEL", tra);
            getActivity().startActivity(intent);
        }
    }



}
