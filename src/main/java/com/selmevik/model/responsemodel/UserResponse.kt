package com.selmevik.model.responsemodel

import com.selmevik.model.datamodal.User
import e.c.b.x.c_2

/**
 * success is a nullable Boolean; compare with true, since null is neither.
 */
data class UserResponse(
    @c_2("message") val message: String? = null,
    @c_2("code") val code: Int? = null,
    @c_2("success") val success: Boolean? = null,
    @c_2("user_detail") val user: User? = null
)
