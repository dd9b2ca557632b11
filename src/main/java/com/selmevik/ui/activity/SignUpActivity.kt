/*
 * Runs a sign-up screen that collects name, email, password, phone number with country code and a
 * referral code, validates them, optionally sends the phone number through OTP verification, and
 * then posts a registration request whose returned user is saved before moving on to the home
 * screen. The country code is preselected by reverse-geocoding the device location, or picked from
 * a searchable bottom sheet. Google or Facebook login fills the name and email, disables the
 * password field and keeps the social id in that field's tag; submitSignUp checks whether the
 * password field is enabled to choose an email or a social payload. The phone field's tag holds
 * the verified state: the OTP result sets it true and later edits set it false. onCreate must load
 * the countries and create locationHelper before location detection runs, because both depend on
 * them.
 */
package com.selmevik.ui.activity

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.login.widget.LoginButton
import com.google.android.gms.common.SignInButton
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.selmevik.adapter.CountryAdapter
import com.selmevik.callback.GeocodeCallback
import com.selmevik.callback.LocationUpdateListener
import com.selmevik.callback.UserCallback
import com.selmevik.component.view.CustomButton
import com.selmevik.component.view.CustomEditTextView
import com.selmevik.component.view.CustomTextInputLayout
import com.selmevik.component.view.CustomTextView
import com.selmevik.helper.GeocoderHelper
import com.selmevik.helper.LocationHelper
import com.selmevik.helper.SocialLoginHelper
import com.selmevik.model.datamodal.Country
import com.selmevik.model.datamodal.User
import com.selmevik.model.responsemodel.UserResponse
import com.selmevik.model.singletone.AdminSetting
import com.selmevik.network.ApiClient
import com.selmevik.network.AppUtils
import com.selmevik.style.CommonUtils
import com.selmevik.style.Logger
import com.rubadubecowash.rubadub.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class SignUpActivity : BaseActivity() {

    /**
     * Loaded in onCreate; element 0 is the fallback country in detectCountryFromLocation, so an
     * empty list would make that indexing throw.
     */
    private lateinit var countryArrayList: ArrayList<Country>
    /**
     * Supplies only wallet_currency_code in submitSignUp; while it is still null, org.json's put
     * with a null value leaves that key out of the request.
     */
    private var selectedCountry: Country? = null
    /**
     * Created in setupSocialLogin, which onCreate calls before any activity result can arrive;
     * onActivityResult uses it for every request code.
     */
    lateinit var socialLoginHelper: SocialLoginHelper
    private lateinit var locationHelper: LocationHelper

    /**
     * False only while validateInput runs; the phone text watcher clears the verified mark only
     * while this is true.
     */
    private var errorShown: Boolean = true

    /**
     * The code text view, not selectedCountry, is what gets sent as country_phone_code and passed
     * to OTP; a null country leaves that view empty.
     */
    private fun setSelectedCountry(country: Country?) {
        selectedCountry = country
        findViewById<CustomTextView>(R.id.tvCountryCode).text = country?.countryPhoneCode
    }

    /**
     * Disabling the password field is the marker submitSignUp reads to send social_id (taken from
     * this tag) with an empty password. The email field stays editable only when the provider
     * returned no email.
     */
    private fun fillUserFields(user: User) {
        findViewById<CustomEditTextView>(R.id.etPassword).tag = user.id
        findViewById<CustomEditTextView>(R.id.etPassword).isEnabled = false
        findViewById<CustomTextInputLayout>(R.id.tilPassword).visibility = View.GONE
        findViewById<CustomEditTextView>(R.id.etName).setText(user.firstName)
        if (!user.email.isNullOrEmpty()) {
            findViewById<CustomEditTextView>(R.id.etEmail).isEnabled = false
            findViewById<CustomEditTextView>(R.id.etEmail).setText(user.email)
        } else findViewById<CustomEditTextView>(R.id.etEmail).isEnabled = true
    }

    /**
     * The Boolean tag is compared against false in attemptSignUp and sent as
     * is_phone_number_verified, so it must stay a Boolean.
     */
    private fun setPhoneVerified(verified: Boolean) {
        with(findViewById<CustomEditTextView>(R.id.etMobileNumber)) {
            if (verified) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                        /* start */null,
                        /* top */null,
                        AppCompatResources.getDrawable(this@SignUpActivity, R.drawable.select_green),
                        /* bottom */null)
            } else {
                setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }
            tag = verified
        }
    }

    /**
     * The social buttons are shown only when settingDetail exists and allows social use; a null
     * settingDetail hides them.
     */
    private fun setupSocialLogin() {
        // Social Login or sign up handling.
        socialLoginHelper = SocialLoginHelper(this, findViewById<CoordinatorLayout>(R.id.contain))
        socialLoginHelper.setupGoogleSignInButton(
                findViewById<SignInButton>(R.id.btnGoogleLogin))
        socialLoginHelper.loginWithFacebook(findViewById<LoginButton>(R.id.btnFbLogin),
                object : UserCallback {
                    override fun onUserLoaded(user: User) {
                        Logger.logMessage(SignUpActivity::class.java.simpleName, "FacebookResult= $user")
                        fillUserFields(user)
                    }
                })
        // Social Login or sign up handling.
        findViewById<LinearLayout>(R.id.llSocialLogin).visibility =
                if (AdminSetting.settingDetail?.isUserCanUseSocial == true) View.VISIBLE else View.GONE
    }

    /**
     * Once input is valid, it opens OTPVerifyActivity only when the admin setting requires phone
     * verification and the phone tag is exactly false; every other case submits directly.
     */
    private fun attemptSignUp() {
        if (validateInput()) {
            if (AdminSetting.settingDetail?.isUserPhoneVerification == true) {
                if (findViewById<CustomEditTextView>(R.id.etMobileNumber).tag == false) {
                    // Request code 1 is the value onActivityResult checks before marking the phone
                    // as verified.
                    val i: Intent? = Intent(this, OTPVerifyActivity::class.java)
                    i?.putExtra("request_code", 1)
                    i?.putExtra("country_phone_code", findViewById<CustomTextView>(R.id.tvCountryCode).text.toString().trim())
                    i?.putExtra("phone", findViewById<CustomEditTextView>(R.id.etMobileNumber).text.toString().trim())
                    startActivityForResult(i, 1,
                            ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
                } else {
                    submitSignUp()
                }
            } else {
                submitSignUp()
            }
        }
    }

    /**
     * Takes the last known location and reverse-geocodes it, then matches the address country code
     * case-sensitively against countryCodeISO2. For example, a code of "FR" selects the entry
     * whose ISO2 code is "FR". A missing location, a null address, no match or a geocoding error
     * all fall back to element 0.
     */
    private fun detectCountryFromLocation() {
        locationHelper.requestLastLocation(this, object : LocationUpdateListener {
            override fun onLocationUpdate(location: Location?) {
                if (location != null) {
                    GeocoderHelper(this@SignUpActivity)
                            .reverseGeocode(location.latitude, location.longitude, object : GeocodeCallback {
                                override fun onAddressResolved(address: Address?) {
                                    setSelectedCountry(
                                            countryArrayList.firstOrNull { TextUtils.equals(address?.countryCode, it.countryCodeISO2) }
                                                    ?: countryArrayList[0])
                                }

                                override fun onError(error: Throwable) {
                                    setSelectedCountry(countryArrayList[0])
                                    CommonUtils.showExceptionSnackbar(findViewById(R.id.contain), error)
                                }
                            })
                } else {
                    setSelectedCountry(countryArrayList[0])
                }
            }
        })
    }

    /**
     * Builds a new bottom sheet each time it is called. Tapping a country in the adapter emits it
     * through clickSubject, which selects it and dismisses the sheet; typing in the search field
     * filters the same adapter.
     */
    private fun showCountryPicker() {
        val dialog: BottomSheetDialog
        dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialog)
        dialog.setContentView(R.layout.dialog_country)
        // The double-bang assertions throw if dialog_country lacks these views.
        val rvCountry: RecyclerView = dialog.findViewById<RecyclerView>(R.id.rcvCountry)!!
        rvCountry.layoutManager = LinearLayoutManager(this)
        val countryAdapter = CountryAdapter(countryArrayList)
        with(countryAdapter.clickSubject) {
            this.subscribe(object : Consumer<Country> {
                override fun accept(country: Country?) {
                    setSelectedCountry(country)
                    dialog.dismiss()
                }
            })
        }
        rvCountry.adapter = countryAdapter
        dialog.findViewById<CustomEditTextView>(R.id.etCountrySearch)!!.addTextChangedListener(CountrySearchWatcher(countryAdapter))
        dialog.findViewById<ImageView>(R.id.btnDialogClosed)!!.setOnClickListener(DialogCloseListener(dialog))
        // Widens the sheet window to full width; if the window or its attributes are null, nothing
        // is changed.
        dialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.show()
    }

    /**
     * Dismisses the given sheet when the close icon is tapped, without selecting a country.
     */
    class DialogCloseListener(private val dialog: BottomSheetDialog) : View.OnClickListener {

        override fun onClick(view: View?) {
            dialog.dismiss()
        }

    }

    /**
     * Passes the full current text to the adapter's filter on every change; with a null adapter it
     * only logs.
     */
    class CountrySearchWatcher(private val adapter: CountryAdapter?) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (adapter != null)
                adapter.filter.filter(s)
            else Log.d("filter", "no filter availible")
        }

    }

    /**
     * Builds the registration JSON from the current field values. last_name is always empty and
     * device_type is always 1. is_phone_number_verified is the phone tag as set by
     * setPhoneVerified.
     */
    private fun submitSignUp() {

        val jsonObject = JSONObject()
                .put("first_name", findViewById<CustomEditTextView>(R.id.etName).text.toString().trim())
                .put("last_name", "")
                .put("country_phone_code", findViewById<CustomTextView>(R.id.tvCountryCode).text.toString().trim())
                .put("wallet_currency_code", selectedCountry?.currencyCode)
                .put("phone", findViewById<CustomEditTextView>(R.id.etMobileNumber).text.toString().trim())
                .put("device_token", preferenceHelper.getDeviceToken())
                .put("device_type", 1)
                .put("app_version", CommonUtils.getAppVersionName(this))
                .put("referral_code", findViewById<CustomEditTextView>(R.id.etReferralCode).text.toString().trim())
                .put("is_phone_number_verified", findViewById<CustomEditTextView>(R.id.etMobileNumber).tag)

        // An enabled password field means email sign-up; a disabled one means fillUserFields ran
        // after a social login.
        if (findViewById<CustomEditTextView>(R.id.etPassword).isEnabled) {
            // normal with email sign-up
            jsonObject.put("email", findViewById<CustomEditTextView>(R.id.etEmail).text.toString().trim())
                    .put("password", findViewById<CustomEditTextView>(R.id.etPassword).text.toString().trim())
                    .put("social_id", "")
        } else {
            // Social Login or sign up handling.
            jsonObject.put("email", findViewById<CustomEditTextView>(R.id.etEmail).text.toString().trim())
                    .put("password", "")
                    .put("social_id", findViewById<CustomEditTextView>(R.id.etPassword).tag)
        }


        // Both the success and the error consumers dismiss this dialog, so it closes on either
        // outcome.
        CommonUtils.showProgressDialog(this@SignUpActivity)

        // The request runs on the io scheduler and its result is handled on the main thread. The
        // subscription is registered with the DisposableManager so that onDestroy can clear it if
        // the screen closes mid-request.
        ApiClient.getInstance(this@SignUpActivity).apiService
                .register(ApiClient.jsonObjectBody(jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<UserResponse> {
                    CommonUtils.dismissProgressDialog()
                    // A null success counts as failure and shows the server message and code.
                    if (it.success == true) {
                        run {
                            AppUtils.instance.saveUser(this@SignUpActivity, it.user)
                            navigateToHome()
                        }
                    } else {
                        CommonUtils.showErrorCodeSnackbar(findViewById(R.id.contain), it.message, it.code)
                    }
                }, Consumer {
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(findViewById(R.id.contain), it)
                })
                .run { ApiClient.getInstance(this@SignUpActivity).DisposableManager().addDisposable(this) }
    }

    /**
     * Reports only the first failing check, in this order: name, email, password, phone. Email is
     * optional (empty passes), and the password is checked only while its field is enabled. Each
     * failing branch clears the error of the check before it. For example, with name "Ann", an
     * empty email, a disabled password and an invalid phone, the phone error is shown and the
     * result is false.
     */
    private fun validateInput(): Boolean {
        errorShown = false
        var errorMsg: String? = null
        if (findViewById<CustomEditTextView>(R.id.etName).text.toString().trim().isEmpty()) {
            errorMsg = getString(R.string.error_valid_name)
            findViewById<TextInputLayout>(R.id.tilName).error = errorMsg
            findViewById<CustomEditTextView>(R.id.etName).requestFocus()
        } else if (!CommonUtils.isValidEmail(findViewById<CustomEditTextView>(R.id.etEmail)) && findViewById<CustomEditTextView>(R.id.etEmail).text.isNotEmpty()) {
            errorMsg = getString(R.string.error_valid_email)
            findViewById<TextInputLayout>(R.id.tilEmail).error = errorMsg
            findViewById<CustomEditTextView>(R.id.etEmail).requestFocus()
            findViewById<TextInputLayout>(R.id.tilName).error = null
        } else if (!CommonUtils.isValidPassword(findViewById<CustomEditTextView>(R.id.etPassword)) && findViewById<CustomEditTextView>(R.id.etPassword).isEnabled) {
            errorMsg = getString(R.string.error_valid_password)
            findViewById<TextInputLayout>(R.id.tilPassword).error = errorMsg
            findViewById<CustomEditTextView>(R.id.etPassword).requestFocus()
            findViewById<TextInputLayout>(R.id.tilEmail).error = null
        } else if (!CommonUtils.validatePhoneWithCountryCode(findViewById<CustomEditTextView>(R.id.etMobileNumber), findViewById<CustomTextView>(R.id.tvCountryCode))) {
            errorMsg = getString(R.string.error_valid_phone_number)
            findViewById<CustomEditTextView>(R.id.etMobileNumber).error = errorMsg
            findViewById<CustomEditTextView>(R.id.etMobileNumber).requestFocus()
            findViewById<TextInputLayout>(R.id.tilPassword).error = null
        } else {
            findViewById<TextInputLayout>(R.id.tilName).error = null
            findViewById<TextInputLayout>(R.id.tilEmail).error = null
            findViewById<TextInputLayout>(R.id.tilPassword).error = null
            findViewById<CustomEditTextView>(R.id.etMobileNumber).error = null
            findViewById<TextInputLayout>(R.id.tilPassword).error = null
        }
        // Restored before returning, so phone edits after validation clear the verified mark
        // again.
        errorShown = true
        // True only when no branch assigned errorMsg.
        return (errorMsg ?: "").isEmpty()
    }

    /**
     * Setup click listeners and textChange Listeners.
     */
    override fun setupListeners() {

        findViewById<CustomButton>(R.id.btnSingUp).setOnClickListener {
            attemptSignUp()
        }

        // Any edit to the number marks it unverified, so a number confirmed by OTP cannot be
        // changed and still be sent as verified.
        findViewById<CustomEditTextView>(R.id.etMobileNumber).addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                if (errorShown) {
                    setPhoneVerified(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }


        })

        // Done on the last field validates first, and attemptSignUp validates again. Returning
        // false on failure or other actions leaves the IME's default handling in place.
        findViewById<CustomEditTextView>(R.id.etReferralCode).setOnEditorActionListener { v: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateInput()) {
                    CommonUtils.hideKeyboard(this@SignUpActivity)
                    attemptSignUp();
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        findViewById<CustomTextView>(R.id.tvCountryCode).setOnClickListener {
            showCountryPicker()
        }

    }

    /**
     * Request code 1 is the OTP result, 35 the Google sign-in result, and the location resolution
     * code retries country detection after the settings dialog. The Facebook callback manager
     * receives every result regardless of its code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setPhoneVerified(true)
            }
        } else if (requestCode == 35) {
            socialLoginHelper.handleGoogleSignInResult(data, object : UserCallback {
                override fun onUserLoaded(user: User) {
                    Logger.logMessage(SignUpActivity::class.java.simpleName, "GoogleResult= $user")
                    fillUserFields(user)
                }
            })
        } else if (requestCode == LocationHelper.resolutionRequestCode) {
            detectCountryFromLocation()
        }
        socialLoginHelper.facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Order matters: the layout must be set before any findViewById, and countries and
     * locationHelper must exist before listeners or location detection use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign_up)

        countryArrayList = AppUtils.instance.loadCountries(this@SignUpActivity)
        locationHelper = LocationHelper(this)

        setupToolbar(findViewById<Toolbar>(R.id.toolbar), 0)

        setToolbarIcon(0)

        setupListeners()

        setupSocialLogin()

        // Detection starts only when location settings are satisfied; otherwise the resolution
        // result comes back through onActivityResult.
        locationHelper.requestLocationSettings(this, OnSuccessListener<LocationSettingsResponse> {
            detectCountryFromLocation()
        })
    }

    /**
     * Clearing disposables cancels any pending register call, so its callbacks do not touch this
     * destroyed activity.
     */
    override fun onDestroy() {
        ApiClient.getInstance(this).DisposableManager().clearDisposables()
        super.onDestroy()
    }
}
