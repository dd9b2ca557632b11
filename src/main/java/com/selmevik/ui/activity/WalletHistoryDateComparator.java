package com.selmevik.ui.activity;

import com.selmevik.model.datamodal.WalletHistory;

import java.util.Comparator;
import java.util.Date;

import kotlin.comparisons.ComparisonsKt;

// Orders wallet entries newest first.
public final class WalletHistoryDateComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        // The argument order is reversed: the second entry's date is passed first.
        WalletHistory history = (WalletHistory) t2;
        Date createdAt = history != null ? history.getCreatedAt() : null;
        WalletHistory history1 = (WalletHistory) t;
        return ComparisonsKt.compareValues(createdAt, history1 != null ? history1.getCreatedAt() : null);
    }
}
