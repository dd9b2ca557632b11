/*
 * Gson model of a user: profile, server token, referral code, social ids and wallet. Every field
 * is a nullable val with a null default. A partly filled User, such as the one built after a
 * social sign-in, carries only the fields it was given.
 */
package com.selmevik.model.datamodal

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("country_phone_code") val countryPhoneCode: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("server_token") val serverToken: String? = null,
    @SerializedName("referral_code") val referralCode: String? = null,
    @SerializedName("social_ids") val socialIds: List<String>? = null,
    @SerializedName("wallet") val wallet: Double? = null,
    @SerializedName("wallet_currency_code") val walletCurrencyCode: String? = null
)
