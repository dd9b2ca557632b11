/*
 * Receives one location result through a single callback method.
 */
package com.selmevik.callback;

import android.location.Location;

public interface LocationCallback {
  void onLocation(Location location);
}
