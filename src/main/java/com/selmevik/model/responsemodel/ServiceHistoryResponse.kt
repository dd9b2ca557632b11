package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.ServicesRequestDetail
import e.c.b.x.c_2

/**
 * All fields default to null; a missing list stays null, not empty.
 */
data class ServiceHistoryResponse(
    @c_2("request_list") val requestList: List<ServicesRequestDetail>? = null,
    @c_2("success") val success: Boolean? = null,
    @c_2("message") val message: String? = null,
    @c_2("code") val code: Int? = null
)
