/*
 * Carries one payment gateway entry, read from the JSON name and value keys.
 */
package com.selmevik.model.datamodal

import com.google.gson.annotations.SerializedName

data class PaymentGateway(

    @SerializedName("name") val name: String? = null,
    @SerializedName("value") val value: Int? = null


 )
