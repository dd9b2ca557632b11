/*
 * Lets the user choose a service address on a map: by panning (the map center is reverse geocoded
 * each time the camera stops), by picking a place suggestion, by jumping to the current location,
 * or by tapping a saved favourite. Whatever is chosen ends up as an Address stored as the tag of
 * the autocomplete view, and addFavourite, verifyAddress and finishWithAddress read their
 * coordinates and country from that tag. Floor, street, city and zip are typed separately and must
 * pass isFormValid before a favourite is saved or the address is confirmed. On confirm,
 * request_code 3 (the default when absent) writes the form into SaveData.serviceAddress and
 * returns RESULT_OK. Any other code first asks the server whether service is available there, then
 * attaches the address to SaveData.createServiceRequest and opens provider selection. Each network
 * call runs on the io scheduler, answers on the main thread and is registered for clearing in
 * onDestroy.
 */
package com.selmevik.ui.activity

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selmevik.adapter.PlaceAutocompleteAdapter
import com.selmevik.callback.GeocodeCallback
import com.selmevik.callback.LocationCallback
import com.selmevik.callback.SimpleCallback
import com.selmevik.callback.StatusCallback
import com.selmevik.component.view.CustomAutocompleteTextView
import com.selmevik.component.view.CustomButton
import com.selmevik.component.view.CustomEditTextView
import com.selmevik.component.view.CustomMapFragment
import com.selmevik.component.view.CustomTagView
import com.selmevik.component.view.CustomTextInputLayout
import com.selmevik.component.view.CustomTextView
import com.selmevik.helper.GeocoderHelper
import com.selmevik.helper.LocationHelper
import com.selmevik.helper.PermissionHelper
import com.selmevik.model.datamodal.ServiceAddress
import com.selmevik.model.responsemodel.FavouriteAddressResponse
import com.selmevik.model.responsemodel.GeneralResponse
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.style.CommonUtils
import com.rubadubecowash.rubadub.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.Locale

class ServiceLocationActivity : BaseActivity() {

    private lateinit var mapFragment: CustomMapFragment
    /**
     * Null until getMapAsync delivers the map; moveCamera and the listeners use safe calls, so a
     * camera move requested before then does nothing.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var locationHelper: LocationHelper
    private lateinit var geocodeHelper: GeocoderHelper
    /**
     * Receives the saved country code and the last known location, maps list positions to place
     * ids and fetches place details for fetchPlaceDetails.
     */
    private lateinit var placeAutocompleteAdapter: PlaceAutocompleteAdapter

    /**
     * Click listeners are set before the helpers are created, but they only touch locationHelper
     * when tapped; setupMap and setupAutocomplete need both helpers, so they run after them, and
     * loadFavourites starts the first request with a progress dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_location)
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), R.string.text_location)

        // request_code defaults to 3 when missing, so the service name subtitle appears only when
        // the caller passes some other code; the same test later decides whether confirming skips
        // the server check.
        if (intent == null || intent.getIntExtra("request_code", 3) != 3) {
            val serviceRequest = SaveData.createServiceRequest
            setToolbarSubtitle(serviceRequest?.serviceName)
        }

        setupClickListeners()
        locationHelper = LocationHelper(this)
        geocodeHelper = GeocoderHelper(this)
        // The toolbar action confirms the address: with request_code 3 the form is saved straight
        // away, while any other code goes through verifyAddress, which calls finishWithAddress
        // only if the server reports success.
        setToolbarActionClickListener(View.OnClickListener {
            if (isFormValid()) {
                if (intent != null && intent.getIntExtra("request_code", 3) == 3) {
                    finishWithAddress()
                    return@OnClickListener
                }
                verifyAddress()
            }
        })

        setupMap()
        setupAutocomplete()
        loadFavourites()
    }

    /**
     * Once location permission is granted, the location settings are checked before the location
     * is read; a denial or any other request code does nothing here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionHelper.locationRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper.requestLocationSettings(this, object : OnSuccessListener<LocationSettingsResponse> {
                    override fun onSuccess(locationSettingsResponse: LocationSettingsResponse) {
                        useCurrentLocation()
                    }
                })
            }
        }
    }

    /**
     * Any result for the settings resolution request retries useCurrentLocation, whatever
     * resultCode says.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LocationHelper.resolutionRequestCode) {
            useCurrentLocation()
        }
    }

    /**
     * Clears the subscriptions that loadFavourites, addFavourite and verifyAddress registered with
     * the shared manager before the activity goes away.
     */
    override fun onDestroy() {
        ApiClient.getInstance(this@ServiceLocationActivity).DisposableManager().clearDisposables()
        super.onDestroy()
    }

