package com.selmevik;

import android.app.Application;

public final class Eservices extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super.onCreate() so the base Application setup finishes first.
        lib.startup.core.StartupInitializer.init(this);
    }
}
