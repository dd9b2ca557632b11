/*
 * Fills each row of a RecyclerView from a list of wallet history entries, using the
 * item_wallet_history layout. onCreateViewHolder inflates the row, keeps the parent's Context in a
 * field and builds a WalletViewHolder that looks up its six TextViews once. onBindViewHolder then
 * reads that Context for every string, color and drawable, so it relies on a holder having been
 * created first. Each bound row shows the entry id, the amount colored and iconed by status, the
 * closing balance, a comment text found by resource name, the entry information and the formatted
 * creation date.
 */
package com.selmevik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.model.datamodal.WalletHistory;
import com.selmevik.network.AppUtils;
import com.selmevik.network.DateFormatter;
import com.selmevik.style.ThemeColors;
import com.rubadubecowash.rubadub.R;

import java.util.List;

public final class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletViewHolder> {

    /**
     * Kept as passed, not copied; a null list gives an empty adapter through getItemCount.
     */
    private final List<WalletHistory> list;
    /**
     * Set by onCreateViewHolder and read by every bind; it holds the Context of the last parent
     * that created a holder.
     */
    private Context context;

    public WalletHistoryAdapter(List<WalletHistory> list) {
        this.list = list;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(WalletViewHolder holder, int position) {
        // Null only when list is null, and then getItemCount reports zero rows, so binding does
        // not normally reach here.
        WalletHistory walletHistory = list != null ? list.get(position) : null;

        // The id label resource is followed directly by the unique id, with no separator added
        // here.
        holder.getWalletId().setText(new StringBuilder()
                .append(context.getResources().getString(R.string.text_id))
                .append(walletHistory != null ? walletHistory.getUniqueId() : null)
                .toString());
        Integer walletStatus = walletHistory != null ? walletHistory.getWalletStatus() : null;
        // Status 1 shows the amount as credited and status 2 as a deduction. Both use the same
        // "code amount" text and differ only in color and start icon. Any other status shows none.
        if (walletStatus == null || 1 != walletStatus.intValue()) {

            // Reads the same status again; only 2 reaches the deduction branch, and since the
            // status is non-null there, the entry is non-null too.
            walletStatus = walletHistory != null ? walletHistory.getWalletStatus() : null;
            if (walletStatus != null && 2 == walletStatus.intValue()) {

                holder.getPayment().setTextColor(ResourcesCompat.getColor(context.getResources(),
                        R.color.colorDeduction, null));
                holder.getPayment().setCompoundDrawablesRelativeWithIntrinsicBounds(
                        AppCompatResources.getDrawable(context, R.drawable.deduction), null, null, null);
                holder.getPayment().setText(new StringBuilder()
                        .append(walletHistory.getCurrencyCode())
                        .append(' ')
                        .append(AppUtils.Companion.getAmountFormat().format(walletHistory.getAddedWallet()))
                        .toString());
            } else {
                // Clearing both text and icon matters because holders are recycled: a row that
                // last showed a credit or deduction would otherwise keep that amount and icon.
                holder.getPayment().setText(null);
                holder.getPayment().setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
        } else {

            // Reached only for status 1, which also means walletHistory is non-null, so its
            // getters are called without checks.
            holder.getPayment().setTextColor(ResourcesCompat.getColor(context.getResources(),
                    R.color.colorCredited, null));
            holder.getPayment().setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppCompatResources.getDrawable(context, R.drawable.credited), null, null, null);
            holder.getPayment().setText(new StringBuilder()
                    .append(walletHistory.getCurrencyCode())
                    .append(' ')
                    .append(AppUtils.Companion.getAmountFormat().format(walletHistory.getAddedWallet()))
                    .toString());
        }

        // The label and the currency code plus formatted total go through colorizedPair with the
        // primary color for both parts, so both halves share one color, and fromHtml turns the
        // result into styled text.
        holder.getClosingBalance().setText(ThemeColors.Companion.fromHtml(ThemeColors.Companion.colorizedPair(
                ThemeColors.Companion.getPrimaryColorValue(),
                ThemeColors.Companion.getPrimaryColorValue(), context.getString(R.string.text_wallet_balance),
                new StringBuilder()
                .append(walletHistory != null ? walletHistory.getCurrencyCode() : null)
                .append(' ')
                .append(AppUtils.Companion.getAmountFormat().format(walletHistory != null ? walletHistory.getTotalWalletAmount() : null))
                .toString())));
        TextView paymentBy = holder.getPaymentBy();

        // Looks up the string resource for the wallet comment id, keeping "Unknown" when none exists.
        String comment = "Unknown";
        try {
            // getIdentifier returns 0 when no string named wallet_comment_id_ plus the comment id
            // exists, and getString(0) then throws Resources.NotFoundException, which is caught.
            // For comment id 3 the lookup name is wallet_comment_id_3.
            comment = context.getResources().getString(context.getResources().getIdentifier(new StringBuilder()
                    .append("wallet_comment_id_")
                    .append(walletHistory != null ? walletHistory.getWalletCommentId() : null)
                    .toString(), "string", context.getPackageName()));
        } catch (Resources.NotFoundException ignored) {
        }
        paymentBy.setText(comment);

        // Every field is set on each bind, even to null, so a recycled holder shows nothing left
        // from its previous row.
        holder.getPaymentFor().setText(walletHistory != null ? walletHistory.getWalletInformation() : null);
        holder.getDueDate().setText(DateFormatter.Companion.formatDayMonthYearTime(walletHistory != null ? walletHistory.getCreatedAt() : null));
    }

    @Override
    public int getItemCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Storing the parent Context here is what makes it available to onBindViewHolder; each
        // call replaces the previous value.
        this.context = context;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_history, parent, false);
        return new WalletViewHolder(view);
    }

    /**
     * ViewHolder class
     */
    public final class WalletViewHolder extends RecyclerView.ViewHolder {

        private final TextView walletId;
        private final TextView paymentBy;
        private final TextView payment;
        private final TextView paymentFor;
        private final TextView closingBalance;
        private final TextView dueDate;

        public WalletViewHolder(View view) {
            super(view);

            // The six views are found once in the constructor, so binding a recycled row needs no
            // findViewById calls.
            walletId = (TextView) view.findViewById(R.id.tvWalletId);

            paymentBy = (TextView) view.findViewById(R.id.tvWalletPaymentBy);

            payment = (TextView) view.findViewById(R.id.tvWalletPayment);

            paymentFor = (TextView) view.findViewById(R.id.tvWalletPaymentFor);

            closingBalance = (TextView) view.findViewById(R.id.tvWalletClosingBalance);

            dueDate = (TextView) view.findViewById(R.id.tvDueDate);
        }

        public final TextView getDueDate() {
            return dueDate;
        }

        public final TextView getClosingBalance() {
            return closingBalance;
        }

        public final TextView getWalletId() {
            return walletId;
        }

        public final TextView getPayment() {
            return payment;
        }

        public final TextView getPaymentBy() {
            return paymentBy;
        }

        public final TextView getPaymentFor() {
            return paymentFor;
        }
    }
}
