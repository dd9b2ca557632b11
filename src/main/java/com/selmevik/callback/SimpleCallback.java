package com.selmevik.callback;

/**
 * Interface is used to trigger an action. (No Result)
 */
public interface SimpleCallback {
  /**
   * Called when the triggered action completes; no value is passed.
   */
  void onComplete();
}
