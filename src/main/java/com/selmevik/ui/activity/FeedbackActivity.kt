/*
 * Shows a provider's name and photo, and sends the user's star rating and comment for a request to
 * the server. onCreate inflates the layout and wires the submit button and the keyboard Done
 * action to submitFeedback. It then reads the provider and the is_from_history flag from the
 * launching intent. submitFeedback posts the review on an IO thread and handles the reply on the
 * main thread. fromHistory, set during binding, decides whether a successful reply is handed back
 * to the caller or leads home.
 */
package com.selmevik.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import com.selmevik.helper.GlideApp
import com.selmevik.model.datamodal.Provider
import com.selmevik.model.responsemodel.GeneralResponse
import com.selmevik.network.ApiClient
import com.selmevik.network.AppUtils
import com.selmevik.style.CommonUtils
import com.rubadubecowash.rubadub.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_feedback.*
import org.json.JSONObject

class FeedbackActivity : BaseActivity() {
    /**
     * Set only in bindProviderInfo. It stays false when the intent has no extras or no
     * is_from_history flag.
     */
    private var fromHistory = false

    @SuppressLint("SetTextI18n")
    private fun bindProviderInfo() {
        val extras: Bundle? = intent?.extras
        fromHistory = extras?.getBoolean("is_from_history") ?: false
        val provider = extras?.getParcelable<Provider?>("provider")

        tvProviderName.text = "${provider?.firstName} ${provider?.lastName}"
        GlideApp.with(this).load(
            AppUtils.instance.getFullUrl(provider?.imageUrl)
        ).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(ivProvider)
    }

    private fun submitFeedback() {
        // A rating of zero means no star was picked, so nothing is sent and a snackbar asks for a
        // rating instead.
        if (ratingUser.rating > 0) {
            CommonUtils.hideKeyboard(this)

            // If the intent lacks request_id, org.json's put with a null value leaves that key out
            // of the body.
            val json =
                JSONObject().put("request_id", intent?.getStringExtra("request_id"))
                    .put("user_to_provider_rate", ratingUser.rating)
                    .put("user_to_provider_comment", etFeedbackComment.text.toString().trim())

            val disposables = ApiClient.getInstance(this).getApiService().reviewToProvider(
                ApiClient.jsonObjectBody(json)
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ response: GeneralResponse? ->
                if (response?.success == true) {
                    // Screens opened from history get the reply back as a RESULT_OK extra. Every
                    // other flow goes to the home screen.
                    if (fromHistory) {
                        setResult(Activity.RESULT_OK, Intent().putExtra("response", response))
                        onBackPressed()
                    } else {
                        navigateToHome()
                    }
                } else {
                    CommonUtils.showErrorCodeSnackbar(
                        contain,
                        response?.message,
                        response?.code
                    )
                }
                // The progress dialog is closed after a success or a failure reply, and also in
                // the error handler below.
                CommonUtils.dismissProgressDialog()
            }, { t: Throwable? ->
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(contain, t)
            })

            // Registered so that onDestroy can clear this subscription together with the others
            // held by the manager.
            ApiClient.getInstance(this).DisposableManager().addDisposable(disposables)
        } else {
            CommonUtils.showErrorSnackbar(contain, getString(R.string.msg_give_rating))
        }
    }

    override fun setupListeners() {
        etFeedbackComment.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitFeedback()
                // Returning true consumes Done. Any other editor action returns false and keeps
                // its default handling.
                true
            } else false
        }
        btnFeedbackSubmit.setOnClickListener {
            submitFeedback()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setupToolbar(toolbar, R.string.text_feedback)
        setupListeners()
        // Running after setupListeners is fine, because fromHistory is read only when a reply
        // arrives.
        bindProviderInfo()
    }

    override fun onDestroy() {
        // Runs before super.onDestroy and clears the manager that submitFeedback registered its
        // subscriptions with.
        ApiClient.getInstance(this).DisposableManager().clearDisposables()
        super.onDestroy()
    }
}
