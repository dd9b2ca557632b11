/*
 * Reports a resolved address, or the error raised instead.
 */
package com.selmevik.callback;

import android.location.Address;

public interface GeocodeCallback {
  void onAddressResolved(Address address);

  void onError(Throwable error);
}
