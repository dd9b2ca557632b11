/*
 * Lets the user top up a wallet from a saved card, confirming the charge with Stripe, and turn
 * wallet use on or off. onCreate calls initStripe, so the Stripe client exists before any button
 * can be tapped; onActivityCreated then wires the back key, the card pager and the buttons. A
 * top-up runs in this order: onAddWalletClicked asks the server for a payment intent, Stripe
 * confirmPayment runs, onActivityResult receives the outcome, and addWalletFunds asks the server
 * to credit the wallet by intent id. The CardPaymentFragment callback fills cardCount and
 * currencyCode, which the top-up check and the balance formatting then read.
 */
package com.selmevik.fragment

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selmevik.adapter.TabsPagerAdapter
import com.selmevik.helper.CurrencyFormatter
import com.selmevik.model.datamodal.Card
import com.selmevik.model.responsemodel.CardsResponse
import com.selmevik.model.singletone.AdminSetting
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.style.CommonUtils
import com.selmevik.ui.activity.WalletHistoryActivity
import com.rubadubecowash.rubadub.R
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentAuthConfig
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentIntent
import com.stripe.android.model.StripeIntent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_payment.*
import org.json.JSONObject

class PaymentFragment : BaseFragment() {

    /**
     * Stripe client built in initStripe. Calls go through ?. so they are skipped while it is null.
     */
    private var paymentLauncher: Stripe? = null
    /**
     * Saved-card count as last reported by the CardPaymentFragment callback; while it is 0,
     * onAddWalletClicked refuses to start a top-up.
     */
    private var cardCount = 0
    /**
     * Currency used to format every balance shown; it stays null until the first card response
     * arrives.
     */
    private var currencyCode: String? = null

