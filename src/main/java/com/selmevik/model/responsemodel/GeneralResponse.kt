/*
 * Gson envelope with only success, message and code, Parcelable through @Parcelize so it can go
 * into an Intent or Bundle.
 */
package com.selmevik.model.responsemodel

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GeneralResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null
) : Parcelable
