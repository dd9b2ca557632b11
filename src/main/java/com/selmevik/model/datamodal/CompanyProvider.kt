/*
 * Gson model of one provider in the companies list. The three totals are @Transient, so Gson
 * neither reads nor writes them; they stay null until set in code.
 */
package com.selmevik.model.datamodal

import com.google.gson.annotations.SerializedName

data class CompanyProvider(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("rate") val rate: Double? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("provider_service_price_list") val providerServicePriceList: List<CompanyProviderServicePrice?>? = null,
    @Transient var totalServicePrice: Double? = null,
    @Transient var totalFixedPrice: Double? = null,
    @Transient var totalHourPrice: Double? = null
)
