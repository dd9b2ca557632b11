/*
 * Shows provider cards with an image, name, star rating, optional description and total price. The
 * image is loaded through GlideApp from a URL built by AppUtils. When the saved
 * CreateServiceRequest lets providers set prices, a card also shows a nested list of sub-services
 * from its first price entry. Tapping a card emits the bound Provider through providerClicks.
 * Every nested list shares one RecycledViewPool, and the price format is built lazily from
 * SaveData's currency code.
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
import com.selmevik.model.datamodal.CreateServiceRequest;
import com.selmevik.model.datamodal.Provider;
import com.selmevik.model.datamodal.ProviderServicePrice;
import com.selmevik.model.datamodal.SubService;
import com.selmevik.model.singletone.SaveData;
import com.selmevik.network.AppUtils;
import com.rubadubecowash.rubadub.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.NumberFormat;
import java.util.List;

import io.reactivex.subjects.PublishSubject;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class ProviderDetailAdapter extends RecyclerView.Adapter<ProviderDetailAdapter.ProviderViewHolder> {

    @NotNull
    private final Context context;

    @Nullable
    private List<Provider> providers;

    @NotNull
    private final PublishSubject<Provider> providerClicks;

    /**
     * Built on first use from the currency code SaveData holds at that moment. Later changes to
     * that code are not picked up by this adapter.
     */
    private final Lazy<NumberFormat> currencyFormat$delegate;
    // Shared by the nested sub-service lists of all rows
    private final RecyclerView.RecycledViewPool viewPool;

    private final NumberFormat getCurrencyFormat() {
        return this.currencyFormat$delegate.getValue();
    }

    public final void setProviders(@Nullable List<Provider> providers) {
        // No notify call is made here, so the caller must tell the adapter that the data changed
        // before rows reflect the new list.
        this.providers = providers;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @NotNull
    public final PublishSubject<Provider> getProviderClicks() {
        return this.providerClicks;
    }

    @Override
    public int getItemCount() {
        List<Provider> providers = this.providers;
        return providers != null ? providers.size() : 0;
    }

    @NotNull
    @Override
    public ProviderViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_provider_detail, parent, false);
        return new ProviderDetailAdapter.ProviderViewHolder(view);
    }

    @Override
    @SuppressLint("")
    public void onBindViewHolder(@NotNull ProviderViewHolder holder, int position) {
        List<Provider> providers = this.providers;
        Provider provider;
        if (providers != null) {
            provider = providers.get(position);
        } else {
            provider = null;

        }

        // The placeholder shows while loading and on failure. Because Glide targets the ImageView,
        // a recycled row's earlier request is replaced by this one.
        GlideApp.with(this.context).loadUrl(AppUtils.instance.getFullUrl(provider != null ? provider.getImageUrl() : null))
                .placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                .into(holder.getProviderImage());
        // Missing parts become empty strings before trimming. First "Ana" with a null last name
        // gives "Ana " and then "Ana"; both null gives an empty string.
        holder.getProviderName().setText(((provider != null && provider.getFirstName() != null ? provider.getFirstName() : "") + " " + (provider != null && provider.getLastName() != null ? provider.getLastName() : "")).trim());

        Double rate = provider != null ? provider.getRate() : null;
        // A missing rate shows as zero stars.
        holder.getProviderRate().setRating(rate != null ? (float) rate.doubleValue() : 0.0F);

        CharSequence description = provider != null ? provider.getDescription() : null;
        // Null and empty descriptions both hide the view. Visibility is set in both branches
        // because recycled holders keep their previous state.
        boolean isDescriptionEmpty = description == null || description.length() == 0;
        if (isDescriptionEmpty) {
            holder.getProviderDescription().setVisibility(View.GONE);
        } else {
            holder.getProviderDescription().setText(provider != null ? provider.getDescription() : null);
            holder.getProviderDescription().setVisibility(View.VISIBLE);
        }

        CreateServiceRequest createServiceRequest = SaveData.INSTANCE.getCreateServiceRequest();
        // Boolean.TRUE.equals treats a null request or a null flag as false, so the services block
        // is hidden in those cases.
        if (Boolean.TRUE.equals(createServiceRequest != null ? createServiceRequest.isProviderCanSetPrice() : null)) {
            holder.getServicesLayout().setVisibility(View.VISIBLE);
            RecyclerView providerService = holder.getSubServiceList();

            // Turned off so the inner list does not take scroll gestures from the outer list.
            providerService.setNestedScrollingEnabled(false);
            // Each bind creates a new layout manager and a new SubServiceAdapter for the nested
            // list.
            providerService.setLayoutManager(new LinearLayoutManager(providerService.getContext()));
            List<ProviderServicePrice> servicePrices = provider != null ? provider.getProviderServicePriceList() : null;
            // Only the first ProviderServicePrice supplies sub-services. A null or empty price
            // list leaves subServices null, and SubServiceAdapter then counts zero rows.
            ProviderServicePrice servicePrice = servicePrices != null && !servicePrices.isEmpty() ? servicePrices.get(0) : null;
            List<SubService> subServices = servicePrice != null ? servicePrice.getProviderSubServicePrices() : null;
            providerService.setAdapter(new SubServiceAdapter(providerService.getContext(), subServices));
            // The shared pool lets sub-service row views from one card be reused by another.
            providerService.setRecycledViewPool(this.viewPool);
        } else {
            holder.getServicesLayout().setVisibility(View.GONE);
        }

        // Copied into a final local so the listener emits the provider of this bind. A later bind
        // of the same holder replaces the listener.
        final Provider clickedProvider = provider;
        holder.getProviderLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                getProviderClicks().onNext(clickedProvider);
            }
        });
        // The first call to getCurrencyFormat builds the format.
        holder.getTotalPriceView().setText(getCurrencyFormat().format(provider != null ? provider.getTotalServicePrice() : null));
    }

    public ProviderDetailAdapter(@NotNull Context context, @Nullable List<Provider> providers) {
        super();
        this.context = context;
        this.providers = providers;

        this.providerClicks = PublishSubject.create();
        // Runs once, on the first getCurrencyFormat call, using the outer adapter's context.
        this.currencyFormat$delegate = LazyKt.lazy(new Function0<NumberFormat>() {
            @Override
            public final NumberFormat invoke() {
                return CurrencyFormatter.companion.getInstance(getContext()).getCurrencyFormat(SaveData.INSTANCE.getCurrencyCode());
            }
        });
        this.viewPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * Holds the card's child views, looked up once each time item_provider_detail is inflated.
     */
    public final class ProviderViewHolder extends RecyclerView.ViewHolder {

        private final ImageView providerImage;

        private final TextView providerName;

        private final TextView providerDescription;

        private final RatingBar providerRate;

        private final RecyclerView subServiceList;

        private final ConstraintLayout servicesLayout;

        private final TextView totalPriceView;

        private final ConstraintLayout providerLayout;

        @NotNull
        public final ConstraintLayout getProviderLayout() {
            return this.providerLayout;
        }

        @NotNull
        public final ImageView getProviderImage() {
            return this.providerImage;
        }

        @NotNull
        public final ConstraintLayout getServicesLayout() {
            return this.servicesLayout;
        }

        @NotNull
        public final RatingBar getProviderRate() {
            return this.providerRate;
        }

        @NotNull
        public final RecyclerView getSubServiceList() {
            return this.subServiceList;
        }

        @NotNull
        public final TextView getProviderDescription() {
            return this.providerDescription;
        }

        @NotNull
        public final TextView getProviderName() {
            return this.providerName;
        }

        @NotNull
        public final TextView getTotalPriceView() {
            return this.totalPriceView;
        }

        public ProviderViewHolder(@NotNull View itemView) {
            super(itemView);

            View view = itemView.findViewById(R.id.ivProvider);
            this.providerImage = (ImageView) view;

            view = itemView.findViewById(R.id.tvProviderName);
            this.providerName = (TextView) view;

            view = itemView.findViewById(R.id.tvProviderDescription);
            this.providerDescription = (TextView) view;

            view = itemView.findViewById(R.id.tvServiceName);
            TextView servicesName = (TextView) view;

            view = itemView.findViewById(R.id.providerRate);
            this.providerRate = (RatingBar) view;

            view = itemView.findViewById(R.id.rcvProviderSubService);
            this.subServiceList = (RecyclerView) view;

            view = itemView.findViewById(R.id.llServices);
            this.servicesLayout = (ConstraintLayout) view;

            view = itemView.findViewById(R.id.tvServiceTotalPrice);
            this.totalPriceView = (TextView) view;

            view = itemView.findViewById(R.id.clProvider);
            this.providerLayout = (ConstraintLayout) view;
        }
    }
}
