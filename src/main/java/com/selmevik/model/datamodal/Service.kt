/*
 * Gson model of a service with its ids, tax, pricing flags and sub-services, Parcelable through
 * @Parcelize. The Boolean flags are nullable, so a flag missing from the JSON is null rather than
 * false.
 */
package com.selmevik.model.datamodal

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Service(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("city_id") val cityId: String? = null,
    @SerializedName("service_id") val serviceId: String? = null,
    @SerializedName("country_id") val countryId: String? = null,
    @SerializedName("service_price_id") val servicePriceId: String? = null,
    @SerializedName("tax") val tax: Double? = null,
    @SerializedName("is_include_tax") val isIncludeTax: Boolean? = null,
    @SerializedName("is_provider_can_set_price") val isProviderCanSetPrice: Boolean? = null,
    @SerializedName("is_user_can_choose_multiple_sub_service") val isUserCanChooseMultipleSubService: Boolean? = null,
    @SerializedName("sub_service_list") val subServiceList: List<SubService>? = null
) : Parcelable
