/*
 * Lists a provider's sub-services, each row showing a name and a fixed price formatted in
 * SaveData's currency. Rows are visible only when the saved CreateServiceRequest says providers
 * can set prices. Otherwise each row view is set GONE but is still counted by getItemCount. For
 * price type 1, the name becomes an HTML label: the name in the theme's primary color, then an
 * extra hourly price in the error color, converted to styled text by ThemeColors.fromHtml.
 */
package com.selmevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.helper.CurrencyFormatter;
import com.selmevik.model.datamodal.CreateServiceRequest;
import com.selmevik.model.datamodal.SubService;
import com.selmevik.model.singletone.SaveData;
import com.selmevik.style.ThemeColors;
import com.rubadubecowash.rubadub.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.NumberFormat;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class SubServiceAdapter extends RecyclerView.Adapter<SubServiceAdapter.SubServiceViewHolder> {

    @NotNull
    private final Context context;

    @Nullable
    private final List<SubService> subServices;

    private final Lazy<NumberFormat> currencyFormat$delegate;

    /**
     * Wraps each part in its own font tag, turning the colors into hex with ThemeColors.
     * colorizeLabel(p, e, "Wax", "X") gives "<font color=P>Wax</font><font color=E>X</font>",
     * where P and E are the hex forms of p and e.
     */
    private final String colorizeLabel(int primaryColor, int errorColor, String subServiceName, String extraPrice) {
        return "<font color=" + ThemeColors.instance.toHexColor(primaryColor) + ">" + subServiceName + "</font><font color=" + ThemeColors.instance.toHexColor(errorColor) + ">" + extraPrice + "</font>";
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    private final NumberFormat getCurrencyFormat() {
        return this.currencyFormat$delegate.getValue();
    }

    @Override
    public int getItemCount() {
        List<SubService> subServices = this.subServices;
        // A null list counts as zero rows.
        return subServices != null ? subServices.size() : 0;
    }

    @NotNull
    @Override
    public SubServiceViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_provider_service_price, parent, false);
        return new SubServiceAdapter.SubServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull SubServiceViewHolder holder, int position) {
        // Read on every bind, so a change to the saved request shows up the next time rows are
        // bound.
        CreateServiceRequest createServiceRequest = SaveData.INSTANCE.getCreateServiceRequest();
        View itemView;
        int visibility;
        if (Boolean.TRUE.equals(createServiceRequest != null ? createServiceRequest.isProviderCanSetPrice() : null)) {
            List<SubService> subServices = this.subServices;
            SubService service = subServices != null ? subServices.get(position) : null;
            Integer priceType = service != null ? service.getPriceType() : null;
            // Any price type other than 1, or a missing one, shows the plain name. String.valueOf
            // turns a null name into the text "null".
            if (priceType == null || priceType != 1) {
                holder.getNameView().setText(String.valueOf(service != null ? service.getName() : null));
            } else {
                // In this branch priceType is 1, so service is non-null.
                TextView nameView = holder.getNameView();
                ThemeColors themeColors = ThemeColors.instance;
                // The extra part concatenates text_extra, the formatted hourly extra price and
                // text_hr, in that order. The empty string literals add nothing to the text.
                String label = colorizeLabel(themeColors.getPrimaryColor(), ThemeColors.instance.getErrorColor(), String.valueOf(service.getName()), "" + this.context.getResources().getString(R.string.text_extra) + "" + getCurrencyFormat().format(service.getExtraPriceForHour()) + "" + this.context.getResources().getString(R.string.text_hr) + "");
                nameView.setText(themeColors.fromHtml(label));
            }

            Double fixedPrice = service != null ? service.getFixedPrice() : null;
            // A missing fixed price is shown as a zero amount.
            double price = fixedPrice != null ? fixedPrice : 0.0;
            holder.getPriceView().setText(getCurrencyFormat().format(price));
            itemView = holder.itemView;
            visibility = View.VISIBLE;
        } else {
            itemView = holder.itemView;
            visibility = View.GONE;
        }

        // Visibility is set in both branches because recycled holders keep their old state. A GONE
        // row keeps its adapter position but takes no space.
        itemView.setVisibility(visibility);
    }

    public SubServiceAdapter(@NotNull Context context, @Nullable List<SubService> subServices) {
        super();
        this.context = context;
        this.subServices = subServices;
        // Runs once, on the first getCurrencyFormat call during a bind.
        this.currencyFormat$delegate = LazyKt.lazy(new Function0<NumberFormat>() {
            @Override
            public final NumberFormat invoke() {
                return CurrencyFormatter.companion.getInstance(getContext()).getCurrencyFormat(SaveData.INSTANCE.getCurrencyCode());
            }
        });
    }

    /**
     * Caches the name and price views of item_provider_service_price.
     */
    public final class SubServiceViewHolder extends RecyclerView.ViewHolder {

        @NotNull
        private final TextView nameView;

        @NotNull
        private final TextView priceView;

        @NotNull
        public final TextView getNameView() {
            return this.nameView;
        }

        @NotNull
        public final TextView getPriceView() {
            return this.priceView;
        }

        public SubServiceViewHolder(@NotNull View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.tvSubServiceName);
            this.nameView = (TextView) view;
            view = itemView.findViewById(R.id.tvSubServicePrice);
            this.priceView = (TextView) view;
        }
    }
}
