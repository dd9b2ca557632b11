// Stand-in for kizitonwose CalendarView 0.x (not served): shows one month of the set-up range as rows of weeks, each day a cell inflated from cv_dayViewResource and bound by the DayBinder.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Builds only the visible month as rows of seven inflated day cells and rebuilds every cell on
 * each month or binder change, whereas the library pages through all months of the range in a
 * RecyclerView and reuses cell views.
 */
public class CalendarView extends LinearLayout {

    private final int dayViewResource;
    private final Map<ViewContainer, CalendarDay> cells = new LinkedHashMap<>();
    private YearMonth startMonth;
    private YearMonth endMonth;
    private DayOfWeek firstDayOfWeek;
    private YearMonth visibleMonth;
    private DayBinder<?> dayBinder;
    private Function1<CalendarMonth, Unit> monthScrollListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int dayViewAttr = context.getResources().getIdentifier("cv_dayViewResource", "attr", context.getPackageName());
        TypedArray values = context.obtainStyledAttributes(attrs, new int[] {dayViewAttr});
        dayViewResource = values.getResourceId(0, 0);
        values.recycle();
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        this.startMonth = startMonth;
        this.endMonth = endMonth;
        this.firstDayOfWeek = firstDayOfWeek;
        scrollToMonth(startMonth);
    }

    public void scrollToMonth(YearMonth month) {
        if (month.isBefore(startMonth) || month.isAfter(endMonth)) {
            return;
        }
        visibleMonth = month;
        notifyCalendarChanged();
        notifyMonthScrolled();
    }

    /**
     * Switches to the month at once with no animation, unlike the library, which scrolls there
     * smoothly.
     */
    public void smoothScrollToMonth(YearMonth month) {
        scrollToMonth(month);
    }

    public CalendarMonth findFirstVisibleMonth() {
        return visibleMonth == null ? null : new CalendarMonth(visibleMonth);
    }

    public DayBinder<?> getDayBinder() {
        return dayBinder;
    }

    public void setDayBinder(DayBinder<?> dayBinder) {
        this.dayBinder = dayBinder;
        notifyCalendarChanged();
    }

    public Function1<CalendarMonth, Unit> getMonthScrollListener() {
        return monthScrollListener;
    }

    public void setMonthScrollListener(Function1<CalendarMonth, Unit> monthScrollListener) {
        this.monthScrollListener = monthScrollListener;
        notifyMonthScrolled();
    }

    public void notifyDateChanged(LocalDate date) {
        for (Map.Entry<ViewContainer, CalendarDay> cell : cells.entrySet()) {
            if (cell.getValue().getDate().equals(date)) {
                bind(cell.getKey(), cell.getValue());
            }
        }
    }

    public void notifyCalendarChanged() {
        removeAllViews();
        cells.clear();
        if (visibleMonth == null || dayBinder == null) {
            return;
        }
        LocalDate day = visibleMonth.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        while (!YearMonth.from(day).isAfter(visibleMonth)) {
            LinearLayout week = new LinearLayout(getContext());
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                View view = inflater.inflate(dayViewResource, week, false);
                week.addView(view, new LayoutParams(0, view.getLayoutParams().height, 1));
                int monthOrder = YearMonth.from(day).compareTo(visibleMonth);
                DayOwner owner = monthOrder < 0 ? DayOwner.PREVIOUS_MONTH : monthOrder > 0 ? DayOwner.NEXT_MONTH : DayOwner.THIS_MONTH;
                CalendarDay calendarDay = new CalendarDay(day, owner);
                ViewContainer container = dayBinder.create(view);
                cells.put(container, calendarDay);
                bind(container, calendarDay);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewContainer container, CalendarDay day) {
        ((DayBinder<ViewContainer>) dayBinder).bind(container, day);
    }

    private void notifyMonthScrolled() {
        if (monthScrollListener != null && visibleMonth != null) {
            monthScrollListener.invoke(new CalendarMonth(visibleMonth));
        }
    }
}
