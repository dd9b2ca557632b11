/*
 * Gson model of one chosen sub-service in a request: its price, price type and selected hours. It
 * is Parcelable the same way as ServiceAddress, as one Gson JSON string using the @SerializedName
 * keys.
 */
package com.selmevik.model.datamodal

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class ServiceRequest(
    @SerializedName("sub_service_id") val subServiceId: String? = null,
    @SerializedName("price") val price: Double? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("price_type") val priceType: Int? = null,
    @SerializedName("selected_hour") val selectedHour: Int? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    /**
     * Named CREATOR so that Android finds the static Parcelable creator field.
     */
    companion object CREATOR : Parcelable.Creator<ServiceRequest> {
        override fun createFromParcel(parcel: Parcel): ServiceRequest = Gson().fromJson(parcel.readString(), ServiceRequest::class.java)

        override fun newArray(size: Int) = arrayOfNulls<ServiceRequest>(size)
    }
}
