// Stand-in for Google Maps' MapView (no support-library-era play-services-maps is served; no map tiles can be fetched here): draws no map, only the markers set on its GoogleMap as text, and hands out that GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E8E8);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
    }

    public void onResume() {
        setWillNotDraw(false);
        invalidate();
    }

    // No renderer runs here, so pausing and destroying have nothing to stop or release.
    public void onPause() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) return;
        float y = getHeight() / 2f;
        for (MarkerOptions marker : map.markers) {
            String where = marker.getPosition() == null ? "" : " (" + marker.getPosition().latitude + ", " + marker.getPosition().longitude + ")";
            canvas.drawText((marker.getTitle() == null ? "" : marker.getTitle()) + where, getWidth() / 2f, y, paint);
            y += paint.getTextSize() * 1.5f;
        }
    }
}
