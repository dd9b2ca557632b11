/*
 * Wraps booked requests from "request_list" with success, message and code fields, any of which
 * may be null.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.BookRequest

import com.google.gson.annotations.SerializedName

data class BookedServicesResponse(
    @SerializedName("request_list") val bookRequestList: List<BookRequest>? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
)
