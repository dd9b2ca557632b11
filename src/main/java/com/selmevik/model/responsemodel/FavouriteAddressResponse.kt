/*
 * Gson envelope for favourite addresses read from favourite_address_list. The list may be missing,
 * and any ServiceAddress entry may be null.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.ServiceAddress
import com.google.gson.annotations.SerializedName

data class FavouriteAddressResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("favourite_address_list") val favouriteAddresses: List<ServiceAddress?>? = null
)
