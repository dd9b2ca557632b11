/*
 * Holds the body of a service-creation request as a Gson-mapped data class, writing each annotated
 * property under its snake_case JSON key and keeping the transient properties on the device. With
 * Gson's default settings, null properties are left out of the JSON.
 */
package com.selmevik.model.datamodal

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * selectedServiceRequestList is the only parameter without a default, so every construction must
 * pass it. isScheduleRequest and deviceType default to non-null values, so they are always
 * written, unlike the nullable fields. Gson skips the transient fields by default.
 */
data class CreateServiceRequest(

    @SerializedName("service_price") var servicePrice: Double? = null,
    @SerializedName("total_service_price") var totalServicePrice: Double? = null,
    @SerializedName("tax_price") var taxPrice: Double? = null,
    @SerializedName("service_id") val serviceId: String? = null,
    @SerializedName("country_id") val countryId: String? = null,
    @SerializedName("service_price_id") val servicePriceId: String? = null,
    @SerializedName("request_details") var finalServiceRequestList: ArrayList<ServiceRequest>? = null,
    @SerializedName("provider_id") var providerId: String? = null,
    @SerializedName("provider_type_id") var providerTypeId: String? = null,
    @SerializedName("payment_type") var paymentType: Int? = null,
    @SerializedName("is_schedule_request") var isScheduleRequest: Boolean = false,
    @SerializedName("schedule_request_booked_at") var scheduleRequestBookedAt: Long? = null,
    @SerializedName("device_type") val deviceType: Int = 1,
    @SerializedName("destination_addresses") var servicesAddresses: ArrayList<ServiceAddress?>? = null,
    @SerializedName("is_include_tax") val isIncludeTax:Boolean? = null,
    @SerializedName("timezone") val timezone:String? = null,
    @SerializedName("payment_intent_id") var paymentIntentId:String? = null,
    // Local-only values, not sent with the request
    @Transient val tax:Double? = null,
    @Transient val serviceName:String? = null,
    @Transient val isProviderCanSetPrice:Boolean? = null,
    @Transient var selectedServiceRequestList: ArrayList<SubService>

)
