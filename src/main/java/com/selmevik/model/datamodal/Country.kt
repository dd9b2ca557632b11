/*
 * Gson model of a country. Because every parameter has a default, countryName starts as an empty
 * string when the JSON omits it.
 */
package com.selmevik.model.datamodal

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("country_name") val countryName: String = "",
    @SerializedName("country_phone_code") val countryPhoneCode: String? = null,
    @SerializedName("country_code_iso2") val countryCodeISO2: String? = null,
    @SerializedName("currency_code") val currencyCode: String? = null
)
