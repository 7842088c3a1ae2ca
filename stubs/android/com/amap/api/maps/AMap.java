// Stand-in for AMap's com.amap.api.maps.AMap (AMap SDK is not served by any registry): the map
// model behind MapView. It keeps the markers, lines and camera it is given; MapView draws them
// (Web Mercator projection, no tiles).
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;
    /** Tiananmen, where a map with nothing on it is centred. */
    private static final CameraPosition DEFAULT_CAMERA = new CameraPosition(new LatLng(39.908692, 116.397477), 10f);

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraUpdate pendingCamera;
    private CameraPosition camera;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view::invalidate);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker and line; the camera stays. */
    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        pendingCamera = update;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            applyPendingCamera(view.getWidth(), view.getHeight());
        }
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera != null ? camera : fittedCamera(view.getWidth(), view.getHeight());
    }

    /** Metres one pixel spans at the centre of the current camera. */
    public float getScalePerPixel() {
        CameraPosition position = getCameraPosition();
        return (float) (156543.03392 * Math.cos(Math.toRadians(position.target.latitude)) / Math.pow(2, position.zoom));
    }

    /** Calls back on the main thread with what the map view draws. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        mainHandler.post(() -> listener.onMapScreenShot(view.renderToBitmap()));
    }

    public List<Marker> getMapScreenMarkers() {
        // Returns every marker added, whether on screen or not, whereas AMap's method gives only
        // the markers in the visible area.
        return new ArrayList<>(markers);
    }

    List<Polyline> getPolylines() {
        return polylines;
    }

    void onSizeChanged(int width, int height) {
        if (pendingCamera != null && width > 0 && height > 0) {
            applyPendingCamera(width, height);
        }
    }

    void onClick(float x, float y) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    private void applyPendingCamera(int width, int height) {
        camera = pendingCamera.resolve(width, height);
        pendingCamera = null;
        if (cameraChangeListener != null) {
            CameraPosition moved = camera;
            cameraChangeListener.onCameraChange(moved);
            mainHandler.post(() -> cameraChangeListener.onCameraChangeFinish(moved));
        }
    }

    /** With no camera set, the view fits what is on the map, or shows the default place. */
    private CameraPosition fittedCamera(int width, int height) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean any = false;
        for (Marker marker : markers) {
            if (marker.getPosition() != null) {
                builder.include(marker.getPosition());
                any = true;
            }
        }
        for (Polyline polyline : polylines) {
            for (LatLng point : polyline.getPoints()) {
                builder.include(point);
                any = true;
            }
        }
        if (!any) {
            return DEFAULT_CAMERA;
        }
        CameraPosition fitted = CameraUpdateFactory.newLatLngBounds(builder.build(), 48).resolve(Math.max(width, 1), Math.max(height, 1));
        return new CameraPosition(fitted.target, Math.min(fitted.zoom, 16f));
    }

    /** Where a point falls on the view, in pixels. */
    PointF toScreen(LatLng point, CameraPosition position, int width, int height) {
        double centerX = mercatorX(position.target.longitude, position.zoom);
        double centerY = mercatorY(position.target.latitude, position.zoom);
        return new PointF((float) (width / 2.0 + mercatorX(point.longitude, position.zoom) - centerX),
                (float) (height / 2.0 + mercatorY(point.latitude, position.zoom) - centerY));
    }

    private LatLng fromScreen(float x, float y) {
        CameraPosition position = getCameraPosition();
        double worldX = mercatorX(position.target.longitude, position.zoom) + x - view.getWidth() / 2.0;
        double worldY = mercatorY(position.target.latitude, position.zoom) + y - view.getHeight() / 2.0;
        return unprojectMercator(worldX, worldY, position.zoom);
    }

    static float clampZoom(float zoom) {
        if (Float.isNaN(zoom)) {
            return MIN_ZOOM;
        }
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double mercatorX(double longitude, double zoom) {
        return (longitude + 180.0) / 360.0 * 256.0 * Math.pow(2, zoom);
    }

    static double mercatorY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256.0 * Math.pow(2, zoom);
    }

    static LatLng unprojectMercator(double x, double y, double zoom) {
        double size = 256.0 * Math.pow(2, zoom);
        double longitude = x / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }
}
