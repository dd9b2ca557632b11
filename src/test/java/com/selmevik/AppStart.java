/*
 * Walks the app screen by screen, for at most ten screens. It starts the launcher activity, waits
 * until that activity starts another, prints its visible texts and any showing dialog, and then
 * follows the started intent. An intent without a component ends the walk as leaving the app.
 */
package com.selmevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// The README's start: the backend stand-in, then the app from its launcher under Robolectric, printing each screen it opens.
// Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + AppTestSupport.backend().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The walk stops after ten screens or when a screen starts no next activity, for example
        // one that waits for input.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            if (intent.getComponent() == null) {
                System.out.println("-> leaves the app: " + intent.getAction());
                break;
            }
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so its views exist before printing.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            AppTestSupport.networkUp();
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // can still take it.
            AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            // Only the latest dialog is checked, and only if it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) print(dialog.getWindow().getDecorView());
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // Hidden views are skipped with their whole subtree, since isShown is false for any child
        // of an invisible parent.
        if (!view.isShown()) return;
        // An EditText prints as its text in brackets followed by its hint, or nothing when the
        // hint is null. It is tested before TextView because EditText extends TextView.
        if (view instanceof EditText) System.out.println("  [" + ((EditText) view).getText() + "] " + (((EditText) view).getHint() == null ? "" : ((EditText) view).getHint()));
        else if (view instanceof TextView && ((TextView) view).length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
