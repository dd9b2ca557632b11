package com.selmevik.callback;

/**
 * Interface is used to trigger an action. (No Result)
 *
 */
public interface ActionCallback {
  /**
   * Called when the action is done; no result is passed along.
   */
  void onDone();
}
