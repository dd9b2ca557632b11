/*
 * Gives Gson the generic list type at runtime so that loadCountries can parse a list of Country.
 */
package com.selmevik.network;

import com.google.gson.reflect.TypeToken;
import com.selmevik.model.datamodal.Country;

import java.util.List;

public final class CountryListType extends TypeToken<List<? extends Country>> {
   CountryListType() {
   }
}
