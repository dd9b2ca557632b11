package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.SettingDetail
import com.selmevik.model.datamodal.User
import e.c.b.x.c_2

/**
 * Carries both setting and user details; either may be null regardless of success.
 */
data class SettingDetailResponse(
    @c_2("success") val success: Boolean? = null,
    @c_2("setting_detail") val settingDetail: SettingDetail? = null,
    @c_2("message") val message: String? = null,
    @c_2("code") val code: Int? = null,
    @c_2("user_detail") val user: User? = null
)
