/*
 * Runs as an RxJava map step that turns a booked-services response into the outer list the booking
 * screen displays. Each request is visited once. Its detail names are folded into its service tag,
 * and then it goes into one of two lists. When the response carries a request list, index 0 holds
 * the non-scheduled requests and index 1 holds the scheduled ones.
 */
package com.selmevik.fragment;

import com.selmevik.model.datamodal.BookRequest;
import com.selmevik.model.datamodal.ServiceRequest;
import com.selmevik.model.responsemodel.BookedServicesResponse;
import com.selmevik.style.ThemeColors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

// Splits booked requests into non-scheduled and scheduled lists, each sorted by its own date.
final class BookedRequestMapper implements Function<BookedServicesResponse, ArrayList<ArrayList<BookRequest>>> {
   /**
    * This is the shared instance. The mapper has no fields, so reusing it across subscriptions
    * carries no state from one response to the next.
    */
   public static final BookedRequestMapper INSTANCE = new BookedRequestMapper();

   BookedRequestMapper() {
   }

   @Override
   public ArrayList<ArrayList<BookRequest>> apply(BookedServicesResponse response) {
      Iterable bookRequestList;
      if (response != null) {
         bookRequestList = response.getBookRequestList();
      } else {
         bookRequestList = null;
      }

      ArrayList result = new ArrayList();
      ArrayList instantRequests = new ArrayList();
      ArrayList scheduledRequests = new ArrayList();
      // A null response, or one without a request list, skips everything below and returns an
      // empty outer list rather than two empty lists.
      if (bookRequestList != null) {
         Collection addResults = new ArrayList(CollectionsKt.collectionSizeOrDefault(bookRequestList, 10));
         Iterator requestIterator = bookRequestList.iterator();

         while(requestIterator.hasNext()) {
            BookRequest request = (BookRequest)requestIterator.next();
            if (request != null) {
               Iterable requestDetails = request.getRequestDetails();
               if (requestDetails != null) {
                  Collection detailResults = new ArrayList(CollectionsKt.collectionSizeOrDefault(requestDetails, 10));
                  Iterator detailIterator = requestDetails.iterator();

                  while(detailIterator.hasNext()) {
                     ServiceRequest detail = (ServiceRequest)detailIterator.next();
                     // The tag is reread for every detail, so names accumulate in place on the
                     // request. A tag T with details A and B ends as T, then bulletItem(A), then
                     // bulletItem(B).
                     String serviceTag = request.getServiceTag();
                     ThemeColors themeColors = ThemeColors.INSTANCE;
                     String name;
                     if (detail != null) {
                        name = detail.getName();
                     } else {
                        name = null;
                     }

                     // A null detail, or a detail without a name, still adds a bullet, built from
                     // an empty string.
                     if (name == null) {
                        name = "";
                     }

                     // Appends each detail's name to the request's service tag.
                     request.setServiceTag(Intrinsics.stringPlus(serviceTag, themeColors.bulletItem(name)));
                     Unit unit = Unit.INSTANCE;
                     detailResults.add(unit);
                  }
               }
            }

            // Only an exact true counts as scheduled. False, null or a null request all land in
            // the non-scheduled list, so null entries can reach the comparator.
            boolean scheduled = Intrinsics.areEqual(request != null ? request.isScheduleRequest() : null, true);
            boolean added;
            if (scheduled) {
               added = scheduledRequests.add(request);
            } else {
               added = instantRequests.add(request);
            }

            addResults.add(added);
         }

         // sortWith sorts in place with Collections.sort, which is stable, so requests with equal
         // dates keep their response order.
         CollectionsKt.sortWith(instantRequests, new BookCreatedAtComparator());
         CollectionsKt.sortWith(scheduledRequests, new BookScheduledAtComparator());
         result.add(instantRequests);
         result.add(scheduledRequests);
      }

      return result;
   }
}
