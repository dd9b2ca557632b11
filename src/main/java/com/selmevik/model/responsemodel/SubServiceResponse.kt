/*
 * Carries a single Service under "service_detail" with success, message and code, each left null
 * when the reply omits it.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.Service
import com.google.gson.annotations.SerializedName

data class SubServiceResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("service_detail") val serviceDetail: Service? = null
)