    protected fun setupClickListeners() {
        findViewById<FloatingActionButton>(R.id.fabMyLocation).setOnClickListener {
            locationHelper.requestLocationSettings(this, object : OnSuccessListener<LocationSettingsResponse> {
                override fun onSuccess(locationSettingsResponse: LocationSettingsResponse) {
                    useCurrentLocation()
                }
            })
        }

        findViewById<CustomTextView>(R.id.btnAddFavouriteAddress).setOnClickListener { toggleSaveAddressForm(true) }

        // Saving a favourite needs the whole address form to pass isFormValid and also a non-blank
        // name; the name form is hidden before the request is sent.
        findViewById<CustomButton>(R.id.btnSave).setOnClickListener {
            if (isFormValid()) {
                val addressNameEditText = findViewById<CustomEditTextView>(R.id.etAddressName)
                val addressName = addressNameEditText.text.toString().trim()
                if (addressName.isNotEmpty()) {
                    val addressNameLayout = findViewById<CustomTextInputLayout>(R.id.tilAddressName)
                    addressNameLayout.error = null
                    toggleSaveAddressForm(false)
                    // The untrimmed text is sent even though emptiness was tested on the trimmed
                    // text, so a name typed as " Home " keeps its spaces.
                    addFavourite(addressNameEditText.text.toString())
                } else {
                    val addressNameLayout = findViewById<CustomTextInputLayout>(R.id.tilAddressName)
                    addressNameLayout.error = getString(R.string.error_valid_filed)
                }
            }
        }

        findViewById<CustomButton>(R.id.btnClosed).setOnClickListener { toggleSaveAddressForm(false) }
    }

    /**
     * All map setup waits for onMapReady; restoreSavedAddress runs last, after the idle listener
     * is in place, so its camera move is itself followed by a reverse geocode of the new center.
     */
    private fun setupMap() {
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as CustomMapFragment
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(map: GoogleMap) {
                googleMap = map
                // The built-in location button and map toolbar are turned off; locating is done
                // through fabMyLocation.
                googleMap?.uiSettings?.setMyLocationButtonEnabled(false)
                googleMap?.uiSettings?.setMapToolbarEnabled(false)
                googleMap?.setMapType(GoogleMap.MAP_TYPE_NORMAL)

                // Each time the camera stops, the center is reverse geocoded and showAddress
                // replaces the autocomplete text, its Address tag and the city and zip fields, so
                // a place set by a favourite tap is replaced by the geocoded one once the map
                // settles.
                googleMap?.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
                    override fun onCameraIdle() {
                        val center = googleMap?.cameraPosition?.target
                        geocodeHelper.reverseGeocode(center?.latitude, center?.longitude, object : GeocodeCallback {
                            override fun onAddressResolved(address: Address?) {
                                showAddress(address)
                            }

                            override fun onError(e: Throwable) {
                                // Geocoding failures are ignored
                            }
                        })
                    }
                })

                // Equal padding on all four sides leaves the camera target in the middle of the
                // visible map, so the point that gets geocoded is the visual center.
                val mapPadding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                googleMap?.setPadding(mapPadding, mapPadding, mapPadding, mapPadding)

