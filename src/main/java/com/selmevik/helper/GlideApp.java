/*
 * Gives static with() entry points for a Context, FragmentActivity or Fragment, each passing its
 * argument to Glide.with and returning the resulting request manager cast to GlideRequestManager.
 */
package com.selmevik.helper;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideApp {

    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager)Glide.with(context);
    }

    public static GlideRequestManager with(FragmentActivity activity) {
        return (GlideRequestManager)Glide.with(activity);
    }

    public static GlideRequestManager with(Fragment  fragment) {
        return (GlideRequestManager)Glide.with(fragment);
    }
  
}
