/*
 * Lists service providers for selection, each card showing logo, name, rating, an optional
 * description and a formatted total price. When the saved service request allows providers to set
 * prices, each card also shows a nested list of that provider's sub-service prices, fed by a fresh
 * SubServiceAdapter on each bind and drawing views from one pool shared by all nested lists.
 * Prices are formatted with a NumberFormat built lazily from the saved currency code on first use
 * and reused afterwards. Tapping a card publishes its provider on selectSubject; the provider list
 * is held by reference and replaced through setProviders.
 */
package com.selmevik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.helper.CurrencyFormatter;
import com.selmevik.helper.GlideApp;
import com.selmevik.model.datamodal.CompanyProvider;
import com.selmevik.model.datamodal.CompanyProviderServicePrice;
import com.selmevik.model.datamodal.CreateServiceRequest;
import com.selmevik.model.datamodal.SubService;
import com.selmevik.model.singletone.SaveData;
import com.selmevik.network.AppUtils;
import com.rubadubecowash.rubadub.R;

import java.text.NumberFormat;
import java.util.List;

import io.reactivex.subjects.PublishSubject;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder> {

    /**
     * One pool for every nested sub-service list, so item views that leave one card can be reused
     * by another instead of each nested list inflating its own.
     */
    private final RecyclerView.RecycledViewPool sharedPool;
    private final Context context;
    private final PublishSubject<CompanyProvider> selectSubject;
    private List<CompanyProvider> providers;
    /**
     * Built on first access rather than in the constructor; the currency code is read only then,
     * so a later change in SaveData does not reach this adapter.
     */
    private final Lazy<NumberFormat> currencyFormat$delegate;

    public ProviderAdapter(Context context, List<CompanyProvider> providerList) {
        super();
        this.context = context;
        this.providers = providerList;
        this.selectSubject = PublishSubject.create();

        this.currencyFormat$delegate = LazyKt.lazy(new Function0<NumberFormat>() {
            @Override
            public final NumberFormat invoke() {
                return CurrencyFormatter.companion.getInstance(getContext())
                        .getCurrencyFormat(SaveData.INSTANCE.getCurrencyCode());
            }
        });
        this.sharedPool = new RecyclerView.RecycledViewPool();
    }

    private final NumberFormat getCurrencyFormat() {
        return this.currencyFormat$delegate.getValue();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ProviderViewHolder holder, int position) {

        // A null list gives a null provider; the fields below then fall back to the placeholder
        // image, zero stars and a hidden description.
        final CompanyProvider provider = providers != null ? providers.get(position) : null;
        GlideApp.with(context).loadUrl(AppUtils.instance.getFullUrl(provider != null ? provider.getImageUrl() : null))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.getLogo());
        holder.getNameText().setText(String.valueOf(provider != null ? provider.getName() : null));
        // A missing rate shows zero stars; otherwise the double is narrowed to float, e.g. 4.5
        // stays 4.5.
        holder.getRating().setRating((float) (provider != null && provider.getRate() != null ? provider.getRate().doubleValue() : 0.0f));
        CharSequence description = provider != null ? provider.getDescription() : null;
        // Null and zero-length descriptions count as empty and hide the view with GONE;
        // whitespace-only text still shows.
        boolean descriptionEmpty = description == null || description.length() == 0;

        if (!descriptionEmpty) {
            holder.getDescriptionText().setText(provider != null ? provider.getDescription() : null);
            holder.getDescriptionText().setVisibility(View.VISIBLE);
        } else {
            holder.getDescriptionText().setVisibility(View.GONE);
        }

        CreateServiceRequest createServiceRequest = SaveData.INSTANCE.getCreateServiceRequest();
        // Only an explicit true shows sub-service prices; a missing request or a null flag hides
        // them.
        if (Intrinsics.areEqual(createServiceRequest != null ? createServiceRequest.isProviderCanSetPrice() : null, true)) {
            holder.getServicesLayout().setVisibility(View.VISIBLE);
            RecyclerView subServiceView = holder.getSubServiceList();
            // The inner list does not take part in nested scrolling, so drags on it move the outer
            // provider list.
            subServiceView.setNestedScrollingEnabled(false);
            Context context = subServiceView.getContext();
            // A new layout manager and adapter are set on every bind because the holder may have
            // been recycled from another provider's card.
            subServiceView.setLayoutManager(new LinearLayoutManager(context));
            Context subServiceContext = subServiceView.getContext();
            List<CompanyProviderServicePrice> providerServicePriceList;
            CompanyProviderServicePrice price;
            List<SubService> providerSubServicePrices;
            // Only the first price entry is used. A null provider, a null or empty list or a null
            // first entry passes null to the sub-service adapter.
            if (provider != null && (providerServicePriceList = provider.getProviderServicePriceList()) != null
                    && !providerServicePriceList.isEmpty() && (price = providerServicePriceList.get(0)) != null) {
                providerSubServicePrices = price.getProviderSubServicePrices();
            } else {
                providerSubServicePrices = null;
            }
            subServiceView.setAdapter(new SubServiceAdapter(subServiceContext, providerSubServicePrices));
            // Set on every bind alongside the new adapter, so each nested list draws from the
            // shared pool.
            subServiceView.setRecycledViewPool(this.sharedPool);
        } else {
            // GONE removes the nested list from layout, so no space is kept for it on the card.
            holder.getServicesLayout().setVisibility(View.GONE);
        }

        // The lambda captures this bind's provider, so a recycled card publishes its current
        // provider.
        holder.getProviderLayout().setOnClickListener(view -> getSelectSubject().onNext(provider));
        // Uses the lazily built currency format, so the first bind that reaches this line pays the
        // cost of building it.
        holder.getTotalPriceText().setText(getCurrencyFormat().format(provider != null ? provider.getTotalServicePrice() : null));
    }

    /**
     * Swaps the reference without any notify call; the rows shown change only once the adapter is
     * notified.
     */
    public final void setProviders(List<CompanyProvider> providers) {
        this.providers = providers;
    }

    public final Context getContext() {
        return this.context;
    }

    public final PublishSubject<CompanyProvider> getSelectSubject() {
        return this.selectSubject;
    }

    @Override
    public int getItemCount() {
        return providers != null ? providers.size() : 0;
    }

    @Override
    public ProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_provider_detail, parent, false);
        return new ProviderViewHolder(view);
    }

    public final class ProviderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logo;
        private final TextView nameText;
        private final TextView descriptionText;
        private final RatingBar rating;
        private final RecyclerView subServiceList;
        private final ConstraintLayout servicesLayout;
        private final TextView totalPriceText;
        private final ConstraintLayout providerLayout;

        /**
         * Views are looked up once per holder so that each bind reuses them instead of searching
         * the layout again.
         */
        public ProviderViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.ivProvider);
            this.logo = (ImageView)view;
            view = itemView.findViewById(R.id.tvProviderName);
            this.nameText = (TextView)view;
            view = itemView.findViewById(R.id.tvProviderDescription);
            this.descriptionText = (TextView)view;
            view = itemView.findViewById(R.id.tvServiceName);
            TextView serviceName = (TextView)view;
            view = itemView.findViewById(R.id.providerRate);
            this.rating = (RatingBar)view;
            view = itemView.findViewById(R.id.rcvProviderSubService);
            this.subServiceList = (RecyclerView)view;
            view = itemView.findViewById(R.id.llServices);
            this.servicesLayout = (ConstraintLayout)view;
            view = itemView.findViewById(R.id.tvServiceTotalPrice);
            this.totalPriceText = (TextView)view;
            view = itemView.findViewById(R.id.clProvider);
            this.providerLayout = (ConstraintLayout)view;
        }

        public final ConstraintLayout getProviderLayout() {
            return this.providerLayout;
        }

        public final ImageView getLogo() {
            return this.logo;
        }

        public final ConstraintLayout getServicesLayout() {
            return this.servicesLayout;
        }

        public final RatingBar getRating() {
            return this.rating;
        }

        public final RecyclerView getSubServiceList() {
            return this.subServiceList;
        }

        public final TextView getDescriptionText() {
            return this.descriptionText;
        }

        public final TextView getNameText() {
            return this.nameText;
        }

        public final TextView getTotalPriceText() {
            return this.totalPriceText;
        }
    }
}
