/*
 * Application subclass that initializes the ThreeTen date-time backport once when the application
 * is created.
 */
package com.selmevik;

import android.app.Application;

import com.jakewharton.threetenabp.AndroidThreeTen;

public final class Eservices extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AndroidThreeTen.init(this);
    }
}
