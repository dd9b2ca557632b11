package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.ServicesRequestDetail
import e.c.b.x.c_2

/**
 * servicesRequestDetail may be null even when success is true; check before use.
 */
data class ServiceRequestDetailResponse(
    @c_2("success") val success: Boolean? = null,
    @c_2("message") val message: String? = null,
    @c_2("code") val code: Int? = null,
    @c_2("request_detail") val servicesRequestDetail: ServicesRequestDetail? = null
)
