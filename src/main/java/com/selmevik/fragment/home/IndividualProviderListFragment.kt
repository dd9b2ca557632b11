/*
 * Loads the service providers for the service request held in SaveData, lets the user sort and
 * filter them, and hands the chosen provider's prices to checkout. onActivityCreated binds the
 * sort and filter buttons and then posts the provider request. On the IO thread, PriceCalculator
 * rewrites each provider's sub-service prices and totals before the response reaches the main
 * thread. allProviders keeps the loaded list, and displayedProviders keeps what the last filter
 * left. Sorting only hands the adapter a reordered copy, and a row click writes the final request
 * into SaveData.createServiceRequest before opening CheckoutActivity.
 */
package com.selmevik.fragment.home

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selmevik.adapter.ProviderDetailAdapter
import com.selmevik.callback.StatusCallback
import com.selmevik.component.view.CustomRatingBar
import com.selmevik.component.view.CustomTagView
import com.selmevik.component.view.CustomTextView
import com.selmevik.fragment.SelectProvidersFragment
import com.selmevik.model.datamodal.Provider
import com.selmevik.model.datamodal.ServiceRequest
import com.selmevik.model.datamodal.SubService
import com.selmevik.model.responsemodel.ProvidersResponse
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.style.CommonUtils
import com.selmevik.ui.activity.CheckoutActivity
import com.rubadubecowash.rubadub.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

class IndividualProviderListFragment : SelectProvidersFragment() {

    private var adapter: ProviderDetailAdapter? = null
    /**
     * Kept so onDestroyView can dispose the provider request before the view it updates goes away.
     */
    private var providersRequest: Disposable? = null
    /**
     * The full list from the last successful load. Filters always start from it, so applying a
     * second filter replaces the first rather than narrowing it further.
     */
    private var allProviders: ArrayList<Provider?>? = null
    /**
     * The list the sort dialog reorders. It is the same object as allProviders until a filter or
     * clear assigns a new list.
     */
    private var displayedProviders: ArrayList<Provider?>? = null

    /**
     * Filter state as (stars, priceTypeIndex).
     * stars: 0 = no star filter, n > 0 = show providers with rate in (n-1, n].
     * priceTypeIndex: -1 = any, 0 = fixed price > 0, 1 = hourly price > 0, other = both.
     */
    private var filterState: Pair<Float, Int> = Pair(0f, -1)

    /**
     * Runs as an Rx map step on the IO thread. It mutates the response's providers in place,
     * matching each provider price to a selected sub-service by id and copying name and
     * description across.
     */
    private object PriceCalculator : Function<ProvidersResponse, ProvidersResponse> {
        override fun apply(response: ProvidersResponse): ProvidersResponse {
            // Read on every call instead of once, so it reflects whatever the shared request holds
            // while the map runs.
            fun isProviderCanSetPrice() = SaveData.createServiceRequest?.isProviderCanSetPrice == true
            response.providerList?.onEach { provider ->
                var totalFixedPrice = 0.0
                var totalHourPrice = 0.0
                var totalServicePrice = 0.0
                // Only the first entry of providerServicePriceList is priced. Any further service
                // entries keep their prices and add nothing to the totals.
                provider?.providerServicePriceList?.firstOrNull()
                    ?.providerSubServicePrices
                    ?.onEach { servicePrice ->
                        SaveData.createServiceRequest?.selectedServiceRequestList?.firstOrNull {
                            TextUtils.equals(it?.id, servicePrice?.subServiceId)
                        }?.let { selectedSubService ->
                            servicePrice?.name = selectedSubService.name
                            servicePrice?.description = selectedSubService.description
                            // Copies the id back onto the selected sub-service so that
                            // proceedToCheckout can later match selected lines to provider prices
                            // by subServiceId.
                            selectedSubService.subServiceId = servicePrice?.subServiceId
                            // A line is treated as hourly only when both the provider price and
                            // the selection are hourly. For example, base 20 covering 2 hours,
                            // extra 5 per hour and 4 selected hours gives 20 + 5 * (4 - 2) = 30.
                            if (servicePrice?.priceType == 1 && selectedSubService.priceType == 1) {
                                val selectedHour = selectedSubService.selectedHour ?: 0
                                // When providers set their own price, the provider's fixedPrice is
                                // increased in place. Otherwise the selection's own base and extra
                                // rates are used, and the result overwrites the provider's
                                // fixedPrice.
                                if (isProviderCanSetPrice()) {
                                    val extraPriceForHour = servicePrice?.extraPriceForHour ?: 0.0
                                    val fixedPriceHour = servicePrice?.fixedPriceHour?.toInt() ?: 0
                                    if (selectedHour > fixedPriceHour) {
                                        servicePrice?.fixedPrice = (servicePrice?.fixedPrice ?: 0.0) +
                                                extraPriceForHour * (selectedHour - fixedPriceHour)
                                    }
                                } else {
                                    val extraPriceForHour = selectedSubService.extraPriceForHour ?: 0.0
                                    val fixedPriceHour = selectedSubService.fixedPriceHour?.toInt() ?: 0
                                    var fixedPrice = selectedSubService.fixedPrice
                                    if (selectedHour > fixedPriceHour) {
                                        fixedPrice = (fixedPrice ?: 0.0) +
                                                extraPriceForHour * (selectedHour - fixedPriceHour)
                                    }
                                    servicePrice?.fixedPrice = fixedPrice
                                }
                                totalHourPrice += servicePrice?.fixedPrice ?: 0.0
                            } else {
                                val fixedPrice = if (isProviderCanSetPrice()) {
                                    servicePrice?.fixedPrice ?: 0.0
                                } else {
                                    selectedSubService.fixedPrice ?: 0.0
                                }
                                totalFixedPrice += fixedPrice
                            }
                        }
                        // Added for every provider sub-service, matched or not. For hourly lines
                        // it includes the extra hours written above.
                        totalServicePrice += servicePrice?.fixedPrice ?: 0.0
                    }
                provider?.totalServicePrice = totalServicePrice
                provider?.totalFixedPrice = totalFixedPrice
                provider?.totalHourPrice = totalHourPrice
            }
            return response
        }
    }

