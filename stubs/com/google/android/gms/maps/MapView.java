// Stand-in for Google Maps' MapView: an empty FrameLayout (so layouts can inflate it) that keeps
// the lifecycle calls forwarded to it and hands its GoogleMap to
// getMapAsync's callback, posted on the main looper (not after onDestroy). getMap() gives a test
// the same GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();
    private String lifecycleState = "new";

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!"onDestroy".equals(lifecycleState)) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycleState = "onCreate";
    }

    public void onResume() {
        lifecycleState = "onResume";
    }

    public void onPause() {
        lifecycleState = "onPause";
    }

    public void onStop() {
        lifecycleState = "onStop";
    }

    public void onDestroy() {
        lifecycleState = "onDestroy";
    }

    /** The map that getMapAsync hands out (for tests). */
    public GoogleMap getMap() {
        return map;
    }
}
