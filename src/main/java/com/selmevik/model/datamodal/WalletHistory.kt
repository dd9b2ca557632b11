/*
 * Holds one wallet history entry read from JSON, each property bound to its key by
 * @SerializedName, such as "_id" or "wallet_amount".
 */
package com.selmevik.model.datamodal

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Every property is nullable with a null default, so a key missing from the JSON leaves its
 * property null; createdAt is parsed into a Date by Gson.
 */
data class WalletHistory(
    @SerializedName("wallet_comment_id")
    val walletCommentId: Int? = null,
    @SerializedName("unique_id")
    val uniqueId: Int? = null,
    @SerializedName("created_at")
    val createdAt: Date? = null,
    @SerializedName("current_rate")
    val currentRate: Double? = null,
    @SerializedName("wallet_status")
    val walletStatus: Int? = null,
    @SerializedName("added_wallet")
    val addedWallet: Double? = null,
    @SerializedName("currency_code")
    val currencyCode: String? = null,
    @SerializedName("wallet_information")
    val walletInformation: String? = null,
    @SerializedName("total_wallet_amount")
    val totalWalletAmount: Double? = null,
    @SerializedName("user_type")
    val userType: Int? = null,
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("wallet_amount")
    val walletAmount: Double? = null,
)
