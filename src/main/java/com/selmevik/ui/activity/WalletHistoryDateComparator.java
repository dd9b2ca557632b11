/*
 * Compares two wallet entries by createdAt with the arguments swapped, so sorting puts later dates
 * first. compareValues treats null as smaller than any date, so entries without a date sort last.
 */
package com.selmevik.ui.activity;

import com.selmevik.model.datamodal.WalletHistory;

import java.util.Comparator;
import java.util.Date;

import kotlin.comparisons.ComparisonsKt;

// Orders wallet entries newest first.
public final class WalletHistoryDateComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        WalletHistory secondHistory = (WalletHistory) second;
        Date createdAt = secondHistory != null ? secondHistory.getCreatedAt() : null;
        WalletHistory firstHistory = (WalletHistory) first;
        // Example: if the first entry is older, the second's later date compares greater, the
        // result is positive, and the first entry sorts after the second.
        return ComparisonsKt.compareValues(createdAt, firstHistory != null ? firstHistory.getCreatedAt() : null);
    }
}
