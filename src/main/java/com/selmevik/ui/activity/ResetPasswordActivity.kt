/*
 * Sets a new password after a verification step and then signs the stored user out. The launching
 * intent supplies the verification code, and SaveData supplies the user id. Submitting, by the
 * Done button or the keyboard's done action, validates both fields first; only a valid form shows
 * the progress dialog and sends the request. A successful reply or a back press replaces the
 * stored user with an empty one and exits. Subscriptions go into ApiClient's disposable manager
 * and are cleared in onDestroy.
 */
package com.selmevik.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.selmevik.model.datamodal.User
import com.selmevik.model.responsemodel.GeneralResponse
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.style.CommonUtils
import com.rubadubecowash.rubadub.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_reset_password.*
import org.json.JSONObject

class ResetPasswordActivity : BaseActivity() {

    /**
     * The replacement user has no id, so the reset request must be sent before this runs.
     */
    private fun clearUser() {
        SaveData.user = User()
        exitScreen()
    }

    override fun setupListeners() {
        btnDone.setOnClickListener { sendPasswordReset() }
        // Only the done action is consumed and submits; any other action returns false and keeps
        // the keyboard's normal behaviour.
        etConformPassword.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    CommonUtils.hideKeyboard(this@ResetPasswordActivity)
                    sendPasswordReset()
                    return@OnEditorActionListener true
                }
            }
            false
        })
    }

    /**
     * Validity is read from whether an error message was set, so only the first failing check is
     * reported.
     */
    private fun isPasswordValid(): Boolean {
        var error: String = ""

        if (!CommonUtils.isValidPassword(etNewPassword)) {
            error = getString(R.string.error_valid_password)
            tilNewPassword.error = error
            tilNewPassword.requestFocus()
        } else if (!TextUtils.equals(etNewPassword.text.toString().trim(), etConformPassword.text.toString().trim())) {
            error = getString(R.string.error_confirm_password)
            tilConformPassword.error = error
            tilConformPassword.requestFocus()
            // Clears the first field's error so that only the confirmation field is flagged.
            tilNewPassword.error = null
        } else {
            tilNewPassword.error = null
            tilConformPassword.error = null
        }
        return TextUtils.isEmpty(error)
    }

    private fun sendPasswordReset() {
        if (isPasswordValid()) {
            // The password is sent trimmed, matching the comparison in isPasswordValid.
            val objectRequestData = JSONObject()
                    .put("id", SaveData.user?.id)
                    .put("device_id", CommonUtils.getDeviceId(this))
                    .put("password", etNewPassword.text.toString().trim())
                    .put("verification_code", intent?.getStringExtra("verification_code"))
            CommonUtils.showProgressDialog(this)

            val generalResponseObservable = ApiClient.getInstance(this)
                    .apiService.resetPassword(ApiClient.jsonObjectBody(objectRequestData))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            val disposableManager = ApiClient.getInstance(this).DisposableManager()
            // Both callbacks dismiss the progress dialog, so it closes whether the call returns a
            // reply or throws.
            disposableManager.addDisposable(generalResponseObservable.subscribe(Consumer<GeneralResponse> { response ->
                CommonUtils.dismissProgressDialog()
                if (response.success == true) {
                    // A success shows the server's message with the same snackbar as a failure;
                    // only a success clears the user.
                    CommonUtils.showErrorCodeSnackbar(contain, response.message, response.code)
                    clearUser()
                } else {
                    CommonUtils.showErrorCodeSnackbar(contain, response.message, response.code)
                }
            }, Consumer<Throwable> { throwable ->
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(contain, throwable)
            }))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        setupToolbar(toolbar, 0)
        setToolbarIcon(0)
        setupListeners()
    }

    override fun onDestroy() {
        // Clears the subscriptions before the activity is destroyed, so no pending reply is
        // handled afterwards.
        ApiClient.getInstance(this).DisposableManager().clearDisposables()
        super.onDestroy()
    }

    /**
     * Back clears the stored user and exits instead of returning to the previous screen.
     */
    override fun onBackPressed() {
        clearUser()
    }
}
