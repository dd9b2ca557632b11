/*
 * Shows time slots as text rows and emits the tapped slot through a PublishSubject. Each slot is a
 * Triple whose first element is the label; the two integers are not read here and pass through to
 * subscribers unchanged.
 */
package com.selmevik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rubadubecowash.rubadub.R;

import java.util.ArrayList;

import io.reactivex.subjects.PublishSubject;
import kotlin.Triple;

public final class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder> {
    /**
     * Not final, so setTimeSlots can swap it; getItemCount and onBindViewHolder always read the
     * current reference.
     */
    private ArrayList<Triple<String, Integer, Integer>> timeSlots;
    private final PublishSubject<Triple<String, Integer, Integer>> slotClickSubject;

    public TimeSlotAdapter(ArrayList<Triple<String, Integer, Integer>> timeSlots) {
        this.timeSlots = timeSlots;
        slotClickSubject = PublishSubject.create();
    }

    public final class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        private final TextView slotLabel;

        public TimeSlotViewHolder(View view) {
            super(view);
            slotLabel = (TextView) view.findViewById(R.id.tvTimeSlot);
        }

        public final TextView getSlotLabel() {
            return slotLabel;
        }
    }

    public final void setTimeSlots(ArrayList<Triple<String, Integer, Integer>> timeSlots) {
        // Only swaps the reference; the RecyclerView shows the new slots once the caller triggers
        // a notify or rebind.
        this.timeSlots = timeSlots;
    }

    public final PublishSubject<Triple<String, Integer, Integer>> getSlotClickSubject() {
        return slotClickSubject;
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    @Override
    public TimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_slot, parent, false);
        return new TimeSlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeSlotViewHolder holder, int position) {
        Triple<String, Integer, Integer> slot = timeSlots.get(position);
        holder.getSlotLabel().setText(slot.getFirst());
        // The whole Triple captured at bind time is emitted, so subscribers receive both integers
        // along with the label.
        holder.itemView.setOnClickListener(view -> slotClickSubject.onNext(slot));
    }
}
