/*
 * Gson model of a provider with its price lists, made Parcelable by @Parcelize so a whole Provider
 * can go into an Intent or Bundle. The three totals are @Transient, so Gson neither reads them
 * from JSON nor writes them back. They stay null until set in code.
 */
package com.selmevik.model.datamodal

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Provider(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("country_phone_code") val countryPhoneCode: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("rate") val rate: Double? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("provider_service_price_list") val providerServicePriceList: List<ProviderServicePrice?>? = null,
    @Transient var totalServicePrice: Double? = null,
    @Transient var totalFixedPrice: Double? = null,
    @Transient var totalHourPrice: Double? = null
) : Parcelable
