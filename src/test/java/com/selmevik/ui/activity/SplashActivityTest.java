/*
 * Launches whatever activity the manifest's launcher intent names, with no saved session. It
 * checks that this activity starts SignInActivity and that the theme's primary colour equals the
 * user_theme_color setting read from the backend. After the activity is paused and stopped,
 * another network-up event must not make it start anything more.
 */
package com.selmevik.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.selmevik.AppTestSupport;
import com.selmevik.Eservices;
import com.selmevik.helper.AppPreferences;
import com.selmevik.style.ThemeColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void launcherLoadsSettingsAndRoutesToSignInWithoutSession() throws Exception {
        // Kept as the raw string and parsed with Color.parseColor only at the check, so both sides
        // compare as int colour values.
        String themeColor = AppTestSupport.backend().settings().get("user_theme_color").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Eservices);
        AppPreferences.getInstance(app).clearSession();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is resolved by name from the launcher component, so this follows the
        // manifest rather than naming SplashActivity.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        Activity splash = controller.get();
        AppTestSupport.networkUp();

        assertTrue(AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        // getNextStartedActivity takes this intent off the queue, so the later peek only sees
        // starts that happen after pausing.
        assertEquals(SignInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Color.parseColor(themeColor), ThemeColors.instance.getPrimaryColorValue());

        // once it has left the screen, a later network change doesn't route again
        controller.pause().stop();
        AppTestSupport.networkUp();
        // waitFor must come back false here, meaning no new start was seen while it waited.
        assertFalse(AppTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
    }
}