                restoreSavedAddress()
            }
        })
    }

    /**
     * Picking a suggestion fetches that place by id; the adapter also gets the saved country code
     * and the last known location before any typing.
     */
    private fun setupAutocomplete() {
        placeAutocompleteAdapter = PlaceAutocompleteAdapter(this)
        findViewById<CustomAutocompleteTextView>(R.id.acPlaceAutocomplete).setAdapter(placeAutocompleteAdapter)
        findViewById<CustomAutocompleteTextView>(R.id.acPlaceAutocomplete).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val placeId = placeAutocompleteAdapter.getPlaceId(position)
            fetchPlaceDetails(placeId)
        }

        val serviceAddress = SaveData.serviceAddress
        placeAutocompleteAdapter.setCountryCode(serviceAddress?.countryCodeISO2)
        // Only the adapter gets this location; the camera is not moved here, and the map's
        // starting point comes from restoreSavedAddress.
        locationHelper.requestLastLocation(this@ServiceLocationActivity, object : LocationCallback {
            override fun onLocation(location: Location) {
                placeAutocompleteAdapter.setLocation(location)
            }
        })

        findViewById<CustomAutocompleteTextView>(R.id.acPlaceAutocomplete).setDrawableClickListener(this, object :
                SimpleCallback {
            override fun onComplete() {
                // Passing false to setText stops the view from filtering, so clearing the text
                // does not open the suggestion list; the Address tag stays as it was.
                findViewById<CustomAutocompleteTextView>(R.id.acPlaceAutocomplete).setText("", false)
            }
        })
    }

    /**
     * Posts an empty JSON body to fetch the favourite addresses; the progress dialog is dismissed
     * on both the success and the error path.
     */
    private fun loadFavourites() {
        CommonUtils.showProgressDialog(this)
        val params = JSONObject()
        val getFavourite = ApiClient.getInstance(this@ServiceLocationActivity).apiService.getFavAddress(ApiClient.jsonObjectBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response: FavouriteAddressResponse? ->
                    CommonUtils.dismissProgressDialog()
                    // A response whose success is not true shows its message and code in a
                    // snackbar instead of the list.
                    if (response?.success == true) {
                        showFavouriteAddresses(response.favouriteAddresses)
                    } else {
                        CommonUtils.showErrorCodeSnackbar(findViewById<CoordinatorLayout>(R.id.contain), response!!.message, response.code)
                    }
                }, Consumer { e: Throwable? ->
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(findViewById<CoordinatorLayout>(R.id.contain), e)
                })
        // Registered so onDestroy can clear it with the others.
        ApiClient.getInstance(this@ServiceLocationActivity).DisposableManager().addDisposable(getFavourite)
    }

    /**
     * Builds one tag per favourite, labelled by its name or NA, and preselects the favourite whose
     * id equals SaveData.serviceAddress's id, or -1 when none matches; for example, favourites
     * with ids a, b and c and a saved id of b preselect position 1.
     */
    private fun showFavouriteAddresses(addresses: List<ServiceAddress?>?) {
        if (addresses != null) {
            val tags: MutableList<String> = ArrayList()
            var currentIndex = -1
            for (address in addresses) {
                tags.add(address?.addressName ?: "NA")
                if (TextUtils.equals(address?.id, SaveData.serviceAddress?.id))
                    currentIndex = addresses.indexOf(address)
            }

            findViewById<CustomTagView>(R.id.tagView).let {
                it.defaultSelectPosition = currentIndex
                it.defaultSelect = true
                it.selectMultiple = false
                it.deselect = true
                // Selecting a tag copies that favourite into the form and the map; deselecting it
                // gives a position below 0, which resets to the saved address.
                it.onTagClickListener = object : StatusCallback {
                    override fun onStatus(status: Boolean, position: Int) {
                        if (position >= 0) {
                            val info = addresses[position]
                            findViewById<CustomEditTextView>(R.id.etFloor).setText(info?.floor)
                            findViewById<CustomEditTextView>(R.id.etZipCode).setText(info?.zipCode)
                            findViewById<CustomEditTextView>(R.id.etCity).setText(info?.city)
                            findViewById<CustomEditTextView>(R.id.etStreetName).setText(info?.street)
                            // The favourite is rebuilt as an Address because the autocomplete tag
                            // must hold an Address for addFavourite, verifyAddress and
                            // finishWithAddress to read; a missing coordinate becomes 0.0.
                            val address = Address(Locale.US)
                            address.setAddressLine(0, info?.address)
                            address.countryCode = info?.countryCodeISO2
                            address.latitude = info?.latitude ?: 0.0
                            address.longitude = info?.longitude ?: 0.0
                            address.countryName = info?.country

                            findViewById<CustomAutocompleteTextView>(R.id.acPlaceAutocomplete).tag = address
                            moveCamera(LatLng(address.latitude, address.longitude))
                            // Recording the id here is what makes this tag the preselected one the
                            // next time showFavouriteAddresses runs.
                            SaveData.serviceAddress?.id = info?.id
                        } else {
                            // With the id emptied no favourite matches on the next listing;
                            // restoreSavedAddress then recenters on the saved coordinates, or on
                            // the current location when either one is 0.0.
                            SaveData.serviceAddress?.id = ""
                            restoreSavedAddress()
                        }
                    }
                }

                it.setTags(tags)
            }
        }
    }

    /**
     * Combines the tagged Address (country, country code, coordinates, address line) with the
     * typed street, city, zip and floor into a ServiceAddress and posts it; street and floor are
     * trimmed, while city and zip are sent as typed.
     */
    private fun addFavourite(name: String) {
        val address = findViewById<CustomAutocompleteTextView>(R.id.acPlaceAutocomplete)
                .tag as? Address
        val country = address?.countryName
        val countryCode = address?.countryCode
        val latitude = address?.latitude
        val longitude = address?.longitude
        val addressText = address?.getAddressLine(0)

        val street = findViewById<CustomEditTextView>(R.id.etStreetName).text.toString().trim()
        val city = findViewById<CustomEditTextView>(R.id.etCity).text.toString()
        val zipCode = findViewById<CustomEditTextView>(R.id.etZipCode).text.toString()
        val floor = findViewById<CustomEditTextView>(R.id.etFloor).text.toString().trim()

        // The second constructor argument is passed as an empty string.
        val info = ServiceAddress(country, "", addressText, city, street, latitude, name, floor, countryCode, longitude, zipCode = zipCode)

        CommonUtils.showProgressDialog(this)
        val addFavourite = ApiClient.getInstance(this@ServiceLocationActivity).apiService.addFavAddress(ApiClient.toJsonBody(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response: FavouriteAddressResponse? ->
                    CommonUtils.dismissProgressDialog()
                    if (response?.success == true) {
                        // The returned list replaces the tags, so the new favourite shows up
                        // without another loadFavourites call.
                        showFavouriteAddresses(response.favouriteAddresses)
                    } else {
                        CommonUtils.showErrorCodeSnackbar(findViewById<CoordinatorLayout>(R.id.contain), response!!.message, response.code)
                    }
                }, Consumer { e: Throwable? ->
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(findViewById<CoordinatorLayout>(R.id.contain), e)
                })
        ApiClient.getInstance(this@ServiceLocationActivity).DisposableManager().addDisposable(addFavourite)
    }

    /**
     * Shows either the favourites strip or the name form, never both; opening the form clears the
     * previous name.
     */
    private fun toggleSaveAddressForm(visible: Boolean) {
        if (visible) {
            findViewById<HorizontalScrollView>(R.id.llFavouriteAddress).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clSaveAddress).visibility = View.VISIBLE
            findViewById<CustomEditTextView>(R.id.etAddressName).text.clear()
        } else {
            findViewById<HorizontalScrollView>(R.id.llFavouriteAddress).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clSaveAddress).visibility = View.GONE
        }
    }

    /**
     * On success only the address line and coordinates are copied into a fresh Address, with an
     * empty postal code and locality so that showAddress blanks the city and zip fields instead of
     * keeping the previous place's values; a new session token is then stored in SaveData.
     */
    private fun fetchPlaceDetails(placeId: String) {
        placeAutocompleteAdapter.fetchPlace(placeId, object : OnSuccessListener<FetchPlaceResponse> {

            override fun onSuccess(fetchPlaceResponse: FetchPlaceResponse) {
                val place = fetchPlaceResponse.place
                val address = Address(Locale.US)
                address.setAddressLine(0, place.address)
                address.latitude = place.latLng?.latitude ?: 0.0
                address.longitude = place.latLng?.longitude ?: 0.0
                address.postalCode = ""
                address.locality = ""
                showAddress(address)
                SaveData.autocompleteSessionToken = AutocompleteSessionToken.newInstance()
            }
        })
    }

    /**
     * Sends the saved city_id with the tagged coordinates; when there is no Address tag, the null
     * latitude and longitude are dropped from the JSON by org.json. Only a success response
     * proceeds to finishWithAddress; otherwise the server message is shown and the screen stays
     * open.
     */
    private fun verifyAddress() {
        val address = findViewById<CustomAutocompleteTextView>(R.id.acPlaceAutocomplete)
                .tag as? Address
        val params = JSONObject()
        params.put("city_id", SaveData.serviceAddress?.cityId)
        params.put("latitude", address?.latitude)
        params.put("longitude", address?.longitude)

        CommonUtils.showProgressDialog(this)
        val checkAddress = ApiClient.getInstance(this@ServiceLocationActivity).apiService.checkServiceAvailable(ApiClient.jsonObjectBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { generalResponse: GeneralResponse? ->
                    CommonUtils.dismissProgressDialog()
                    if (generalResponse?.success == true) {
                        finishWithAddress()
                    } else {
                        CommonUtils.showErrorCodeSnackbar(findViewById<CoordinatorLayout>(R.id.contain), generalResponse!!.message, generalResponse.code)
                    }
                }, Consumer { e: Throwable ->
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(findViewById<CoordinatorLayout>(R.id.contain), e)
                })
        ApiClient.getInstance(this@ServiceLocationActivity).DisposableManager().addDisposable(checkAddress)
    }

    /**
     * A saved location counts only when both coordinates are nonzero: latitude 0.0 with longitude
     * 10.0 is treated as unset and the current location is used instead.
     */
    private fun restoreSavedAddress() {
        val latitude = SaveData.serviceAddress?.latitude ?: 0.0
        val longitude = SaveData.serviceAddress?.longitude ?: 0.0
        if (latitude != 0.0 && longitude != 0.0)
            moveCamera(LatLng(latitude, longitude))
        else
            useCurrentLocation()

        // The four form fields are refilled from the saved address, and a null value empties its
        // field.
        val serviceAddressInfo = SaveData.serviceAddress
        findViewById<CustomEditTextView>(R.id.etFloor).setText(serviceAddressInfo?.floor)
        findViewById<CustomEditTextView>(R.id.etZipCode).setText(serviceAddressInfo?.zipCode)
        findViewById<CustomEditTextView>(R.id.etCity).setText(serviceAddressInfo?.city)
        findViewById<CustomEditTextView>(R.id.etStreetName).setText(serviceAddressInfo?.street)
    }

    /**
     * Makes the given Address the autocomplete tag that later methods read; a null address clears
     * the text, the tag and the city and zip fields, and street and floor are never touched here.
     */
    private fun showAddress(address: Address?) {
        findViewById<CustomAutocompleteTextView>(R.id.acPlaceAutocomplete).setText(address?.getAddressLine(0), false)
        findViewById<CustomAutocompleteTextView>(R.id.acPlaceAutocomplete).tag = address
        findViewById<CustomEditTextView>(R.id.etCity).setText(address?.locality)
        findViewById<CustomEditTextView>(R.id.etZipCode).setText(address?.postalCode)
    }

    /**
     * Besides recentering the map, hands the fresh location to the autocomplete adapter, as
     * setupAutocomplete does.
     */
    private fun useCurrentLocation() {
        locationHelper.requestLastLocation(this@ServiceLocationActivity, object : LocationCallback {
            override fun onLocation(location: Location) {
                placeAutocompleteAdapter.setLocation(location)
                moveCamera(LatLng(location.latitude, location.longitude))
            }
        })
    }

    /**
     * Jumps to zoom 17 without animation; the move still fires the camera idle listener, which
     * geocodes the new center.
     */
    private fun moveCamera(position: LatLng) {
        val cameraPosition = CameraPosition.Builder()
                .target(position)
                .zoom(17f)
                .build()
        googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * Writes the form and the tagged Address into the shared SaveData.serviceAddress object in
     * place; if that object is null every assignment is skipped, and countryCodeISO3 is always set
     * to empty.
     */
    private fun finishWithAddress() {
        val address = findViewById<CustomAutocompleteTextView>(R.id.acPlaceAutocomplete)
                .tag as? Address
        val serviceAddressInfo = SaveData.serviceAddress
        serviceAddressInfo?.street = findViewById<CustomEditTextView>(R.id.etStreetName).text.toString().trim()
        serviceAddressInfo?.city = findViewById<CustomEditTextView>(R.id.etCity).text.toString()
        serviceAddressInfo?.zipCode = findViewById<CustomEditTextView>(R.id.etZipCode).text.toString()
        serviceAddressInfo?.floor = findViewById<CustomEditTextView>(R.id.etFloor).text.toString().trim()

        serviceAddressInfo?.address = address?.getAddressLine(0)
        serviceAddressInfo?.countryCodeISO2 = address?.countryCode
        serviceAddressInfo?.countryCodeISO3 = ""
        serviceAddressInfo?.latitude = address?.latitude
        serviceAddressInfo?.longitude = address?.longitude
        serviceAddressInfo?.country = address?.countryName

        // With request_code 3 the caller gets RESULT_OK with no extras and must read the address
        // from SaveData; any other code wraps the address as a one-entry list on the pending
        // service request and opens provider selection, and this screen is not finished.
        if (intent != null && intent.getIntExtra("request_code", 3) == 3) {
            setResult(Activity.RESULT_OK)
            onBackPressed()
        } else {
            val info = ServiceAddress(serviceAddressInfo?.country, serviceAddressInfo?.countryCodeISO3,
                    serviceAddressInfo?.address, serviceAddressInfo?.city, serviceAddressInfo?.street, serviceAddressInfo?.latitude,
                    "", serviceAddressInfo?.floor, serviceAddressInfo?.countryCodeISO2,
                    serviceAddressInfo?.longitude, zipCode = serviceAddressInfo?.zipCode)
            val addresses = ArrayList<ServiceAddress?>()
            addresses.add(info)

            // Saving service address to service request model
            SaveData.createServiceRequest?.servicesAddresses = addresses
            startActivity(Intent(this@ServiceLocationActivity, SelectProvidersActivity::class.java),
                    ActivityOptions.makeSceneTransitionAnimation(this@ServiceLocationActivity).toBundle())
        }
    }

    /**
     * Checks floor, street, city and zip in that order and stops at the first empty one: it marks
     * only that field and clears the error of the field checked just before it. Only when all four
     * are filled are all four errors cleared; for example, floor 2 with a blank street marks the
     * street, clears the floor error and returns false.
     */
    private fun isFormValid(): Boolean {
        var errorMessage: String? = null
        val floor = findViewById<CustomEditTextView>(R.id.etFloor).text.toString().trim()
        if (floor.isEmpty()) {
            errorMessage = getString(R.string.error_valid_filed)
            findViewById<CustomTextInputLayout>(R.id.tilFloor).error = errorMessage
        } else {
            val streetName = findViewById<CustomEditTextView>(R.id.etStreetName).text.toString().trim()
            if (streetName.isEmpty()) {
                findViewById<CustomTextInputLayout>(R.id.tilFloor).error = null
                errorMessage = getString(R.string.error_valid_filed)
                findViewById<CustomTextInputLayout>(R.id.tilStreetName).error = errorMessage
            } else {
                val city = findViewById<CustomEditTextView>(R.id.etCity).text.toString().trim()
                if (city.isNotEmpty()) {
                    val zipCode = findViewById<CustomEditTextView>(R.id.etZipCode).text.toString().trim()
                    if (zipCode.isEmpty()) {
                        findViewById<CustomTextInputLayout>(R.id.tilCity).error = null
                        errorMessage = getString(R.string.error_valid_filed)
                        findViewById<CustomTextInputLayout>(R.id.tilZipCode).error = errorMessage
                    } else {
                        findViewById<CustomTextInputLayout>(R.id.tilFloor).error = null
                        findViewById<CustomTextInputLayout>(R.id.tilCity).error = null
                        findViewById<CustomTextInputLayout>(R.id.tilZipCode).error = null
                        findViewById<CustomTextInputLayout>(R.id.tilStreetName).error = null
                    }
                } else {
                    findViewById<CustomTextInputLayout>(R.id.tilStreetName).error = null
                    errorMessage = getString(R.string.error_valid_filed)
                    findViewById<CustomTextInputLayout>(R.id.tilCity).error = errorMessage
                }
            }
        }
        return errorMessage.isNullOrEmpty()
    }
}
