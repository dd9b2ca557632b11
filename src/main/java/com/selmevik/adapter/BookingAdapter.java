/*
 * Lists bookings in a RecyclerView split into sections, one per inner list passed in. Each section
 * is a header row followed by one row per booking. SectionedAdapter asks for section and item
 * counts and calls onBindSectionHeader or onBindItem. Both read the shared bookings list and the
 * context that onCreateViewHolder stores, so binding depends on a holder having been created
 * first. Each booking row fills its provider, company, service, price, date and tag views, and a
 * tap on the row pushes its BookRequest into clickSubject, which subscribers reach through
 * getClickSubject.
 */
package com.selmevik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.helper.CurrencyFormatter;
import com.selmevik.helper.GlideApp;
import com.selmevik.helper.GlideRequestBuilder;
import com.selmevik.model.datamodal.BookRequest;
import com.selmevik.model.datamodal.Company;
import com.selmevik.model.datamodal.Provider;
import com.selmevik.model.datamodal.Service;
import com.selmevik.model.datamodal.ServiceAddress;
import com.selmevik.model.singletone.SaveData;
import com.selmevik.network.AppUtils;
import com.selmevik.network.DateFormatter;
import com.selmevik.style.CommonUtils;
import com.selmevik.style.ThemeColors;
import com.rubadubecowash.rubadub.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

/**
 * Adapter to manage My Bookings
 */
public final class BookingAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
	/**
	 * The outer list index is the section number and the inner list index is the row within that
	 * section; a null inner list counts as an empty section.
	 */
	private final ArrayList<ArrayList<BookRequest>> bookings;
	/**
	 * Set only in onCreateViewHolder from the parent view, then read by the bind methods and, at
	 * click time, by the call listeners.
	 */
	private Context context;
	/**
	 * Created once in the constructor, so subscribers keep receiving taps across every rebind and
	 * recycle.
	 */
	private final PublishSubject<BookRequest> clickSubject;

	/**
	 * @param bookings: on going and schedule request list
	 */
	public BookingAdapter(ArrayList<ArrayList<BookRequest>> bookings) {
		this.bookings = bookings;
this.clickSubject = PublishSubject.create();
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
Context context = parent.getContext();
// Cached because the bind methods receive no parent view, yet they need a context to read strings
// and start Glide loads.
this.context = context;
// Only the header type reported by SectionedAdapter gets the header layout; every other view type
// is inflated as a booking row.
if (viewType == SectionedAdapter.Companion.getHeaderType()) {
View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_header, parent, false);
return new HeaderViewHolder(view);
} else {
View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking, parent, false);
return new BookingViewHolder(view);
}
}

@Override
public int getItemCountInSection(int section) {
ArrayList<BookRequest> items = bookings.get(section);
// A null section list gives zero rows here instead of failing.
return items != null ? items.size() : 0;
}

@Override
public int getSectionCount() {
// Counts one section per inner list, including null ones.
return bookings.size();
}

@Override
public void onBindSectionHeader(RecyclerView.ViewHolder holder, int section) {
HeaderViewHolder vh = (HeaderViewHolder) holder;
ArrayList<BookRequest> items = bookings.get(section);
BookRequest item = items != null ? items.get(0) : null;
// The label depends only on the section's first booking. TRUE selects the scheduled text, while
// false, a null flag or a null section list all select the on-going text.
boolean isSchedule = Boolean.TRUE.equals(item != null ? item.isScheduleRequest() : null);
TextView view = vh.getServiceType();
Context context;
int textId;
if (isSchedule) {
context = this.context;
textId = R.string.text_schedule_service;
} else {
context = this.context;
textId = R.string.text_on_going_service;
}
view.setText(context.getString(textId));
}

