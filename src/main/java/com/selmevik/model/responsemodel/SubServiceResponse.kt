package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.Service
import e.c.b.x.c_2

/**
 * serviceDetail holds one Service, not a list, and may be null.
 */
data class SubServiceResponse(
    @c_2("success") val success: Boolean? = null,
    @c_2("message") val message: String? = null,
    @c_2("code") val code: Int? = null,
    @c_2("service_detail") val serviceDetail: Service? = null
)
