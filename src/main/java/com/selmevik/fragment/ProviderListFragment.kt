/*
 * Loads the providers that match the service request kept in SaveData, with prices computed by
 * CompanyPriceCalculator off the main thread, and shows them in a list. Bottom sheet dialogs let
 * the user filter by rating and price type, or sort by the computed totals. Picking a provider
 * writes the final service lines and their total into SaveData.createServiceRequest, then opens
 * CheckoutActivity. providers holds the full loaded list, filteredProviders holds the current
 * subset that sorting works on, and filterState carries the dialog choices between openings.
 * Before a load succeeds, the adapter and providers are null, so sort and filter change nothing.
 */
package com.selmevik.fragment

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selmevik.adapter.ProviderAdapter
import com.selmevik.component.view.CustomRatingBar
import com.selmevik.component.view.CustomTagView
import com.selmevik.component.view.CustomTextView
import com.selmevik.helper.GlideApp
import com.selmevik.model.datamodal.CompanyProvider
import com.selmevik.model.datamodal.ServiceRequest
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.style.CommonUtils
import com.selmevik.ui.activity.CheckoutActivity
import com.rubadubecowash.rubadub.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

class ProviderListFragment : SelectProvidersFragment() {
    /**
     * The full list from the last successful load; filtering always starts from it.
     */
    private var providers: ArrayList<CompanyProvider?>? = null
    /**
     * Starts as the same list object as providers and is replaced with a new list by each filter
     * apply or clear.
     */
    private var filteredProviders: ArrayList<CompanyProvider?>? = null
    private var adapter: ProviderAdapter? = null
    private var providersRequest: Disposable? = null
    /**
     * The first value is the star rating, where 0 means no rating filter; the second is the tag
     * position, where -1 means none, 0 means fixed and 1 means hourly, following the tag order in
     * showFilterDialog.
     */
    private var filterState: Pair<Float, Int> = Pair(0f, -1)


    /**
     * Builds one ServiceRequest per line and sums their prices. The lines come from the provider's
     * prices when the provider sets prices, and from the user's selected services otherwise.
     */
    private fun startCheckout(providerModal: CompanyProvider?) {
        val finalList = arrayListOf<ServiceRequest>()
        val providerPrices = providerModal?.providerServicePriceList?.firstOrNull()?.providerSubServicePrices
        val subServicePriceList = if (SaveData.createServiceRequest?.isProviderCanSetPrice == true) {
            providerPrices
        } else {
            SaveData.createServiceRequest?.selectedServiceRequestList
        }

        var servicePrice = 0.0
        subServicePriceList?.forEach { subServicePrice ->
            subServicePrice.let {
                // An hourly line takes the price CompanyPriceCalculator wrote, with its extra
                // hours, into the provider's matching price.
                val hourlyPrice = providerPrices?.firstOrNull { providerPrice ->
                    providerPrice?.priceType == 1 && it?.priceType == 1 && TextUtils.equals(providerPrice.subServiceId, it.subServiceId)
                }?.fixedPrice
                // Example: a selected hourly line whose matching provider price was raised to 80.0
                // by the calculator is charged 80.0, not its own fixedPrice. A non-hourly line
                // falls back to its own price or 0.0.
                val price = hourlyPrice ?: it?.fixedPrice ?: 0.0
                servicePrice += price
                val serviceRequestBody =
                    ServiceRequest(it?.subServiceId, price, it?.name, it?.description, it?.priceType, it?.selectedHour)
                finalList.add(serviceRequestBody)
            }
        }
        // These writes go into the shared request, which the checkout screen is opened after.
        SaveData.createServiceRequest?.providerTypeId = providerModal?.id
        SaveData.createServiceRequest?.providerId = ""
        SaveData.createServiceRequest?.finalServiceRequestList = finalList
        SaveData.createServiceRequest?.servicePrice = servicePrice
        startActivity(Intent(requireActivity(), CheckoutActivity::class.java),
            ActivityOptions.makeSceneTransitionAnimation(requireActivity()).toBundle()
        )
    }

