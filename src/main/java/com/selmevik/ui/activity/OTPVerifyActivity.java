/*
 * Runs the one-time-code screen for two flows chosen by the "request_code" extra: value 1 verifies
 * a phone number, and any other value verifies a forgot-password code. On create, the phone flow
 * asks the server for a code through requestOtp, while the password flow only starts the resend
 * countdown. Each successful send starts a 120-second CountDownTimer whose end resends
 * automatically, and that resend's success starts the timer again. verifyOtp checks the typed code
 * and then either returns RESULT_OK or opens ResetPasswordActivity in a new task. The timer
 * callbacks, startResendTimer and stopResendTimer share the timerRunning flag and the
 * countDownTimer field.
 */
package com.selmevik.ui.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selmevik.component.view.CustomButton;
import com.selmevik.component.view.CustomOTPView;
import com.selmevik.component.view.CustomTextView;
import com.selmevik.network.ApiClient;
import com.selmevik.network.DateFormatter;
import com.selmevik.style.CommonUtils;
import com.selmevik.style.ThemeColors;
import com.selmevik.model.datamodal.SettingDetail;
import com.selmevik.model.responsemodel.ForgetPasswordResponse;
import com.selmevik.model.responsemodel.OTPResponse;
import com.selmevik.model.singletone.AdminSetting;
import com.rubadubecowash.rubadub.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class OTPVerifyActivity extends BaseActivity {

    /**
     * True from startResendTimer until stopResendTimer or onFinish clears it. It blocks a second
     * timer and keeps onFinish from resending after a cancel.
     */
    private boolean timerRunning;
    /**
     * stopResendTimer touches this only while timerRunning is true, and that flag is set just
     * before the timer is assigned.
     */
    private CountDownTimer countDownTimer;
    private HashMap<Integer, View> viewCache;

    /**
     * Looks each view up once and keeps it in viewCache, creating the map on first use. A null
     * lookup is stored, but get then returns null, so it is looked up again on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void setupListeners() {

        ((CustomButton) findCachedViewById(R.id.btnOTPVerify)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the code from the OTP view when the button is clicked; verifyOtp rejects
                // an empty string.
                verifyOtp(((CustomOTPView) findCachedViewById(R.id.otpView)).getOtpValue());
            }
        });

        ((CustomOTPView) findCachedViewById(R.id.otpView))
                .setOnEditorActionDoneListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard Done action submits; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CommonUtils.INSTANCE.hideKeyboard(OTPVerifyActivity.this);
                    verifyOtp(((CustomOTPView) findCachedViewById(R.id.otpView)).getOtpValue());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cancels the countdown first so onFinish cannot send a new code after the screen is left,
        // then reports RESULT_CANCELED to the caller.
        stopResendTimer();
        setResult(Activity.RESULT_CANCELED);
        finishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        setupToolbar((Toolbar) findCachedViewById(R.id.toolbar), 0);
        setToolbarIcon(0);
        setupListeners();

        CustomOTPView otpView = (CustomOTPView) findCachedViewById(R.id.otpView);
        SettingDetail settingDetail = AdminSetting.INSTANCE.getSettingDetail();
        // With no admin settings loaded, null is passed as the length, and CustomOTPView decides
        // what that means.
        otpView.setOtpLength(settingDetail != null ? settingDetail.getOtpLength() : null);
        // Runs last because it may start a request or the countdown, and both use views found
        // above.
        showVerifyMessage();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no resend fires into a destroyed activity, then clears the API
        // subscriptions before the base teardown.
        stopResendTimer();
        ApiClient.Companion.getInstance(this).new DisposableManager().clearDisposables();
        super.onDestroy();
    }

    /**
     * Asks the server to send a forgot-password code, with the resend flag, to the phone or email
     * taken from the intent extras. On success it starts a new 120-second countdown. A server
     * failure shows its message and code in a snackbar, and a thrown error shows an exception
     * snackbar. Called from the timer's onFinish in the password flow.
     */
    private void sendForgotPasswordOtp(boolean resend) {
        try {
            JSONObject jsonObject = new JSONObject().put("device_id", CommonUtils.INSTANCE.getDeviceId(this))
                    .put("is_resend", resend);

            Intent intent = getIntent();
            // The extra defaults to true, so the phone branch is taken unless the caller passed
            // false.
            boolean sendOtpToPhone = intent != null && intent.getBooleanExtra("send_otp_to_phone", true);
            if (sendOtpToPhone) {
                jsonObject.put("phone", getIntent().getStringExtra("phone"))
                        .put("country_phone_code", getIntent().getStringExtra("country_phone_code"));
            } else {
                jsonObject.put("email", getIntent().getStringExtra("email"));
            }
            jsonObject.put("send_otp_to_phone", sendOtpToPhone);

            // Both the success and error consumers dismiss this dialog, so it closes whenever the
            // request completes.
            CommonUtils.INSTANCE.showProgressDialog(this);
            Disposable forgetPass = ApiClient.Companion.getInstance(this).getApiService()
                    .forgotPassword(ApiClient.Companion.jsonObjectBody(jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ForgetPasswordResponse>() {
                        @Override
                        public void accept(ForgetPasswordResponse response) {
                            CommonUtils.INSTANCE.dismissProgressDialog();
                            if (Boolean.TRUE.equals(response.getSuccess())) {
                                // Restarts the countdown; this works after onFinish because that
                                // callback has already cleared timerRunning.
                                startResendTimer(120);
                            } else {
                                CommonUtils.INSTANCE.showErrorCodeSnackbar(
                                        (CoordinatorLayout) findCachedViewById(R.id.contain),
                                        response.getMessage(), response.getCode());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            CommonUtils.INSTANCE.dismissProgressDialog();
                            CommonUtils.INSTANCE.showExceptionSnackbar(
                                    (CoordinatorLayout) findCachedViewById(R.id.contain), error);
                        }
                    });
            // Hands the subscription to ApiClient's DisposableManager; onDestroy calls
            // clearDisposables through the same path.
            ApiClient.Companion.getInstance(this).new DisposableManager().addDisposable(forgetPass);
        } catch (JSONException e) {
            // JSONException is checked; rethrow passes it on unchanged as an undeclared throw.
            throw rethrow(e);
        }
    }

    /**
     * Sends the typed code to the server, and an empty code shows an error snackbar without a
     * request. On success in the phone flow (request_code 1) it returns RESULT_OK and finishes. In
     * the other flow it opens ResetPasswordActivity and passes the code along.
     */
    private void verifyOtp(String verificationCode) {
        try {
            if (verificationCode.isEmpty()) {
                CommonUtils.INSTANCE.showErrorSnackbar((CoordinatorLayout) findCachedViewById(R.id.contain),
                        getString(R.string.error_valid_otp));
            } else {

                JSONObject jsonObject = new JSONObject()
                        .put("device_id", CommonUtils.INSTANCE.getDeviceId(this))
                        .put("verification_code", verificationCode);

                CommonUtils.INSTANCE.showProgressDialog(this);

                Disposable otpVerify = ApiClient.Companion.getInstance(this).getApiService()
                        .verifyOtp(ApiClient.Companion.jsonObjectBody(jsonObject))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<OTPResponse>() {
                            @Override
                            public void accept(OTPResponse response) {
                                CommonUtils.INSTANCE.dismissProgressDialog();
                                if (Boolean.TRUE.equals(response.getSuccess())) {
                                    Intent intent = getIntent();
                                    if (intent != null && intent.getIntExtra("request_code", 0) == 1) {
                                        // The timer is stopped in both success branches so no
                                        // automatic resend follows a verified code.
                                        stopResendTimer();
                                        setResult(Activity.RESULT_OK);
                                        finishAfterTransition();
                                    } else {
                                        stopResendTimer();
                                        Intent resetIntent = new Intent(OTPVerifyActivity.this, ResetPasswordActivity.class);
                                        // The code is read again from the OTP view, not taken from
                                        // the verificationCode argument, so it is whatever the
                                        // view holds when the response arrives.
                                        resetIntent.putExtra("verification_code",
                                                ((CustomOTPView) findCachedViewById(R.id.otpView)).getOtpValue());
                                        resetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        resetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // NEW_TASK together with CLEAR_TASK clears the current
                                        // task, so this screen and those under it are finished and
                                        // back does not return here.
                                        resetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        startActivity(resetIntent, ActivityOptions
                                                .makeSceneTransitionAnimation(OTPVerifyActivity.this).toBundle());
                                    }
                                } else {
                                    CommonUtils.INSTANCE.showErrorCodeSnackbar(
                                            (CoordinatorLayout) findCachedViewById(R.id.contain),
                                            response.getMessage(), response.getCode());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                CommonUtils.INSTANCE.dismissProgressDialog();
                                CommonUtils.INSTANCE.showExceptionSnackbar(
                                        (CoordinatorLayout) findCachedViewById(R.id.contain), error);
                            }
                        });
                ApiClient.Companion.getInstance(this).new DisposableManager().addDisposable(otpVerify);
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Requests a phone verification code for the phone and country-code extras and sends device
     * and app details with it. Success starts the 120-second countdown, and failures show a
     * snackbar as in the other requests. Used on create in the phone flow and, for resends, when
     * the timer finishes.
     */
    private void requestOtp(boolean resend) {
        try {
            Intent intent = getIntent();
            // JSONObject.put with a null value drops the key, so a missing intent sends no phone
            // fields.
            JSONObject jsonObject = new JSONObject()
                    .put("device_id", CommonUtils.INSTANCE.getDeviceId(this))
                    .put("device_token", getSessionManager().getDeviceToken())
                    .put("device_type", 1)
                    .put("app_version", CommonUtils.INSTANCE.getAppVersionName(this))
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("company_name", Build.MANUFACTURER)
                    .put("device_name", Build.MODEL)
                    .put("phone", intent != null ? intent.getStringExtra("phone") : null)
                    .put("country_phone_code", intent != null ? intent.getStringExtra("country_phone_code") : null)
                    .put("is_resend", resend);

            CommonUtils.INSTANCE.showProgressDialog(this);
            Disposable getOtp = ApiClient.Companion.getInstance(this).getApiService()
                    .getOtp(ApiClient.Companion.jsonObjectBody(jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<OTPResponse>() {
                        @Override
                        public void accept(OTPResponse response) {
                            CommonUtils.INSTANCE.dismissProgressDialog();
                            if (Boolean.TRUE.equals(response.getSuccess())) {
                                startResendTimer(120);
                            } else {
                                CommonUtils.INSTANCE.showErrorCodeSnackbar(
                                        (CoordinatorLayout) findCachedViewById(R.id.contain),
                                        response.getMessage(), response.getCode());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            CommonUtils.INSTANCE.dismissProgressDialog();
                            CommonUtils.INSTANCE.showExceptionSnackbar(
                                    (CoordinatorLayout) findCachedViewById(R.id.contain), error);
                        }
                    });
            ApiClient.Companion.getInstance(this).new DisposableManager().addDisposable(getOtp);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            throw rethrow(e);
        }
    }

    /**
     * Starts a countdown of the given seconds with one tick per second, unless a timer is already
     * running or seconds is zero or negative. For 120 it runs 120000 ms and updates the resend
     * label on each tick.
     */
    private void startResendTimer(int seconds) {
        if (timerRunning || seconds <= 0) return;
        timerRunning = true;

        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 119850 ms gives 119.
                long secondsLeft = millisUntilFinished / 1000L;
                TextView tvResendCode = (CustomTextView) findCachedViewById(R.id.tvResendCode);
                // Both parts get the primary colour, and fromHtml turns the returned markup into
                // styled text.
                String formattedText = ThemeColors.INSTANCE.colorizedPair(
                        ThemeColors.INSTANCE.getPrimaryColorValue(),
                        ThemeColors.INSTANCE.getPrimaryColorValue(),
                        getString(R.string.text_resend_code_in) + " ",
                        DateFormatter.INSTANCE.formatDuration(secondsLeft)
                );

                tvResendCode.setText(ThemeColors.INSTANCE.fromHtml(
                        formattedText
                ));

            }

            // Resends the code automatically once the countdown ends
            @Override
            public void onFinish() {
                // The flag check skips the resend if the timer was stopped. Clearing the flag
                // first lets the resend's success start a fresh timer.
                if (timerRunning) {
                    timerRunning = false;
                    Intent intent = getIntent();
                    if (intent != null && intent.getIntExtra("request_code", 0) == 1) {
                        requestOtp(true);
                    } else {
                        sendForgotPasswordOtp(true);
                    }
                }

            }
        }.start();
    }

    /**
     * Cancels only while a timer is running, so repeated calls do nothing.
     */
    private void stopResendTimer() {
        if (timerRunning) {
            timerRunning = false;
            countDownTimer.cancel();
        }
    }

    /**
     * Picks the message by flow. The phone flow requests a code at once and starts the timer only
     * when that request succeeds. The password flow starts the 120-second countdown without a
     * request and resends when it ends.
     */
    private void showVerifyMessage() {
        Intent intent = getIntent();
        TextView tvMsgForVerify = (CustomTextView) findCachedViewById(R.id.tvMsgForVerify);
        if (intent != null && intent.getIntExtra("request_code", 0) == 1) {
            tvMsgForVerify.setText(getResources().getString(R.string.text_verify_your_phone_number));
            requestOtp(false);
        } else {
            tvMsgForVerify.setText(getResources().getString(R.string.text_verify_your_account));
            startResendTimer(120);
        }

    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
