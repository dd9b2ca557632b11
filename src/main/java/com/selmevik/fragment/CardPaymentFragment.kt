/*
 * Lists the user's saved payment cards and lets them pick a default card, delete a card or add a
 * new one through Stripe. Each server call goes through ApiClient as an RxJava request run on the
 * io scheduler and observed on the main thread. The call shows a progress dialog while it runs and
 * registers its subscription with the disposable manager, which onDestroy clears. Adding a card is
 * a chain: the server issues a setup intent, Stripe confirms it, onActivityResult receives the
 * outcome, and addCard saves the resulting payment method. The cards list is shared state:
 * loadCards replaces it, and the other calls change it in place and report it through callback.
 */
package com.selmevik.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selmevik.adapter.CardAdapter
import com.selmevik.model.datamodal.Card
import com.selmevik.model.responsemodel.CardsResponse
import com.selmevik.model.singletone.AdminSetting
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.style.CommonUtils
import com.selmevik.ui.activity.BaseActivity
import com.selmevik.ui.activity.CheckoutActivity
import com.selmevik.ui.activity.MainActivity
import com.rubadubecowash.rubadub.R
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentAuthConfig
import com.stripe.android.PaymentConfiguration
import com.stripe.android.SetupIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_add_card.*
import kotlinx.android.synthetic.main.fragment_stripe.*
import org.json.JSONObject

@Suppress("FunctionName")
class CardPaymentFragment(val rootView: View? = null) : Fragment() {

	/**
	 * Assigned only when the host is MainActivity or CheckoutActivity; under any other host it
	 * stays uninitialised and its first use throws.
	 */
	private lateinit var fragActivity: BaseActivity

	/**
	 * Null until loadCards succeeds; selectCard, deleteCard and addCard then change this list in
	 * place and only call notifyDataSetChanged on the adapter.
	 */
	var cards: ArrayList<Card>? = null
	private var adapter: CardAdapter? = null

	/**
	 * Built in setupStripe; it both confirms setup intents and decodes their results in
	 * onActivityResult.
	 */
	private var paymentLauncher: Stripe? = null

	/**
	 * Set by the host; onCardsResponse receives the whole response after loading, and
	 * onCardsChanged receives the list after each select, delete or add.
	 */
	var callback: CardCallback? = null

