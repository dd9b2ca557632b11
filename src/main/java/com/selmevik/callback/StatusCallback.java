package com.selmevik.callback;

/**
 * Reports a boolean outcome together with the position of the item it concerns.
 */
public interface StatusCallback {
  void onStatus(boolean result, int position);
}
