/*
 * Reply to adding a card, with the new card read from the "card_detail" key.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.Card

import com.google.gson.annotations.SerializedName

data class AddCardResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("card_detail") val card: Card? = null,
)
