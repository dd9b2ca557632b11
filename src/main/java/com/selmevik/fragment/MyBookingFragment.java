/*
 * Loads the user's bookings and lists them, opening a tracking screen when one is tapped. Each
 * onStart posts an empty JSON body to the request-list endpoint. BookedRequestMapper splits and
 * sorts the response off the main thread, and showBookings then builds a BookingAdapter over the
 * result on the main thread. The subscription is registered with the ApiClient's
 * DisposableManager, and onDestroy asks it to clear disposables. Views are reached through a
 * per-fragment id cache that onDestroyView empties.
 */
package com.selmevik.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.adapter.BookingAdapter;
import com.selmevik.model.datamodal.BookRequest;
import com.selmevik.network.ApiClient;
import com.selmevik.style.CommonUtils;
import com.selmevik.ui.activity.TrackServiceActivity;
import com.rubadubecowash.rubadub.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

public final class MyBookingFragment extends BaseFragment {
   private HashMap _$_findViewCache;

   private final void loadBookings() {
      CommonUtils.INSTANCE.hideKeyboard(this.getMainActivity());
      // map sits after subscribeOn and before observeOn, so the mapper runs on an io thread and
      // only the UI update runs on the main thread.
      Disposable booking = ApiClient.Companion.getInstance(this.getMainActivity()).getApiService().getRequestList(ApiClient.Companion.jsonObjectBody(new JSONObject())).subscribeOn(Schedulers.io()).map(BookedRequestMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<ArrayList<BookRequest>>>() {
         @Override
         public final void accept(ArrayList<ArrayList<BookRequest>> bookings) {
            MyBookingFragment fragment = MyBookingFragment.this;
            // The mapper returns an empty outer list when the response has no request list. The
            // adapter can therefore receive zero lists rather than two.
            Intrinsics.checkNotNullExpressionValue(bookings, "it");
            fragment.showBookings(bookings);
            CommonUtils.INSTANCE.dismissProgressDialog();
         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            CommonUtils.INSTANCE.dismissProgressDialog();
            CommonUtils.INSTANCE.showExceptionSnackbar(MyBookingFragment.this.getCoordinatorLayout(), error);
         }
      });
      ApiClient.DisposableManager disposableManager = ApiClient.Companion.getInstance(this.getMainActivity()).new DisposableManager();
      Intrinsics.checkNotNullExpressionValue(booking, "booking");
      disposableManager.addDisposable(booking);
   }

   private final void showBookings(ArrayList<ArrayList<BookRequest>> bookings) {
      // Each load builds a new adapter and a new click subscription.
      BookingAdapter adapter = new BookingAdapter(bookings);
      adapter.getClickSubject().subscribe(new Consumer<BookRequest>() {
         @Override
         public final void accept(BookRequest request) {
            Intent intent = new Intent(MyBookingFragment.this.getMainActivity(), TrackServiceActivity.class);
            // The tapped BookRequest is passed whole under the "service_request" key.
            intent.putExtra("service_request", request);
            MyBookingFragment.this.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(MyBookingFragment.this.getMainActivity()).toBundle());
         }
      });
      CommonUtils commonUtils = CommonUtils.INSTANCE;
      RecyclerView recyclerView = (RecyclerView)this._$_findCachedViewById(R.id.rcvBooking);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "rcvBooking");
      // The list has a single column. The three lookups of the same RecyclerView are served from
      // the cache after the first one.
      recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      RecyclerView adapterView = (RecyclerView)this._$_findCachedViewById(R.id.rcvBooking);
      Intrinsics.checkNotNullExpressionValue(adapterView, "rcvBooking");
      adapterView.setAdapter(adapter);
      recyclerView = (RecyclerView)this._$_findCachedViewById(R.id.rcvBooking);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "rcvBooking");
      LinearLayout emptyView = (LinearLayout)this._$_findCachedViewById(R.id.llEmpty);
      commonUtils.bindEmptyView(recyclerView, emptyView);
   }

   /**
    * A miss or a stored null triggers findViewById on the current root, and with no root view the
    * method returns null.
    */
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cached = (View)this._$_findViewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.getView();
         if (view == null) {
            return null;
         }

         view = view.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void _$_clearFindViewByIdCache() {
      HashMap cache = this._$_findViewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.getMainActivity().setToolbarTitle(R.string.text_my_booking);
      this.getMainActivity().updateDrawerSelection(1);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_my_booking, container, false);
   }

   @Override
   public void onDestroy() {
      // Clears disposables through a DisposableManager of the same ApiClient that loadBookings
      // registered with, before the base class is destroyed.
      ApiClient.DisposableManager disposableManager = ApiClient.Companion.getInstance(this.getMainActivity()).new DisposableManager();
      disposableManager.clearDisposables();
      super.onDestroy();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this._$_clearFindViewByIdCache();
   }

   @Override
   public void onStart() {
      super.onStart();
      // Because bookings reload on every start, the list is also refreshed after returning from
      // the tracking screen.
      this.loadBookings();
   }
}