@SuppressLint("SetTextI18n")
@Override
public void onBindItem(RecyclerView.ViewHolder holder, int section, int item, int absolutePosition) {
BookingViewHolder vh = (BookingViewHolder) holder;
// Recoloured on every bind, so recycled holders also follow the current theme primary colour.
vh.getBookingHead().setBackgroundColor(ThemeColors.Companion.getPrimaryColorValue());
ArrayList<BookRequest> items = bookings.get(section);
// Final because the row click listener captures it; a null section list binds every view with null
// data.
final BookRequest bookRequest = items != null ? items.get(item) : null;
Provider provider;
Company company;
// Provider details and the call button appear only when a provider exists and has a non-empty
// country phone code. Otherwise the name and photo are cleared and the button is hidden.
if ((bookRequest != null ? bookRequest.getProviderDetail() : null) != null) {
String code = bookRequest != null && (provider = bookRequest.getProviderDetail()) != null ? provider.getCountryPhoneCode() : null;
if (!TextUtils.isEmpty(code)) {
// Captured by the call listener, so a tap dials the provider of the booking bound at that moment
// as country code then phone, e.g. "+1" and "5550100" give "+15550100".
final Provider providerDetail = bookRequest != null ? bookRequest.getProviderDetail() : null;
Context context = this.context;
// The image path goes through AppUtils.getFullUrl before Glide loads it into the provider image,
// with the placeholder drawable shown meanwhile.
GlideRequestBuilder<Drawable> requestBuilder = GlideApp.with(context).loadUrl(AppUtils.Companion.getFullUrl((providerDetail != null ? providerDetail.getImageUrl() : null)));
requestBuilder.placeholder(AppCompatResources.getDrawable(context, R.drawable.placeholder)).into(vh.getProviderImage());
// A missing first or last name becomes empty, and trim drops the leftover space, e.g. first name
// "Ana" with no last name shows "Ana".
vh.getProviderName().setText(((providerDetail != null && providerDetail.getFirstName() != null ? providerDetail.getFirstName() : "") + " " + (providerDetail != null && providerDetail.getLastName() != null ? providerDetail.getLastName() : "")).trim());
vh.getCallProviderButton().setOnClickListener(new View.OnClickListener() {
@Override
public final void onClick(View it) {
Context callContext = BookingAdapter.getContext(BookingAdapter.this);
StringBuilder phone = new StringBuilder().append(providerDetail != null ? providerDetail.getCountryPhoneCode() : null);
CommonUtils.INSTANCE.dialPhone(callContext, phone.append(providerDetail != null ? providerDetail.getPhone() : null).toString());
}
});
// Shown explicitly because a recycled holder may still have the button hidden from an earlier
// bind.
vh.getCallProviderButton().setVisibility(View.VISIBLE);
} else {
// Blanking the name and clearing Glide's target keep a recycled row from showing the previous
// booking's provider or receiving its late image load.
TextView providerNameView = vh.getProviderName();
Context context = this.context;
providerNameView.setText(context.getString(R.string.text_empty_string));
GlideApp.with(context).clear(vh.getProviderImage());
vh.getCallProviderButton().setVisibility(View.GONE);
}
} else {
// Same reset as the branch above, here for a booking with no provider at all.
TextView providerNameView = vh.getProviderName();
Context context = this.context;
providerNameView.setText(context.getString(R.string.text_empty_string));
GlideApp.with(context).clear(vh.getProviderImage());
vh.getCallProviderButton().setVisibility(View.GONE);
}

// The company header is shown only when the company has a non-empty id. The phone fields are not
// checked here; a missing one is dialled as nothing.
String id = bookRequest != null && (company = bookRequest.getCompanyDetail()) != null ? company.getId() : null;
if (!TextUtils.isEmpty(id)) {
final Company companyDetail = bookRequest != null ? bookRequest.getCompanyDetail() : null;
vh.getCompanyName().setText(String.valueOf((companyDetail != null ? companyDetail.getName() : null)));
// The listener is replaced on every bind, so a tap always reaches the company of the booking
// currently in this row.
vh.getCallCompanyButton().setOnClickListener(new View.OnClickListener() {
@Override
public final void onClick(View it) {
Context callContext = BookingAdapter.getContext(BookingAdapter.this);
StringBuilder phone = new StringBuilder().append(companyDetail != null && companyDetail.getCountryPhoneCode() != null ? companyDetail.getCountryPhoneCode() : "");
CommonUtils.INSTANCE.dialPhone(callContext, phone.append(companyDetail != null && companyDetail.getPhone() != null ? companyDetail.getPhone() : "").toString());
}
});
vh.getCompanyHeader().setVisibility(View.VISIBLE);
} else {
// Only hidden, not cleared: stale company text stays in the view until a later bind with a company
// id refills it.
vh.getCompanyHeader().setVisibility(View.GONE);
}

TextView serviceNameView = vh.getServiceName();
Service serviceDetail;
serviceNameView.setText(bookRequest != null && (serviceDetail = bookRequest.getServiceDetail()) != null ? serviceDetail.getName() : null);
TextView serviceNumberView = vh.getServiceNumber();
// The reference line is the text_id string followed directly by the unique id, with no separator
// added here.
serviceNumberView.setText((new StringBuilder()).append(context.getResources().getString(R.string.text_id)).append(bookRequest != null ? bookRequest.getUniqueId() : null).toString());

// Only the first address is shown. An empty list clears the address text.
try {
List<ServiceAddress> serviceAddress;
ServiceAddress address;
// Any exception thrown while building this text is swallowed, and the view then keeps whatever
// text an earlier bind left.
vh.getServiceAddress().setText(bookRequest != null && (serviceAddress = bookRequest.getServiceAddress()) != null && !serviceAddress.isEmpty() && (address = serviceAddress.get(0)) != null ? address.getFormattedAddress() : null);
} catch (Exception ignored) {
}

// The booking's own currency code wins; only when it is null does the code saved in SaveData
// apply.
String currencyCode = bookRequest != null ? bookRequest.getCurrencyCode() : null;
if (currencyCode == null) {
currencyCode = SaveData.INSTANCE.getCurrencyCode();
}
// CurrencyFormatter, obtained from the context, returns a formatter for the chosen code, which
// then formats the booking total.
vh.getTotalPrice().setText(CurrencyFormatter.Companion.getInstance(this.context).getCurrencyFormat(currencyCode).format(bookRequest != null ? bookRequest.getTotal() : null));
// Scheduled bookings show the time they were booked for, while on-going ones and those with a null
// flag show their creation time.
if (Boolean.TRUE.equals(bookRequest != null ? bookRequest.isScheduleRequest() : null)) {
vh.getBookDate().setText(DateFormatter.INSTANCE.formatDayMonthYearTime(bookRequest != null ? bookRequest.getScheduleRequestBookedAt() : null));
} else {
vh.getBookDate().setText(DateFormatter.INSTANCE.formatDayMonthYearTime(bookRequest != null ? bookRequest.getCreatedAt() : null));
}

// An empty rendered tag hides the view. Otherwise the view is made visible again before its text
// is set, since a recycled row may have hidden it.
CharSequence html = ThemeColors.Companion.fromHtml(bookRequest != null ? bookRequest.getServiceTag() : null);
if (html.length() == 0) {
vh.getServiceTag().setVisibility(View.GONE);
} else {
vh.getServiceTag().setVisibility(View.VISIBLE);
vh.getServiceTag().setText(html);
}

// Emits the bookRequest captured at bind time, which is null when the section list was null.
vh.getItemLayout().setOnClickListener(new View.OnClickListener() {
@Override
public final void onClick(View it) {
BookingAdapter.this.getClickSubject().onNext(bookRequest);
}
});
}

