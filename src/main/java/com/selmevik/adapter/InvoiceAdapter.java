/*
 * Shows a list of ServiceRequest items as invoice rows. Each row has a name, a formatted price, an
 * optional remove button and a divider that is hidden on the last row. The currency format is
 * built in onCreateViewHolder, from the given code or else the code held by SaveData, and
 * onBindViewHolder reuses it. Remove taps are pushed as adapter positions through removeClicks.
 * The list itself is never changed here, so removing an item is left to whoever subscribes.
 */
package com.selmevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.helper.CurrencyFormatter;
import com.selmevik.model.datamodal.ServiceRequest;
import com.selmevik.model.singletone.SaveData;
import com.rubadubecowash.rubadub.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.NumberFormat;
import java.util.ArrayList;

import io.reactivex.subjects.PublishSubject;

public final class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    @Nullable
    private final ArrayList<ServiceRequest> services;
    private final boolean showRemove;
    @Nullable
    private final String currencyCode;
    @NotNull
    private final PublishSubject<Integer> removeClicks;
    /**
     * Public and reassigned on every onCreateViewHolder call. It stays null until the first holder
     * is created.
     */
    public NumberFormat currencyFormat;

    @NotNull
    public final PublishSubject<Integer> getRemoveClicks() {
        return this.removeClicks;
    }

    @Override
    public int getItemCount() {
        ArrayList<ServiceRequest> services = this.services;
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position in
        // that case.
        return services != null ? services.size() : 0;
    }

    @NotNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Falls back to the app-wide currency when no code was given
        this.currencyFormat = CurrencyFormatter.companion.getInstance(context).getCurrencyFormat(this.currencyCode != null ? this.currencyCode : SaveData.INSTANCE.getCurrencyCode());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false);
        return new InvoiceAdapter.InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull InvoiceViewHolder holder, int position) {
        ArrayList<ServiceRequest> services = this.services;
        ServiceRequest service = services != null ? services.get(position) : null;
        holder.getNameView().setText(service != null ? service.getName() : null);
        TextView priceView = holder.getPriceView();
        // Relies on onCreateViewHolder having set the format; RecyclerView creates a holder before
        // it binds it.
        NumberFormat currencyFormat = this.currencyFormat;

        priceView.setText(currencyFormat.format(service != null ? service.getPrice() : null));
        // showRemove is fixed at construction, so every row takes the same branch.
        if (this.showRemove) {
            // The listener emits the position captured at bind time, not the holder's current
            // adapter position. If rows move without being rebound, the emitted index is the one
            // from the last bind.
            holder.getRemoveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    getRemoveClicks().onNext(position);
                }
            });
            holder.getRemoveButton().setVisibility(View.VISIBLE);
        } else {
            holder.getRemoveButton().setVisibility(View.GONE);
        }

        // With 3 services, lastPosition is 2, so only the row at position 2 hides its divider.
        // Visibility is set in both branches because recycled holders keep their old state.
        int lastPosition = this.getItemCount() - 1;
        View divider = holder.getDivider();
        if (lastPosition == position) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

    }

    public InvoiceAdapter(@Nullable ArrayList<ServiceRequest> services, boolean showRemove, @Nullable String currencyCode) {
        super();
        this.services = services;
        this.showRemove = showRemove;
        this.currencyCode = currencyCode;
        // Each adapter gets its own subject. A PublishSubject does not replay, so only subscribers
        // present at the time of a click receive it.
        this.removeClicks = PublishSubject.create();
    }

    /**
     * Caches the four child views, looked up once each time item_invoice is inflated.
     */
    public final class InvoiceViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final TextView nameView;
        @NotNull
        private final TextView priceView;
        @NotNull
        private final ImageView removeButton;
        @NotNull
        private final View divider;

        @NotNull
        public final TextView getNameView() {
            return this.nameView;
        }

        @NotNull
        public final TextView getPriceView() {
            return this.priceView;
        }

        @NotNull
        public final ImageView getRemoveButton() {
            return this.removeButton;
        }

        @NotNull
        public final View getDivider() {
            return this.divider;
        }

        public InvoiceViewHolder(@NotNull View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.tvServiceName);
            this.nameView = (TextView) view;
            view = itemView.findViewById(R.id.tvServicePrice);
            this.priceView = (TextView) view;
            view = itemView.findViewById(R.id.ivRemoveService);
            this.removeButton = (ImageView) view;
            view = itemView.findViewById(R.id.div);
            this.divider = view;
        }
    }
}