	interface CardCallback {
		fun onCardsResponse(response: CardsResponse)
		fun onCardsChanged(cards: ArrayList<Card>?)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		when (activity) {
			is MainActivity -> fragActivity = activity as MainActivity
			is CheckoutActivity -> fragActivity = activity as CheckoutActivity
		}
		// Stripe is configured here, before any view exists, so the client is ready before the
		// add-card dialog can be opened.
		setupStripe()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_stripe, container, false)
	}

	override fun onDestroy() {
		// Hands the subscriptions registered by the methods below to clearDisposables before the
		// fragment goes away.
		ApiClient.getInstance(fragActivity).DisposableManager().clearDisposables()
		super.onDestroy()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// The adapter is created before loadCards runs so the response has an adapter to push the
		// cards into.
		setupRecycler()
		loadCards()
		btnAddNewCard.apply {
			setOnClickListener {
				showAddCardDialog()
			}
		}
	}

	private fun setupStripe() {
		val uiCustomization = PaymentAuthConfig.Stripe3ds2UiCustomization.Builder().build()
		val stripe3ds2Config = PaymentAuthConfig.Stripe3ds2Config.Builder()
			.setTimeout(5)
			.setUiCustomization(uiCustomization)
			.build()
		// The 3DS2 settings are installed globally before the Stripe client is created below.
		PaymentAuthConfig.init(PaymentAuthConfig.Builder().set3ds2Config(stripe3ds2Config).build())

		// The publishable key is read from the admin settings singleton, so those settings must
		// already be loaded when this fragment is created.
		PaymentConfiguration.init(activity!!, AdminSetting.settingDetail?.stripeKey ?: "")
		paymentLauncher = Stripe(activity!!, PaymentConfiguration.getInstance(activity!!).publishableKey)
	}

	private fun setupRecycler() {
		rcvCreditCard.apply {
			isNestedScrollingEnabled = false
			layoutManager = LinearLayoutManager(fragActivity)
		}
		// cards is normally still null here; the real list reaches the adapter through setCards in
		// loadCards.
		adapter = CardAdapter(cards)
		rcvCreditCard.apply {
			adapter = this@CardPaymentFragment.adapter
			addItemDecoration(
				DividerItemDecoration(
					activity,
					DividerItemDecoration.VERTICAL
				)
			)
		}
		// Tapping a row selects that card as the default, and the delete action removes it; both
		// go through the server first.
		adapter?.selectSubject?.subscribe { selectCard(it) }
		adapter?.deleteSubject?.subscribe { deleteCard(it) }
	}

	private fun showAddCardDialog() {
		val addCardDialog = BottomSheetDialog(fragActivity)
		addCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
		addCardDialog.setContentView(R.layout.dialog_add_card)
		addCardDialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
		addCardDialog.btnDialogClosed.setOnClickListener {
			CommonUtils.hideKeyboard(fragActivity)
			addCardDialog.dismiss()
		}
		addCardDialog.btnDialogAdd.setOnClickListener {
			// The widget yields null while its input is not a complete card; in that case the
			// dialog stays open and only the keyboard is hidden.
			val card = addCardDialog.cardMultilineWidget.card
			if (card != null) {
				CommonUtils.showProgressDialog(fragActivity)
				val jsonObject = JSONObject()
					.put("payment_id", 3)
				val getStripeSetupIntent = ApiClient.getInstance(fragActivity).apiService
					.getStripeAddCardIntent(ApiClient.jsonObjectBody(jsonObject))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe({
						// A failed setup-intent response is dropped without a message; only the
						// progress dialog is dismissed.
						if (it.success) {
							val paymentMethodCard = card.toPaymentMethodParamsCard()
							val billingBuilder = PaymentMethod.BillingDetails.Builder()
							billingBuilder.setName("${SaveData.user?.firstName} ${SaveData.user?.lastName}")
							billingBuilder.setEmail(SaveData.user?.email)
							// The phone is the two parts joined with no separator, e.g. "+47" and
							// "12345678" give "+4712345678".
							billingBuilder.setPhone(SaveData.user?.countryPhoneCode + SaveData.user?.phone)
							val paymentMethodParams =
								PaymentMethodCreateParams.create(paymentMethodCard, billingBuilder.build())
							// Passing the fragment lets Stripe return the confirmation result to
							// this fragment's onActivityResult.
							paymentLauncher?.confirmSetupIntent(
								this,
								ConfirmSetupIntentParams.create(
									paymentMethodParams,
									it.clientSecret ?: ""
								)
							)
						}
						CommonUtils.dismissProgressDialog()
					}, {
						CommonUtils.dismissProgressDialog()
						CommonUtils.showExceptionSnackbar(rootView, it)
					})
				ApiClient.getInstance(fragActivity).DisposableManager()
					.addDisposable(getStripeSetupIntent)
				// The dialog closes as soon as the request starts, not when it finishes.
				addCardDialog.dismiss()
			}
			CommonUtils.hideKeyboard(fragActivity)
		}
		addCardDialog.show()
	}

	private fun loadCards() {
		CommonUtils.showProgressDialog(fragActivity)
		// The card list request sends an empty JSON body.
		val jsonObject = JSONObject()
		val cardsRequest = ApiClient.getInstance(fragActivity).apiService
			.getCardList(ApiClient.jsonObjectBody(jsonObject))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				if (it?.success == true) {
					// The host receives the raw response before the list is replaced.
					callback?.onCardsResponse(it)
					cards = it.cards
					adapter?.setCards(cards)
					adapter?.notifyDataSetChanged()
				} else {
					CommonUtils.showErrorCodeSnackbar(rootView, it.message, it.code)
				}
				CommonUtils.dismissProgressDialog()
			}, {
				CommonUtils.dismissProgressDialog()
				CommonUtils.showExceptionSnackbar(rootView, it)
			})
		ApiClient.getInstance(fragActivity).DisposableManager()
			.addDisposable(cardsRequest)
	}

	private fun selectCard(card: Card?) {
		val jsonObject = JSONObject()
			.put("card_id", card?.id)
		CommonUtils.showProgressDialog(fragActivity)
		val selectCard = ApiClient.getInstance(fragActivity).apiService
			.selectCard(ApiClient.jsonObjectBody(jsonObject))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				// Clears isDefault on every card and then sets it on the chosen one, so exactly
				// one card is marked locally. E.g. A (default) and B, selecting B leaves A false
				// and B true.
				if (it.success == true) {
					cards?.forEach { card ->
						card?.isDefault = false
					}
					card?.isDefault = true
					callback?.onCardsChanged(cards)
					adapter?.notifyDataSetChanged()
				} else {
					CommonUtils.showErrorCodeSnackbar(rootView, it.message, it.code)
				}
				CommonUtils.dismissProgressDialog()
			}, {
				CommonUtils.dismissProgressDialog()
				CommonUtils.showExceptionSnackbar(rootView, it)
			})
		ApiClient.getInstance(fragActivity).DisposableManager()
			.addDisposable(selectCard)
	}

	/**
	 * Removing the default card triggers a second call that promotes the first remaining card.
	 */
	private fun deleteCard(card: Card?) {
		val jsonObject = JSONObject()
			.put("card_id", card?.id)
		CommonUtils.showProgressDialog(fragActivity)
		val deleteCard = ApiClient.getInstance(fragActivity).apiService
			.deleteCard(ApiClient.jsonObjectBody(jsonObject))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				if (it?.success == true) {
					// E.g. with [A default, B, C], deleting A leaves [B, C] and then calls
					// selectCard(B). If no cards remain, none is made default.
					if (card?.isDefault == true) {
						cards?.remove(card)
						adapter?.notifyDataSetChanged()
						// the first remaining card becomes the new default
						if (cards.isNullOrEmpty().not()) {
							selectCard(cards?.get(0))
						}
					} else {
						cards?.remove(card)
						adapter?.notifyDataSetChanged()
					}
					// This fires before the promoting selectCard answers, so the host first sees a
					// list with no default and then gets a second update.
					callback?.onCardsChanged(cards)
					CommonUtils.showMessageCodeSnackbar(rootView, it.message, it.code)
				} else {
					CommonUtils.showErrorCodeSnackbar(rootView, it.message, it.code)
				}
				CommonUtils.dismissProgressDialog()
			}, {
				CommonUtils.dismissProgressDialog()
				CommonUtils.showExceptionSnackbar(rootView, it)
			})
		ApiClient.getInstance(fragActivity).DisposableManager()
			.addDisposable(deleteCard)
	}

	/**
	 * cardId is the payment method id produced by a succeeded setup intent.
	 */
	private fun addCard(cardId: String?) {
		val jsonObject = JSONObject()
			.put("payment_method", cardId)
		CommonUtils.showProgressDialog(fragActivity)
		val addCard = ApiClient.getInstance(fragActivity).apiService
			.addCard(ApiClient.jsonObjectBody(jsonObject))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				if (it?.success == true) {
					// The returned card goes to the end of the list; if cards was never loaded, it
					// is not kept locally.
					it.card?.let { cards?.add(it) }
					adapter?.notifyDataSetChanged()
					CommonUtils.showMessageCodeSnackbar(rootView, it.message, it.code)
				} else {
					CommonUtils.showErrorCodeSnackbar(rootView, it.message, it.code)
				}
				// The host is notified even when the add failed, with the list unchanged.
				callback?.onCardsChanged(cards)
				CommonUtils.dismissProgressDialog()
			}, {
				CommonUtils.dismissProgressDialog()
				CommonUtils.showExceptionSnackbar(rootView, it)
			})
		ApiClient.getInstance(fragActivity).DisposableManager()
			.addDisposable(addCard)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Stripe turns the activity result into a SetupIntentResult and reports it through this
		// callback.
		paymentLauncher?.onSetupResult(requestCode, data, object : ApiResultCallback<SetupIntentResult> {
			override fun onSuccess(result: SetupIntentResult) {
				val stripeIntent = result.intent
				when (stripeIntent?.status) {
					StripeIntent.Status.Succeeded -> {
						// addCard shows its own progress dialog and saves the payment method on
						// the server.
						addCard(stripeIntent?.paymentMethodId)
					}
					// Canceled, Processing and RequiresPaymentMethod each only dismiss the dialog
					// and show their own message; any other status does nothing.
					StripeIntent.Status.Canceled -> {
						CommonUtils.dismissProgressDialog()
						CommonUtils.showShortSnackbar(rootView, getString(R.string.error_payment_cancel))
					}
					StripeIntent.Status.Processing -> {
						CommonUtils.dismissProgressDialog()
						CommonUtils.showShortSnackbar(rootView, getString(R.string.error_payment_processing))
					}
					StripeIntent.Status.RequiresPaymentMethod -> {
						CommonUtils.dismissProgressDialog()
						CommonUtils.showShortSnackbar(rootView, getString(R.string.error_payment_auth))
					}
					else -> {
					}
				}
			}

			// A failure to read the result ends the flow with the exception shown in a snackbar.
			override fun onError(e: Exception) {
				CommonUtils.dismissProgressDialog()
				CommonUtils.showExceptionSnackbar(rootView, e)
			}
		})
	}

}
