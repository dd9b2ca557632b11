/*
 * Gson model of an address, Parcelable by hand. The whole object goes into the Parcel as one JSON
 * string from Gson and comes back through Gson, so the parcel carries the @SerializedName keys.
 */
package com.selmevik.model.datamodal

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class ServiceAddress(
    @SerializedName("country") var country: String? = null,
    @SerializedName("country_code_iso3") var countryCodeISO3: String? = null,
    @SerializedName("address") var address: String? = null,
    @SerializedName("city") var city: String? = null,
    @SerializedName("street") var street: String? = null,
    @SerializedName("latitude") var latitude: Double? = null,
    @SerializedName("address_name") var addressName: String? = null,
    @SerializedName("floor") var floor: String? = null,
    @SerializedName("country_code_iso2") var countryCodeISO2: String? = null,
    @SerializedName("longitude") var longitude: Double? = null,
    @SerializedName("_id") var id: String? = null,
    @SerializedName("zip_code") var zipCode: String? = null,
    @SerializedName("city_id") var cityId: String? = null
) : Parcelable {
    /**
     * Joins the non-empty parts in floor, street, city, zip order. Floor null, street "Elm 5",
     * city "Town" and zip "" give "Elm 5, Town"; if every part is empty the result is an empty
     * string.
     */
    val formattedAddress: String
        get() = listOf(floor, street, city, zipCode).filterNot { it.isNullOrEmpty() }.joinToString(", ")

    /**
     * The Parcel holds only this single string, so createFromParcel has to read exactly one string
     * back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    /**
     * The companion is named CREATOR, so Kotlin emits the static CREATOR field that Android looks
     * up for Parcelable types.
     */
    companion object CREATOR : Parcelable.Creator<ServiceAddress> {
        override fun createFromParcel(parcel: Parcel): ServiceAddress = Gson().fromJson(parcel.readString(), ServiceAddress::class.java)

        override fun newArray(size: Int) = arrayOfNulls<ServiceAddress>(size)
    }
}
