// Stand-in for kizitonwose CalendarView 0.x's DayOwner (not served): the month a grid cell's day belongs to.
package com.kizitonwose.calendarview.model;

public enum DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
