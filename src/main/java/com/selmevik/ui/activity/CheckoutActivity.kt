/*
 * Shows the service request held in SaveData.createServiceRequest, prices it, lets the user pick a
 * payment method loaded for the city, and books it. onCreate wires the book button first, then
 * loads gateways (which build the payment tabs and wallet row), fills the invoice list, computes
 * prices and creates the Stripe instance. Cash and other non-card types book at once. The card
 * path asks the server for a payment intent, confirms it through Stripe, and books only from
 * onActivityResult once the intent succeeds. cardCount and hasDefaultCard are written by
 * CardPaymentFragment callbacks and read by the button, while tab clicks, service removals and
 * updatePrices all write to the shared SaveData request that bookService sends.
 */
package com.selmevik.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selmevik.adapter.InvoiceAdapter
import com.selmevik.adapter.TabsPagerAdapter
import com.selmevik.callback.StatusCallback
import com.selmevik.component.view.CustomButton
import com.selmevik.component.view.CustomSwitch
import com.selmevik.component.view.CustomTagView
import com.selmevik.component.view.CustomTextView
import com.selmevik.fragment.CardPaymentFragment
import com.selmevik.helper.CurrencyFormatter
import com.selmevik.model.datamodal.Card
import com.selmevik.model.datamodal.PaymentGateway
import com.selmevik.model.responsemodel.CardsResponse
import com.selmevik.model.responsemodel.GeneralResponse
import com.selmevik.model.responsemodel.PaymentGatewaysResponse
import com.selmevik.model.singletone.AdminSetting
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.style.CommonUtils
import com.selmevik.style.Defaults
import com.rubadubecowash.rubadub.R
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentAuthConfig
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.StripeIntent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

class CheckoutActivity : BaseActivity() {
    /**
     * Number of saved cards last reported by CardPaymentFragment; while it is zero the card path
     * stops before any payment call.
     */
    private var cardCount: Int = 0
    /**
     * True when any reported card has isDefault set; the card path also requires this.
     */
    private var hasDefaultCard: Boolean = false
    private val roundDecimalFormat: DecimalFormat
    /**
     * Created in setupStripe; it both starts card confirmation and handles its result, and both
     * uses are skipped while it is null.
     */
    private var paymentLauncher: Stripe? = null

    /**
     * Resolved on first use, which is the updatePrices call in onCreate, so the currency code read
     * then is kept for the activity's lifetime.
     */
    private val currencyFormat: NumberFormat by lazy {
        CurrencyFormatter.getInstance(this).getCurrencyFormat(SaveData.currencyCode)
    }

    init {
        roundDecimalFormat = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
        // Half-even rounding sends ties to the even digit: 10.125 becomes 10.12, while 10.375
        // becomes 10.38.
        roundDecimalFormat.setRoundingMode(RoundingMode.HALF_EVEN)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        setupToolbar(findViewById(R.id.toolbar), R.string.text_checkout)
        setupClickListeners()
        loadPaymentGateways(SaveData.serviceAddress?.cityId) // loads payment gateways and the wallet option.
        setupRequestServices() // shows list of requested services from user.
        updatePrices() // Calculate price of services.
        setupStripe() // Stripe setup
    }

    override fun onDestroy() {
        // Clears the subscriptions this activity added to ApiClient's DisposableManager, so
        // pending responses do not reach views of a destroyed activity.
        ApiClient.getInstance(this).DisposableManager().clearDisposables()
        super.onDestroy()
    }

