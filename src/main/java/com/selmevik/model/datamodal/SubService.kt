/*
 * Gson model of a sub-service with fixed and hourly pricing, Parcelable through @Parcelize.
 * selectedHour and selected are @Transient, so Gson neither reads nor writes them. They start as
 * null and false and change only when set in code.
 */
package com.selmevik.model.datamodal

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubService(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("sub_service_id") var subServiceId: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("price_type") val priceType: Int? = null,
    @SerializedName("fixed_price") var fixedPrice: Double? = null,
    @SerializedName("fixed_price_hour") val fixedPriceHour: Double? = null,
    @SerializedName("extra_price_for_hour") val extraPriceForHour: Double? = null,
    @SerializedName("max_extra_hour") val maxExtraHour: Int? = null,
    @Transient var selectedHour: Int? = null,
    @Transient var selected: Boolean = false
) : Parcelable
