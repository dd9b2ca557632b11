package com.selmevik.callback;

/**
 * Interface is used to trigger an action with the Boolean value.
 *
 */
public interface BooleanCallback {
  /**
   * Receives the boolean outcome of the triggered action as result.
   */
  void onResult(boolean result);
}
