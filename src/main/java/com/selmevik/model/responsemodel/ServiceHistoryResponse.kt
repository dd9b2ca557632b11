/*
 * Wraps a reply whose "request_list" key holds ServicesRequestDetail entries, next to success,
 * message and code. Every field is nullable, so callers must check each one before use.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.ServicesRequestDetail
import com.google.gson.annotations.SerializedName

data class ServiceHistoryResponse(
    @SerializedName("request_list") val requestList: List<ServicesRequestDetail>? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null
)
