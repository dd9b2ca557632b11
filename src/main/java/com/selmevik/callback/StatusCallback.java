package com.selmevik.callback;

/**
 * Reports a boolean outcome together with an int count named calls.
 */
public interface StatusCallback {
  void onStatus(boolean result, int calls);
}