    /**
     * Called after each successful load, so a new adapter and a new selection subscription are
     * made every time.
     */
    private fun showProviderList(list: List<CompanyProvider?>?) {
        adapter = ProviderAdapter(requireActivity(), list)
        requireView().findViewById<RecyclerView>(R.id.rcvProviders).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rcvProviders).adapter = adapter
        GlideApp.with(requireActivity()).loadResourceId(R.mipmap.empty_company).into(requireView().findViewById<ImageView>(R.id.ivEmpty))
        CommonUtils.bindEmptyView(requireView().findViewById<RecyclerView>(R.id.rcvProviders), requireView().findViewById<LinearLayout>(R.id.llEmpty))
        // Each provider the adapter emits as selected starts checkout with that provider.
        adapter?.selectSubject?.subscribe { providerModal -> startCheckout(providerModal) }
    }

    /**
     * Builds a body shaped as {service_ids:[{service_id, is_provider_can_set_price,
     * sub_service_ids:[{sub_service_id}]}], timezone, city_id, schedule_request_booked_at};
     * org.json leaves out any key whose value is null.
     */
    private fun loadProviders() {
        val serviceIds = JSONArray()
        val subServiceIds = JSONArray()
        val createServiceRequest = SaveData.createServiceRequest
        createServiceRequest?.selectedServiceRequestList?.forEach { model ->
            subServiceIds.put(JSONObject().put("sub_service_id", model?.id))
        }
        serviceIds.put(JSONObject().put("service_id", createServiceRequest?.serviceId)
            .put("is_provider_can_set_price", createServiceRequest?.isProviderCanSetPrice)
            .put("sub_service_ids", subServiceIds))
        val jsonObject = JSONObject()
            .put("service_ids", serviceIds)
            .put("timezone", Calendar.getInstance().timeZone.id)
            .put("city_id", SaveData.serviceAddress?.cityId)
            .put("schedule_request_booked_at", createServiceRequest?.scheduleRequestBookedAt)

        CommonUtils.hideKeyboard(requireActivity())

        // Because map comes after subscribeOn and before observeOn, both the request and the price
        // calculation run on the io scheduler, and only the result handling runs on the main
        // thread. The Disposable is kept so onDestroyView can cancel it.
        providersRequest = ApiClient.getInstance(requireActivity()).apiService.getCompanyList(ApiClient.jsonObjectBody(jsonObject))
            .subscribeOn(Schedulers.io())
            .map(CompanyPriceCalculator)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An unsuccessful response still goes on to show its list, which is empty when
                // providerList is null, so the empty view appears under the error.
                if (it?.success == false) CommonUtils.showErrorCodeSnackbar(view?.findViewById<CoordinatorLayout>(R.id.contain), it.message, it.code)
                providers = (it?.providerList ?: arrayListOf()) as ArrayList<CompanyProvider?>
                filteredProviders = providers
                showProviderList(filteredProviders)
                CommonUtils.dismissProgressDialog()
            }, {
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(view?.findViewById<CoordinatorLayout>(R.id.contain), it)
            })
    }

    /**
     * Restores the last rating and tag from filterState. Apply rebuilds filteredProviders from the
     * full list, and Clear resets both the state and the list.
     */
    private fun showFilterDialog() {
        val dialog = BottomSheetDialog(requireActivity(), R.style.CustomBottomSheetDialog)
        dialog.setContentView(R.layout.dialog_filter_provider)
        dialog.findViewById<CustomRatingBar>(R.id.ratingFilter)?.rating = filterState.first
        // Single selection, so the tag position is at most one index, kept up to date by
        // TagSelectListener.
        val tagView = dialog.findViewById<CustomTagView>(R.id.tagView)!!
        tagView.defaultSelectPosition = filterState.second
        tagView.defaultSelect = true
        tagView.selectMultiple = false
        tagView.onTagClickListener = TagSelectListener(tagView)
        tagView.setTags(listOf(getString(R.string.text_fixed), getString(R.string.text_hourly)))
        dialog.findViewById<CustomTextView>(R.id.btnClosed)!!.setOnClickListener(DismissClickListener(dialog))
        dialog.findViewById<CustomTextView>(R.id.btnApply)!!.setOnClickListener {
            providers?.let {
                // The state is saved before filtering, so the checks below use the values just
                // chosen.
                filterState = Pair(dialog.findViewById<CustomRatingBar>(R.id.ratingFilter)!!.rating, tagView.defaultSelectPosition)
                // A provider stays only if at least one of its price lists has a sub service that
                // passes the price type test, and its rating falls in the chosen band.
                filteredProviders = ArrayList<CompanyProvider?>(it.mapNotNull { provider ->
                    val priceList = provider?.providerServicePriceList?.map { servicePrice ->
                        servicePrice?.providerSubServicePrices?.filter { subService ->
                            val fixedPrice = subService?.fixedPrice ?: 0.0
                            // A missing price or hour count becomes 0.0 and so fails the > 0
                            // tests.
                            val fixedPriceHour = subService?.fixedPriceHour ?: 0.0
                            // -1 means no price type is selected, so every sub service passes
                            when (filterState.second) {
                                0 -> fixedPrice > 0
                                1 -> fixedPriceHour > 0
                                -1 -> true
                                else -> fixedPrice > 0 && fixedPriceHour > 0
                            }
                        }?.let { filteredList -> if (filteredList.isEmpty()) null else servicePrice }
                    }?.filterNotNull()
                    provider?.takeIf {
                        when {
                            // Example: a rating of 4 keeps rates in (3, 4], so 3.5 and 4.0 pass
                            // while 3.0 and 4.5 do not; a null rate counts as 0.0 and is dropped.
                            filterState.first > 0 -> priceList?.isNotEmpty() == true && (it.rate
                                ?: 0.0) > (filterState.first - 1) && (it.rate
                                ?: 0.0) <= filterState.first
                            else -> priceList?.isNotEmpty() == true
                        }
                    }
                })
                // The filtered list is in loaded order, so any earlier sort is not kept.
                adapter?.setProviders(filteredProviders)
                adapter?.notifyDataSetChanged()
            }
            // Closes the dialog even when no providers have loaded yet.
            dialog.dismiss()
        }
        dialog.findViewById<CustomTextView>(R.id.btnClearFilter)!!.setOnClickListener {
            dialog.findViewById<CustomTagView>(R.id.tagView)!!.deselectAll()
            dialog.findViewById<CustomRatingBar>(R.id.ratingFilter)!!.rating = 0f
            filterState = Pair(0f, -1)
            providers?.let {
                // Shows a copy of the full list, so later filters never change providers itself.
                filteredProviders = ArrayList<CompanyProvider?>(it)
                adapter?.setProviders(filteredProviders)
                adapter?.notifyDataSetChanged()
            }
            dialog.dismiss()
        }
        // Stretches the sheet to the full window width.
        dialog.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.show()
    }

    /**
     * Each option shows a sorted copy, lowest total first, while filteredProviders keeps its
     * order. A sort therefore always starts from the filtered order, not from a previous sort.
     */
    private fun showSortDialog() {
        val dialog = BottomSheetDialog(requireActivity(), R.style.CustomBottomSheetDialog)
        dialog.setContentView(R.layout.dialog_sort_provider)
        dialog.findViewById<CustomTextView>(R.id.btnPrice)!!.setOnClickListener {
            adapter?.setProviders(filteredProviders?.sortedWith(ServicePriceComparator()))
            adapter?.notifyDataSetChanged()
            dialog.dismiss()
        }
        dialog.findViewById<CustomTextView>(R.id.btnHourPrice)!!.setOnClickListener {
            adapter?.setProviders(filteredProviders?.sortedWith(HourPriceComparator()))
            adapter?.notifyDataSetChanged()
            dialog.dismiss()
        }
        dialog.findViewById<CustomTextView>(R.id.btnFixPrice)!!.setOnClickListener {
            adapter?.setProviders(filteredProviders?.sortedWith(FixedPriceComparator()))
            adapter?.notifyDataSetChanged()
            dialog.dismiss()
        }
        dialog.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.show()
    }

    fun setupClickListeners() {
        requireView().findViewById<LinearLayout>(R.id.btnSort).setOnClickListener { showSortDialog() }
        requireView().findViewById<LinearLayout>(R.id.btnFilter).setOnClickListener { showFilterDialog() }
    }

    /**
     * By this point the view exists, so the listeners can find their buttons, and the list is
     * fetched each time this runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupClickListeners()
        loadProviders()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_normal_provider_list, container, false)

    override fun onDestroyView() {
        // onActivityCreated loads again when the view comes back.
        providersRequest?.dispose()
        super.onDestroyView()
    }
}