    /**
     * Returns true if [service] passes the currently stored price-type filter.
     */
    private fun keepService(service: SubService?): Boolean {
        // A null service or null prices count as 0.0, so such a service passes only when no price
        // type is filtered (-1).
        val fixedPrice = service?.fixedPrice ?: 0.0
        val fixedPriceHour = service?.fixedPriceHour ?: 0.0
        return when (filterState.second) {
            -1  -> true
            0   -> fixedPrice > 0.0
            1   -> fixedPriceHour > 0.0
            else -> fixedPrice > 0.0 && fixedPriceHour > 0.0
        }
    }

    private fun proceedToCheckout(provider: Provider?) {
        val servicePrices = ArrayList<ServiceRequest>()
        var totalPrice = 0.0
        // The provider's first price list, which PriceCalculator has already updated.
        val providerPrices = provider?.providerServicePriceList?.firstOrNull()?.providerSubServicePrices
        val providerSubServicePrices =
            if (SaveData.createServiceRequest?.isProviderCanSetPrice == true) {
                providerPrices
            } else {
                SaveData.createServiceRequest?.selectedServiceRequestList
            }
        providerSubServicePrices?.forEach { subService ->
            // An hourly line takes the price PriceCalculator wrote, with its extra hours, into the
            // provider's matching price.
            val hourlyPrice = providerPrices?.firstOrNull {
                it?.priceType == 1 && subService?.priceType == 1 && TextUtils.equals(it.subServiceId, subService.subServiceId)
            }?.fixedPrice
            val price = hourlyPrice ?: subService?.fixedPrice ?: 0.0
            totalPrice += price
            servicePrices.add(
                ServiceRequest(
                    subService?.subServiceId,
                    price,
                    subService?.name,
                    subService?.description,
                    subService?.priceType,
                    subService?.selectedHour
                )
            )
        }
        // These writes go to the shared request object, which CheckoutActivity is started right
        // after and reads from.
        SaveData.createServiceRequest?.providerId = provider?.id
        SaveData.createServiceRequest?.providerTypeId = ""
        SaveData.createServiceRequest?.finalServiceRequestList = servicePrices
        SaveData.createServiceRequest?.servicePrice = totalPrice
        startActivity(
            Intent(requireActivity(), CheckoutActivity::class.java),
            ActivityOptions.makeSceneTransitionAnimation(requireActivity()).toBundle()
        )
    }