    private fun initStripe() {

        // 3DS2 authentication settings must be set before the Stripe client is created
        val uiCustomization = PaymentAuthConfig.Stripe3ds2UiCustomization.Builder().build()
        val authConfigBuilder = PaymentAuthConfig.Builder()
        val stripe3ds2ConfigBuilder = PaymentAuthConfig.Stripe3ds2Config.Builder()
        stripe3ds2ConfigBuilder.setTimeout(5)
        stripe3ds2ConfigBuilder.setUiCustomization(uiCustomization)
        authConfigBuilder.set3ds2Config(stripe3ds2ConfigBuilder.build())
        // PaymentAuthConfig.init sets the 3DS2 settings globally, which is why it comes before the
        // Stripe instance below.
        PaymentAuthConfig.init(authConfigBuilder.build())

        // Stores the publishable key from admin settings, falling back to an empty string when the
        // settings or their key are null.
        PaymentConfiguration.init(
            activity!!,
            AdminSetting.settingDetail?.stripeKey
                ?: ""
        )
        val context: Context = activity!!
        // The key is read back from PaymentConfiguration, so the Stripe client gets exactly the
        // value stored above.
        val pref: PaymentConfiguration = PaymentConfiguration.getInstance(activity!!)
        val publishableKey: String = pref.publishableKey
        paymentLauncher = Stripe(context, publishableKey)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireBaseActivity().setToolbarTitle(R.string.text_payment)
        // Runs in onCreate rather than a view callback, so paymentLauncher is already set when
        // onActivityResult or a top-up needs it.
        initStripe()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back closes the amount field first while it is shown
        etEnterWalletAmount?.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // While the amount field is open, back collapses it to the balance view and
                // restores the "add" label, the reverse of the first tap in onAddWalletClicked.
                if (etEnterWalletAmount.visibility == View.VISIBLE) {
                    etEnterWalletAmount.visibility = View.INVISIBLE
                    tvWalletBalance.visibility = View.VISIBLE
                    btnAddWallet.text = requireBaseActivity().resources.getString(R.string.text_add)
                } else {
                    requireBaseActivity().onBackPressed()
                }
                // Returning true consumes the back key so the default handling does not also run;
                // other keys return false and pass through.
                return@setOnKeyListener true
            }
            false
        }
        setupPaymentPager()
        btnAddWallet.setOnClickListener { onAddWalletClicked() }
        btnViewWalletHistory.setOnClickListener {
            val i = Intent(requireBaseActivity(), WalletHistoryActivity::class.java)
            startActivity(
                i,
                ActivityOptions.makeSceneTransitionAnimation(requireBaseActivity()).toBundle()
            )
        }
    }

    /**
     * Final step of a top-up, called only after Stripe reports the intent Succeeded; the server
     * credits the wallet using the intent id alone.
     */
    private fun addWalletFunds(paymentIntentId: String?) {

        val obj = JSONObject().put("payment_intent_id", paymentIntentId)
        val disposable = ApiClient.getInstance(requireBaseActivity()).apiService
            .addWalletAmount(ApiClient.jsonObjectBody(obj))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { walletResponse ->
                    if (walletResponse?.success == true) {
                        // On success the form closes, the typed amount is cleared and the balance
                        // is redrawn from the wallet value in the response.
                        etEnterWalletAmount.visibility = View.INVISIBLE
                        etEnterWalletAmount.text.clear()
                        tvWalletBalance.visibility = View.VISIBLE
                        btnAddWallet.text = requireBaseActivity().resources.getString(R.string.text_add)
                        tvWalletBalance.text = CurrencyFormatter.getInstance(requireBaseActivity()).getCurrencyFormat(currencyCode).format(walletResponse.wallet)
                        CommonUtils.hideKeyboard(requireBaseActivity())
                        CommonUtils.showMessageCodeSnackbar(
                            getCoordinatorLayout(),
                            walletResponse.message,
                            walletResponse.code
                        )
                    } else {
                        CommonUtils.hideKeyboard(requireBaseActivity())
                        CommonUtils.showErrorCodeSnackbar(
                            getCoordinatorLayout(),
                            walletResponse.message,
                            walletResponse.code
                        )
                    }
                    // The progress dialog is dismissed after either branch, and also in the error
                    // callback.
                    CommonUtils.dismissProgressDialog()
                }
            ) { throwable: Throwable? ->
                CommonUtils.dismissProgressDialog()
                CommonUtils.hideKeyboard(requireBaseActivity())
                CommonUtils.showExceptionSnackbar(getCoordinatorLayout(), throwable)
            }
        // Registered with the shared manager so onDestroy can clear it.
        ApiClient.getInstance(requireBaseActivity()).DisposableManager().addDisposable(disposable)
    }

    /**
     * Sends the switch state to the server; a success response shows nothing, and only a failed
     * response or an exception shows a snackbar.
     */
    private fun setWalletUsage(isUseWallet: Boolean) {

        val obj = JSONObject().put("is_use_wallet", isUseWallet)
        CommonUtils.showProgressDialog(requireBaseActivity())
        val disposable = ApiClient.getInstance(requireBaseActivity())
            .apiService
            .changeWalletStatus(ApiClient.jsonObjectBody(obj))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { walletResponse ->
                    if (walletResponse?.success == false) {
                        CommonUtils.showErrorCodeSnackbar(
                            getCoordinatorLayout(),
                            walletResponse.message,
                            walletResponse.code
                        )
                    }
                    CommonUtils.dismissProgressDialog()
                }
            ) { throwable: Throwable? ->
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(getCoordinatorLayout(), throwable)
            }
        ApiClient.getInstance(requireBaseActivity()).DisposableManager().addDisposable(disposable)
    }

    /**
     * Builds a pager with a single Stripe card tab and listens to that tab for card and wallet
     * data.
     */
    private fun setupPaymentPager() {

        val coordinatorLayout = getCoordinatorLayout()

        val cardPaymentFragment =
            CardPaymentFragment(coordinatorLayout)

        cardPaymentFragment.callback = object : CardPaymentFragment.CardCallback {
            override fun onCardsResponse(cardResponse: CardsResponse) {

                // A null card list counts as zero cards, so top-ups stay blocked.
                cardCount = if (cardResponse.cards == null) {
                    0
                } else {
                    cardResponse.cards?.size!!
                }

                // The signed-in user's wallet currency wins; the code from the card response is
                // used only when the user or that field is null.
                currencyCode = SaveData.user?.walletCurrencyCode
                    ?:cardResponse.walletCurrencyCode

                tvWalletBalance.text = CurrencyFormatter.getInstance(requireBaseActivity()).getCurrencyFormat(currencyCode).format(cardResponse.wallet)
                switchWallet.isChecked = cardResponse.isUseWallet == true
                // The listener is attached after isChecked is set, so loading the saved state does
                // not send a setWalletUsage request. Each response replaces the earlier listener.
                switchWallet.setOnCheckedChangeListener { _, isChecked: Boolean -> setWalletUsage(isChecked) }
            }

            // Keeps cardCount current when cards are added or removed, without touching the
            // balance or the switch.
            override fun onCardsChanged(cardList: ArrayList<Card>?) {
                cardCount = if (cardList == null) {
                    0
                } else {
                    cardList.size
                }
            }
        }

        val tabsPagerAdapter =
            TabsPagerAdapter(childFragmentManager)

        tabsPagerAdapter.addFragment(cardPaymentFragment, requireBaseActivity().resources.getString(R.string.text_stripe))
        pagerPayment.adapter = tabsPagerAdapter
    }


    /**
     * The button works in two steps: the first tap opens the amount field, the second validates it
     * and starts the payment.
     */
    private fun onAddWalletClicked() {

        if (etEnterWalletAmount.visibility == View.VISIBLE) {

            // Only a completely empty field is rejected here. Spaces pass this check and are
            // trimmed only when the request is built.
            if (etEnterWalletAmount.text.isEmpty()) {
                etEnterWalletAmount.error = requireBaseActivity().resources.getString(R.string.error_valid_ammount)
                return
            }

            // Top-ups need at least one saved card, because the payment is confirmed against the
            // saved card the server returns.
            if (cardCount == 0) {
                CommonUtils.hideKeyboard(requireBaseActivity())
                CommonUtils.showErrorSnackbar(
                    getCoordinatorLayout(),
                    requireBaseActivity().resources.getString(R.string.error_add_card_first)
                )
                return
            }

            CommonUtils.showProgressDialog(requireBaseActivity())
            // The amount is sent as trimmed text, not as a parsed number.
            val obj = JSONObject().put("amount", etEnterWalletAmount.text.toString().trim())

            val disposable = ApiClient.getInstance(requireBaseActivity()).apiService
                .getStripePaymentIntentWallet(ApiClient.jsonObjectBody(obj))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { cardsResponse ->
                        CommonUtils.dismissProgressDialog()
                        // A successful response must carry both paymentMethod and clientSecret.
                        // confirmPayment charges that saved method, and its result comes back
                        // through onActivityResult.
                        if (cardsResponse.success) {
                            val confirmParams: ConfirmPaymentIntentParams =
                                ConfirmPaymentIntentParams.createWithPaymentMethodId(cardsResponse.paymentMethod!!, cardsResponse.clientSecret!!)
                            paymentLauncher?.confirmPayment(activity!!, confirmParams)
                        } else {
                            CommonUtils.hideKeyboard(requireBaseActivity())
                            CommonUtils.showErrorCodeSnackbar(
                                getCoordinatorLayout(),
                                cardsResponse.message,
                                cardsResponse.code
                            )
                        }
                    }
                ) { throwable: Throwable? ->
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.hideKeyboard(requireBaseActivity())
                    CommonUtils.showExceptionSnackbar(getCoordinatorLayout(), throwable)
                }
            ApiClient.getInstance(requireBaseActivity())
                .DisposableManager()
                .addDisposable(disposable)
        } else {
            // First tap: the amount field replaces the balance and the button label becomes
            // "submit".
            etEnterWalletAmount.visibility = View.VISIBLE
            etEnterWalletAmount.requestFocus()
            tvWalletBalance.visibility = View.INVISIBLE
            btnAddWallet.text = requireBaseActivity().resources.getString(R.string.text_submit)
        }
    }

    /**
     * Every activity result is handed to Stripe's onPaymentResult together with the callback
     * below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paymentLauncher?.onPaymentResult(
            requestCode,
            data,
            object : ApiResultCallback<PaymentIntentResult> {
                override fun onSuccess(result: PaymentIntentResult) {

                    val intent: PaymentIntent = result.intent
                    val status = intent.status
                    val message: Int
                    // Only Succeeded credits the wallet. Canceled, Processing and
                    // RequiresPaymentMethod each dismiss the dialog and show their own short
                    // message; any other status shows nothing.
                    if (status === StripeIntent.Status.Succeeded) {
                        val paymentIntentId = intent.id
                        addWalletFunds(paymentIntentId)
                    } else if (status === StripeIntent.Status.Canceled) {
                        CommonUtils.dismissProgressDialog()
                        message = R.string.error_payment_cancel
                        CommonUtils.showShortSnackbar(
                            getCoordinatorLayout(),
                            getString(message)
                        )
                    } else if (status === StripeIntent.Status.Processing) {
                        CommonUtils.dismissProgressDialog()
                        message = R.string.error_payment_processing
                        CommonUtils.showShortSnackbar(
                            getCoordinatorLayout(),
                            getString(message)
                        )
                    } else if (status === StripeIntent.Status.RequiresPaymentMethod) {
                        CommonUtils.dismissProgressDialog()
                        message = R.string.error_payment_auth
                        CommonUtils.showShortSnackbar(
                            getCoordinatorLayout(),
                            getString(message)
                        )
                    }
                }

                // A failure to read the result closes the dialog and shows the exception.
                override fun onError(e: Exception) {
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(getCoordinatorLayout(), e)
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears the disposables registered with ApiClient's manager before the fragment is
        // destroyed.
        ApiClient.getInstance(requireBaseActivity()).DisposableManager().clearDisposables()
        super.onDestroy()
    }
}
