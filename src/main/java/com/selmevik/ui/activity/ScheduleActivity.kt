/*
 * Lets the user book a service either now or at a chosen date and time slot, and stores the choice
 * on the shared service request before moving to ServiceLocationActivity. A calendar picks the
 * date and a popup list of time slots picks the time; both feed selectedDate and selectedTimeSlot.
 * buildTimeSlots makes the slot list from the admin time gap and auto-selects the first future
 * slot. The two radio buttons switch between the immediate and scheduled modes by toggling whether
 * the calendar and slot picker accept clicks.
 */
package com.selmevik.ui.activity

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selmevik.adapter.TimeSlotAdapter
import com.selmevik.component.view.CustomTextView
import com.selmevik.model.singletone.AdminSetting
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.DateFormatter
import com.selmevik.style.Logger
import com.selmevik.style.ThemeColors
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.rubadubecowash.rubadub.R
import kotlinx.android.synthetic.main.activity_schedule.*
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ScheduleActivity : BaseActivity() {

    private lateinit var timeSlotAdapter: TimeSlotAdapter

    private var startDate = LocalDate.now()
    private var selectedDate: LocalDate? = LocalDate.now()
    private val today = LocalDate.now()
    private val monthFormatter = DateTimeFormatter.ofPattern("MMMM")

    private var popupWindow: PopupWindow? = null
    /**
     * The hour comes from the "k" pattern, so it runs 1..24, and midnight is stored as 24 rather
     * than 0.
     */
    private var selectedTimeSlot: Triple<String, Int, Int>? = null // Triple(Label, With Hour, Min)
    /**
     * True when the selected date is startDate (today). In that case only future slots are offered
     * and a slot is required before continuing.
     */
    private var scheduleMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)
        setupToolbar(toolbar, R.string.text_schedule)
        setupCalendar()
        setupScheduleOptions()
        setupTimePopup()
        // The setOnClickListener calls in the setup methods mark views clickable again, so
        // navigation is locked only after every listener is attached.
        applyNavigationClickable(false)

        // Scheduling stays available only when the admin setting explicitly says so; a missing
        // setting hides the schedule section.
        AdminSetting.settingDetail.let {
            if (it?.isScheduleRequest == true) applyScheduleEnabled(true) else applyScheduleEnabled(false)
        }
    }

    private fun applyTimeSlot(slot: Triple<String, Int, Int>?) {
        selectedTimeSlot = slot
        tvTimeSlotSelected.text = slot?.first
        tvScheduleTime.text = slot?.first
    }

    /**
     * The LocalDate text (yyyy-mm-dd) is parsed by java.sql.Date.valueOf, so the date must be
     * non-null here.
     */
    private fun applySelectedDate(date: LocalDate?) {
        selectedDate = date
        tvScheduleDate.text = DateFormatter.instance.formatDayMonth(Date.valueOf(date.toString()))
    }

    /**
     * calendarView.isClickable does not block taps by itself. DayViewContainer reads it as the
     * flag that gates date selection.
     */
    private fun applyNavigationClickable(clickable: Boolean) {
        ivMonthForward.isClickable = clickable
        ivMonthPrevious.isClickable = clickable
        tvTimeSlotSelected.isClickable = clickable
        calendarView.isClickable = clickable
    }

    /**
     * Only days owned by the displayed month count; leading and trailing days from neighbouring
     * months always return false. Both sides are truncated to midnight, so today counts as not
     * past.
     */
    private fun isNotPast(day: CalendarDay): Boolean {
        if (day.owner == DayOwner.THIS_MONTH) {
            val selectedCalendar = Calendar.getInstance().apply {
                time = Date.valueOf(day.date.toString())
                this[Calendar.HOUR_OF_DAY] = 0
                this[Calendar.MINUTE] = 0
                this[Calendar.SECOND] = 0
            }
            val today = Calendar.getInstance().apply {
                this[Calendar.HOUR_OF_DAY] = 0
                this[Calendar.MINUTE] = 0
                this[Calendar.SECOND] = 0
                this[Calendar.MILLISECOND] = 0
            }
            return selectedCalendar.timeInMillis >= today.timeInMillis
        }
        return false
    }

    private fun applyScheduleEnabled(enabled: Boolean) {
        rbSchedule.isEnabled = enabled
        if (enabled) {
            llSchedule.visibility = View.VISIBLE
        } else {
            llSchedule.visibility = View.GONE
        }
    }

    // Time Slot Generator
    private fun buildTimeSlots(initialTimeGap: Int): ArrayList<Triple<String, Int, Int>> {
        // Clearing the selection first lets the loop below auto-pick the first future slot as the
        // new selection.
        this.selectedTimeSlot = null
        // Out-of-range gaps fall back to 120 minutes. For example, 10 becomes 120, giving 12
        // slots, while 45 stays and gives 1440 / 45 = 32 slots.
        val gapMins = if (initialTimeGap in 15..240) initialTimeGap else 120
        val times = ArrayList<Triple<String, Int, Int>>()
        val dayMinutes = 1440
        val slotCount = dayMinutes / gapMins
        val calendarStart = Calendar.getInstance()
        val now = Calendar.getInstance()
        for (i in 0 until slotCount) {
            // The calendar is rewound to today's midnight on every pass before the offset is
            // added, so slot i sits at gap * i minutes after midnight.
            calendarStart[Calendar.HOUR_OF_DAY] = 0
            calendarStart[Calendar.SECOND] = 0
            calendarStart[Calendar.MINUTE] = 0
            calendarStart.timeInMillis = calendarStart.timeInMillis + gapMins * i * 60 * 1000
            // The "k" pattern prints midnight as 24, so the 12:00 AM slot carries hour 24;
            // btnContinue maps that back to 0.
            val selectedTime = SimpleDateFormat("k:mm", Locale.US).format(calendarStart.timeInMillis)
            val displayTime = SimpleDateFormat("h:mm a", Locale.US).format(calendarStart.timeInMillis)
            val timeParts = selectedTime.split(":")
            val hour = timeParts[0].toInt()
            val minutes = timeParts[1].toInt()
            val slot = Triple(displayTime, hour, minutes)
            // Outside today's date, every slot of the day is listed. On today, only slots later
            // than now are kept by the check below.
            if (!scheduleMode) times.add(slot)
            if (calendarStart.timeInMillis > now.timeInMillis) {
                if (scheduleMode) times.add(slot)
                // If no slot today is later than now, the selection stays null.
                if (selectedTimeSlot == null) {
                    applyTimeSlot(slot)
                }
            }
        }
        return times
    }

    inner class DayViewContainer(view: View) : ViewContainer(view) {
        lateinit var day: CalendarDay
        val dayText = view.findViewById<CustomTextView>(R.id.calendarDay)

        init {
            // A tap on an already selected day clears the selection. Both the newly selected day
            // and the previously selected day are rebound so their highlight is redrawn.
            view.setOnClickListener {
                if (isNotPast(day) && calendarView.isClickable) {
                    if (selectedDate != day.date) {
                        val oldDate = selectedDate
                        applySelectedDate(day.date)
                        calendarView.notifyDateChanged(day.date)
                        oldDate?.let { calendarView.notifyDateChanged(it) }
                    } else {
                        selectedDate = null
                        calendarView.notifyDateChanged(day.date)
                    }
                    // The slot list is rebuilt after every accepted tap, because today restricts
                    // slots to future times while other days list them all.
                    scheduleMode = day.date == startDate
                    if (timeSlotAdapter != null) {
                        selectedTimeSlot = null
                        // A missing admin gap defaults to 30 minutes, i.e. 48 slots.
                        val timeGap = AdminSetting.settingDetail?.scheduleTimeGap?: 30
                        val times = buildTimeSlots(timeGap)
                        timeSlotAdapter.setTimeSlots(times)
                        timeSlotAdapter.notifyDataSetChanged()
                    } else {
                        setupTimePopup()
                    }
                }
            }
        }
    }

    private fun setupCalendar() {
        val selectedDrawable = AppCompatResources.getDrawable(
            this,
            R.drawable.shape_calendar_selected
        ) as GradientDrawable
        selectedDrawable.setColor(ThemeColors.primaryColorValue)

        val currentMonth = YearMonth.now()
        // The calendar spans the current month plus the next three, with weeks starting on Sunday.
        val firstMonth = currentMonth.minusMonths(0)
        val lastMonth = currentMonth.plusMonths(3)
        calendarView.setup(firstMonth, lastMonth, DayOfWeek.SUNDAY)
        calendarView.scrollToMonth(currentMonth)

        // Rebinding colours each day: past or other-month days are grey, the selected day gets the
        // theme-coloured circle, and today gets its own outline.
        calendarView.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(view)
            override fun bind(container: DayViewContainer, day: CalendarDay) {
                container.day = day
                val textView = container.dayText
                textView.text = day.date.dayOfMonth.toString()

                if (isNotPast(day)) {
                    textView.setTextColor(Color.BLACK)
                    if (selectedDate == day.date) {
                        textView.setTextColor(Color.WHITE)
                        textView.background = selectedDrawable
                    } else if (today == day.date) {
                        textView.setTextColor(Color.BLACK)
                        textView.background = AppCompatResources.getDrawable(
                            this@ScheduleActivity,
                            R.drawable.shape_calendar_today
                        )
                    } else {
                        textView.setTextColor(Color.BLACK)
                        textView.background = null
                    }
                } else {
                    textView.setTextColor(Color.LTGRAY)
                    textView.background = null
                }
            }
        }

        ivMonthForward.setOnClickListener {
            calendarView.findFirstVisibleMonth()?.let {
                calendarView.smoothScrollToMonth(it.yearMonth.next)
            }
        }

        ivMonthPrevious.setOnClickListener {
            calendarView.findFirstVisibleMonth()?.let {
                calendarView.smoothScrollToMonth(it.yearMonth.previous)
            }
        }
        // Keeps the header showing the visible month's full name followed by its year.
        calendarView.monthScrollListener = { month ->
            val title = "${monthFormatter.format(month.yearMonth)} ${month.yearMonth.year}"
            tvMonthAndYear.text = title
        }

        // Fills the date label with today's date at start-up.
        applySelectedDate(selectedDate)
    }

    fun setupScheduleOptions() {
        radioGroupSchedule.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Switching to the immediate mode drops any picked date, redraws the calendar,
                // shows today, re-picks the first future slot and locks the pickers. This branch
                // does not touch timeSlotAdapter, so it can run before setupTimePopup has created
                // it.
                R.id.rbAsps -> {
                    selectedDate = null
                    selectedTimeSlot = null
                    calendarView.notifyCalendarChanged()
                    applySelectedDate(LocalDate.now())
                    val timeGap = AdminSetting.settingDetail?.scheduleTimeGap?: 30
                    buildTimeSlots(timeGap)
                    applyNavigationClickable(false)
                    SaveData.createServiceRequest?.isScheduleRequest = false
                }
                R.id.rbSchedule -> {
                    applyNavigationClickable(true)
                    SaveData.createServiceRequest?.isScheduleRequest = true

                }
                else -> {
                    SaveData.createServiceRequest?.isScheduleRequest = false

                }
            }
        }
        // Checking the immediate-mode button runs the listener above whenever the checked state
        // changes, putting the screen in its immediate state.
        rbAsps.isChecked = true

        tvTimeSlotSelected.setOnClickListener {
            popupWindow?.showAsDropDown(tvTimeSlotSelected, 0, 0)
        }

        btnContinue.setOnClickListener {
            if (SaveData.createServiceRequest?.isScheduleRequest == true) {
                // A scheduled booking needs a date, but a time slot is required only when the date
                // is today.
                if (selectedDate == null || (scheduleMode && selectedTimeSlot == null)) return@setOnClickListener
                val calendar = Calendar.getInstance()
                calendar.time = Date.valueOf(selectedDate.toString())
                // Example: the 12:00 AM slot is Triple("12:00 AM", 24, 0), which becomes hour 0 of
                // the selected date. With no slot, the time falls back to 00:00.
                if (selectedTimeSlot?.second == 24) {
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, selectedTimeSlot?.second ?: 0)
                }
                calendar.set(Calendar.MINUTE, selectedTimeSlot?.third ?: 0)
                calendar.set(Calendar.SECOND, 0)
                val scheduleAt = calendar.timeInMillis
                Logger.logMessage(ScheduleActivity::class.java.simpleName, "SCHEDULE_AT_MILLIS = $scheduleAt")
                SaveData.createServiceRequest?.scheduleRequestBookedAt = scheduleAt
            } else {
                // Zero marks the request as not scheduled.
                SaveData.createServiceRequest?.scheduleRequestBookedAt = 0
            }

            val intent = Intent(this, ServiceLocationActivity::class.java)
            intent.putExtra("request_code", 4)
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
        }
    }

    private fun setupTimePopup() {
        val popView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.pop_up_time_slot, null)
        val timeGap = AdminSetting.settingDetail?.scheduleTimeGap ?: 30
        val times = buildTimeSlots(timeGap)

        // The last argument makes the popup focusable.
        popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val timeSlotView = popView.findViewById<RecyclerView>(R.id.rcvPopupTimeSlot)
        timeSlotView.layoutManager = LinearLayoutManager(this)
        timeSlotAdapter = TimeSlotAdapter(times)
        timeSlotView.adapter = timeSlotAdapter

        // Each slot tap closes the popup and makes that slot the selection shown in both time
        // labels.
        timeSlotAdapter.getSlotClickSubject().subscribe {
            popupWindow?.dismiss()
            applyTimeSlot(it)
        }
    }
}
