/*
 * Carries the parsed wallet balance reply with its success flag, message and code. Each field is
 * nullable, so callers must handle absent keys.
 */
package com.selmevik.model.responsemodel

import com.google.gson.annotations.SerializedName

data class WalletResponse(
    @SerializedName("wallet") val wallet: Double? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null
)
