/*
 * Gson envelope with the same success, message and code fields as GeneralResponse, but not
 * Parcelable.
 */
package com.selmevik.model.responsemodel

import com.google.gson.annotations.SerializedName

data class OTPResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null
)
