/*
 * Carries one ServicesRequestDetail read from the "request_detail" key, plus success, message and
 * code. Because each property defaults to null, a reply that lacks a key still parses.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.ServicesRequestDetail
import com.google.gson.annotations.SerializedName

data class ServiceRequestDetailResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("request_detail") val servicesRequestDetail: ServicesRequestDetail? = null
)
