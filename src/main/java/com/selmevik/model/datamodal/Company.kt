/*
 * Gson model of a company, made Parcelable by @Parcelize so it can go into an Intent or Bundle.
 * Each field is null when the JSON lacks it.
 */
package com.selmevik.model.datamodal

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Company(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("rate") val rate: Double? = null,
    @SerializedName("country_phone_code") val countryPhoneCode: String? = null,
    @SerializedName("phone") val phone: String? = null
) : Parcelable
