package lib.startup.core;

import android.app.Application;

import com.jakewharton.threetenabp.AndroidThreeTen;

// What the app sets up before any screen: the time-zone data of ThreeTen (schedule screen, calendar).
public final class StartupInitializer {
    private StartupInitializer() {
    }

    public static void init(Application application) {
        AndroidThreeTen.init(application);
    }
}
