/*
 * Hosts an AMap map that draws a travel route and pulls nearby image markers together according to
 * zoom. initMap must run first: it inflates the map layout, creates the map from the saved bundle
 * and installs the camera and locate-button listeners, while the lifecycle methods forward to the
 * MapView. showTravel stores the travel and, on a single background thread, filters its points and
 * works out their extent and a fitting zoom; then, on the main thread, it draws a red geodesic
 * line with start and end markers and moves the camera. Each finished camera move that changes
 * zoom while a travel is set runs a clustering task over the image markers, moving each group of
 * close markers onto the group's mean position.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.plus;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.travel.Travel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZoneTravelMapView extends FrameLayout {
    private AMap aMap;
    private MapView mapView;
    private View locateButton;
    /**
     * Image markers that the clustering task and the locate button act on; both skip work while
     * this is null.
     */
    private List<ImageMarker> markers;
    private boolean markersVisible = true;
    private Travel travel;
    /**
     * Zoom of the last finished camera move, compared with each new one so that clustering runs
     * only when the zoom changes; starts at 0.
     */
    private float lastZoom;
    /**
     * Cluster radius in pixels; ImageAsyncTask converts it to metres using the map's scale at that
     * moment.
     */
    private int clusterRadius = getResources().getDimensionPixelSize(R.dimen.zone_map_cluster_radius);
    /**
     * One worker thread, so route tasks from successive showTravel calls run one after another;
     * shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public ZoneTravelMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTravel(Travel travel) {
        this.travel = travel;
        // initMap must have run before this task finishes, because onPostExecute adds the route to
        // aMap.
        new TravelAsyncTask(this.travel).executeOnExecutor(executor);
    }

    class TravelAsyncTask extends AsyncTask<Void,Void,Void> {

        private Travel travel;
        /**
         * Filled in doInBackground and read in onPostExecute; center and zoom stay unset when the
         * travel has no usable points.
         */
        private LatLng[] points;
        private LatLng center;
        private float zoom;
        private int viewWidth;
        private int viewHeight;

        public TravelAsyncTask(Travel travel) {
            this.travel = travel;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // wait until the view has been measured
            while (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
                // The loop exits as soon as either measured dimension is non-zero, so the other
                // one may still be 0; an interrupt is printed and polling continues.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();

            List<LatLng> las = new ArrayList<>();
            for (int i = 0; i < travel.getPoints().size(); i++) {
                // A point is kept only when both its latitude and its longitude are non-zero.
                if (travel.getPoints().get(i).getLatitude() != 0D && travel.getPoints().get(i).getLongitude() != 0D) {
                    las.add(new LatLng(travel.getPoints().get(i).getLatitude(), travel.getPoints().get(i).getLongitude()));
                }
            }

            // Kept in route order, so the first and last entries become the start and end markers.
            points = las.toArray(new LatLng[las.size()]);

            // The sort works on a copy so that points keeps route order; ordering by latitude,
            // with ties broken by longitude, puts the lowest latitude first and the highest last.
            LatLng[] lats = points.clone();
            if (lats != null && lats.length != 0) {
                Arrays.sort(lats, (left, right) -> {
                    if (left == right) return 0;
                    if (left == null) return -1;
                    if (right == null) return 1;

                    if (left.latitude == right.latitude) {
                        return Double.compare(left.longitude, right.longitude);
                    } else {
                        return Double.compare(left.latitude, right.latitude);
                    }
                });

                LatLng leftLatLng = lats[0];
                LatLng rightLatLng = lats[lats.length - 1];

                LatLng[] longs = points.clone();
                // Same approach by longitude, with ties broken by latitude, giving the lowest and
                // highest longitude at the two ends.
                Arrays.sort(longs, (left, right) -> {
                    if (left == right) return 0;
                    if (left == null) return -1;
                    if (right == null) return 1;

                    if (left.longitude == right.longitude) {
                        return Double.compare(left.latitude, right.latitude);
                    } else {
                        return Double.compare(left.longitude, right.longitude);
                    }
                });

                LatLng topLatLng = longs[0];
                LatLng bottomLatLng = longs[longs.length - 1];

                // The midpoint of the latitude range and of the longitude range; for example,
                // latitudes 30 and 32 with longitudes 120 and 121 give (31, 120.5).
                center = new LatLng((leftLatLng.latitude + rightLatLng.latitude) / 2, (topLatLng.longitude + bottomLatLng.longitude) / 2);

                // latRes is the north-south span measured along one fixed longitude and longRes
                // the east-west span along one fixed latitude, each in metres divided by 10.
                float latRes = AMapUtils.calculateLineDistance(new LatLng(leftLatLng.latitude, leftLatLng.longitude), new LatLng(rightLatLng.latitude, leftLatLng.longitude)) / 10;
                float longRes = AMapUtils.calculateLineDistance(new LatLng(topLatLng.latitude, topLatLng.longitude), new LatLng(topLatLng.latitude, bottomLatLng.longitude)) / 10;

                // zoom level that fits the extent of the route into the view
                float latitudeZoom = (float) Math.log(138080 / (latRes / viewHeight));
                // Math.log is the natural logarithm: a 10000 m span gives a res of 1000, and over
                // 1000 pixels the ratio is 1, so the zoom is ln(138080), about 11.8.
                float longitudeZoom = (float) Math.log(138080 / (longRes / viewWidth));

                // The smaller value wins, so the axis whose span needs more room per pixel decides
                // the zoom.
                zoom = Math.min(latitudeZoom, longitudeZoom);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A travel with no usable points draws nothing and leaves the camera where it is.
            if (points != null && points.length != 0) {

                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.add(points).geodesic(true).color(Color.RED);

                aMap.addPolyline(polylineOptions);

                MarkerOptions sMarkerOptions = new MarkerOptions();
                sMarkerOptions.position(points[0]).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_start));
                aMap.addMarker(sMarkerOptions);

                MarkerOptions eMarkerOptions = new MarkerOptions();
                eMarkerOptions.position(points[points.length - 1]).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_end));
                aMap.addMarker(eMarkerOptions);


                // Jumps without animation to the centre and zoom computed in doInBackground.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));

                super.onPostExecute(result);
            }
        }

    }

    /** Initializes the map. */
    public final void initMap(Bundle bundle) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_zone_travel_map, this, false);
        // Passing -1 for both width and height means MATCH_PARENT, so the map layout fills this
        // view.
        addView(view, -1, -1);

        mapView = (MapView) view.findViewById(R.id.map_view);
        // The MapView needs onCreate with the saved state before getMap is called.
        mapView.onCreate(bundle);

        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Clustering runs only after a move whose final zoom differs from lastZoom, and
                // only once showTravel has set a travel, so a pan at the same zoom does nothing.
                if (cameraPosition.zoom != lastZoom && travel != null) {
                    // execute uses AsyncTask's default executor, not this view's executor; a null
                    // markers list makes the task return early.
                    new ImageAsyncTask(markers).execute();
                }

                // Updated after every finished move, including moves that did not trigger
                // clustering.
                lastZoom = cameraPosition.zoom;
            }
        });

        locateButton = view.findViewById(R.id.fabLocate);
        locateButton.setOnClickListener(l -> onLocateClick(l));
    }

    class ImageAsyncTask extends AsyncTask<Void,List<ImageMarker>,Void> {

        private List<ImageMarker> markers;
        private float clusterDistance;
        /**
         * Maps each target position to the markers that should move there; filled in
         * doInBackground and applied in onPostExecute.
         */
        private Map<LatLng,List<Marker>> clusters;

        public ImageAsyncTask(List<ImageMarker> markers) {
            this.markers = markers;
            this.clusters = new HashMap<>();
            // Read when the task is created, so it reflects the zoom just reached; for example 5 m
            // per pixel with a 40-pixel radius gives 200 m.
            this.clusterDistance = aMap.getScalePerPixel() * clusterRadius;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Skips clustering when there are no markers, when the travel has no image list, or
            // when there are fewer markers than images.
            if (markers == null || travel.getImages() == null || markers.size() < travel.getImages().size() || markers.size() == 0) {
                return null;
            }

            List<List<ImageMarker>> overList = new ArrayList<>();
            // Two markers within clusterDistance share a group, and groups linked through a shared
            // member are merged, so grouping is transitive: A near B and B near C puts all three
            // together even when A and C are far apart.
            for (int i = 0; i < markers.size(); i++) {
                for (int j = 1; j < markers.size(); j++) {
                    float distance = AMapUtils.calculateLineDistance(markers.get(i).position, markers.get(j).position);
                    if (distance <= clusterDistance) {
                        boolean isHas = false;
                        for (int k = 0; k < overList.size(); k++) {
                            // The first group that holds either marker takes both of them.
                            if (overList.get(k).contains(markers.get(i)) || overList.get(k).contains(markers.get(j))) {
                                isHas = true;
                                if (!overList.get(k).contains(markers.get(i))) {
                                    overList.get(k).add(markers.get(i));
                                }
                                if (!overList.get(k).contains(markers.get(j))) {
                                    overList.get(k).add(markers.get(j));
                                }
                                // A later group holding either member is merged into this one.
                                for (int m = overList.size() - 1; m > k; m--) {
                                    if (overList.get(m).contains(markers.get(i)) || overList.get(m).contains(markers.get(j))) {
                                        for (ImageMarker im : overList.remove(m)) {
                                            if (!overList.get(k).contains(im)) {
                                                overList.get(k).add(im);
                                            }
                                        }
                                    }
                                }
                                // The search stops at the first matching group, because any later
                                // match has just been merged into it.
                                break;
                            }
                        }

                        if (!isHas) {
                            List<ImageMarker> tempList = new ArrayList<>();
                            tempList.add(markers.get(i));
                            tempList.add(markers.get(j));
                            overList.add(tempList);
                        }
                    }
                }
            }

            // A marker in no group gets its own entry at its own position, so it stays where it
            // is.
            for (int i = 0; i < markers.size(); i++) {
                boolean isHas = false;
                for (int j = 0; j < overList.size(); j++) {
                    if (overList.get(j).contains(markers.get(i))) {
                        isHas = true;
                        break;
                    }
                }

                if (!isHas) {
                    List<Marker> markers = new ArrayList<>();
                    markers.add(this.markers.get(i).marker);
                    clusters.put(this.markers.get(i).position, markers);
                }
            }

            for (int i = 0; i < overList.size(); i++) {
                double latitide = 0D;
                double longitude = 0D;

                List<Marker> markers = new ArrayList<>();
                Collections.sort(markers, (left, right) -> Float.compare(left.getRotateAngle(), right.getRotateAngle()));

                for (int j = 0; j < overList.get(i).size(); j++) {
                    markers.add(overList.get(i).get(j).marker);
                    latitide += overList.get(i).get(j).position.latitude;
                    longitude += overList.get(i).get(j).position.longitude;
                }

                // The group's key is the mean of its members' positions; members at (30, 120) and
                // (32, 122) go to (31, 121).
                clusters.put(new LatLng(latitide / overList.get(i).size(), longitude / overList.get(i).size()), markers);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread and moves every marker in each entry to that entry's key, so
            // the markers of a group stack on its centre.
            Iterator<LatLng> iterator = clusters.keySet().iterator();
            while (iterator.hasNext()) {
                LatLng latLng = iterator.next();
                List<Marker> markers = clusters.get(latLng);
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).setPosition(latLng);
                }
            }
        }

    }

    void onLocateClick(View textView) {
        // Flips the shared flag and applies it to every image marker; the route line and the start
        // and end markers are not affected.
        markersVisible = !markersVisible;
        setMarkersVisible(markersVisible);
    }

    private void setMarkersVisible(boolean visible) {
        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).marker.setVisible(visible);
            }
        }
    }

    /**
     * Pairs a map marker with a separate position; clustering measures distances from position and
     * moves only the marker, so position keeps the original spot after the marker is moved.
     */
    static class ImageMarker {

        public Marker marker;
        public LatLng position;

    }

    /**
     * Returns the AMap instance.
     *
     * @return the AMap instance.
     */
    public AMap getMap() {
        return aMap;
    }

    public void onSaveInstanceState(Bundle outState) {
        // This and the other lifecycle methods need initMap to have run, because mapView is null
        // until then.
        mapView.onSaveInstanceState(outState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        // Removes all overlays before destroying the MapView.
        aMap.clear();
        mapView.onDestroy();
        // shutdown lets route tasks already submitted finish but rejects new ones, so showTravel
        // must not be called afterwards.
        executor.shutdown();
    }

}
