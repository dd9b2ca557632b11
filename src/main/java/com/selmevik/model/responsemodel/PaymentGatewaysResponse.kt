/*
 * Gson envelope listing payment gateways, plus a wallet payment flag and a wallet amount. Success,
 * message and code match the other responses, and every field may be null.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.PaymentGateway
import com.google.gson.annotations.SerializedName

data class PaymentGatewaysResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("payment_gateway_list") val paymentGatewayList: List<PaymentGateway?>? = null,
    @SerializedName("is_wallet_payment") val isWalletPayment: Boolean? = null,
    @SerializedName("wallet") val wallet: Double? = null
)
