/*
 * Shows countries with their phone codes in a RecyclerView, publishes the tapped country on
 * clickSubject and narrows the list by a case-insensitive name search. onBindViewHolder and
 * getItemCount read the adapter's countries list. CountryFilter copies that list when getFilter is
 * first called. It searches the copy on the filter's worker thread and swaps a non-empty result
 * into countries on the UI thread. Callers subscribe to clickSubject to react to taps.
 */
package com.selmevik.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmevik.model.datamodal.Country
import com.rubadubecowash.rubadub.R
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList

/**
 *
 * CountryAdapter is an adapter to represent Country list as RecyclerView items
 * Listens for clicks on items.
 *
 */
class CountryAdapter(countries: ArrayList<Country>) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>(), Filterable {
    /**
     * Starts as the constructor's list and is replaced by each non-empty filter result; the !!
     * reads below rely on it never being null.
     */
    private var countries: ArrayList<Country>? = countries
    private var filter: Filter? = null
    /**
     * A hot subject: subscribers receive only taps made after they subscribe, each as the Country
     * bound to that row.
     */
    val clickSubject: PublishSubject<Country> = PublishSubject.create()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false)
        return CountryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = countries!![position]
        holder.codeView.text = country?.countryPhoneCode
        holder.nameView.text = country?.countryName
        // The lambda captures this binding's country, so a recycled holder reports whichever
        // country was bound to it last.
        holder.itemView.setOnClickListener { clickSubject.onNext(country) }
    }

    override fun getItemCount(): Int {
        return countries!!.size
    }

    override fun getFilter(): Filter {
        if (filter == null) {
            // Created once and reused, so the snapshot is the list as it was at the first call;
            // later searches always run over that snapshot, not over a previously filtered list.
            filter = CountryFilter(countries!!)
        }
        return filter as Filter
    }

    internal inner class CountryFilter(objects: ArrayList<Country>) : Filter() {
        private val originalList: ArrayList<Country>

        init {
            originalList = ArrayList()
            synchronized(this) {
                originalList.addAll(objects)
            }
        }

        /**
         * Runs off the UI thread. Both sides are upper-cased, so the query "an" matches both
         * "Canada" and "Japan" as substrings; an empty query returns the whole snapshot.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {

            val str = constraint.toString()
            val results = FilterResults()
            // Create a new list
            if (str.isNotEmpty()) {
                val countryList = ArrayList<Country>()

                // Loop over the original list and look for 'str'
                for (country in originalList) {
                    // Check if the country's name contains 'str'
                    val name = country.countryName.toUpperCase()
                    if (name.contains(str.toUpperCase())) {
                        countryList.add(country)
                    }
                }
                results.count = countryList.size
                results.values = countryList
            } else {
                synchronized(this) {
                    results.values = originalList
                    results.count = originalList.size
                }
            }

            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            if (results.count == 0) {

                return  // Count returned from performFiltering is 0, don't notify
            }

            // Count returned from performFiltering is greater than 0, so notify
            countries = results.values as ArrayList<Country>
            // Redraws every row because the whole list object was swapped; when nothing matched,
            // the method already returned and the previous list stays on screen.
            notifyDataSetChanged()

        }

    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvCountryName)
        val codeView: TextView = itemView.findViewById(R.id.tvCountryCode)
    }

}
