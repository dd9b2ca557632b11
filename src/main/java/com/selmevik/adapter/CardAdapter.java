/*
 * RecyclerView adapter that lists saved cards, showing each one as masked last four digits with a
 * default marker and a delete icon. Taps are not acted on here: a row tap pushes its Card to the
 * select subject and a delete-icon tap pushes it to the delete subject, so a screen subscribes to
 * those two streams to respond. The card list is held by reference and swapped through setCards,
 * and a null list shows no rows.
 */
package com.selmevik.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.model.datamodal.Card;
import com.rubadubecowash.rubadub.R;

import java.util.ArrayList;

import io.reactivex.subjects.PublishSubject;
import kotlin.jvm.internal.Intrinsics;

public final class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * Hot stream of row taps; a subscriber only receives cards tapped after it subscribed.
     */
    private final PublishSubject<Card> selectSubject;
    private final PublishSubject<Card> deleteSubject;
    private ArrayList<Card> cards;

    public CardAdapter(ArrayList<Card> cardList) {
        cards = cardList;
        selectSubject = PublishSubject.create();
        deleteSubject = PublishSubject.create();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(CardViewHolder holder, final int position) {

        final Card card = cards != null ? cards.get(position) : null;
        holder.getCardText().setText("****" + (card != null ? card.getLastFour() : null));
        // The marker shows only when isDefault is exactly true; false or null hide it with GONE so
        // it takes no space in the row.
        holder.getSelectIcon().setVisibility(Intrinsics.areEqual(card != null ? card.isDefault() : null, true)
                ? View.VISIBLE : View.GONE);
        // The listeners capture this bind's card, so a recycled holder is rewired with its new
        // card on every bind.
        holder.itemView.setOnClickListener(view -> getSelectSubject().onNext(card));
        holder.getDeleteIcon().setOnClickListener(view -> getDeleteSubject().onNext(card));
    }

    /**
     * Only swaps the reference; no notify call is made, so the rows shown change only once the
     * adapter is notified.
     */
    public final void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public final PublishSubject<Card> getDeleteSubject() {
        return deleteSubject;
    }

    public final PublishSubject<Card> getSelectSubject() {
        return selectSubject;
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        View viewCategory = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
        return new CardViewHolder(viewCategory);
    }

    public final class CardViewHolder extends RecyclerView.ViewHolder {
        private final TextView cardText;
        private final ImageView selectIcon;
        private final ImageView deleteIcon;

        /**
         * Views are looked up once per holder so that each bind reuses them instead of searching
         * the layout again.
         */
        public CardViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.card);
            this.cardText = (TextView)view;
            view = itemView.findViewById(R.id.ivCardSelect);
            this.selectIcon = (ImageView)view;
            view = itemView.findViewById(R.id.ivCardDelete);
            this.deleteIcon = (ImageView)view;
        }

        public final TextView getCardText() {
            return this.cardText;
        }

        public final ImageView getDeleteIcon() {
            return this.deleteIcon;
        }

        public final ImageView getSelectIcon() {
            return this.selectIcon;
        }
    }
}
