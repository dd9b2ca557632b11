/*
 * Hands a loaded user model to the caller once it is available.
 */
package com.selmevik.callback;

import com.selmevik.model.datamodal.User;

public interface UserCallback {
  void onUserLoaded(User user);
}
