/*
 * Gson envelope for the companies list: success, message and code, plus the providers. Both the
 * list and its entries may be null.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.CompanyProvider
import com.google.gson.annotations.SerializedName

data class CompaniesResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("provider_list") val providerList: List<CompanyProvider?>? = null
)
