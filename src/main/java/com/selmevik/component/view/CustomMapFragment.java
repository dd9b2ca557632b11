/*
 * Map fragment that replaces the map's built-in pinch and double-tap zoom with its own animated
 * zoom. onCreateView wraps the map view in a TouchInterceptLayout that counts touching pointers.
 * With two or more pointers it switches off the map's gestures and feeds events to a
 * ScaleGestureDetector, and when all fingers lift it turns them back on after a short delay
 * through a shared Handler. The detectors and the map reference are set only once a caller's
 * getMapAsync callback fires, and until then touches pass straight to the map.
 */
package com.selmevik.component.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.rubadubecowash.rubadub.R;

import java.util.HashMap;

/**
 * Map fragment that animates pinch and double-tap zoom itself.
 */
public final class CustomMapFragment extends SupportMapFragment {

    private GoogleMap googleMap;
    private TouchInterceptLayout touchLayout;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private View mapView;
    private HashMap viewCache;
    private long lastZoomTime;
    private int pointerCount;

    /**
     * Span at the last applied or first seen scale event; -1 means a new pinch has not recorded a
     * span yet.
     */
    private float previousSpan = -1;

    private final float zoomDelta(float currentSpan, float previousSpan) {
        // Converts the span ratio to zoom levels with base 1.55: spreading fingers from 200 to 400
        // pixels gives ln 2 / ln 1.55, about 1.58 levels in, and pinching back to 200 gives about
        // -1.58.
        return (float) (Math.log(currentSpan / previousSpan) / Math.log(1.55d));
    }

    private final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // The gesture detector sees each event before the map does, so the map's gestures are
            // already off when the second tap reaches it and only this one-level, 400 ms zoom
            // runs.
            disableGestures();
            if (googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn(), 400, null);
            }
            return true;
        }
    }

    /**
     * Created with no Looper argument, so posted runnables run on the thread that built the
     * fragment.
     */
    private final Handler handler = new Handler();

    private final void disableGestures() {
        // Cancels any re-enable still waiting from enableGestures, so a finger that lands within
        // 50 ms of a lift keeps gestures off.
        handler.removeCallbacksAndMessages(null);
        GoogleMap map = this.googleMap;
        if (map == null) {
            return;
        }
        UiSettings settings = map.getUiSettings();
        if (settings == null || !settings.isScrollGesturesEnabled()) {
            return;
        }
        GoogleMap map2 = this.googleMap;
        if (map2 != null) {
            UiSettings settings2 = map2.getUiSettings();
            if (settings2 != null) {
                settings2.setAllGesturesEnabled(false);
            }
        }
    }

    /**
     * Posts only when isScrollGesturesEnabled() reads false. The 50 ms delay lets disableGestures cancel the post if a
     * second finger lands soon after.
     */
    private final void enableGestures() {
        GoogleMap map = this.googleMap;
        if (map == null) {
            return;
        }
        UiSettings settings = map.getUiSettings();
        if (settings == null || settings.isScrollGesturesEnabled()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                GoogleMap currentMap = CustomMapFragment.this.googleMap;
                if (currentMap != null) {
                    UiSettings currentSettings = currentMap.getUiSettings();
                    if (currentSettings != null) {
                        currentSettings.setAllGesturesEnabled(true);
                    }
                }
            }
        }, 50);
    }

    public void clearCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void getMapAsync(final OnMapReadyCallback callback) {
        super.getMapAsync(new OnMapReadyCallback() {

            @Override
            public final void onMapReady(GoogleMap map) {
                // The caller's callback runs before this fragment stores the map and builds its
                // detectors, so the custom zoom is not active during that callback.
                callback.onMapReady(map);
                CustomMapFragment.this.googleMap = map;
                GoogleMap map2 = CustomMapFragment.this.googleMap;
                if (map2 != null) {
                    map2.setMapStyle(MapStyleOptions.loadRawResourceStyle(CustomMapFragment.this.getContext(), R.raw.map_style));
                }
                CustomMapFragment fragment = CustomMapFragment.this;
                fragment.scaleDetector = new ScaleGestureDetector(fragment.getContext(),

                new ScaleGestureDetector.OnScaleGestureListener() {

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (previousSpan >= 0) {
                            long currentTime = detector.getEventTime();
                            // Returning here skips the previousSpan update, so the skipped span
                            // change is folded into the next accepted zoom instead of being lost.
                            if (currentTime - lastZoomTime < 50) {
                                return false;
                            }
                            lastZoomTime = currentTime;
                            map.animateCamera(CameraUpdateFactory.zoomBy(zoomDelta(detector.getCurrentSpan(), previousSpan)), 50, null);
                        }
                        previousSpan = detector.getCurrentSpan();
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {

                        // Resetting at begin and end makes the first onScale of each pinch only
                        // record a span, so no zoom jumps from an earlier pinch's span.
                        previousSpan = -1;
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {

                        previousSpan = -1;
                    }
                });

                CustomMapFragment.this.gestureDetector = new GestureDetector(getContext(), new DoubleTapListener());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        this.mapView = super.onCreateView(inflater, group, bundle);
        touchLayout = new TouchInterceptLayout(getContext());

        touchLayout.addView(this.mapView);

        return touchLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    /**
     * Layout that counts the pointers touching the map and hands multi-touch events to the scale detector.
     */
    private final class TouchInterceptLayout extends FrameLayout {

        public TouchInterceptLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(ev);
            }
            // ANDing the raw action with its masked form leaves the masked action, dropping the
            // pointer index bits that ACTION_POINTER_DOWN and ACTION_POINTER_UP carry.
            switch (ev.getAction() & ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pointerCount = 1;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerCount++;
                    break;

                case MotionEvent.ACTION_UP:
                    pointerCount = 0;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    pointerCount--;
                    break;
            }

            // Exactly one pointer triggers neither call, so a single finger keeps whatever gesture
            // state the map already has.
            if (pointerCount > 1) {
                disableGestures();
            } else if (pointerCount < 1) {
                enableGestures();
            }

            // While two or more fingers are down, the events go only to the scale detector and
            // never reach the map view.
            if (pointerCount > 1 && scaleDetector != null) {
                return scaleDetector.onTouchEvent(ev);
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }
    }
}
