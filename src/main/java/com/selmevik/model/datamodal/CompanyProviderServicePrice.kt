/*
 * Gson wrapper around one price list's sub-services; the list and its entries may be null.
 */
package com.selmevik.model.datamodal

import com.google.gson.annotations.SerializedName

data class CompanyProviderServicePrice(
    @SerializedName("provider_sub_service_prices") val providerSubServicePrices: List<SubService?>? = null
)
