package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.Service
import e.c.b.x.c_2

/**
 * Currency and timezone values sit beside the list, and each may be null independently.
 */
data class ServicesResponse(
    @c_2("success") val success: Boolean? = null,
    @c_2("message") val message: String? = null,
    @c_2("code") val code: Int? = null,
    @c_2("service_list") val serviceList: List<Service>? = null,
    @c_2("currency_code") val currencyCode: String? = null,
    @c_2("currency_sign") val currencySign: String? = null,
    @c_2("timezone") val timezone: String? = null
)
