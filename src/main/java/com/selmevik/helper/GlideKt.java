package com.selmevik.helper;

import android.content.Context;

import androidx.fragment.app.Fragment;

public final class GlideKt {

    /**
     * Each overload casts the library's manager to GlideRequestManager. Any other manager type
     * throws ClassCastException.
     */
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager)e.b.a.e_2.e(context);
    }

    public static GlideRequestManager with(androidx.fragment.app.d_2 activity) {
        return (GlideRequestManager)e.b.a.e_2.a(activity);
    }

    public static GlideRequestManager with(Fragment  fragment) {
        return (GlideRequestManager)e.b.a.e_2.a(fragment);
    }
  
}
