// Stand-in for kizitonwose CalendarView 0.x's CalendarDay (not served).
package com.kizitonwose.calendarview.model;

import org.threeten.bp.LocalDate;

/**
 * This stub defines no equals or hashCode, so two days with the same date and owner are different
 * objects, unlike the library's Kotlin data class.
 */
public final class CalendarDay {

    private final LocalDate date;
    private final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() {
        return date;
    }

    public DayOwner getOwner() {
        return owner;
    }
}
