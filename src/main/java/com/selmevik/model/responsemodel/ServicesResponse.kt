/*
 * Holds a service list together with the currency code, currency sign and timezone sent beside it.
 * Gson maps each snake_case key onto the camelCase property named in its annotation. Every value
 * defaults to null, so absent keys leave it unset.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.Service
import com.google.gson.annotations.SerializedName

data class ServicesResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("service_list") val serviceList: List<Service>? = null,
    @SerializedName("currency_code") val currencyCode: String? = null,
    @SerializedName("currency_sign") val currencySign: String? = null,
    @SerializedName("timezone") val timezone: String? = null
)
