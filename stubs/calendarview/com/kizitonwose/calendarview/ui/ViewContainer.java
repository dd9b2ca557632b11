// Stand-in for kizitonwose CalendarView 0.x's ViewContainer (not served): holds a day cell's view.
package com.kizitonwose.calendarview.ui;

import android.view.View;

public abstract class ViewContainer {

    private final View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
