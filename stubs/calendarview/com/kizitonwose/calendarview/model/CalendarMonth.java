// Stand-in for kizitonwose CalendarView 0.x's CalendarMonth (not served).
package com.kizitonwose.calendarview.model;

import org.threeten.bp.YearMonth;

public final class CalendarMonth {

    private final YearMonth yearMonth;

    public CalendarMonth(YearMonth yearMonth) {
        this.yearMonth = yearMonth;
    }

    public YearMonth getYearMonth() {
        return yearMonth;
    }
}
