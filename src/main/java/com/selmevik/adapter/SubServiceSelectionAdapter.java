/*
 * Lists sub-services with their price, image and selected state, and turns taps into events on two
 * PublishSubjects. Each bind picks a fixed-price view or an hourly view from the item's price
 * type. A tap emits on selectSubject when the item has price type 0 or is already selected. It
 * emits on chooseSubject when the item is unselected and has price type 1, and emits nothing
 * otherwise. Observers subscribe through getSelectSubject and getChooseSubject.
 */
package com.selmevik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.helper.CurrencyFormatter;
import com.selmevik.helper.GlideApp;
import com.selmevik.model.datamodal.SubService;
import com.selmevik.model.singletone.SaveData;
import com.selmevik.network.AppUtils;
import com.rubadubecowash.rubadub.R;

import java.text.NumberFormat;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

public final class SubServiceSelectionAdapter extends RecyclerView.Adapter<SubServiceSelectionAdapter.SubServiceViewHolder> {
    private final Context context;
    private final List<SubService> subServices;
    /**
     * Built once from the currency code saved at construction time, so a later change to that code
     * affects only adapters created afterwards.
     */
    private final NumberFormat priceFormat;
    private final PublishSubject<SubService> selectSubject;
    private final PublishSubject<SubService> chooseSubject;

    public SubServiceSelectionAdapter(Context context, List<SubService> subServices) {
        this.context = context;
        this.subServices = subServices;
        priceFormat = CurrencyFormatter.Companion.getInstance(context)
                .getCurrencyFormat(SaveData.INSTANCE.getCurrencyCode());
        selectSubject = PublishSubject.create();
        chooseSubject = PublishSubject.create();
    }

    public final class SubServiceViewHolder extends RecyclerView.ViewHolder {
        private final TextView serviceName;
        private final TextView description;
        private final ImageView image;
        private final TextView hourlyPrice;
        private final TextView fixedPrice;
        private final ImageButton selectButton;
        private final LinearLayout container;

        public SubServiceViewHolder(View itemView) {
            super(itemView);
            serviceName = (TextView) itemView.findViewById(R.id.tvSubServiceName);
            description = (TextView) itemView.findViewById(R.id.tvSubServiceDescription);
            image = (ImageView) itemView.findViewById(R.id.ivSubServiceImage);
            hourlyPrice = (TextView) itemView.findViewById(R.id.tvHourlyPrice);
            fixedPrice = (TextView) itemView.findViewById(R.id.tvFixedPrice);
            selectButton = (ImageButton) itemView.findViewById(R.id.ibSelected);
            container = (LinearLayout) itemView.findViewById(R.id.llSubService);
        }

        public final ImageButton getSelectButton() {
            return selectButton;
        }

        public final ImageView getImage() {
            return image;
        }

        public final LinearLayout getContainer() {
            return container;
        }

        public final TextView getFixedPrice() {
            return fixedPrice;
        }

        public final TextView getHourlyPrice() {
            return hourlyPrice;
        }

        public final TextView getDescription() {
            return description;
        }

        public final TextView getServiceName() {
            return serviceName;
        }
    }

    public final PublishSubject<SubService> getSelectSubject() {
        return selectSubject;
    }

    public final PublishSubject<SubService> getChooseSubject() {
        return chooseSubject;
    }

    /**
     * Returns the same list the adapter displays, so changes made through it affect what later
     * binds show.
     */
    public final List<SubService> getSubServices() {
        return subServices;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return subServices != null ? subServices.size() : 0;
    }

    @Override
    public SubServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sub_service_type, parent, false);
        return new SubServiceViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(SubServiceViewHolder holder, int position) {
        SubService subService = subServices != null ? subServices.get(position) : null;
        Integer priceType = subService != null ? subService.getPriceType() : null;
        // A null price type falls into the hourly branch along with every non-zero type; only type
        // 0 shows the fixed price.
        if (priceType == null || priceType != 0) {
            holder.getFixedPrice().setVisibility(View.GONE);
            holder.getHourlyPrice().setVisibility(View.VISIBLE);
            // Builds price, slash, hour count and the text_hr suffix, e.g. fixedPrice 20.0 and
            // fixedPriceHour 2 give the formatted 20.0 followed by "/2" and text_hr; a missing
            // price is formatted as 0.0.
            holder.getHourlyPrice().setText(priceFormat.format(subService != null && subService.getFixedPrice() != null ? subService.getFixedPrice() : 0.0) + "/"
                    + (subService != null ? subService.getFixedPriceHour() : null)
                    + context.getResources().getString(R.string.text_hr));
        } else {
            holder.getFixedPrice().setVisibility(View.VISIBLE);
            holder.getHourlyPrice().setVisibility(View.GONE);
            // This branch is reached only when priceType was 0, which requires a non-null
            // subService, so it is dereferenced directly here.
            holder.getFixedPrice().setText(priceFormat.format(subService.getFixedPrice() != null ? subService.getFixedPrice() : 0.0));
        }
        holder.getContainer().setOnClickListener(view -> {
            // The price type and selected flag are read when the tap happens, not at bind time, so
            // changes made to the item after binding decide which subject fires.
            Integer clickedPriceType = subService != null ? subService.getPriceType() : null;
            if ((clickedPriceType != null && clickedPriceType == 0)
                    || (subService != null && subService.getSelected())) {
                selectSubject.onNext(subService);
            } else {
                Integer currentPriceType = subService != null ? subService.getPriceType() : null;
                // Only type 1 emits on chooseSubject; an unselected item of any other non-zero
                // type produces no event.
                if (currentPriceType != null && currentPriceType == 1) {
                    chooseSubject.onNext(subService);
                }
            }
        });
        // Set again on every bind so a recycled row never keeps the previous item's selection
        // button.
        holder.getSelectButton().setVisibility(
                subService != null && subService.getSelected() ? View.VISIBLE : View.GONE);

        // The placeholder drawable shows until Glide delivers the image into the row.
        GlideApp.with(context).load(AppUtils.Companion.getFullUrl(subService != null ? subService.getImageUrl() : null))
                .placeholder(AppCompatResources.getDrawable(context, R.drawable.placeholder))
                .into(holder.getImage());
        holder.getServiceName().setText(subService != null ? subService.getName() : null);
        holder.getDescription().setText(subService != null ? subService.getDescription() : null);
    }
}
