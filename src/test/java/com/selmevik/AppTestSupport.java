package com.selmevik;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

// Shared by the tests: one backend stand-in per run (the app's ApiClient is a singleton), the device's network, waiting on the main looper.
public final class AppTestSupport {
    private static Backend backend;

    private AppTestSupport() {
    }

    /** Starts the stand-in on first use and points the app's api.base.url at it. */
    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("api.base.url", backend.baseUrl());
        }
        return backend;
    }

    /** What a device has and does: an ANDROID_ID (Robolectric has none), and a network coming up, told to every registered callback. */
    public static void networkUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(manager.getActiveNetwork());
        }
    }

    /** Runs the main looper until the condition holds (backend answers arrive on it), at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }
}
