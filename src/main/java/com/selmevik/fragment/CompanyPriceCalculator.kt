/*
 * A mapping function for RxJava that fills in prices on a companies response. For each provider it
 * pairs the sub-service prices in the first price list with the sub services the user selected in
 * SaveData.createServiceRequest. It copies names and descriptions across, resolves each hourly
 * price and writes it back into the provider's price objects. It then stores three totals on the
 * provider, which the sort comparators read. The response objects are changed in place and the
 * same response is returned, so SaveData.createServiceRequest must already be filled before the
 * mapping runs.
 */
package com.selmevik.fragment

import android.text.TextUtils
import com.selmevik.model.responsemodel.CompaniesResponse
import com.selmevik.model.singletone.SaveData
import io.reactivex.functions.Function

object CompanyPriceCalculator : Function<CompaniesResponse, CompaniesResponse> {
    override fun apply(response: CompaniesResponse): CompaniesResponse {
        response.providerList?.forEach { companyProviderDTO ->
            var totalServicePrice = 0.0//this the price of sub service depend on providerCanSetPrice
            var totalHourPrice = 0.0//this the total service for hour price
            var totalFixedPrice = 0.0//total price of the sub services that are not charged by the hour
            // Only the first price list is read; when a provider has no list, the loop is skipped
            // and all three totals stay 0.0.
            var subServicePriceList = companyProviderDTO?.providerServicePriceList?.firstOrNull()?.providerSubServicePrices
            var subServiceList = SaveData.createServiceRequest?.selectedServiceRequestList
            subServicePriceList?.forEach { subServicePrice ->
                // this the selected sub service matching the provider's sub service price
                val subService =
                    subServiceList?.firstOrNull { TextUtils.equals(it?.id, subServicePrice?.subServiceId) }
                // A provider price with no selected counterpart keeps its values and only adds to
                // totalServicePrice further down.
                subService?.let {
                    subServicePrice?.name = subService.name
                    subServicePrice?.description = subService.description
                    // Written back into the shared selected list, because startCheckout matches
                    // selected lines to provider prices by subServiceId when the provider cannot
                    // set the price.
                    subService.subServiceId = subServicePrice?.subServiceId
                    // depending on providerCanSetPrice the price comes from the provider's sub service price
                    // or from the selected sub service
                    if (subServicePrice?.priceType == 1 && subService.priceType == 1) {
                        // A missing hour count becomes 0, which is never above the included hours,
                        // so no extra is charged.
                        val selectedHour = subService.selectedHour ?: 0
                        if (SaveData.createServiceRequest?.isProviderCanSetPrice == true) {
                            val extraPriceForHour = subServicePrice.extraPriceForHour ?: 0.0
                            // toInt truncates the included hours, so 2.5 counts as 2.
                            val fixPriceHour = (subServicePrice.fixedPriceHour ?: 0.0).toInt()
                            if (selectedHour > fixPriceHour) {
                                // Example: fixedPrice 50.0, fixedPriceHour 2.0, extraPriceForHour
                                // 10.0 and 5 selected hours give 50 + 10 × 3 = 80.0, which
                                // replaces the provider's stored price.
                                subServicePrice.fixedPrice =
                                    (subServicePrice.fixedPrice ?: 0.0) + (extraPriceForHour
                                        .times((selectedHour - fixPriceHour)))
                            }
                        } else {
                            // Here the selected service's own rates are used, and the result
                            // overwrites the provider's fixedPrice, so the totals and
                            // startCheckout read the user-side price.
                            val extraPriceForHour = subService.extraPriceForHour ?: 0.0
                            val fixPriceHour = (subService.fixedPriceHour ?: 0.0).toInt()
                            var priceHour = subService.fixedPrice
                            if (selectedHour > fixPriceHour) {
                                priceHour = (priceHour ?: 0.0) + (extraPriceForHour
                                    .times((selectedHour - fixPriceHour)))
                            }
                            // If the selected fixedPrice is null and no extra hours apply, null is
                            // stored and counts as 0.0 in the sums.
                            subServicePrice.fixedPrice = priceHour
                        }
                        // Reads the value written just above, so it includes any extra hours.
                        totalHourPrice += (subServicePrice.fixedPrice ?: 0.0)
                    } else {
                        // Fixed lines take the provider's price when the provider sets prices and
                        // the selected service's price otherwise, without writing anything back.
                        val fixPrice = if (SaveData.createServiceRequest?.isProviderCanSetPrice == true) {
                            subServicePrice?.fixedPrice ?: 0.0
                        } else {
                            subService.fixedPrice ?: 0.0
                        }
                        totalFixedPrice += fixPrice
                    }
                }
                // Runs for every provider price, matched or not, and uses the stored value,
                // including any hourly update made above.
                totalServicePrice += (subServicePrice?.fixedPrice ?: 0.0)
            }
            // Stored on the provider so ServicePriceComparator, HourPriceComparator and
            // FixedPriceComparator can sort on these totals.
            companyProviderDTO?.totalServicePrice = totalServicePrice
            companyProviderDTO?.totalFixedPrice = totalFixedPrice
            companyProviderDTO?.totalHourPrice = totalHourPrice
        }
        // Returns the same instance it received, now changed in place.
        return response
    }

}
