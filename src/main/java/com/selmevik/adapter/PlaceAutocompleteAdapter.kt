/*
 * Backs an autocomplete dropdown with Google Places predictions and fetches details for a chosen
 * place. Typing runs the filter, whose performFiltering starts an asynchronous prediction request
 * biased to locationBounds and limited to countryCode. When that request succeeds, the shared
 * resultList is refilled and the list redraws. getView shows each prediction's primary and
 * secondary text in bold where it matches. getPlaceId turns a tapped row into its place id, and
 * fetchPlace then asks for that place's details. Both requests carry the session token held in
 * SaveData.
 */
package com.selmevik.adapter

import android.content.Context
import android.graphics.Typeface
import android.location.Location
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.selmevik.model.singletone.SaveData
import com.selmevik.style.Logger
import com.rubadubecowash.rubadub.R

/**
 *
 * PlaceAutocompleteAdapter is an adapter to represent PlaceAutocomplete predictions as list items
 */
class PlaceAutocompleteAdapter(private val context: Context) : BaseAdapter(), Filterable {
    /**
     * The single list read by getCount, getItem, getView and the filter; only the prediction
     * success callback rewrites it.
     */
    private val resultList: ArrayList<AutocompletePrediction> by lazy {
        ArrayList<AutocompletePrediction>()
    }
    /**
     * Null until setLocation is called; it is passed as it stands to every prediction request.
     */
    private var locationBounds: RectangularBounds? = null
    /**
     * Read when each request is built, so a change applies from the next query onward.
     */
    private var countryCode: String? = null
    private val placesClient: PlacesClient
    private val placeFields: List<Place.Field>
    private val boldSpan = StyleSpan(Typeface.BOLD)
    /**
     * Holds the holder of the row last handled by getView and is reassigned on every getView call.
     */
    private var viewHolder: PlaceViewHolder? = null
    private val inflater: LayoutInflater
    private fun fetchPredictions(query: CharSequence?) {
        val request = FindAutocompletePredictionsRequest.builder().setLocationBias(locationBounds).setCountry(countryCode).setSessionToken(SaveData.autocompleteSessionToken).setQuery(query.toString()).build()
        val autocompletePredictions = placesClient.findAutocompletePredictions(request)
        // The response arrives asynchronously; clearing before adding keeps only the latest
        // query's predictions, and notifyDataSetChanged then shows them.
        autocompletePredictions.addOnSuccessListener(OnSuccessListener<FindAutocompletePredictionsResponse> { response ->
            resultList.clear()
            resultList.addAll(response.autocompletePredictions)
            notifyDataSetChanged()
        })
        // Failures are only logged, so resultList keeps the previous predictions.
        autocompletePredictions.addOnFailureListener(OnFailureListener { e -> Logger.logError(PlaceAutocompleteAdapter::class.java.simpleName, e) })
    }

    fun getPlaceId(position: Int): String {
        var placeId = ""
        // Returns an empty id when there are no predictions; otherwise position must lie within
        // resultList.
        if (resultList.isNotEmpty()) {
            placeId = resultList[position].placeId
        }
        return placeId
    }

    fun setLocation(currentLocation: Location) {
        // Both corners are the current location, so the bias rectangle is a single point.
        val bounds = RectangularBounds.newInstance(LatLng(currentLocation.latitude, currentLocation.longitude),
                LatLng(currentLocation.latitude, currentLocation.longitude))
        this.locationBounds = bounds
    }

    fun setCountryCode(country: String?) {
        this.countryCode = country
    }

    /**
     * The response goes only to the caller's success listener; no failure listener is attached
     * here.
     */
    fun fetchPlace(placeId: String, responseOnSuccessListener: OnSuccessListener<FetchPlaceResponse>) {
        val request = FetchPlaceRequest.builder(placeId, placeFields).setSessionToken(SaveData.autocompleteSessionToken).build()
        placesClient.fetchPlace(request).addOnSuccessListener(responseOnSuccessListener)
    }

    override fun getCount(): Int {
        return resultList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun convertResultToString(resultValue: Any): CharSequence {
                return if (resultValue is AutocompletePrediction) {
                    // Uses the prediction's full text as the string written into the text field
                    // when a row is chosen.
                    resultValue.getFullText(null)
                } else super.convertResultToString(resultValue)
            }

            /**
             * fetchPredictions only starts the request, so the resultList read below still holds
             * an earlier query's predictions or none. The new ones reach the list through the
             * success callback.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                val filterResults = FilterResults()
                fetchPredictions(constraint)
                // Assign the data to the FilterResults
                if (!resultList.isEmpty()) {
                    filterResults.values = resultList
                    filterResults.count = resultList.size
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A non-empty result redraws the rows; otherwise the dropdown is told its data is
                // invalid.
                if (results != null && results.count > 0) notifyDataSetChanged() else notifyDataSetInvalidated()
            }
        }
    }

    override fun getItem(position: Int): AutocompletePrediction {
        return resultList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var view = convertView

        // A row view is inflated only when none can be reused. The holder with both TextViews is
        // kept in the view's tag so reused views skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.item_place_autocomplete, parent, false)
            viewHolder = PlaceViewHolder()
            viewHolder?.nameView = view?.findViewById(R.id.tvPlace)
            viewHolder?.addressView = view?.findViewById(R.id.tvPlaceAddress)
            view?.tag = viewHolder
        } else {
            viewHolder = view.tag as PlaceViewHolder
        }
        val item = getItem(position)
        // Query matches in the primary and secondary text are styled with the one shared bold
        // span.
        viewHolder?.nameView?.text = item.getPrimaryText(boldSpan)
        viewHolder?.addressView?.text = item.getSecondaryText(boldSpan)
        if (view == null) {
            view = inflater.inflate(R.layout.item_place_autocomplete, parent, false)
        }

        return view!!
    }

    private class PlaceViewHolder {
        var nameView: TextView? = null
        var addressView: TextView? = null


    }

    init {
        placesClient = Places.createClient(context)
        // fetchPlace asks for only these four fields: id, name, coordinates and address.
        placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
