/*
 * Orders BookRequest items by the date their scheduled request was booked, earliest first, and is
 * the sort order for the scheduled bookings list.
 */
package com.selmevik.fragment;

import com.selmevik.model.datamodal.BookRequest;

import java.util.Comparator;
import java.util.Date;

import kotlin.comparisons.ComparisonsKt;

public final class BookScheduledAtComparator<T> implements Comparator<T> {
   public BookScheduledAtComparator() {
   }

   @Override
   public final int compare(T first, T second) {
      Date secondDate = null;
      BookRequest request = (BookRequest)first;
      Date firstDate;
      if (request != null) {
         firstDate = request.getScheduleRequestBookedAt();
      } else {
         firstDate = null;
      }

      request = (BookRequest)second;
      if (request != null) {
         secondDate = request.getScheduleRequestBookedAt();
      }

      // Null requests and null dates compare as smaller than any date, so they sort to the front.
      // Date.compareTo orders the rest.
      return ComparisonsKt.compareValues(firstDate, secondDate);
   }
}
