/*
 * Holds one booking request as parsed by Gson from the JSON keys named in SerializedName, and
 * carries it between Android components as a Parcelable. The Parcel constructor reads the sixteen
 * properties in exactly the order writeToParcel writes them. Lists use writeTypedList and
 * createTypedArrayList, nested objects use writeParcelable and readParcelable, and nullable
 * numbers, Boolean and Date use writeValue and readValue so nulls survive. serviceTag is
 * @Transient, so Gson skips it, but it still travels in the parcel.
 */
package com.selmevik.model.datamodal

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class BookRequest(

	@field:SerializedName("request_status")
	val requestStatus: Int? = null,

	@field:SerializedName("total")
	val total: Double? = null,

	@field:SerializedName("destination_addresses")
	val serviceAddress: List<ServiceAddress>? = null,

	@field:SerializedName("_id")
	val id: String? = null,

	@field:SerializedName("service_detail")
	val serviceDetail: Service? = null,

	@field:SerializedName("request_status_id")
	val requestStatusId: Int? = null,

	@field:SerializedName("request_details")
	val requestDetails: List<ServiceRequest>? = null,

	@field:SerializedName("provider_detail")
	val providerDetail: Provider? = null,

	@field:SerializedName("company_detail")
	val companyDetail: Company? = null,

	@field:SerializedName("is_schedule_request")
	val isScheduleRequest: Boolean? = null,

	@field:SerializedName("created_at")
	val createdAt: Date? = null,

	@field:SerializedName("schedule_request_booked_at")
	val scheduleRequestBookedAt: Date? = null,

	@field:SerializedName("unique_id")
	val uniqueId: Int? = null,

	@field:SerializedName("currency_sign")
	val currencySign: String? = null,

	@field:SerializedName("currency_code")
	val currencyCode: String? = null,

	@Transient
	var serviceTag: String? = ""

) : Parcelable {
	/**
	 * Arguments must keep the order and read calls of writeToParcel; one mismatch shifts every
	 * later field. Each "as? Int", "as? Boolean" or "as? Date" yields null when null was written.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.readValue(Double::class.java.classLoader) as? Double,
		parcel.createTypedArrayList(ServiceAddress),
		parcel.readString(),
		parcel.readParcelable(Service::class.java.classLoader),
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.createTypedArrayList(ServiceRequest),
		parcel.readParcelable(Provider::class.java.classLoader),
		parcel.readParcelable(Company::class.java.classLoader),
		parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
		parcel.readValue(Date::class.java.classLoader) as? Date,
		parcel.readValue(Date::class.java.classLoader) as? Date,
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.readString(),
		parcel.readString(),
		parcel.readString()) {
	}

	/**
	 * Adding a property means adding its write here and its read in the Parcel constructor at the
	 * same position.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeValue(requestStatus)
		parcel.writeValue(total)
		parcel.writeTypedList(serviceAddress)
		parcel.writeString(id)
		parcel.writeParcelable(serviceDetail, flags)
		parcel.writeValue(requestStatusId)
		parcel.writeTypedList(requestDetails)
		parcel.writeParcelable(providerDetail, flags)
		parcel.writeParcelable(companyDetail, flags)
		parcel.writeValue(isScheduleRequest)
		// Date goes through writeValue as a Serializable, and readValue rebuilds it.
		parcel.writeValue(createdAt)
		parcel.writeValue(scheduleRequestBookedAt)
		parcel.writeValue(uniqueId)
		parcel.writeString(currencySign)
		parcel.writeString(currencyCode)
		parcel.writeString(serviceTag)
	}

	/**
	 * Zero says the parcel holds no file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
	 * when unparceling.
	 */
	companion object CREATOR : Parcelable.Creator<BookRequest> {
		override fun createFromParcel(parcel: Parcel): BookRequest {
			return BookRequest(parcel)
		}

		/**
		 * Slots start null and are filled by the caller.
		 */
		override fun newArray(size: Int): Array<BookRequest?> {
			return arrayOfNulls(size)
		}
	}
}
