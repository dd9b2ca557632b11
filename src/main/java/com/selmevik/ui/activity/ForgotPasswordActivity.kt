/*
 * Lets a user request a password-reset one-time code by email or by phone. A radio group picks the
 * channel and switches which input is visible. The Next button or the keyboard's Done action runs
 * validateForm, and only if it passes, requestOtp. requestOtp posts a JSON body on an IO thread
 * and handles the reply on the main thread. On success it stores the returned id in SaveData.user
 * and opens OTPVerifyActivity with the entered contact details. The subscription is registered
 * with ApiClient's disposable manager, which onDestroy clears.
 */
package com.selmevik.ui.activity

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.selmevik.component.view.CustomTextInputLayout
import com.selmevik.model.datamodal.User
import com.selmevik.model.responsemodel.ForgetPasswordResponse
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.style.CommonUtils
import com.rubadubecowash.rubadub.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_forgot_password.*

import org.json.JSONObject

class ForgotPasswordActivity : BaseActivity(), TextView.OnEditorActionListener {

    private fun requestOtp() {
        // is_resend is always false here, and send_otp_to_phone mirrors the selected radio button.
        // Only one of phone or email is then added, depending on that choice.
        val body = JSONObject()
                .put("device_id", CommonUtils.getDeviceId(this))
                .put("is_resend", false)
                .put("send_otp_to_phone", rbMobileNumber.isChecked)
        if (rbMobileNumber.isChecked) {
            // splitPhoneFromField yields a pair whose first value is sent as the country code and
            // whose second value is sent as the number.
            body.put("phone", CommonUtils.splitPhoneFromField(etFpMobileNumber).second)
            body.put("country_phone_code", CommonUtils.splitPhoneFromField(etFpMobileNumber).first)
        } else {
            body.put("email", etFpEmail.text.toString().trim())
        }
        CommonUtils.hideKeyboard(this)
        val disposable = ApiClient.getInstance(this).getApiService().forgotPassword(ApiClient.jsonObjectBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ForgetPasswordResponse> {
                    CommonUtils.dismissProgressDialog()
                    // A null success flag counts as failure, the same as false.
                    if (it.success == true) {
                        val intent = Intent(this, OTPVerifyActivity::class.java)
                        // Both contact fields are forwarded whatever channel was chosen, along
                        // with the fixed request code 2, so the next screen can tell which one
                        // applies from send_otp_to_phone.
                        intent.putExtra("request_code", 2)
                        intent.putExtra("country_phone_code", CommonUtils.splitPhoneFromField(etFpMobileNumber).first)
                        intent.putExtra("phone", CommonUtils.splitPhoneFromField(etFpMobileNumber).second)
                        intent.putExtra("email", etFpEmail.text.toString())
                        intent.putExtra("send_otp_to_phone", rbMobileNumber.isChecked)
                        // Replaces any cached user with one that carries only the id from this
                        // response.
                        SaveData.user = User(id = it.id)
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
                    } else {
                        // A failed reply shows the server's message and code on the root layout
                        // instead of navigating.
                        CommonUtils.showErrorCodeSnackbar(contain, it.message, it.code)
                    }
                }, Consumer<Throwable> {
                    // Network or parsing errors also dismiss the dialog, so it does not stay open
                    // after a failure.
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(contain, it)
                })
        // Tracked so that onDestroy can dispose it if the screen closes before the reply arrives.
        ApiClient.getInstance(this).DisposableManager().addDisposable(disposable)
    }

    // Checks the field of the selected option, shows its error and returns whether the input is valid.
    private fun validateForm(): Boolean {
        // Holds the layout that failed, so focus moves to the field with the error.
        var focusView: CustomTextInputLayout?
        var cancel = false
        if (rbEmail.isChecked) {
            if (!CommonUtils.isValidEmail(etFpEmail)) {
                focusView = tilFpEmail
                tilFpEmail.error = getString(R.string.error_valid_email)
                cancel = true
                focusView.requestFocus()
            }
        }
        // Skipped once the email check has failed, so at most one field is flagged per attempt.
        if (!cancel && rbMobileNumber.isChecked) {
            if (!CommonUtils.formatAndValidatePhone(etFpMobileNumber)) {
                focusView = tilFpMobileNumber
                tilFpMobileNumber.error = getString(R.string.error_valid_phone_number)
                cancel = true
                focusView.requestFocus()
            }
        }
        // Stale errors are cleared only when the selected field passes.
        if (!cancel) {
            tilFpEmail.error = null
            tilFpMobileNumber.error = null
        }
        return !cancel
    }

    override fun setupListeners() {
        btnNext.setOnClickListener {
            if (validateForm()) {
                requestOtp()
            }
        }
        // Switching channels empties both fields and their errors, so text typed for one option
        // never carries over to the other.
        radioGroupFP.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbEmail) {
                tilFpEmail.visibility = View.VISIBLE
                tilFpMobileNumber.visibility = View.GONE
            } else {
                tilFpEmail.visibility = View.GONE
                tilFpMobileNumber.visibility = View.VISIBLE
            }
            etFpEmail.text.clear()
            tilFpEmail.error = null
            etFpMobileNumber.text.clear()
            tilFpMobileNumber.error = null
        }
        etFpMobileNumber.setOnEditorActionListener(this)
        etFpEmail.setOnEditorActionListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupListeners, because the synthetic view references
        // resolve against it.
        setContentView(R.layout.activity_forgot_password)
        setupToolbar(toolbar, 0)
        setToolbarIcon(0)
        setupListeners()
    }

    override fun onDestroy() {
        // Pending requests are disposed before the activity is torn down, so no callback touches
        // its views afterwards.
        ApiClient.getInstance(this).DisposableManager().clearDisposables()
        super.onDestroy()
    }

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returns true only when a request was actually sent. Other actions, failed validation and
        // unknown views return false, leaving the editor's default handling in place.
        return when (view?.id) {
            R.id.etFpMobileNumber -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validateForm()) {
                        requestOtp()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            R.id.etFpEmail -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validateForm()) {
                        requestOtp()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            else -> false
        }
    }
}
