package com.selmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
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

    /** Lets the answers to calls an earlier test left in flight land now (they may end its session), not in the middle of this test. */
    public static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The next screen the activity starts (waited for), past system requests such as the permission prompt. */
    public static Intent nextScreen(Activity from) throws InterruptedException {
        Intent[] screen = new Intent[1];
        assertTrue(waitFor(() -> {
            for (Intent intent; screen[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null) screen[0] = intent;
            }
            return screen[0] != null;
        }));
        return screen[0];
    }

    /** Brings up the screen the intent names, which must be of the given type. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