    /**
     * Sends the wallet switch state to the server. The progress dialog is dismissed on success, on
     * an error response and on a thrown error alike.
     */
    private fun saveWalletUsage(isUseWallet: Boolean) {
        val jsonObject = JSONObject().put("is_use_wallet", isUseWallet)
        CommonUtils.showProgressDialog(this)
        val walletAPI = ApiClient.getInstance(this).apiService
        val walletStatus = walletAPI.changeWalletStatus(ApiClient.jsonObjectBody(jsonObject))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<GeneralResponse> { generalResponse ->
                if (generalResponse.success == false) {
                    // A failed response only shows the server message and code; the switch keeps
                    // the position the user set.
                    CommonUtils.showErrorCodeSnackbar(
                        findViewById<View>(R.id.contain) as CoordinatorLayout,
                        generalResponse.message,
                        generalResponse.code
                    )
                }
                CommonUtils.dismissProgressDialog()
            }, Consumer<Throwable> { throwable ->
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(
                    findViewById<View>(R.id.contain) as CoordinatorLayout,
                    throwable
                )
            })
        ApiClient.getInstance(this).DisposableManager().addDisposable(walletStatus)
    }

    /**
     * Builds one tab and one pager page for each gateway with value 2 (cash) or 3 (card). Tags and
     * pages are added in the same order, so a tag index is also a pager and adapter index, which
     * the tag click listener relies on. A null or empty list dims and disables the book button and
     * leaves the pager without an adapter.
     */
    private fun setupPaymentGateways(paymentGatewayList: ArrayList<PaymentGateway?>?) {
        if (paymentGatewayList != null && paymentGatewayList.size > 0) {
            findViewById<CustomButton>(R.id.btnBookRequest).setAlpha(1.0f)
            findViewById<CustomButton>(R.id.btnBookRequest).setEnabled(true)
        } else {
            findViewById<CustomButton>(R.id.btnBookRequest).setAlpha(0.5f)
            findViewById<CustomButton>(R.id.btnBookRequest).setEnabled(false)
            return
        }

        val adapter = TabsPagerAdapter(supportFragmentManager)
        val tags = ArrayList<Pair<String, Int>>()

        for (paymentGateway in paymentGatewayList) {
            val fragment: Fragment
            val name: String
            if (paymentGateway?.value == 2) {
                // Cash Payment
                tags.add(Pair(getString(R.string.text_cash), R.drawable.cash))
                // Cash needs no page content, so a plain Fragment fills its pager slot.
                fragment = Fragment()
                name = resources.getString(R.string.text_cash)

            } else if (paymentGateway?.value == 3) {
                // Card Payment
                tags.add(Pair(getString(R.string.text_card), R.drawable.card))
                // The fragment gets the coordinator layout so it can show snackbars in this
                // screen.
                fragment = CardPaymentFragment(
                    findViewById<View>(R.id.contain) as CoordinatorLayout
                )
                (fragment as CardPaymentFragment).callback = object : CardPaymentFragment.CardCallback {
                    override fun onCardsResponse(cardsResponse: CardsResponse) {
                        // Null cards count as zero with no default, so the book button refuses the
                        // card path until cards arrive.
                        cardCount = if (cardsResponse.cards != null) cardsResponse.cards!!.size else 0
                        hasDefaultCard = cardsResponse.cards?.any { it?.isDefault == true } ?: false

                        // The server value is applied before the listener is attached, so this
                        // first assignment is not sent back through saveWalletUsage.
                        findViewById<CustomSwitch>(R.id.switchWallet).isChecked =
                            cardsResponse.isUseWallet == true // Sets wallet use or not.
                        findViewById<CustomSwitch>(R.id.switchWallet).setOnCheckedChangeListener(object :
                            CompoundButton.OnCheckedChangeListener {  // Listener for wallet
                            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                                saveWalletUsage(isChecked)
                            }
                        })

                    }

                    // Keeps the two fields in step when the fragment's card list changes; a null
                    // list means no cards and no default.
                    override fun onCardsChanged(cards: ArrayList<Card>?) {
                        cardCount = cards?.size ?: 0
                        hasDefaultCard = cards?.any { it?.isDefault == true } ?: false
                    }
                }
                name = resources.getString(R.string.text_stripe)
            } else {
                // Gateways with any other value get neither a tag nor a page, keeping tag and page
                // indexes aligned.
                continue
            }
            adapter.addFragment(fragment, name)
        }
        val pagerPayment = findViewById<ViewPager>(R.id.pagerPayment)
        pagerPayment.adapter = adapter
        findViewById<CustomTagView>(R.id.tagView).selectMultiple = false
        // Exactly one tag, for example a city with only cash, marks the tag view as single-item.
        findViewById<CustomTagView>(R.id.tagView).isSingleItem = tags.size == 1
        findViewById<CustomTagView>(R.id.tagView).onTagClickListener = object : StatusCallback {
            override fun onStatus(status: Boolean, index: Int) {
                pagerPayment.setCurrentItem(index, true)
                // The pager has already moved; with no pending request there is nothing to store
                // the payment type in.
                val createServiceRequest = SaveData.createServiceRequest ?: return
                // A card page stores Defaults.paymentTypeCard, any other page stores 2, the cash
                // value; the book button branches on this field.
                val type = if (adapter.getItem(index) is CardPaymentFragment) Defaults.paymentTypeCard else 2
                createServiceRequest.paymentType = type
            }
        }
        findViewById<CustomTagView>(R.id.tagView).defaultSelectPosition = 0
        findViewById<CustomTagView>(R.id.tagView).setTagsWithImages(tags)
        // Swiping is blocked, so the visible page changes only through tag clicks and always
        // matches the stored payment type.
        pagerPayment.setOnTouchListener(TouchBlocker.instance)
    }

    @SuppressLint("SetTextI18n")
    private fun loadPaymentGateways(cityId: String?) {
        CommonUtils.showProgressDialog(this) // shows loader
        val jsonObject = JSONObject()
        // Android's JSONObject.put removes the key when the value is null, so a missing city id
        // sends an empty object.
        jsonObject.put("city_id", cityId)
        val mPayment = ApiClient.getInstance(this).apiService
        val payment = mPayment.getPaymentGatewayList(ApiClient.jsonObjectBody(jsonObject))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<PaymentGatewaysResponse> { paymentGatewaysResponse ->
                if (paymentGatewaysResponse.success == true) {
                    setupPaymentGateways(paymentGatewaysResponse.paymentGatewayList as ArrayList<PaymentGateway?>)
                    if (paymentGatewaysResponse.isWalletPayment == true) { // Sets to show wallet option visible or not.
                        // The label is followed by the wallet amount formatted in the user's
                        // wallet currency, falling back to the session currency; the amount comes
                        // from the response, or else from the user's saved wallet.
                        findViewById<CustomTextView>(R.id.tvUsedWallet).text =
                            getString(R.string.text_use_wallet_amount) +
                            ' ' +
                            CurrencyFormatter
                            .getInstance(this@CheckoutActivity)
                            .getCurrencyFormat(SaveData.user?.walletCurrencyCode ?: SaveData.currencyCode)
                                .format(paymentGatewaysResponse.wallet ?: SaveData.user?.wallet) +
                            ' '

                        findViewById<LinearLayout>(R.id.llWallet).visibility = View.VISIBLE
                    } else {
                        // The wallet row is hidden whenever the response does not flag wallet
                        // payment as enabled.
                        findViewById<LinearLayout>(R.id.llWallet).visibility = View.GONE
                    }
                } else {
                    // On a failed response no tabs are built, so the book button keeps whatever
                    // state the layout gives it.
                    CommonUtils.showErrorCodeSnackbar(
                        findViewById<View>(R.id.contain) as CoordinatorLayout,
                        paymentGatewaysResponse.message,
                        paymentGatewaysResponse.code
                    )
                }
                CommonUtils.dismissProgressDialog()
            }, Consumer<Throwable> { throwable ->
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(
                    findViewById<View>(R.id.contain) as CoordinatorLayout,
                    throwable
                )
            })
        ApiClient.getInstance(this).DisposableManager().addDisposable(payment)
    }

    private fun bookService() {
        CommonUtils.showProgressDialog(this)
        val mBookingRequest = ApiClient.getInstance(this).apiService
        // The whole pending request is posted, including the payment type, the rounded prices and,
        // on the card path, the payment intent id.
        val bookingRequest = mBookingRequest.bookRequest(ApiClient.toJsonBody(SaveData.createServiceRequest))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<GeneralResponse> { generalResponse ->
                if (generalResponse.success == true) {
                    // successful execution of request will transfer to this page
                    val intent = Intent(this@CheckoutActivity, ThankYouActivity::class.java)
                    // The three flags clear the task, so Back from the thank-you screen cannot
                    // return to this checkout.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                } else {
                    CommonUtils.showErrorCodeSnackbar(
                        findViewById<View>(R.id.contain) as CoordinatorLayout,
                        generalResponse.message,
                        generalResponse.code
                    )
                }
                CommonUtils.dismissProgressDialog()
            }, Consumer<Throwable> { throwable ->
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(
                    findViewById<View>(R.id.contain) as CoordinatorLayout,
                    throwable
                )
            })
        ApiClient.getInstance(this).DisposableManager().addDisposable(bookingRequest)
    }

    private fun setupRequestServices() {
        // Nested scrolling is off so the list scrolls with the enclosing screen instead of on its
        // own.
        findViewById<RecyclerView>(R.id.rcvRequestServices).setNestedScrollingEnabled(
            false
        )
        findViewById<RecyclerView>(R.id.rcvRequestServices).setLayoutManager(LinearLayoutManager(this))
        val adapter = InvoiceAdapter(
            SaveData.createServiceRequest?.finalServiceRequestList,
            true,
            SaveData.currencyCode
        )
        findViewById<RecyclerView>(R.id.rcvRequestServices).setAdapter(adapter)
        // Removal edits SaveData's list, then the adapter is notified and prices are recomputed.
        // For example, a list of size 2 drops the tapped item, while a list of size 1 only shows
        // an error.
        adapter.removeClicks.subscribe(Consumer<Int> { position ->
            val size = if (SaveData.createServiceRequest?.finalServiceRequestList != null) SaveData.createServiceRequest?.finalServiceRequestList?.size!! else 0
            if (size > 1) { // Can remove only when list size is more than one
                SaveData.createServiceRequest?.finalServiceRequestList?.removeAt(position)
                adapter.notifyDataSetChanged()
                updatePrices()
            } else {
                CommonUtils.showErrorSnackbar(
                    findViewById<View>(R.id.contain) as CoordinatorLayout,
                    getString(R.string.text_one_service_should_be_added)
                )
            }
        })
    }

    private fun setupStripe() {
        // Builds the 3DS2 settings with a timeout of 5 and default UI, then configures the
        // publishable key and creates the Stripe instance from the key it reads back.
        val uiCustomization = PaymentAuthConfig.Stripe3ds2UiCustomization.Builder().build()
        PaymentAuthConfig.init(
            PaymentAuthConfig.Builder()
                .set3ds2Config(
                    PaymentAuthConfig.Stripe3ds2Config.Builder()
                        .setTimeout(5)
                        .setUiCustomization(uiCustomization)
                        .build()
                )
                .build()
        )
        PaymentConfiguration.init(this, AdminSetting.settingDetail?.stripeKey ?: "") // Stripe key
        val publishableKey = PaymentConfiguration.getInstance(this).publishableKey
        paymentLauncher = Stripe(this, publishableKey)
    }

    /**
     * Sums the service prices, treating a null entry or null price as 0, and rounds the sum. With
     * tax included, the tax is taken out of the total: 110 at 10% gives tax 110*10/110 = 10.0,
     * price 100.0 and total 110.0. With tax excluded, it is added on top: 19.99 at 8% gives tax
     * 1.5992, rounded to 1.6, price 19.99 and total 21.59. A null list leaves all three at 0.0 and
     * does not change the tax label.
     */
    private fun updatePrices() {
        var taxDouble = 0.0
        var priceDouble = 0.0
        var fullPriceDouble = 0.0

        if (SaveData.createServiceRequest?.finalServiceRequestList != null) {
            for (serviceRequest in SaveData.createServiceRequest?.finalServiceRequestList!!) {
                var price = 0.0
                if (serviceRequest != null && serviceRequest.price != null) {
                    price = serviceRequest.price!!
                }
                fullPriceDouble += price
            }
            fullPriceDouble = roundDecimalFormat.format(fullPriceDouble).toDouble()
            val tax = if (SaveData.createServiceRequest?.tax != null) SaveData.createServiceRequest?.tax!! else 0.0
            if (SaveData.createServiceRequest?.isIncludeTax == true) {
                taxDouble = roundDecimalFormat.format(fullPriceDouble * tax / (100 + tax)).toDouble()
                priceDouble = roundDecimalFormat.format(fullPriceDouble - taxDouble).toDouble()
                findViewById<CustomTextView>(R.id.tvTaxInclude).text =
                    getString(R.string.text_tax_included_in_service)
            } else {
                taxDouble = roundDecimalFormat.format(fullPriceDouble * tax / 100).toDouble()
                priceDouble = roundDecimalFormat.format(fullPriceDouble).toDouble()
                fullPriceDouble = roundDecimalFormat.format(priceDouble + taxDouble).toDouble()
                findViewById<CustomTextView>(R.id.tvTaxInclude).text =
                    getString(R.string.text_tax_excluded_in_service)
            }
        }
        // The rounded values are stored in the shared request; bookService sends them and the card
        // path charges totalServicePrice as capture_amount.
        SaveData.createServiceRequest?.totalServicePrice = roundDecimalFormat.format(fullPriceDouble).toDouble()
        SaveData.createServiceRequest?.taxPrice = roundDecimalFormat.format(taxDouble).toDouble()
        SaveData.createServiceRequest?.servicePrice = roundDecimalFormat.format(priceDouble).toDouble()
        findViewById<CustomTextView>(R.id.tvServicePrice).text = currencyFormat.format(priceDouble)
        findViewById<CustomTextView>(R.id.tvTaxPrice).text = currencyFormat.format(taxDouble)
        findViewById<CustomTextView>(R.id.tvTotalPrice).text =
            currencyFormat.format(fullPriceDouble)
        findViewById<CustomTextView>(R.id.tvServiceName).text = SaveData.createServiceRequest?.serviceName
    }

    /**
     * The book button reads the payment type and card fields at click time, so it acts on whatever
     * the tabs and card callbacks last stored.
     */
    fun setupClickListeners() {
        findViewById<CustomButton>(R.id.btnBookRequest).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) { // listener for booking
                // Card path only when the payment type is Defaults.paymentTypeCard; it needs at
                // least one card and a default card.
                if (SaveData.createServiceRequest?.paymentType == Defaults.paymentTypeCard) {
                    // The checks run in order, so a user with no cards sees the add-card error
                    // before the select-default error.
                    if (cardCount == 0) {
                        CommonUtils.showErrorSnackbar(
                            findViewById<View>(R.id.contain) as CoordinatorLayout,
                            resources.getString(R.string.error_add_card_first)
                        )
                        return
                    }
                    if (!hasDefaultCard) {
                        CommonUtils.showErrorSnackbar(
                            findViewById<View>(R.id.contain) as CoordinatorLayout,
                            resources.getString(R.string.error_add_select_card_first)
                        )
                        return
                    }
                } else {
                    if (SaveData.createServiceRequest?.paymentType != Defaults.paymentTypeCard) {
                        // Non-card payments book directly, without any payment step.
                        bookService()
                        return
                    }
                }

                // The server creates a payment intent for the total and returns a payment method
                // id and client secret. confirmPayment starts Stripe's authentication, whose
                // result comes back through onActivityResult.
                CommonUtils.showProgressDialog(this@CheckoutActivity)
                val jsonObject = JSONObject().put("country_id", SaveData.createServiceRequest?.countryId)
                    .put(
                        "capture_amount",
                        SaveData.createServiceRequest?.totalServicePrice
                    )
                val mPayPayment = ApiClient.getInstance(this@CheckoutActivity).apiService
                val payPayment = mPayPayment.payPayment(ApiClient.jsonObjectBody(jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer<CardsResponse> { cardsResponse ->
                            if (cardsResponse.success) {
                                // The intent id is saved so the later bookService call sends it
                                // with the request.
                                SaveData.createServiceRequest?.paymentIntentId = cardsResponse.paymentIntentId
                                val paymentMethodId = cardsResponse.paymentMethod!!
                                val clientSecret = cardsResponse.clientSecret!!
                                val confirmParams = ConfirmPaymentIntentParams.createWithPaymentMethodId(paymentMethodId, clientSecret)
                                if (paymentLauncher != null) {
                                    paymentLauncher!!.confirmPayment(this@CheckoutActivity, confirmParams)
                                }
                            } else {
                                CommonUtils.showErrorCodeSnackbar(
                                    findViewById<View>(R.id.contain) as CoordinatorLayout,
                                    cardsResponse.message,
                                    cardsResponse.code
                                )
                            }
                            // The dialog closes when this response is handled, even though Stripe
                            // confirmation may still be running; onActivityResult dismisses it
                            // again on failure messages.
                            CommonUtils.dismissProgressDialog()
                        },
                        Consumer<Throwable> { throwable -> // exceptions
                            CommonUtils.dismissProgressDialog()
                            CommonUtils.showExceptionSnackbar(
                                findViewById<View>(R.id.contain) as CoordinatorLayout,
                                throwable
                            )
                        })
                ApiClient.getInstance(this@CheckoutActivity).DisposableManager()
                    .addDisposable(payPayment)
            }
        })
    }

    /**
     * Stripe checks the request code itself in onPaymentResult, so this callback only sees results
     * from its own confirmation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (paymentLauncher != null) {
            paymentLauncher!!.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
                override fun onSuccess(result: PaymentIntentResult) { // payment result
                    val status = result.intent.status
                    var msg: Int? = null
                    // Succeeded and RequiresCapture both book the service, and bookService handles
                    // its own progress dialog and errors.
                    if (status === StripeIntent.Status.Succeeded || status === StripeIntent.Status.RequiresCapture) {
                        bookService()
                    } else if (status === StripeIntent.Status.Canceled) {
                        msg = R.string.error_payment_cancel
                    } else if (status === StripeIntent.Status.Processing) {
                        msg = R.string.error_payment_processing
                    } else if (status === StripeIntent.Status.RequiresPaymentMethod) {
                        msg = R.string.error_payment_auth
                    }
                    // Any other status sets no message, so nothing is booked and no message is
                    // shown.
                    if (msg != null) {
                        CommonUtils.dismissProgressDialog()
                        CommonUtils.showShortSnackbar(
                            findViewById<View>(R.id.contain) as CoordinatorLayout,
                            getString(msg)
                        )
                    }
                }

                override fun onError(e: Exception) {
                    // A failed confirmation closes the dialog and shows the exception; nothing is
                    // booked.
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(
                        findViewById<View>(R.id.contain) as CoordinatorLayout,
                        e
                    )
                }
            })
        }
    }
}