    private fun setupProviderList(providers: List<Provider?>) {
        // A new adapter is built on each load, and the click subscription below is attached to
        // that instance.
        adapter = ProviderDetailAdapter(requireActivity(), providers)
        requireView().findViewById<RecyclerView>(R.id.rcvProviders).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rcvProviders).adapter = adapter
        // Ties the empty-state layout llEmpty to the RecyclerView's content.
        CommonUtils.bindEmptyView(
            requireView().findViewById(R.id.rcvProviders),
            requireView().findViewById(R.id.llEmpty)
        )
        adapter?.providerClicks?.subscribe { provider ->
            proceedToCheckout(provider)
        }
    }

    /**
     * Loads the providers for the current service request and shows them.
     */
    private fun fetchProviders() {
        // The body holds one service object carrying the request's service id, the pricing flag
        // and a sub_service_ids array with one {sub_service_id} object per selected sub-service.
        val servicesList = JSONArray()
        val subServiceList = JSONArray()
        SaveData.createServiceRequest?.selectedServiceRequestList?.forEach { requestedSubService ->
            subServiceList.put(JSONObject().put("sub_service_id", requestedSubService?.id))
        }
        servicesList.put(
            JSONObject().put("service_id", SaveData.createServiceRequest?.serviceId)
                .put("is_provider_can_set_price", SaveData.createServiceRequest?.isProviderCanSetPrice)
                .put("sub_service_ids", subServiceList)
        )
        // The device's time zone id is sent with the city and the booked time of the scheduled
        // request.
        val requestBody = JSONObject().put("service_ids", servicesList)
            .put("timezone", Calendar.getInstance().timeZone.id)
            .put("city_id", SaveData.serviceAddress?.cityId)
            .put("schedule_request_booked_at", SaveData.createServiceRequest?.scheduleRequestBookedAt)

        CommonUtils.hideKeyboard(requireActivity())
        // subscribeOn puts the call and the PriceCalculator map on the IO thread, and observeOn
        // moves both callbacks to the main thread where views are touched.
        providersRequest = ApiClient.getInstance(requireActivity()).apiService
            .getProviderList(ApiClient.jsonObjectBody(requestBody))
            .subscribeOn(Schedulers.io())
            .map(PriceCalculator)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response?.success == false) {
                    CommonUtils.showErrorCodeSnackbar(
                        view?.findViewById<CoordinatorLayout>(R.id.contain),
                        response.message,
                        response.code
                    )
                }
                allProviders = (response?.providerList ?: arrayListOf()) as ArrayList<Provider?>
                displayedProviders = allProviders
                setupProviderList(displayedProviders!!)
                CommonUtils.dismissProgressDialog()
            }, { throwable ->
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(view?.findViewById<CoordinatorLayout>(R.id.contain), throwable)
            })
    }

    private fun showFilterDialog() {
        // A new sheet is built on each open and seeded from filterState. Closing without Apply
        // therefore loses the dialog's edits.
        val dialog = BottomSheetDialog(
            requireActivity(),
            R.style.CustomBottomSheetDialog
        )
        dialog.setContentView(R.layout.dialog_filter_provider)

        // ── Rating bar ──────────────────────────────────────────────────────────────
        val rating = dialog.findViewById<CustomRatingBar?>(R.id.ratingFilter)
        rating?.rating = filterState.first // keep previously selected stars

        // ── Price-type tag ──────────────────────────────────────────────────────────
        val tagView = dialog.findViewById<CustomTagView>(R.id.tagView)!!
        // defaultSelectPosition doubles as the current selection: it is set from the stored index
        // and updated by the click listener, and Apply reads it back.
        tagView.defaultSelectPosition = filterState.second
        tagView.defaultSelect = true
        tagView.selectMultiple = false
        tagView.onTagClickListener = object : StatusCallback {
            override fun onStatus(status: Boolean, position: Int) {
                tagView.defaultSelectPosition = position
            }
        }
        // Tag positions 0 and 1 map to fixed and hourly, the indices that keepService checks.
        tagView.setTags(
            listOf(
                getString(R.string.text_fixed),
                getString(R.string.text_hourly)
            )
        )

        // ── Buttons ─────────────────────────────────────────────────────────────────
        dialog.findViewById<CustomTextView>(R.id.btnClosed)!!.setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<CustomTextView>(R.id.btnApply)!!.setOnClickListener {
            // The local name hides the field. If nothing has loaded yet, Apply only closes the
            // sheet.
            val allProviders = allProviders ?: run {
                dialog.dismiss()
                return@setOnClickListener
            }
            val ratingVal = dialog.findViewById<CustomRatingBar>(R.id.ratingFilter)!!.rating
            val priceIdx = tagView.defaultSelectPosition
            val newFilter = Pair(ratingVal, priceIdx)

            filterState = newFilter

            val filtered = ArrayList<Provider?>()
            for (provider in allProviders) {
                // The provider has at least one matching service for the price type
                val matchingServices = provider?.providerServicePriceList?.filter { servicePrice ->
                    servicePrice?.providerSubServicePrices?.filter { keepService(it) }?.isNotEmpty() == true
                }
                val hasService = matchingServices?.isNotEmpty() == true

                // If a star filter is set, the provider also must match
                val stars = provider?.rate ?: 0.0
                val matchesStars = if (filterState.first > 0f) {
                    // With 3 stars set, a rate of 2.5 or 3.0 passes, while 2.0 and 3.5 do not.
                    stars > filterState.first - 1.0 && stars <= filterState.first
                } else {
                    true // no star filter active
                }

                if (hasService && matchesStars) {
                    filtered.add(provider)
                }
            }

            displayedProviders = filtered
            // Any order from an earlier sort is dropped here, because the kept providers are in
            // their loaded order.
            adapter?.setProviders(displayedProviders)
            adapter?.notifyDataSetChanged()
            dialog.dismiss()
        }

        dialog.findViewById<CustomTextView>(R.id.btnClearFilter)!!.setOnClickListener {
            // Clear the dialog's selections
            tagView.deselectAll()
            dialog.findViewById<CustomRatingBar>(R.id.ratingFilter)!!.rating = 0f

            // Reset stored filter state
            filterState = Pair(0f, -1)

            // Show the full, unfiltered list
            if (allProviders != null) {
                // A copy, so later filtering never changes the list that allProviders refers to.
                displayedProviders = ArrayList(allProviders!!)
                adapter?.setProviders(displayedProviders)
                adapter?.notifyDataSetChanged()
            }
            dialog.dismiss()
        }

        dialog.also { sheet ->
            sheet.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }.show()
    }

    private fun showSortDialog() {
        val dialog = BottomSheetDialog(
            requireActivity(),
            R.style.CustomBottomSheetDialog
        )
        dialog.setContentView(R.layout.dialog_sort_provider)
        // Each sort button sorts a copy of displayedProviders ascending by one PriceCalculator
        // total. compareValues puts null totals and null providers first.
        dialog.findViewById<CustomTextView>(R.id.btnPrice)!!.let {
            it.setOnClickListener {
                adapter?.setProviders(displayedProviders?.sortedWith(Comparator { p1, p2 ->
                    compareValues(p1?.totalServicePrice, p2?.totalServicePrice)
                }))
                adapter?.notifyDataSetChanged()
                dialog.dismiss()
            }
        }
        dialog.findViewById<CustomTextView>(R.id.btnHourPrice)!!.let {
            it.setOnClickListener {
                // totalHourPrice is 0.0 for a provider with no hourly lines, so such providers
                // sort ahead of any provider with hourly lines.
                adapter?.setProviders(displayedProviders?.sortedWith(Comparator { p1, p2 ->
                    compareValues(p1?.totalHourPrice, p2?.totalHourPrice)
                }))
                adapter?.notifyDataSetChanged()
                dialog.dismiss()
            }
        }
        dialog.findViewById<CustomTextView>(R.id.btnFixPrice)!!.let {
            it.setOnClickListener {
                adapter?.setProviders(displayedProviders?.sortedWith(Comparator { p1, p2 ->
                    compareValues(p1?.totalFixedPrice, p2?.totalFixedPrice)
                }))
                adapter?.notifyDataSetChanged()
                dialog.dismiss()
            }
        }
        dialog.run {
            window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            show()
        }
    }

    /**
     * Uses requireView, so it must run after onCreateView has returned the layout.
     */
    fun bindSortAndFilterButtons() {
        requireView().findViewById<LinearLayout>(R.id.btnSort)
            .setOnClickListener {
                showSortDialog()
            }
        requireView().findViewById<LinearLayout>(R.id.btnFilter)
            .setOnClickListener {
                showFilterDialog()
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The buttons are bound before the load. Until the load finishes, adapter is null, so sort
        // and filter choices have nothing to update.
        bindSortAndFilterButtons()
        fetchProviders()
    }

    override fun onDestroyView() {
        // onActivityCreated loads again when the view comes back.
        providersRequest?.dispose()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root is not attached to the container here. The fragment system adds it.
        return inflater.inflate(
            R.layout.fragment_normal_provider_list,
            container,
            false
        )
    }
}
