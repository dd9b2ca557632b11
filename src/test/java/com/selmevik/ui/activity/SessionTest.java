/*
 * Robolectric tests that start the app's activities against the backend prepared by AppTestSupport
 * and check which activity each one starts next. Before each test, the shared preferences lose any
 * saved session and the API service is taken from the ApiClient singleton. A test then puts a
 * session in place through ApiService calls and AppUtils.saveUser, launches an activity, and reads
 * its next started intent, either through routedTo or from the shadow directly. The offline case
 * fakes a lost network through the shadow ConnectivityManager and its registered callbacks, then
 * restores connectivity.
 */
package com.selmevik.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.selmevik.AppTestSupport;
import com.selmevik.helper.AppPreferences;
import com.selmevik.model.datamodal.User;
import com.selmevik.network.ApiClient;
import com.selmevik.network.ApiService;
import com.selmevik.network.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J1 (start: session → Home, dead session 998 → Sign-in, offline sheet) and J2 (code 999 on any screen → Sign-in). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One preferences instance per test object, read at the end of tests to check that a cleared
     * session leaves an empty server token.
     */
    private final AppPreferences preferences = AppPreferences.getInstance(app);
    private ApiService api;

    @Before
    public void backend() throws Exception {
        AppTestSupport.settle();
        AppTestSupport.backend();
        api = ApiClient.Companion.getInstance(app).getApiService();
        // Every test starts without a saved session; the offline test relies on this, since its
        // splash screen is expected to route to sign-in.
        preferences.clearSession();
    }

    /**
     * Builds a sign-up/login body with a random phone, so each call gives a fresh number against
     * the same backend. For example, Math.random() returning 0.5 gives 100000 + 449999 and the
     * phone "2127549999". The suffix ranges over 100000..999998, so it always has six digits.
     */
    private JSONObject account() throws Exception {
        return new JSONObject().put("first_name", "Sam").put("country_phone_code", "+1")
                .put("phone", "2127" + (100000 + (int) (Math.random() * 899999))).put("password", "secret1");
    }

    /**
     * Starts SplashActivity with the package's launcher intent; setup() takes it through create,
     * start and resume, so it is resumed when this returns.
     */
    private Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * Brings the network up, waits until the activity has started another one, and returns that
     * activity's class name. peekNextStartedActivity only looks, while getNextStartedActivity
     * takes the intent off the queue, so a second call sees the next start, if any.
     */
    private String routedTo(Activity from) throws Exception {
        AppTestSupport.networkUp();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A registered and saved user lands on MainActivity. After a second login on the same account,
     * the next launch goes to SignInActivity and the stored token is emptied.
     */
    @Test
    public void sessionOpensHomeAndADeadSessionIsClearedToSignIn() throws Exception {
        JSONObject account = account();
        // The user from the register response, with its server token, is saved as the current
        // session before the splash screen is launched.
        AppUtils.INSTANCE.saveUser(app, api.register(ApiClient.Companion.jsonObjectBody(account)).blockingFirst().getUser());
        assertEquals(MainActivity.class.getName(), routedTo(launch()));

        api.login(ApiClient.Companion.jsonObjectBody(account)).blockingFirst(); // a new login ends the saved session
        // Same launch path as above, now with the saved token no longer the latest one issued for
        // the account.
        assertEquals(SignInActivity.class.getName(), routedTo(launch()));
        assertEquals("", preferences.getServerToken());
    }

    /**
     * With the network lost right after launch, the splash screen shows a dialog and starts
     * nothing. Once the network is back, it routes on to sign-in and the dialog is no longer
     * showing.
     */
    @Test
    public void offlineSheetClosesItselfOnceOnline() throws Exception {
        Activity splash = launch();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // The online NetworkInfo and Network are kept before cutting off: the Network is handed to
        // onLost, and the NetworkInfo is restored later.
        NetworkInfo online = manager.getActiveNetworkInfo();
        Network lost = manager.getActiveNetwork();
        shadowOf(manager).setActiveNetworkInfo(null);
        // Each callback registered with the manager is told of the loss by hand, with the network
        // that was active.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(lost);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing may be started while offline; peek leaves the queue as it is for the routing
        // check below.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        // The earlier NetworkInfo is put back before routedTo calls networkUp.
        shadowOf(manager).setActiveNetworkInfo(online);
        assertEquals(SignInActivity.class.getName(), routedTo(splash));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The saved user has an id and a "stale" token that no API call in this test returned. Opening
     * MainActivity must still end on SignInActivity, with the token emptied.
     */
    @Test
    public void code999OnAnyScreenClearsTheSessionAndOpensSignIn() throws Exception {
        AppUtils.INSTANCE.saveUser(app, new Gson().fromJson("{\"_id\":\"u-gone\",\"server_token\":\"stale\"}", User.class));
        // MainActivity is built with the "goto_history" extra set to true, then taken through
        // setup() to resumed.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("goto_history", true)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", preferences.getServerToken());
    }
}
