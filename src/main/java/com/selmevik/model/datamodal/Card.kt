/*
 * Gson model of a saved card; only isDefault can be changed after parsing.
 */
package com.selmevik.model.datamodal

import com.google.gson.annotations.SerializedName

data class Card(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("last_four") val lastFour: String? = null,
    @SerializedName("is_default") var isDefault: Boolean? = null
)
