/*
 * Sorts providers by totalFixedPrice, lowest first; compareValues puts a null provider or a null
 * total first.
 */
package com.selmevik.fragment

import com.selmevik.model.datamodal.CompanyProvider

class FixedPriceComparator : Comparator<CompanyProvider?> {
    override fun compare(provider1: CompanyProvider?, provider2: CompanyProvider?): Int {
        return compareValues(provider1?.totalFixedPrice, provider2?.totalFixedPrice)
    }
}