/**
 * Subscribers attach here to react to row taps; emissions come from the click handler on the UI
 * thread.
 */
public final PublishSubject<BookRequest> getClickSubject() {
return this.clickSubject;
}

/**
 * Static accessor that lets the anonymous call listeners read the context stored by
 * onCreateViewHolder when the tap happens.
 */
public static final Context getContext(BookingAdapter adapter) {
return adapter.context;
}

/**
 * Looks up every booking-row view once, when the holder is created, so each bind only calls
 * getters.
 */
public final class BookingViewHolder extends RecyclerView.ViewHolder {
private final LinearLayout bookingHead;
private final TextView bookDate;
private final LinearLayout companyHeader;
private final TextView companyName;
private final ImageButton callCompanyButton;
private final ImageView providerImage;
private final TextView providerName;
private final ConstraintLayout itemLayout;
private final TextView serviceNumber;
private final TextView serviceName;
private final TextView serviceTag;
private final TextView serviceAddress;
private final TextView totalPrice;
private final ImageButton callProviderButton;

public final LinearLayout getBookingHead() {
return this.bookingHead;
}

public final TextView getBookDate() {
return this.bookDate;
}

public final LinearLayout getCompanyHeader() {
return this.companyHeader;
}

public final TextView getCompanyName() {
return this.companyName;
}

public final ImageButton getCallCompanyButton() {
return this.callCompanyButton;
}

public final ImageView getProviderImage() {
return this.providerImage;
}

public final TextView getProviderName() {
return this.providerName;
}

public final ConstraintLayout getItemLayout() {
return this.itemLayout;
}

public final TextView getServiceNumber() {
return this.serviceNumber;
}

public final TextView getServiceName() {
return this.serviceName;
}

public final TextView getServiceTag() {
return this.serviceTag;
}

public final TextView getServiceAddress() {
return this.serviceAddress;
}

public final TextView getTotalPrice() {
return this.totalPrice;
}

public final ImageButton getCallProviderButton() {
return this.callProviderButton;
}

/**
 * Each cast assumes that the id exists in the inflated row layout with the matching widget type.
 */
public BookingViewHolder(View itemView) {
super(itemView);
View view = itemView.findViewById(R.id.llHeaderCompany);
this.companyHeader = (LinearLayout) view;
view = itemView.findViewById(R.id.tvCompanyName);
this.companyName = (TextView) view;
view = itemView.findViewById(R.id.btnCallCompany);
this.callCompanyButton = (ImageButton) view;
view = itemView.findViewById(R.id.llBookingHead);
this.bookingHead = (LinearLayout) view;
view = itemView.findViewById(R.id.tvProviderName);
this.providerName = (TextView) view;
view = itemView.findViewById(R.id.tvServiceNumber);
this.serviceNumber = (TextView) view;
view = itemView.findViewById(R.id.tvServiceName);
this.serviceName = (TextView) view;
view = itemView.findViewById(R.id.tvBookDate);
this.bookDate = (TextView) view;
view = itemView.findViewById(R.id.tvServiceTag);
this.serviceTag = (TextView) view;
view = itemView.findViewById(R.id.tvServiceAddress);
this.serviceAddress = (TextView) view;
view = itemView.findViewById(R.id.tvTotalServicePrice);
this.totalPrice = (TextView) view;
view = itemView.findViewById(R.id.btnCallProvider);
this.callProviderButton = (ImageButton) view;
view = itemView.findViewById(R.id.ivProvider);
this.providerImage = (ImageView) view;
view = itemView.findViewById(R.id.clItemView);
this.itemLayout = (ConstraintLayout) view;
}
}

/**
 * Holds the single title view of a section header row.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
private final TextView serviceType;

public final TextView getServiceType() {
return this.serviceType;
}

public HeaderViewHolder(View itemView) {
super(itemView);
View view = itemView.findViewById(R.id.tvServiceType);
this.serviceType = (TextView) view;
}
}
}
