/*
 * Process-wide mutable state shared between screens: a user, a CreateServiceRequest, an address,
 * currency, time zone and a Places session token. Nothing here is persisted, so every value is
 * lost with the process.
 */
package com.selmevik.model.singletone

import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.selmevik.model.datamodal.CreateServiceRequest
import com.selmevik.model.datamodal.ServiceAddress
import com.selmevik.model.datamodal.User

object SaveData {
    var user: User? = null
    var createServiceRequest: CreateServiceRequest? = null
    var serviceAddress: ServiceAddress? = null
    var currencyCode: String? = null
    var timeZone: String? = null
    var autocompleteSessionToken: AutocompleteSessionToken? = null
}
