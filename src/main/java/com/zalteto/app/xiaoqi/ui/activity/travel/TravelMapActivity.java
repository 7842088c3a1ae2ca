/*
 * Shows one ride's track on a map view, drawn first from a disk-cached copy and then from a zone
 * service request for the zone and travel ids passed in the intent. onCreate reads both ids and
 * initialises the map before loading, because either result draws straight onto it. The lifecycle
 * callbacks are forwarded to the map view. onDestroy writes the last received map back to the disk
 * cache under the per-travel key, so the next opening can draw at once.
 */
package com.zalteto.app.xiaoqi.ui.activity.travel;

import android.os.Bundle;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravelMap;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneTravelMapView;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;

/**
 * 骑行轨迹地图查看界面
 */
public class TravelMapActivity extends ParentActivity {


    protected ZoneTravelMapView mapView;


    private long travelId;
    private long zoneId;
    private ZoneTravelMap zoneTravelMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_travel_map);
        // A missing extra leaves -1, which still goes into the request and into the cache key.
        travelId = getIntent().getLongExtra("EXTRA_TRAVEL_ID", -1);
        zoneId = getIntent().getLongExtra("EXTRA_ZONE_ID", -1);
        mapView = (ZoneTravelMapView) findViewById(R.id.id_map_map);
        mapView.initMap(savedInstanceState);
        loadTravelMap();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (zoneTravelMap != null) {
            // The map is saved only when some data arrived; the bare subscribe is what starts the
            // write.
            RxDiskCache.put(getUserDataDiskKey(), zoneTravelMap).subscribe();
        }
    }

    private void loadTravelMap() {
        // The cached copy and the network result both set zoneTravelMap and redraw; a cached copy
        // arriving after the network result is ignored.
        RxDiskCache.get(getUserDataDiskKey(), ZoneTravelMap.class)
                .subscribe(result -> onCachedMapLoaded(result), err -> err.printStackTrace());
        fetchTravelMap();
    }

    void onCachedMapLoaded(ZoneTravelMap result) {
        if (zoneTravelMap != null) return;
        zoneTravelMap = result;
        initToolbar();
    }

    private void fetchTravelMap() {
        // The loading indicator shows when the request is subscribed and hides when it completes
        // or fails; a failure shows its message as a toast.
        ReZoneServiceModel.getInstance().getZoneTravelMap(zoneId, travelId)
                .doOnSubscribe(() -> showLoading()).doOnTerminate(() -> hideLoading())
                .subscribe(result -> onMapFetched(result), err -> onLoadError(err));
    }

    void onMapFetched(ZoneTravelMap result) {
        // Unlike the cached path, the network result always replaces whatever is shown.
        zoneTravelMap = result;
        initToolbar();
    }

    void onLoadError(Throwable ex) {
        showToast(ex.getMessage());
    }


    /**
     * Copies the travel id, points and images into a Travel and hands it to the map view, so
     * zoneTravelMap must be set before this runs.
     */
    void initToolbar() {
        Travel travel = new Travel();
        travel.setTravelId(travelId);
        travel.setPoints(zoneTravelMap.getPoints());
        travel.setImages(zoneTravelMap.getImages());
        mapView.showTravel(travel);
    }

    @Override
    protected String getUserDataDiskKey() {
        // Appends travelId to the parent's key, so each ride has its own cache entry; travel 42,
        // for example, adds "42".
        return super.getUserDataDiskKey() + travelId;
    }

}
