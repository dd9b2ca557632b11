package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.Provider
import e.c.b.x.c_2

/**
 * Every field defaults to null, so callers must null-check each before use.
 */
data class ProvidersResponse(
    @c_2("success") val success: Boolean? = null,
    @c_2("message") val message: String? = null,
    @c_2("code") val code: Int? = null,
    @c_2("provider_list") val providerList: List<Provider>? = null
)
