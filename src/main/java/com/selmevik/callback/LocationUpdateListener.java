/*
 * Receives each location update passed to its single method.
 */
package com.selmevik.callback;

import android.location.Location;

public interface LocationUpdateListener {
  void onLocationUpdate(Location location);
}
