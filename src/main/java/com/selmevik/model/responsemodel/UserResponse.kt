/*
 * Holds the User from "user_detail" with message, code and success. The null defaults let replies
 * that lack some of these keys still parse.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.User
import com.google.gson.annotations.SerializedName

data class UserResponse(
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("user_detail") val user: User? = null
)
