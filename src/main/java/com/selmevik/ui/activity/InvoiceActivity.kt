/*
 * Shows the invoice for one finished service request, which arrives as a parcelable extra under
 * "service_request". onCreate inflates the layout and then bindInvoice fills every view from that
 * object: provider, company header, address, line items, prices, completion date and payment
 * method. Amounts are formatted in the request's own currency, or in the stored default when the
 * request has none. The review button opens FeedbackActivity with request code 6, and
 * onActivityResult matches that code to hide the button and show the returned message.
 */
package com.selmevik.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selmevik.adapter.InvoiceAdapter
import com.selmevik.helper.CurrencyFormatter
import com.selmevik.helper.GlideApp
import com.selmevik.model.datamodal.ServiceRequest
import com.selmevik.model.datamodal.ServicesRequestDetail
import com.selmevik.model.responsemodel.GeneralResponse
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.AppUtils
import com.selmevik.network.DateFormatter
import com.selmevik.style.CommonUtils
import com.selmevik.style.Defaults
import com.selmevik.style.ThemeColors
import com.rubadubecowash.rubadub.R
import kotlinx.android.synthetic.main.activity_history_detail.*

@Suppress("DEPRECATION")
class InvoiceActivity : BaseActivity() {

    fun setupViews() {

    }

    @SuppressLint("SetTextI18n")
    private fun bindInvoice() {
        // Every field is read through safe calls, so a missing extra leaves the views blank or
        // filled with defaults instead of failing here.
        val serviceRequest = intent?.extras?.getParcelable<ServicesRequestDetail>("service_request")
        val provider = serviceRequest?.providerDetail
        // Built only when first used, at the service price line, and then reused for every amount
        // below.
        val currencyFormat by lazy { CurrencyFormatter.getInstance(this).getCurrencyFormat(serviceRequest?.currencyCode ?: SaveData.currencyCode) }

        tvProviderName.text = "${provider?.firstName} ${provider?.lastName}"
        GlideApp.with(this)
                .load(AppUtils.instance.getFullUrl(provider?.imageUrl))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(ivProvider)

        val company = serviceRequest?.companyDetail
        val companyName = company?.name
        // The header stays visible only when a company exists and its name is non-empty; GONE also
        // drops the header's space from the layout.
        if (company != null && TextUtils.isEmpty(companyName).not()) {
            tvCompanyName.text = companyName
            llHeaderCompany.setVisibility(View.VISIBLE)
        } else {
            llHeaderCompany.setVisibility(View.GONE)
        }

        // Only the first address is shown. An empty or missing address list leaves the field blank.
        tvServiceAddress.text = serviceRequest?.servicesAddresses?.firstOrNull()?.formattedAddress
        tvServiceName.text = serviceRequest?.serviceDetail?.name
        tvServiceNumber.text = "${resources.getString(R.string.text_id)}${serviceRequest?.uniqueId}"
        llHistoryHead.setBackgroundColor(ThemeColors.primaryColorValue)

        rcvRequestServices.layoutManager = LinearLayoutManager(this)
        // Line items use the same currency fallback as the totals, so the list and the totals show
        // one currency.
        rcvRequestServices.adapter = InvoiceAdapter(serviceRequest?.requestDetails as ArrayList<ServiceRequest?>, false, serviceRequest?.currencyCode
                ?: SaveData.currencyCode)
        // Only an explicit true selects the included text; false or null both show the excluded
        // text.
        tvTaxInclude.text = getString(if (serviceRequest?.isIncludeTax == true) R.string.text_tax_included_in_service else R.string.text_tax_excluded_in_service)
        tvServicePrice.text = currencyFormat.format(serviceRequest?.servicePrice)
        tvTaxPrice.text = currencyFormat.format(serviceRequest?.taxPrice)

        tvTotalPrice.text = currencyFormat.format(serviceRequest?.totalServicePrice)
        // The listener captures this request, so the feedback screen gets the same provider and
        // request id that are shown here.
        btnGiveReview.setOnClickListener {
            val intent = Intent(this@InvoiceActivity, FeedbackActivity::class.java).apply {
                this.putExtra("provider", serviceRequest?.providerDetail)
                this.putExtra("request_id", serviceRequest?.id)
                this.putExtra("is_from_history", false)
            }
            // Code 6 must match the check in onActivityResult, or the button would stay visible
            // after a review is sent.
            startActivityForResult(intent, 6, ActivityOptions.makeSceneTransitionAnimation(this@InvoiceActivity).toBundle())
        }
        tvCompletedDate.text = DateFormatter.instance.formatDayMonthYearTime(serviceRequest?.endAt)

        tvWalletAmount.text = currencyFormat.format(serviceRequest?.walletPayment)

        // Payment type 3 is a card payment, anything else is shown as cash
        if (serviceRequest?.paymentType != Defaults.paymentTypeCard) {
            tvPaymentType.text = getString(R.string.text_cash_amount)
            // In the cash branch the amount comes from cashPayment; the card branch below uses
            // otherPayment.
            tvPaymentAmount.text = currencyFormat.format(serviceRequest?.cashPayment)
            ivPaymentType.setImageDrawable(getDrawable(R.drawable.cash))
        } else {
            tvPaymentType.text = getString(R.string.text_card_amount)
            tvPaymentAmount.text = currencyFormat.format(serviceRequest?.otherPayment)
            ivPaymentType.setImageDrawable(getDrawable(R.drawable.card))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as the user leaving the feedback screen, leaves the button in
        // place.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            btnGiveReview.setVisibility(View.GONE)
            val response = data?.getParcelableExtra<GeneralResponse>("response")
            CommonUtils.showMessageCodeSnackbar(contain, response?.message, response?.code)
        }
    }

    override fun onBackPressed() {
        navigateBack()
    }

    // setContentView must run before setupToolbar and bindInvoice, which both reach the layout's
    // views through synthetic properties.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_detail)
        setupToolbar(toolbar, R.string.text_invoice)
        setupViews()
        bindInvoice()
    }
}
