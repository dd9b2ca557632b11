/*
 * Drives the sign-in, sign-up, language and password-reset screens through Robolectric against the
 * shared test backend that AppTestSupport starts. Each test that needs an account registers it by
 * posting straight to the backend over HTTP. It then launches the app from its launcher activity
 * with the session cleared and follows each started intent into the next screen. Backend answers
 * arrive on the main looper, so every check that depends on one goes through waitFor. The backend
 * and the app's singletons live for the whole run, so the tests register distinct phone numbers
 * and @After puts back the language, locale, verification setting and social-account properties.
 */
package com.selmevik.ui.activity;

import static com.selmevik.AppTestSupport.nextScreen;
import static com.selmevik.AppTestSupport.open;
import static com.selmevik.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rubadubecowash.rubadub.R;
import com.selmevik.AppTestSupport;
import com.selmevik.helper.AppPreferences;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The screens are real activities built by Robolectric. Only the next-screen intents are checked
 * or opened by hand, so each step's activity is created explicitly by the helpers below.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private Backend backend;

    /**
     * settle must come first: answers to calls the previous test left in flight would otherwise
     * land during this test and could end its session.
     */
    @Before
    public void startBackend() throws Exception {
        AppTestSupport.settle();
        backend = AppTestSupport.backend();
    }

    /**
     * Undoes what a test may change in state that outlives it. The language preference and default
     * locale are changed by the language test. The phone-verification flag is set on the backend,
     * which is shared by every test in the run. The two stub properties set fake social accounts,
     * which would otherwise be picked up by a later sign-in.
     */
    @After
    public void restore() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setLanguage("en");
        Locale.setDefault(Locale.US);
        backend.settings().addProperty("is_user_phone_verification", false);
        System.clearProperty("stub.facebook.account");
        System.clearProperty("stub.google.account");
    }

    /**
     * The language dialog is expected to list exactly two languages, and the second one is picked.
     * Picking it finishes the current sign-in screen and starts a new one, whose configuration
     * locale must be "nb" and whose labels are translated.
     */
    @Test
    public void languageChoiceRestartsSignInInThatLanguage() throws Exception {
        SignInActivity signIn = startApp();
        assertEquals("English", text(signIn, R.id.tvLanguage));
        signIn.findViewById(R.id.tvLanguage).performClick();
        RecyclerView languages = ShadowDialog.getLatestDialog().findViewById(R.id.rcvLanguages);
        assertTrue(waitFor(() -> languages.getChildCount() == 2));
        languages.getChildAt(1).findViewById(R.id.tvLanguageName).performClick();

        assertTrue(signIn.isFinishing());
        SignInActivity restarted = next(signIn, SignInActivity.class);
        assertEquals("nb", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Norsk", text(restarted, R.id.tvLanguage));
        assertEquals("Logg inn", text(restarted, R.id.btnSignIn));
    }

    /**
     * The number is typed with spaces yet matches the registered digits, so the app has to strip
     * them before sending. The short password error is asserted right after the click, with no
     * waitFor, so it comes from a local check before any request.
     */
    @Test
    public void signInWithPhoneAndPassword() throws Exception {
        register("2015550101", "secret1", null);
        SignInActivity signIn = startApp();
        pickCountry(signIn, "united st");
        type(signIn, R.id.etMobileNumber, "201 555 0101");
        type(signIn, R.id.etPassword, "123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        assertEquals(signIn.getString(R.string.error_valid_password), error(signIn, R.id.tilPassword));

        type(signIn, R.id.etPassword, "secret1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        assertHomeOpened(signIn);
    }

    /**
     * OTP codes are looked up by the full number, the country code "+1" plus the digits. Advancing
     * the main looper clock by 121 s runs the resend countdown out, and the test then expects a
     * new code without any click. The old code is therefore rejected with the server's message,
     * and only the latest code signs in.
     */
    @Test
    public void signInWithOtpSentToTheTypedPhone() throws Exception {
        register("2015550102", "secret1", null);
        SignInActivity signIn = startApp();
        pickCountry(signIn, "united st");
        type(signIn, R.id.etMobileNumber, "2015550102");
        signIn.findViewById(R.id.btnOtpSent).performClick();
        assertTrue(waitFor(() -> backend.lastOtp("+12015550102") != null));
        assertTrue(waitFor(() -> signIn.findViewById(R.id.otpView).getVisibility() == View.VISIBLE));
        assertEquals(signIn.getString(R.string.text_otp_sent), text(signIn, R.id.btnOtpSent));
        assertTrue(text(signIn, R.id.tvResendCode).startsWith(signIn.getString(R.string.text_resend_code_in)));

        String first = backend.lastOtp("+12015550102");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(waitFor(() -> !first.equals(backend.lastOtp("+12015550102"))));
        enterOtp(signIn, first);
        signIn.findViewById(R.id.btnOTPVerify).performClick();
        assertTrue(waitFor(() -> "Wrong verification code".equals(snackbar(signIn))));

        enterOtp(signIn, backend.lastOtp("+12015550102"));
        signIn.findViewById(R.id.btnOTPVerify).performClick();
        assertHomeOpened(signIn);
    }

    /**
     * Registering with social id "fb-3" first means the Facebook login, fed by the stub property
     * ("id,first,last,email"), finds an existing account and goes straight to home. The Google
     * sign-up then fills and locks the email and hides the password field. Logging in by social_id
     * at the end proves the backend stored the new account.
     */
    @Test
    public void googleAndFacebookSignInAndSignUp() throws Exception {
        register("2015550103", null, "fb-3");
        System.setProperty("stub.facebook.account", "fb-3,Fiona,Field,fiona@example.com");
        SignInActivity signIn = startApp();
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.btnFbLogin).getVisibility());
        signIn.findViewById(R.id.btnFbLogin).performClick();
        assertHomeOpened(signIn);

        System.setProperty("stub.google.account", "g-3,Gina,Green,gina@example.com");
        signIn = startApp();
        signIn.findViewById(R.id.btnSignUpNow).performClick();
        SignUpActivity signUp = next(signIn, SignUpActivity.class);
        signUp.findViewById(R.id.btnGoogleLogin).performClick();
        Intent google = nextScreen(signUp);
        Activity account = Robolectric.buildActivity(GoogleSignInActivity.class, google).create().get();
        // The Google sign-in activity is built by hand from the intent the sign-up screen started.
        // Its result code and data are handed back through receiveResult, because Robolectric does
        // not deliver results between activities built separately.
        shadowOf(signUp).receiveResult(google, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals("Gina", text(signUp, R.id.etName));
        assertEquals("gina@example.com", text(signUp, R.id.etEmail));
        assertFalse(signUp.findViewById(R.id.etEmail).isEnabled());
        assertEquals(View.GONE, signUp.findViewById(R.id.tilPassword).getVisibility());

        pickCountry(signUp, "united st");
        type(signUp, R.id.etMobileNumber, "2015550104");
        signUp.findViewById(R.id.btnSingUp).performClick();
        assertHomeOpened(signUp);
        assertTrue(post("user/login", "{\"social_id\":\"g-3\"}").get("success").getAsBoolean());
    }

    /**
     * With is_user_phone_verification on, the valid sign-up does not reach home. It opens the OTP
     * screen for a result instead, and that result is fed back by hand. Only the second sign-up
     * click, after RESULT_OK, creates the account. The final HTTP login checks that the chosen
     * password was stored.
     */
    @Test
    public void signUpVerifiesThePhoneByOtpWhenRequired() throws Exception {
        backend.settings().addProperty("is_user_phone_verification", true);
        SignInActivity signIn = startApp();
        signIn.findViewById(R.id.btnSignUpNow).performClick();
        SignUpActivity signUp = next(signIn, SignUpActivity.class);
        type(signUp, R.id.etName, "Sam");
        type(signUp, R.id.etEmail, "sam@example.com");
        type(signUp, R.id.etPassword, "123");
        pickCountry(signUp, "united st");
        type(signUp, R.id.etMobileNumber, "2015550105");
        signUp.findViewById(R.id.btnSingUp).performClick();
        assertEquals(signUp.getString(R.string.error_valid_password), error(signUp, R.id.tilPassword));

        type(signUp, R.id.etPassword, "secret1");
        signUp.findViewById(R.id.btnSingUp).performClick();
        Intent verify = nextScreen(signUp);
        OTPVerifyActivity otp = open(verify, OTPVerifyActivity.class);
        assertTrue(waitFor(() -> backend.lastOtp("+12015550105") != null));
        enterOtp(otp, backend.lastOtp("+12015550105"));
        otp.findViewById(R.id.btnOTPVerify).performClick();
        assertTrue(waitFor(otp::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());

        shadowOf(signUp).receiveResult(verify, Activity.RESULT_OK, null);
        signUp.findViewById(R.id.btnSingUp).performClick();
        assertHomeOpened(signUp);
        assertTrue(post("user/login", "{\"country_phone_code\":\"+1\",\"phone\":\"2015550105\",\"password\":\"secret1\"}")
                .get("success").getAsBoolean());
    }

    /**
     * The reset number is typed with its country code and spaces in a single field. A mismatched
     * confirmation is caught on the reset screen before anything is sent. After a successful reset
     * the app returns to sign-in, the success snackbar is read from the reset screen, and the new
     * password logs in over HTTP.
     */
    @Test
    public void forgotPasswordResetsItThroughOtp() throws Exception {
        register("2015550106", "secret1", null);
        SignInActivity signIn = startApp();
        signIn.findViewById(R.id.btnForgotPassword).performClick();
        ForgotPasswordActivity forgot = next(signIn, ForgotPasswordActivity.class);
        type(forgot, R.id.etFpMobileNumber, "+1 201 555 0106");
        forgot.findViewById(R.id.btnNext).performClick();
        OTPVerifyActivity otp = next(forgot, OTPVerifyActivity.class);
        enterOtp(otp, backend.lastOtp("+12015550106"));
        otp.findViewById(R.id.btnOTPVerify).performClick();

        ResetPasswordActivity reset = next(otp, ResetPasswordActivity.class);
        type(reset, R.id.etNewPassword, "secret2");
        type(reset, R.id.etConformPassword, "secret3");
        reset.findViewById(R.id.btnDone).performClick();
        assertEquals(reset.getString(R.string.error_confirm_password), error(reset, R.id.tilConformPassword));
        type(reset, R.id.etConformPassword, "secret2");
        reset.findViewById(R.id.btnDone).performClick();
        next(reset, SignInActivity.class);
        assertTrue(waitFor(() -> "Your password is changed".equals(snackbar(reset))));
        assertTrue(post("user/login", "{\"country_phone_code\":\"+1\",\"phone\":\"2015550106\",\"password\":\"secret2\"}")
                .get("success").getAsBoolean());
    }

    /**
     * Clearing the session makes the launcher route to sign-in rather than home. The launcher
     * class is resolved from the package manager, so the test follows whatever the manifest
     * declares. networkUp runs after setup because it notifies only the network callbacks already
     * registered, and the launch screen presumably waits for the network before moving on.
     */
    private SignInActivity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(app).clearSession();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        AppTestSupport.networkUp();
        return next(splash, SignInActivity.class);
    }

    /**
     * Waits for the intent the given activity starts next, checks it names the expected type, and
     * builds that activity.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        return open(nextScreen(from), type);
    }

    /**
     * Only the started intent is checked; MainActivity itself is never created.
     */
    private static void assertHomeOpened(Activity from) throws InterruptedException {
        assertEquals(MainActivity.class.getName(), nextScreen(from).getComponent().getClassName());
    }

    /**
     * The search text has to narrow the country sheet to exactly one row. Tapping it must set the
     * code to "+1", so every caller passes a search that matches the United States alone.
     */
    private static void pickCountry(Activity screen, String search) throws InterruptedException {
        screen.findViewById(R.id.tvCountryCode).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.etCountrySearch)).setText(search);
        RecyclerView countries = sheet.findViewById(R.id.rcvCountry);
        assertTrue(waitFor(() -> countries.getChildCount() == 1));
        countries.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+1", text(screen, R.id.tvCountryCode));
    }

    /**
     * Each OTP box is a ViewGroup whose first child is the EditText. A code whose length differs
     * from the box count fails the assertion, and one digit goes into each box.
     */
    private static void enterOtp(Activity screen, String code) {
        ViewGroup boxes = screen.findViewById(R.id.otpView);
        assertEquals(code.length(), boxes.getChildCount());
        for (int i = 0; i < code.length(); i++) {
            ((EditText) ((ViewGroup) boxes.getChildAt(i)).getChildAt(0)).setText(code.substring(i, i + 1));
        }
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the layout shows no error, so an assertion expecting an error fails
     * cleanly instead of throwing.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((TextInputLayout) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Returns null when no snackbar is attached, which lets waitFor poll it until the message
     * appears.
     */
    private static String snackbar(Activity screen) {
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * A null password or socialId is added by Gson as a JSON null, so a phone-only or social-only
     * account can be registered through the same helper.
     */
    private JsonObject register(String phone, String password, String socialId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("first_name", "Test");
        body.addProperty("country_phone_code", "+1");
        body.addProperty("phone", phone);
        body.addProperty("password", password);
        body.addProperty("social_id", socialId);
        JsonObject answer = post("user/register", body.toString());
        assertTrue(answer.get("success").getAsBoolean());
        return answer;
    }

    /**
     * Calls the backend directly, bypassing the app, to set up or verify accounts. baseUrl is
     * joined to "api/" with no separator, so it has to end with a slash. A non-2xx answer makes
     * getInputStream throw and fail the test.
     */
    private JsonObject post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "api/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
