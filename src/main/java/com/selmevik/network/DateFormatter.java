/*
 * Turns dates and durations into display text: an mm:ss clock for durations, and a day with an
 * ordinal suffix followed by month, month-year or month-year-time text. The three date methods
 * share one suffix rule and static formatters fixed to US English. Each returns an empty string
 * for a null date.
 */
package com.selmevik.network;

import kotlin.text.StringsKt;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
   /**
    * These static formatters are shared by every call below. Each formats in the device's default
    * time zone, the same zone Calendar.getInstance uses for the day number.
    */
   private static final SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.US);
   /**
    * Full month name followed by a comma, e.g. March,.
    */
   private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM,", Locale.US);
   private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
   /**
    * Abbreviated month and four-digit year, then a bar and 12-hour time with an AM/PM marker.
    */
   private static final SimpleDateFormat monthYearTimeFormat = new SimpleDateFormat("MMM yyyy | hh:mm a", Locale.US);
   public static final DateFormatter instance = new DateFormatter();
   public static final DateFormatter INSTANCE = instance, Companion = instance;

   // Formats the part of the duration below one hour as mm:ss.
   public final String formatDuration(long secondsFromHour) {
      // Hours are dropped: 3725 seconds gives 3725 % 3600 = 125, so 2 minutes and 5 seconds, shown
      // as 02:05.
      long mins = secondsFromHour % 3600 / 60;
      long secs = secondsFromHour % 3600 % 60;
      DecimalFormat durationFormat = new DecimalFormat("00");
      return durationFormat.format(mins) + ":" + durationFormat.format(secs);
   }

   // Day of month with its English ordinal suffix, followed by the month.
   public final String formatDayMonth(Date date) {
      Calendar cal = Calendar.getInstance();
      if (date != null) {
         cal.setTime(date);
         String dayText;
         // Picks the suffix from the decimal day number. 1, 21 and 31 end in 1 and take st, but 11
         // ends in 11 and takes th. Likewise 2 and 22 take nd while 12 takes th, and 3 and 23 take
         // rd while 13 takes th.
         if (StringsKt.endsWith(dayText = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), "1", false) && !StringsKt.endsWith(dayText, "11", false)) {
            dayText = dayFormat.format(date) + "st ";
         } else if (StringsKt.endsWith(dayText, "2", false) && !StringsKt.endsWith(dayText, "12", false)) {
            dayText = dayFormat.format(date) + "nd ";
         } else if (StringsKt.endsWith(dayText, "3", false) && !StringsKt.endsWith(dayText, "13", false)) {
            dayText = dayFormat.format(date) + "rd ";
         } else {
            dayText = dayFormat.format(date) + "th ";
         }

         // The suffix text ends in a space, so day 21 gives 21st followed by a space and the month
         // text.
         return dayText + monthFormat.format(date);
      } else {
         return "";
      }
   }

   public final String formatDayMonthYear(Date date) {
      Calendar cal = Calendar.getInstance();
      if (date != null) {
         cal.setTime(date);
         String dayText;
         if (StringsKt.endsWith(dayText = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), "1", false) && !StringsKt.endsWith(dayText, "11", false)) {
            dayText = dayFormat.format(date) + "st ";
         } else if (StringsKt.endsWith(dayText, "2", false) && !StringsKt.endsWith(dayText, "12", false)) {
            dayText = dayFormat.format(date) + "nd ";
         } else if (StringsKt.endsWith(dayText, "3", false) && !StringsKt.endsWith(dayText, "13", false)) {
            dayText = dayFormat.format(date) + "rd ";
         } else {
            dayText = dayFormat.format(date) + "th ";
         }

         return dayText + monthYearFormat.format(date);
      } else {
         return "";
      }
   }

   public final String formatDayMonthYearTime(Date date) {
      Calendar cal = Calendar.getInstance();
      if (date != null) {
         cal.setTime(date);
         String dayText;
         if (StringsKt.endsWith(dayText = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), "1", false) && !StringsKt.endsWith(dayText, "11", false)) {
            dayText = dayFormat.format(date) + "st ";
         } else if (StringsKt.endsWith(dayText, "2", false) && !StringsKt.endsWith(dayText, "12", false)) {
            dayText = dayFormat.format(date) + "nd ";
         } else if (StringsKt.endsWith(dayText, "3", false) && !StringsKt.endsWith(dayText, "13", false)) {
            dayText = dayFormat.format(date) + "rd ";
         } else {
            dayText = dayFormat.format(date) + "th ";
         }

         return dayText + monthYearTimeFormat.format(date);
      } else {
         return "";
      }
   }

   private DateFormatter() {
   }
}
