/*
 * Passes each change of the search text to the country adapter's filter, and logs a message when
 * there is no adapter or filter.
 */
package com.selmevik.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import com.selmevik.adapter.CountryAdapter

class CountrySearchWatcher : TextWatcher {
    private var adapter: CountryAdapter? = null

    constructor(countryAdapter: CountryAdapter?) {
        adapter = countryAdapter
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // The adapter is optional and so is its filter; if either is null, the typed text filters
        // nothing.
        adapter?.filter?.filter(charSequence)
            ?: Log.d("filter", "no filter availible")
    }

    override fun afterTextChanged(editable: Editable) {}
}
