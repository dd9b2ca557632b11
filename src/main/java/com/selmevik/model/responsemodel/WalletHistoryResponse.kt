/*
 * Holds the parsed wallet history reply: status code, success flag, message and the list of
 * entries. Every field is nullable, so callers must handle absent keys.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.WalletHistory
import com.google.gson.annotations.SerializedName

data class WalletHistoryResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("wallet_history_list") val walletHistoryList: List<WalletHistory>? = null,
    @SerializedName("message") val message: String? = null
)
