/*
 * Carries the saved cards plus wallet balance and payment data such as client_secret, each mapped
 * from JSON by @SerializedName.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.Card

import com.google.gson.annotations.SerializedName

/**
 * success alone has no default, so Kotlin callers must pass it; paymentIntentId alone is var and
 * can change after construction.
 */
data class CardsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("card_list") val cards: ArrayList<Card>? = null,
    @SerializedName("wallet_currency_code") val walletCurrencyCode: String? = null,
    @SerializedName("wallet") val wallet: Double? = null,
    @SerializedName("is_use_wallet") val isUseWallet: Boolean? = null,
    @SerializedName("payment_method") val paymentMethod: String? = null,
    @SerializedName("client_secret") val clientSecret: String? = null,
    @SerializedName("payment_intent_id") var paymentIntentId: String? = null,
)
