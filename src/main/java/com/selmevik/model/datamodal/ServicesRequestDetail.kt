/*
 * Gson model of one service request as parsed from JSON. It holds the request's status and
 * timestamps, its chosen sub-services and addresses, the service, provider and company details,
 * and the price and payment split. It is Parcelable through @Parcelize, which needs every nested
 * type to be Parcelable. Date is Serializable, which @Parcelize also accepts.
 */
package com.selmevik.model.datamodal

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
data class ServicesRequestDetail(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("unique_id") val uniqueId: Int? = null,
    @SerializedName("request_status") val requestStatus: Int? = null,
    @SerializedName("is_company_accept") val isCompanyAccept: Int? = null,
    @SerializedName("company_time") val companyTime: Long = 0,
    @SerializedName("request_details") val requestDetails: List<ServiceRequest?>? = null,
    @SerializedName("currency_code") val currencyCode: String? = null,
    @SerializedName("destination_addresses") val servicesAddresses: List<ServiceAddress>? = null,
    @SerializedName("total") val total: Double? = null,
    @SerializedName("is_schedule_request") val isScheduleRequest: Boolean? = null,
    @SerializedName("schedule_request_booked_at") val scheduleRequestBookedAt: Date? = null,
    @SerializedName("created_at") val createdAt: Date? = null,
    @SerializedName("end_at") val endAt: Date? = null,
    @SerializedName("service_detail") val serviceDetail: Service? = null,
    @SerializedName("provider_detail") val providerDetail: Provider? = null,
    @SerializedName("company_detail") val companyDetail: Company? = null,
    @SerializedName("is_include_tax") val isIncludeTax: Boolean? = null,
    @SerializedName("service_price") val servicePrice: Double? = null,
    @SerializedName("tax_price") val taxPrice: Double? = null,
    @SerializedName("total_service_price") val totalServicePrice: Double? = null,
    @SerializedName("wallet_payment") val walletPayment: Double? = null,
    @SerializedName("cash_payment") val cashPayment: Double? = null,
    @SerializedName("other_payment") val otherPayment: Double? = null,
    @SerializedName("payment_type") val paymentType: Int? = null,
    @SerializedName("user_to_provider_rate") val userToProviderRate: Double? = null,
    @Transient var serviceTag: String? = ""
) : Parcelable
