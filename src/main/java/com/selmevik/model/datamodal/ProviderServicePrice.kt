/*
 * Parcelable form of a price list's sub-services. @Parcelize needs it because Provider, which is
 * Parcelable, holds a list of these.
 */
package com.selmevik.model.datamodal

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProviderServicePrice(
    @SerializedName("provider_sub_service_prices") val providerSubServicePrices: List<SubService?>? = null
) : Parcelable
