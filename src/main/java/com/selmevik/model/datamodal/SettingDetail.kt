/*
 * Holds a settings record that Gson reads from JSON, binding each property to a snake_case key
 * through @SerializedName; the class only carries the raw values and does no parsing or checking
 * of its own.
 */
package com.selmevik.model.datamodal

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so Kotlin also emits a no-argument constructor;
 * a key missing from the JSON leaves its property null, which callers must handle apart from false
 * or zero. Some names differ from their keys, for example "_id" maps to id and "stripe_public_key"
 * to stripeKey, so a property can be renamed only while its annotation keeps the original key.
 * Color values stay plain strings here.
 */
data class SettingDetail(

	@SerializedName("contact_us_email") val contactUsEmail: String? = null,
	@SerializedName("is_user_phone_verification") val isUserPhoneVerification: Boolean? = null,
	@SerializedName("is_user_can_login_using_password") val isUserCanLoginUsingPassword: Boolean? = null,
	@SerializedName("otp_length") val otpLength: Int? = null,
	@SerializedName("is_user_can_login_using_verification_code") val isUserCanLoginUsingVerificationCode: Boolean? = null,
	@SerializedName("is_show_coming_status") val isShowComingStatus: Boolean? = null,
	@SerializedName("is_user_can_use_social") val isUserCanUseSocial: Boolean? = null,
	@SerializedName("is_show_arrived_status") val isShowArrivedStatus: Boolean? = null,
	@SerializedName("is_user_email_verification") val isUserEmailVerification: Boolean? = null,
	@SerializedName("_id") val id: String? = null,
	@SerializedName("contact_us_phone") val contactUsPhone: String? = null,
	@SerializedName("android_provider_app_google_key") val googleKey: String? = null,
	@SerializedName("stripe_public_key") val stripeKey: String? = null,
	@SerializedName("is_ask_user_to_enter_email") val isAskUserToEnterEmail: Boolean? = null,
	@SerializedName("user_text_hint_color") val userTextHintColor: String? = null,
	@SerializedName("user_button_text_color") val userButtonTextColor: String? = null,
	@SerializedName("user_text_dark_color") val userTextDarkColor: String? = null,
	@SerializedName("user_theme_color") val userThemeColor: String? = null,
	@SerializedName("user_delete_button_color") val userDeleteButtonColor: String? = null,
	@SerializedName("user_button_background_color") val userButtonBackgroundColor: String? = null,
	@SerializedName("user_text_light_color") val userTextLightColor: String? = null,
	@SerializedName("schedule_time_gap") val scheduleTimeGap: Int? = null,
	@SerializedName("is_schedule_request") val isScheduleRequest: Boolean? = null
)
