/*
 * Pairs a SettingDetail from "setting_detail" with a User from "user_detail" in one reply,
 * alongside success, message and code. Either object is null when its key is missing.
 */
package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.SettingDetail
import com.selmevik.model.datamodal.User
import com.google.gson.annotations.SerializedName

data class SettingDetailResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("setting_detail") val settingDetail: SettingDetail? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("user_detail") val user: User? = null
)
