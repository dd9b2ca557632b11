/*
 * Builds a currency NumberFormat whose locale pairs the language stored in AppPreferences with a
 * country taken from the first available locale that uses a requested currency code. One shared
 * instance, made by getInstance, keeps the last matched code, country, language and built Locale
 * between calls, so repeating a code skips the locale scan.
 */
package com.selmevik.helper

import android.content.Context
import android.text.TextUtils
import java.text.NumberFormat
import java.util.Locale

class CurrencyFormatter private constructor(context: Context) {
    private val preferences: AppPreferences = AppPreferences.getInstance(context)
    /**
     * Starts empty, so the first non-empty code always differs and starts the scan; it changes
     * only when a matching locale is found.
     */
    private var currencyCode: String? = ""
    private var locale: Locale? = null
    private var country: String = "US"
    private var language: String = "en"

    fun getCurrencyFormat(currency: String?): NumberFormat {
        // With no code, the default "en"/"US" locale, or the last one built, is reused and the
        // stored language is not checked.
        if (TextUtils.isEmpty(currency)) {
            if (locale == null) {
                locale = Locale(language, country)
            }
        } else {
            if (!TextUtils.equals(currencyCode, currency)) {
                var countryLocale: Locale? = null
                for (locale in NumberFormat.getAvailableLocales()) {
                    val currencies = NumberFormat.getCurrencyInstance(locale).currency
                    if (TextUtils.equals(currency, currencies.currencyCode)) {
                        currencyCode = currency
                        countryLocale = locale
                        break
                    }
                }

                // When no locale uses the code, country stays as before and the locale is still
                // rebuilt; the same unknown code is scanned again on the next call.
                if (null != countryLocale) {
                    val objectCountry = countryLocale.toString()
                    if (objectCountry.contains("_")) {
                        // The country is the last non-empty part of a locale name like "en_US"
                        val arrCountry = objectCountry.split(Regex("_")).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (arrCountry.isNotEmpty()) {
                            country = arrCountry[arrCountry.size - 1]
                        }
                    } else {
                        // A locale name with no "_" is taken whole as the country.
                        country = objectCountry
                    }
                }
                locale = Locale(language, country)
            }

            if (!TextUtils.equals(language, preferences.getLanguage())) {
                preferences.getLanguage().toString().also { language = it }
                locale = Locale(language, country)
            }
        }
        // Locale is never null here, since the first non-empty code always builds it.
        return NumberFormat.getCurrencyInstance(locale)
    }

    companion object {
        @JvmField val companion = this
        private var instance: CurrencyFormatter? = null

        /**
         * Creates the instance under the companion's lock only when none is cached; later calls
         * return the cached one and ignore their context.
         */
        fun getInstance(context: Context): CurrencyFormatter {
            var formatter = instance
            if (formatter == null)
                synchronized(this@Companion) {
                    formatter = CurrencyFormatter(context)
                    instance = formatter
                }
            return formatter!!
        }
    }
}
