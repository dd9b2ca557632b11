/*
 * Holds a Gson-parsed reply with a status flag, message, numeric code and the Provider entries
 * under "provider_list". Any key the reply omits stays null.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.Provider
import com.google.gson.annotations.SerializedName

data class ProvidersResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("provider_list") val providerList: List<Provider>? = null
)
