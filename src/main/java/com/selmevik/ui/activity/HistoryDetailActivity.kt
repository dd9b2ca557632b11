/*
 * Shows the details of one past service request. onCreate sets up the screen, then loadDetail
 * posts the request id from the launching intent to the request-detail API and, on success,
 * onDetailLoaded fills in the provider, company, dates, address, invoice lines, prices and payment
 * method. The call runs on the io scheduler and delivers on the main thread, and its disposable is
 * registered with the ApiClient disposable manager, which onDestroy clears. The review button
 * opens FeedbackActivity with request code 6, and a RESULT_OK return hides that button and shows
 * the returned message.
 */
package com.selmevik.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selmevik.adapter.InvoiceAdapter
import com.selmevik.component.view.CustomTextView
import com.selmevik.helper.CurrencyFormatter
import com.selmevik.helper.GlideApp
import com.selmevik.model.datamodal.ServiceRequest
import com.selmevik.model.datamodal.ServicesRequestDetail
import com.selmevik.model.responsemodel.GeneralResponse
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.network.AppUtils
import com.selmevik.network.DateFormatter
import com.selmevik.style.CommonUtils
import com.selmevik.style.Defaults
import com.selmevik.style.ThemeColors

import com.rubadubecowash.rubadub.R

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class HistoryDetailActivity : BaseActivity() {
    /**
     * Builds a JSON body holding only "request_id". If the extra is absent, org.json's put with a
     * null value removes the key, so an empty object is sent.
     */
    private fun loadDetail() {
        CommonUtils.hideKeyboard(this)
        val jsonObject = JSONObject()
        jsonObject.put("request_id",intent?.getStringExtra("request_id"))
        val disposable = ApiClient.getInstance(this).apiService.getRequestDetail(ApiClient.jsonObjectBody(jsonObject))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only an explicit success flag counts as success. A false or missing flag
                    // shows the server's message and code instead.
                    if ( it?.success == true) {
                        onDetailLoaded(it.servicesRequestDetail)
                    } else {
                        CommonUtils.showErrorCodeSnackbar(findViewById<CoordinatorLayout>(R.id.contain), it.message,it?.code)
                    }
                    // The progress dialog is dismissed in both the result and the error callback,
                    // so it closes whether or not the call succeeds.
                    CommonUtils.dismissProgressDialog()
                },{
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(findViewById<CoordinatorLayout>(R.id.contain), it)
                })
        // Registering the disposable lets onDestroy cancel a call that is still pending, so no
        // callback touches views after the activity is gone.
        ApiClient.getInstance(this).DisposableManager().addDisposable(disposable)
    }
    /**
     * Everything is read from a possibly null detail through safe calls, up to the review logic,
     * which dereferences it with !!. The lazy formatter is built once, at the first price format
     * call.
     */
    @SuppressLint("SetTextI18n")
    private fun onDetailLoaded( detail: ServicesRequestDetail?) {
        // Prices use the request's own currency, falling back to the saved one
        val currencyFormat by lazy {
            CurrencyFormatter.getInstance(this).getCurrencyFormat(detail?.currencyCode ?: SaveData.currencyCode)
        }
        val providerDetail=detail?.providerDetail
        // The provider photo and full name are set only when the first name is non-empty.
        // Otherwise the name shows the empty-string resource and the image keeps its layout
        // default.
        if (!TextUtils.isEmpty(providerDetail?.firstName)) {
            GlideApp.with(this).load(AppUtils.instance.getFullUrl(providerDetail?.imageUrl)).placeholder(R.drawable.placeholder
            ).error(R.drawable.placeholder).into(findViewById<CircleImageView>(R.id.ivProvider))
            findViewById<CustomTextView>(R.id.tvProviderName).text = providerDetail?.firstName+" "+providerDetail?.lastName
        }else{
            findViewById<CustomTextView>(R.id.tvProviderName).text=getString(R.string.text_empty_string)
        }
        val company=detail?.companyDetail
        val llHeaderCompany=findViewById<LinearLayout>(R.id.llHeaderCompany)
        // The company header appears only for a company with a non-empty id. A null company or a
        // blank id collapses it with GONE.
        if (company!=null && !TextUtils.isEmpty(company.id)){
            findViewById<CustomTextView>(R.id.tvCompanyName).text = company.name.toString()
            llHeaderCompany.visibility=View.VISIBLE
        }else {
            llHeaderCompany.visibility=View.GONE
        }
        findViewById<CustomTextView>(R.id.tvCompletedDate).text = DateFormatter.instance.formatDayMonthYearTime(detail?.endAt)
        // Takes only the first address. An empty or missing list leaves the field blank.
        findViewById<CustomTextView>(R.id.tvServiceAddress).text = detail?.servicesAddresses?.firstOrNull()?.formattedAddress
        findViewById<CustomTextView>(R.id.tvServiceName).text = detail?.serviceDetail?.name
        findViewById<CustomTextView>(R.id.tvServiceNumber).text = "${resources.getString(R.string.text_id)}${detail?.uniqueId}"
        findViewById<LinearLayout>(R.id.llHistoryHead).setBackgroundColor(ThemeColors.primaryColorValue)
        findViewById<RecyclerView>(R.id.rcvRequestServices).apply {
            isNestedScrollingEnabled=false
            layoutManager = LinearLayoutManager(this@HistoryDetailActivity)
            // Unlike the price fields below, the adapter receives the request's currency code
            // without the saved-currency fallback.
            adapter = InvoiceAdapter(detail?.requestDetails as ArrayList<ServiceRequest?>, false,detail?.currencyCode)
        }
        if (detail?.isIncludeTax==true){
            findViewById<CustomTextView>(R.id.tvTaxInclude).text = getString(R.string.text_tax_included_in_service)
        }else{
            findViewById<CustomTextView>(R.id.tvTaxInclude).text = getString(R.string.text_tax_excluded_in_service)
        }
         findViewById<CustomTextView>(R.id.tvServicePrice).text = currencyFormat.format(detail?.servicePrice)
         findViewById<CustomTextView>(R.id.tvTaxPrice).text = currencyFormat.format(detail?.taxPrice)
         findViewById<CustomTextView>(R.id.tvTotalPrice).text = currencyFormat.format(detail?.totalServicePrice)
         findViewById<CustomTextView>(R.id.tvWalletAmount).text = currencyFormat.format(detail?.walletPayment)
        // Only the card payment type shows otherPayment with the card label and icon. Every other
        // value, null included, shows cashPayment as cash.
        if (detail?.paymentType == Defaults.paymentTypeCard) {
            findViewById<CustomTextView>(R.id.tvPaymentType).text = getString(R.string.text_card_amount)
            findViewById<CustomTextView>(R.id.tvPaymentAmount).text =  currencyFormat.format(detail?.otherPayment)
            findViewById<ImageView>(R.id.ivPaymentType).setImageDrawable(getDrawable(R.drawable.card))
        } else {
            findViewById<CustomTextView>(R.id.tvPaymentType).text = getString(R.string.text_cash_amount)
            findViewById<CustomTextView>(R.id.tvPaymentAmount).text = currencyFormat.format(detail?.cashPayment)
            findViewById<ImageView>(R.id.ivPaymentType).setImageDrawable(getDrawable(R.drawable.cash))
        }
        //hide show feedback layout
        val btnGiveReview = findViewById<CustomTextView>(R.id.btnGiveReview)
        // The listener captures this detail, so FeedbackActivity receives the provider and id of
        // the request shown. The id travels under the same "request_id" key this screen reads.
        btnGiveReview.setOnClickListener {
            val feedbackIntent = Intent(this@HistoryDetailActivity, FeedbackActivity::class.java)
            feedbackIntent.putExtra("provider", detail!!.providerDetail)
            feedbackIntent.putExtra("request_id", detail.id)
            feedbackIntent.putExtra("is_from_history", true)
            startActivityForResult(feedbackIntent, 6, ActivityOptions.makeSceneTransitionAnimation(this@HistoryDetailActivity).toBundle())
        }
        // The review button is shown only when the user has not rated yet (rate null or 0.0) and
        // the status is not 103, 105 or 106. For example, rate 0.0 with status 104 shows the
        // button, while rate 4.0 hides it whatever the status.
        val rate = detail!!.userToProviderRate
        val requestStatus = detail.requestStatus
        if (rate == 0.0 || rate == null) {
            if (requestStatus != 103 && requestStatus != 105 && requestStatus != 106) {
                btnGiveReview.visibility = View.VISIBLE
            } else {
                btnGiveReview.visibility = View.GONE
            }
        } else {
            btnGiveReview.visibility = View.GONE
        }
        findViewById<CustomTextView>(R.id.tvCompletedDate).text = DateFormatter.instance.formatDayMonthYearTime(detail.endAt)
    }



    fun setupViews() {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 6 matches the one used when opening FeedbackActivity. Hiding the button
        // after a successful review stops a second review from this screen.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            val btnGiveReview = findViewById<CustomTextView>(R.id.btnGiveReview)
            btnGiveReview.visibility = View.GONE
            // The parcelable under "response" may be missing, in which case the snackbar gets a
            // null message and code.
            val generalResponse = data?.getParcelableExtra<GeneralResponse>("response")
            CommonUtils.showMessageCodeSnackbar(findViewById<CoordinatorLayout>(R.id.contain), generalResponse?.message,generalResponse?.code)
        }
    }


    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the toolbar lookup and before loadDetail, since
        // everything after it looks up views by id.
        setContentView(R.layout.activity_history_detail)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), R.string.text_history_detail)
        setupViews()
        loadDetail()
    }

    override fun onDestroy() {
        // Pending API calls are cleared before the activity is torn down by super.onDestroy.
        ApiClient.getInstance(this).DisposableManager().clearDisposables()
        super.onDestroy()
    }
}
