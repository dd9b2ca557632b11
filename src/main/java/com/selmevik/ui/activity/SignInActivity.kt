/*
 * Runs the sign-in screen, where a user logs in with phone and password, with a one-time code sent
 * to the phone, or through Google or Facebook. onCreate builds the screen, wires the listeners and
 * tries to pick the country code from the device location. User actions then lead to requestOtp or
 * signIn, and each posts a JSON body through ApiClient and handles the reply on the main thread.
 * setLoginMode switches between the password views and the code views, and admin settings decide
 * whether the password field, the code button and the social buttons appear. A sent code starts a
 * countdown tracked by isResendWaiting, which is cancelled on leaving code mode, on a successful
 * login and on destroy.
 */
package com.selmevik.ui.activity

import android.app.ActivityOptions
import android.content.Intent
import android.location.Address
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selmevik.adapter.CountryAdapter
import com.selmevik.callback.GeocodeCallback
import com.selmevik.callback.LocationUpdateListener
import com.selmevik.callback.UserCallback
import com.selmevik.component.view.CustomButton
import com.selmevik.component.view.CustomEditTextView
import com.selmevik.component.view.CustomOTPView
import com.selmevik.component.view.CustomTextInputLayout
import com.selmevik.component.view.CustomTextView
import com.selmevik.helper.GeocoderHelper
import com.selmevik.helper.LocationHelper
import com.selmevik.helper.SocialLoginHelper
import com.selmevik.model.datamodal.Country
import com.selmevik.model.datamodal.User
import com.selmevik.model.singletone.AdminSetting
import com.selmevik.network.ApiClient
import com.selmevik.network.AppUtils
import com.selmevik.network.DateFormatter
import com.selmevik.style.CommonUtils
import com.selmevik.style.Logger
import com.selmevik.style.ThemeColors
import com.selmevik.ui.dialog.LanguageDialog
import com.rubadubecowash.rubadub.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class SignInActivity : BaseActivity() {

    /**
     * Created in initSocialLogin during onCreate; onActivityResult hands Google and Facebook
     * results to it, so it must be set before any result arrives.
     */
    lateinit var socialLoginHelper: SocialLoginHelper

    /**
     * Filled in onCreate from AppUtils and read by detectCountry and showCountryDialog.
     */
    private lateinit var countryArrayList: ArrayList<Country>
    private lateinit var locationHelper: LocationHelper
    /**
     * True only while a resend countdown runs. It stops a second timer from starting, and it keeps
     * countDownTimer, a lateinit property that throws if read before assignment, from being
     * cancelled before the first timer exists.
     */
    private var isResendWaiting: Boolean = false
    /**
     * Assigned only in startResendTimer and cancelled only through cancelResendTimer.
     */
    private lateinit var countDownTimer: CountDownTimer



    /**
     * A null country sets the label text to null, which clears the code.
     */
    private fun setCountryCode(country: Country?) {
        findViewById<CustomTextView>(R.id.tvCountryCode).text = country?.countryPhoneCode
    }

    /**
     * Asks the server to send a code to the entered phone. isResend is true only when this is
     * called from the countdown's onFinish; the send-code button passes false.
     */
    private fun requestOtp(isResend: Boolean) {
        if (CommonUtils.validatePhoneWithCountryCode(
                findViewById(R.id.etMobileNumber),
                findViewById(R.id.tvCountryCode)
            )
        ) {
            // Clears an error left by an earlier failed attempt before the request goes out.
            findViewById<CustomEditTextView>(R.id.etMobileNumber).error = null
            // Phone and country code are read from the views at call time and trimmed, so the body
            // matches what is on screen now.
            val body = JSONObject()
                .put("device_id", CommonUtils.getDeviceId(this))
                .put(
                    "device_token",
                    preferenceHelper.getDeviceToken()
                )
                .put("device_type", 1)
                .put(
                    "app_version",
                    CommonUtils.getAppVersionName(this)
                )
                .put("os_version", Build.VERSION.RELEASE)
                .put("company_name", Build.MANUFACTURER)
                .put("device_name", Build.MODEL)
                .put("phone", findViewById<CustomEditTextView>(R.id.etMobileNumber).text.toString().trim())
                .put("country_phone_code", findViewById<CustomTextView>(R.id.tvCountryCode).text.toString().trim())
                .put("is_resend", isResend)
            // The progress dialog is dismissed in both the success callback and the error
            // callback, so each path must keep that call.
            CommonUtils.showProgressDialog(this)

            // The request runs on the io scheduler and the callbacks run on the main thread,
            // because they touch views.
            val disposable = ApiClient.getInstance(this)
                .apiService
                .getOtp(ApiClient.jsonObjectBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    CommonUtils.dismissProgressDialog()
                    // A null success counts as failure. On success a 120 second countdown starts
                    // and the screen switches to code entry.
                    if (response.success == true) {
                        startResendTimer(120)
                        setLoginMode(true)
                    } else {
                        CommonUtils.showErrorCodeSnackbar(
                            findViewById(R.id.contain),
                            response.message,
                            response.code
                        )
                    }
                }, { error ->
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(findViewById(R.id.contain), error)
                })
            // Registered so that clearDisposables in onDestroy can drop this call if the screen
            // goes away first.
            ApiClient.getInstance(this).DisposableManager().addDisposable(disposable)

        } else {
            // Validation failed, so no request is sent; the phone field shows the error and takes
            // focus.
            findViewById<CustomEditTextView>(R.id.etMobileNumber).error =
                getString(R.string.error_valid_phone_number)
            findViewById<CustomEditTextView>(R.id.etMobileNumber).requestFocus()
        }
    }

    /**
     * Logs in one of three ways, chosen by the arguments: with a social id, with a code
     * (isLoginWithOtp true) or with a password. A null or empty socialId means phone login.
     */
    private fun signIn(isLoginWithOtp: Boolean, socialId: String?) {
        val body = JSONObject()
            .put("device_id", CommonUtils.getDeviceId(this))
            .put("is_login_with_otp", isLoginWithOtp)
            .put(
                "device_token",
                preferenceHelper.getDeviceToken()
            )
            .put("device_type", 1)
        // A social id replaces the phone and password credentials
        if (socialId != null && socialId.isNotEmpty()) {
            // The password is sent empty alongside the social id, and no phone fields are added on
            // this path.
            body.put("password", "").put("social_id", socialId)
        } else {
            // In code login the typed code is sent under the password key, and is_login_with_otp
            // marks which kind of secret it is.
            body.put(
                "country_phone_code",
                findViewById<CustomTextView>(R.id.tvCountryCode).text.toString().trim()
            )
                .put(
                    "phone",
                    findViewById<CustomEditTextView>(R.id.etMobileNumber).text.toString()
                        .trim()
                )
                .put(
                    "password",
                    if (isLoginWithOtp) findViewById<CustomOTPView>(R.id.otpView).otpValue else
                        findViewById<CustomEditTextView>(R.id.etPassword).text.toString()
                )
        }
        CommonUtils.showProgressDialog(this)

        val disposable = ApiClient.getInstance(this)
            .apiService
            .login(ApiClient.jsonObjectBody(body))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                CommonUtils.dismissProgressDialog()
                // On success the user is saved before the timer is cancelled and home is opened.
                // On failure the server's message and code are shown.
                if (response.success == true) {
                    AppUtils.instance.saveUser(this, response.user)
                    cancelResendTimer()
                    navigateToHome()

                } else {
                    CommonUtils.showErrorCodeSnackbar(
                        findViewById(R.id.contain),
                        response.message,
                        response.code
                    )
                }
            }, { t ->
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(findViewById(R.id.contain), t)
            })
        ApiClient.getInstance(this).DisposableManager().addDisposable(disposable)
    }

    /**
     * Shows either the code-entry views or the password views. In code mode the social group is
     * hidden; in password mode it shows only if the admin settings allow social login, so a null
     * settingDetail hides it.
     */
    private fun setLoginMode(isOtpMode: Boolean) {
        if (isOtpMode) {
            findViewById<Group>(R.id.groupSignInWithOTP).visibility = View.VISIBLE
            findViewById<Group>(R.id.groupSignInWithPassword).visibility = View.INVISIBLE
            findViewById<Group>(R.id.groupSocialLogin).visibility = View.INVISIBLE

            // The label and green colour show that a code was sent; password mode resets the label
            // to the send text in the error colour.
            findViewById<CustomTextView>(R.id.btnOtpSent).text =
                resources.getString(R.string.text_otp_sent)
            findViewById<CustomTextView>(R.id.btnOtpSent).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorSuccess,
                    null
                )
            )
            findViewById<ImageView>(R.id.btnBackToPassword).visibility = View.VISIBLE

        } else {
            findViewById<Group>(R.id.groupSignInWithOTP).visibility = View.INVISIBLE
            findViewById<Group>(R.id.groupSignInWithPassword).visibility = View.VISIBLE
            findViewById<Group>(R.id.groupSocialLogin).visibility =
                if (AdminSetting.settingDetail?.isUserCanUseSocial == true)
                    View.VISIBLE else View.INVISIBLE

            findViewById<CustomTextView>(R.id.btnOtpSent).text =
                resources.getString(R.string.text_sent_otp)
            findViewById<CustomTextView>(R.id.btnOtpSent).setTextColor(ThemeColors.errorColor)
            findViewById<ImageView>(R.id.btnBackToPassword).visibility = View.INVISIBLE
            // Leaving code mode stops any running countdown, so its onFinish cannot request
            // another code.
            cancelResendTimer()
        }
        // These two checks run in both modes. GONE removes the view from the layout, unlike the
        // INVISIBLE used for the groups, and a missing settingDetail hides both views.
        findViewById<CustomEditTextView>(R.id.etPassword).visibility =
            if (AdminSetting.settingDetail?.isUserCanLoginUsingPassword == true)
                View.VISIBLE else View.GONE
        findViewById<CustomTextView>(R.id.btnOtpSent).visibility =
            if (AdminSetting.settingDetail?.isUserCanLoginUsingVerificationCode == true)
                View.VISIBLE else View.GONE
    }

    /**
     * Starts at most one countdown: a call while isResendWaiting is true, or with zero or negative
     * seconds, does nothing. For 120 the timer runs 120000 ms and ticks every 1000 ms.
     */
    private fun startResendTimer(resendTimeInSeconds: Int) {
        if (!isResendWaiting && resendTimeInSeconds > 0) {
            isResendWaiting = true
            countDownTimer = object :
                CountDownTimer(resendTimeInSeconds * 1000L, 1000L) {
                override fun onTick(milliSeconds: Long) {
                    // Whole seconds left, truncated: 119500 ms shows as 119.
                    val seconds = milliSeconds / 1000
                    findViewById<CustomTextView>(R.id.tvResendCode).text =
                        ThemeColors.instance.fromHtml(
                            ThemeColors.instance.colorizedPair(
                                ThemeColors.primaryColorValue,
                                ThemeColors.primaryColorValue,
                                getString(R.string.text_resend_code_in) + " ",
                                DateFormatter.instance.formatDuration(seconds)
                            )
                        )
                }

                // Requests a new code automatically once the countdown runs out
                override fun onFinish() {
                    // The flag is cleared before requestOtp, so that on success
                    // startResendTimer(120) can start a fresh countdown. A code is therefore
                    // re-requested every 120 seconds until the user leaves code mode, signs in or
                    // closes the screen.
                    if (isResendWaiting) {
                        isResendWaiting = false
                        requestOtp(true)
                    }
                }
            }.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_sign_in)
        // Any stored session is cleared each time this screen is created.
        preferenceHelper.clearSession()
        // Countries are loaded before the location callback or the country dialog can read them.
        countryArrayList = AppUtils.instance.loadCountries(this)
        locationHelper = LocationHelper(this)
        setupClickListeners()
        // The code length comes from admin settings and is null when settingDetail is null.
        findViewById<CustomOTPView>(R.id.otpView).setOtpLength(AdminSetting.settingDetail?.otpLength)
        initSocialLogin()
        // Starts in password mode, which also applies the admin visibility rules.
        setLoginMode(false)
        // detectCountry runs here only when the location settings check succeeds; onActivityResult
        // also calls it for the location resolution request code.
        locationHelper.requestLocationSettings(this, object : OnSuccessListener<LocationSettingsResponse> {
            override fun onSuccess(locationSettingsResponse: LocationSettingsResponse?) {
                detectCountry()
            }
        })
        findViewById<CustomTextView>(R.id.tvLanguage).text =
            CommonUtils.getLanguageName(this, preferenceHelper.getLanguage())

    }

    /**
     * Cancelling the countdown keeps its onFinish from sending a request after the screen is gone;
     * pending API subscriptions are dropped as well.
     */
    override fun onDestroy() {
        cancelResendTimer()
        ApiClient.getInstance(this).DisposableManager().clearDisposables()
        super.onDestroy()
    }

    /**
     * The helper wires the Google button. Facebook login delivers a User whose id is passed to
     * signIn as the social id.
     */
    private fun initSocialLogin() {
        socialLoginHelper = SocialLoginHelper(this, findViewById(R.id.contain))
        socialLoginHelper.setupGoogleSignInButton(findViewById(R.id.btnGoogleLogin))
        socialLoginHelper.loginWithFacebook(findViewById(R.id.btnFbLogin),
            object : UserCallback {
                override fun onUserLoaded(user: User) {
                    Logger.logMessage(SignInActivity::class.java.simpleName, "FacebookResult= $user")
                    signIn(false, user.id)
                }
            })
    }

    /**
     * Wires each control to its action. Both password sign-in paths, the button and the keyboard
     * Done action, validate before calling signIn.
     */
    private fun setupClickListeners() {
        findViewById<CustomButton>(R.id.btnSignIn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (validateLoginInput()) {
                    // An empty socialId selects phone login in signIn.
                    signIn(false, "")
                }
            }
        })
        findViewById<CustomTextView>(R.id.btnOtpSent).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requestOtp(false)
            }
        })
        findViewById<CustomButton>(R.id.btnOTPVerify).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                submitOtp()
            }
        })

        findViewById<CustomTextView>(R.id.btnSignUpNow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Sign-up and forgot-password open their screens with a scene transition.
                startActivity(
                    Intent(this@SignInActivity, SignUpActivity::class.java),
                    ActivityOptions.makeSceneTransitionAnimation(this@SignInActivity)
                        .toBundle()
                )
            }
        })
        findViewById<CustomTextView>(R.id.btnForgotPassword).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@SignInActivity, ForgotPasswordActivity::class.java), ActivityOptions.makeSceneTransitionAnimation(this@SignInActivity).toBundle())
            }
        })
        findViewById<ImageView>(R.id.btnBackToPassword).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setLoginMode(false)
            }
        })
        findViewById<CustomEditTextView>(R.id.etPassword).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                view: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Done is consumed only when the input is valid. Otherwise false is returned, so
                // the keyboard handles the action normally.
                if (actionId == EditorInfo.IME_ACTION_DONE && validateLoginInput()) {
                    CommonUtils.hideKeyboard(this@SignInActivity)
                    signIn(false, "")
                    return true
                }
                return false
            }
        })
        // Done on the code keyboard submits the code. The only check before sending is the
        // non-empty test in submitOtp.
        findViewById<CustomOTPView>(R.id.otpView).onEditorActionDoneListener = object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CommonUtils.hideKeyboard(this@SignInActivity)
                    submitOtp()
                    return true
                }
                return false
            }
        }
        findViewById<CustomTextView>(R.id.tvCountryCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showCountryDialog()
            }
        })
        findViewById<CustomTextView>(R.id.tvLanguage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                object :
                    LanguageDialog(this@SignInActivity) {
                    override fun onLanguageSelected(languageName: String, languageCode: String) {
                        // Restart the screen so the new language is applied
                        if (!TextUtils.equals(preferenceHelper.getLanguage(), languageCode)) {
                            preferenceHelper.setLanguage((languageCode))
                            // finishAffinity closes this task's activities before a fresh
                            // SignInActivity starts with the new language.
                            finishAffinity()
                            startActivity(
                                Intent(this@SignInActivity, SignInActivity::class.java),
                                ActivityOptions.makeSceneTransitionAnimation(this@SignInActivity).toBundle()
                            )
                        }
                        // The dialog is dismissed whether or not the language changed.
                        dismiss()
                    }
                }.show()
            }
        })
    }

    /**
     * Request code 35 goes to the Google sign-in handler, and the location resolution code reruns
     * country detection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            35 -> socialLoginHelper.handleGoogleSignInResult(
                data,
                object : UserCallback {
                    override fun onUserLoaded(user: User) {
                        Logger.logMessage(
                            SignInActivity::class.java.simpleName,
                            "GoogleResult= $user"
                        )
                        signIn(false, user.id)
                    }
                })
            LocationHelper.resolutionRequestCode -> detectCountry()
        }

        // Every result, whatever its request code, is also passed to the Facebook callback
        // manager.
        socialLoginHelper.getFacebookCallbackManager()
            .onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // While the password layout is invisible, back returns to password mode instead of closing
        // the screen.
        if (findViewById<CustomTextInputLayout>(R.id.tilPassword).visibility == View.INVISIBLE) {
            setLoginMode(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Checks the phone first, then the password. Only the first failure is shown, and its field
     * gets focus. Returns true only when neither check assigned an error.
     */
    private fun validateLoginInput(): Boolean {
        var error = ""
        when {
            !CommonUtils.validatePhoneWithCountryCode(
                findViewById(R.id.etMobileNumber),
                findViewById(R.id.tvCountryCode)
            ) -> {
                error = getString(R.string.error_valid_phone_number)
                findViewById<CustomEditTextView>(R.id.etMobileNumber).error = error
                findViewById<CustomEditTextView>(R.id.etMobileNumber).requestFocus()
            }

            !CommonUtils.isValidPassword(findViewById(R.id.etPassword)) -> {
                error = getString(R.string.error_valid_password)
                findViewById<CustomTextInputLayout>(R.id.tilPassword).error = error
                findViewById<CustomTextInputLayout>(R.id.tilPassword).requestFocus()
                // The phone passed its check, so any earlier phone error is cleared.
                findViewById<CustomEditTextView>(R.id.etMobileNumber).error = null
            }
            else -> {
                findViewById<CustomEditTextView>(R.id.etMobileNumber).error = null
                findViewById<CustomTextInputLayout>(R.id.tilPassword).error = null
            }
        }
        return error.isEmpty()
    }
    /**
     * Fills the country code from the last known location. The coordinates are reverse-geocoded,
     * and the address's country code is compared with countryCodeISO2 of each loaded country.
     */
    private fun detectCountry() {
        locationHelper.requestLastLocation(this, object : LocationUpdateListener {
            override fun onLocationUpdate(location: Location?) {
                if (location != null) {
                    GeocoderHelper(this@SignInActivity).reverseGeocode(
                        location.latitude,
                        location.longitude,
                        object : GeocodeCallback {
                            override fun onAddressResolved(address: Address?) {
                                if (countryArrayList != null) {
                                    // Every match calls setCountryCode, so the last matching entry
                                    // wins; with no match the label stays unchanged.
                                    for (country in countryArrayList) {
                                        if (TextUtils.equals(address?.countryCode, country?.countryCodeISO2))
                                            setCountryCode(country)
                                    }
                                }
                            }

                            override fun onError(error: Throwable?) {
                                // On a geocoding error the first country in the list is used and
                                // the error is shown.
                                setCountryCode(countryArrayList?.get(0))
                                CommonUtils.showExceptionSnackbar(
                                    findViewById(R.id.contain),
                                    error
                                )
                            }
                        })
                } else {
                    // With no last known location, the first country in the list is used.
                    setCountryCode(countryArrayList?.get(0))
                }
            }
        })
    }

    /**
     * Builds a new bottom sheet and adapter on each call. Picking a country sets the code and
     * closes the sheet; typing in the search box filters the list through CountrySearchWatcher.
     */
    private fun showCountryDialog() {
        val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialog)
        dialog.setContentView(R.layout.dialog_country)

        val rcvCountry = dialog.findViewById<RecyclerView>(R.id.rcvCountry)
        rcvCountry?.layoutManager = LinearLayoutManager(this)
        val adapter = CountryAdapter(countryArrayList)
        adapter.clickSubject.subscribe(Consumer {
            setCountryCode(it)
            dialog.dismiss()
        })
        rcvCountry?.adapter = adapter

        dialog.findViewById<CustomEditTextView>(R.id.etCountrySearch)?.addTextChangedListener(
            CountrySearchWatcher(adapter)
        )
        dialog.findViewById<ImageView>(R.id.btnDialogClosed)
            ?.setOnClickListener(CloseDialogListener(dialog))

        // The sheet is set to full screen width before it is shown.
        dialog.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.show()
    }

    /**
     * An empty code shows a snackbar. Any non-empty code is sent as a code login, with no length
     * check here.
     */
    private fun submitOtp() {
        if (findViewById<CustomOTPView>(R.id.otpView).otpValue.isNotEmpty())
            signIn(true, "")
        else {
            CommonUtils.showErrorSnackbar(
                findViewById(R.id.contain),
                resources.getString(R.string.error_enter_valid_otp)
            )
        }
    }

    private fun cancelResendTimer() {
        // Acts only while a countdown runs, so countDownTimer is never read before it is first
        // assigned.
        if (isResendWaiting) {
            isResendWaiting = false
            countDownTimer.cancel()
        }
    }
}
