/*
 * Binds a list of service request records into history rows and reports which row was tapped.
 * onCreateViewHolder inflates item_history and stores the parent's Context. onBindViewHolder later
 * uses that Context for Glide loads, string resources and the currency formatter, so binding
 * relies on a holder having been created first. Each bind fills the provider, company, service,
 * address, price and date fields from one ServicesRequestDetail, with fallbacks for missing
 * pieces. A tap on a row sends the request id through a PublishSubject that callers get from
 * getRequestIdSubject.
 */
package com.selmevik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.helper.CurrencyFormatter;
import com.selmevik.helper.GlideApp;
import com.selmevik.model.datamodal.Company;
import com.selmevik.model.datamodal.Provider;
import com.selmevik.model.datamodal.Service;
import com.selmevik.model.datamodal.ServiceAddress;
import com.selmevik.model.datamodal.ServicesRequestDetail;
import com.selmevik.model.singletone.SaveData;
import com.selmevik.network.AppUtils;
import com.selmevik.network.DateFormatter;
import com.selmevik.style.ThemeColors;
import com.rubadubecowash.rubadub.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    /**
     * Set in onCreateViewHolder rather than the constructor, so it stays null until RecyclerView
     * creates the first holder; onBindViewHolder reads it for every row.
     */
    private Context context;
    /**
     * Held by reference, not copied; it may be null, and then the adapter reports zero items.
     */
    private final ArrayList<ServicesRequestDetail> services;
    /**
     * Emits the id of a tapped request; as a PublishSubject it delivers only to observers
     * subscribed at the moment of the tap, so earlier taps are never replayed.
     */
    private final PublishSubject<String> requestIdSubject;

    public HistoryAdapter(ArrayList<ServicesRequestDetail> services) {
        this.services = services;
        requestIdSubject = PublishSubject.create();
    }

    /**
     * Looks up every view of one history row once, at construction, so binding does not search the
     * view tree again for each row.
     */
    public final class HistoryViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout companyHeader;
        private final TextView companyName;
        private final View historyHead;
        private final TextView providerName;
        private final TextView completedDate;
        private final TextView serviceAddress;
        private final TextView totalPrice;
        private final TextView serviceName;
        private final TextView serviceNumber;
        private final TextView canceledLabel;
        private final ImageView providerImage;
        private final ConstraintLayout itemLayout;

        public HistoryViewHolder(View view) {
            super(view);
            companyHeader = (LinearLayout) view.findViewById(R.id.llHeaderCompany);
            companyName = (TextView) view.findViewById(R.id.tvCompanyName);
            historyHead = view.findViewById(R.id.llHistoryHead);
            providerName = (TextView) view.findViewById(R.id.tvProviderName);
            completedDate = (TextView) view.findViewById(R.id.tvCompletedDate);
            serviceAddress = (TextView) view.findViewById(R.id.tvServiceAddress);
            totalPrice = (TextView) view.findViewById(R.id.tvTotalServicePrice);
            serviceName = (TextView) view.findViewById(R.id.tvServiceName);
            serviceNumber = (TextView) view.findViewById(R.id.tvServiceNumber);
            canceledLabel = (TextView) view.findViewById(R.id.tvCanceled);
            providerImage = (ImageView) view.findViewById(R.id.ivProvider);
            itemLayout = (ConstraintLayout) view.findViewById(R.id.clItemView);
        }

        public final ConstraintLayout getItemLayout() {
            return itemLayout;
        }

        public final ImageView getProviderImage() {
            return providerImage;
        }

        public final LinearLayout getCompanyHeader() {
            return companyHeader;
        }

        public final View getHistoryHead() {
            return historyHead;
        }

        public final TextView getCanceledLabel() {
            return canceledLabel;
        }

        public final TextView getCompanyName() {
            return companyName;
        }

        public final TextView getCompletedDate() {
            return completedDate;
        }

        public final TextView getProviderName() {
            return providerName;
        }

        public final TextView getServiceAddress() {
            return serviceAddress;
        }

        public final TextView getServiceName() {
            return serviceName;
        }

        public final TextView getServiceNumber() {
            return serviceNumber;
        }

        public final TextView getTotalPrice() {
            return totalPrice;
        }
    }

    public final PublishSubject<String> getRequestIdSubject() {
        return requestIdSubject;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which gives RecyclerView no positions to bind.
        return services != null ? services.size() : 0;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder; each newly created holder overwrites it with the parent's
        // Context.
        context = parent.getContext();
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // Applied on every bind so a recycled row always picks up the current theme primary color.
        holder.getHistoryHead().setBackgroundColor(ThemeColors.Companion.getPrimaryColorValue());
        ServicesRequestDetail clickedDetail = services != null ? services.get(position) : null;
        // The provider photo and name are shown only when the first name is non-empty; otherwise
        // the name falls back to the text_empty_string resource and the photo is cleared.
        if (clickedDetail != null && clickedDetail.getProviderDetail() != null
                && !TextUtils.isEmpty(clickedDetail.getProviderDetail().getFirstName())) {
            Provider provider = clickedDetail.getProviderDetail();
            GlideApp.with(context).load(AppUtils.Companion.getFullUrl(provider != null ? provider.getImageUrl() : null))
                    .placeholder(AppCompatResources.getDrawable(context, R.drawable.placeholder))
                    .into(holder.getProviderImage());
            // Joins first and last names with a space and trims the result, so a missing last name
            // yields just the first name, e.g. "Ana" + " " + "" gives "Ana".
            holder.getProviderName().setText(
                    ((provider != null ? provider.getFirstName() : null) + " "
                            + (provider != null && provider.getLastName() != null ? provider.getLastName() : "")).trim());
        } else {
            // This branch also clears the Glide target, so a recycled row does not keep the
            // previous provider's photo.
            holder.getProviderName().setText(context.getString(R.string.text_empty_string));
            GlideApp.with(context).clear(holder.getProviderImage());
        }

        // The header is shown only when the company has a non-empty id; GONE otherwise, which also
        // removes its space from the row.
        if (clickedDetail != null && clickedDetail.getCompanyDetail() != null
                && !TextUtils.isEmpty(clickedDetail.getCompanyDetail().getId())) {
            Company company = clickedDetail.getCompanyDetail();
            holder.getCompanyName().setText(String.valueOf(company != null ? company.getName() : null));
            holder.getCompanyHeader().setVisibility(View.VISIBLE);
        } else {
            holder.getCompanyHeader().setVisibility(View.GONE);
        }

        Service service = clickedDetail != null ? clickedDetail.getServiceDetail() : null;
        holder.getServiceName().setText(service != null ? service.getName() : null);
        // Prefixes the request's unique id with the text_id string resource.
        holder.getServiceNumber().setText(
                context.getResources().getString(R.string.text_id)
                        + (clickedDetail != null ? clickedDetail.getUniqueId() : null));
        List<ServiceAddress> addresses = clickedDetail != null ? clickedDetail.getServicesAddresses() : null;
        // Only the first address in the list is displayed; an empty or null list leaves the field
        // with null text.
        ServiceAddress address = addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        holder.getServiceAddress().setText(address != null ? address.getFormattedAddress() : null);

        CurrencyFormatter formatter = CurrencyFormatter.Companion.getInstance(context);
        // The request's own currency code wins, and only when it is null is the app-wide code from
        // SaveData used, e.g. a request with no code is formatted in the saved default currency.
        String currencyCode = clickedDetail != null ? clickedDetail.getCurrencyCode() : null;
        if (currencyCode == null) {
            currencyCode = SaveData.INSTANCE.getCurrencyCode();
        }
        // A currency format is requested on each bind because the currency code can differ from
        // row to row.
        holder.getTotalPrice().setText(formatter
                .getCurrencyFormat(currencyCode)
                .format(clickedDetail != null ? clickedDetail.getTotal() : null));
        holder.getCompletedDate().setText(
                DateFormatter.Companion.formatDayMonthYearTime(clickedDetail != null ? clickedDetail.getEndAt() : null));
        // The lambda captures this bind's detail, and rebinding replaces the listener, so a tap
        // always reports the record currently shown in the row.
        holder.getItemLayout().setOnClickListener(view ->
                requestIdSubject.onNext(clickedDetail != null ? clickedDetail.getId() : null));

        // The canceled label is hidden only when the status equals 10; any other value, including
        // a missing status, shows it.
        Integer requestStatus = clickedDetail != null ? clickedDetail.getRequestStatus() : null;
        holder.getCanceledLabel()
                .setVisibility(requestStatus != null && requestStatus == 10 ? View.GONE : View.VISIBLE);
    }
}
