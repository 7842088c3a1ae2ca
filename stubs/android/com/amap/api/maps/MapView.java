// Stand-in for AMap's com.amap.api.maps.MapView (AMap SDK is not served by any registry): a plain
// View that draws the lines and markers its AMap holds on a grid, with no map tiles. Its drawing is
// also what AMap.getMapScreenShot returns.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends View {

    private static final int GRID_SPACING = 64;

    private final AMap map;
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new AMap(this);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        gridPaint.setColor(Color.rgb(0xDD, 0xD8, 0xCE));
        gridPaint.setStrokeWidth(1f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        pinPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Empty in this stub, whereas the SDK's MapView pauses its map rendering here.
     */
    public void onPause() {
    }

    /**
     * Writes nothing to the bundle in this stub, unlike the SDK's MapView, which saves the map's
     * state there.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        map.onSizeChanged(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lifting is handled, as a tap at that point; the SDK's MapView also pans
        // and zooms on drag and pinch gestures, which this stub ignores.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.onClick(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (int x = GRID_SPACING; x < width; x += GRID_SPACING) {
            canvas.drawLine(x, 0, x, height, gridPaint);
        }
        for (int y = GRID_SPACING; y < height; y += GRID_SPACING) {
            canvas.drawLine(0, y, width, y, gridPaint);
        }
        if (destroyed) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        for (Polyline polyline : map.getPolylines()) {
            if (polyline.getPoints().isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < polyline.getPoints().size(); i++) {
                PointF point = map.toScreen(polyline.getPoints().get(i), camera, width, height);
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            linePaint.setColor(polyline.getColor());
            linePaint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, linePaint);
        }
        for (Marker marker : map.getMapScreenMarkers()) {
            LatLng position = marker.getPosition();
            if (!marker.isVisible() || position == null) {
                continue;
            }
            PointF point = map.toScreen(position, camera, width, height);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
            if (icon != null) {
                // The image's bottom centre sits on the point, like a pin.
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(point.x, point.y, 12f, pinPaint);
            }
        }
    }

    /** This view's current drawing as a bitmap. */
    Bitmap renderToBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
