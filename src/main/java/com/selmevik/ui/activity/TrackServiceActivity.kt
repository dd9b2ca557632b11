/*
 * Shows one service request on a map screen: the service address pin, the price, date, status and
 * tag, and the assigned provider or company, with actions to call them, cancel the request or
 * approve a proposed time. The first content comes from a parcelable request in the launching
 * intent. Once the map is ready, a server fetch of the request detail runs, and its response
 * repaints the same views and sets up the map again without starting another fetch. The fetch is
 * repeated on restart and whenever a matching local broadcast arrives while the activity is
 * started. Network subscriptions go to the ApiClient disposable manager, which is cleared in
 * onDestroy.
 */
package com.selmevik.ui.activity

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.selmevik.callback.LocationCallback
import com.selmevik.component.view.CustomMapFragment
import com.selmevik.helper.CurrencyFormatter
import com.selmevik.helper.LocationHelper
import com.selmevik.helper.PermissionHelper
import com.selmevik.helper.GlideApp.with
import com.selmevik.model.datamodal.BookRequest
import com.selmevik.model.datamodal.Company
import com.selmevik.model.datamodal.Provider
import com.selmevik.model.datamodal.ServiceAddress
import com.selmevik.model.responsemodel.GeneralResponse
import com.selmevik.model.responsemodel.ServiceRequestDetailResponse
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.network.AppUtils
import com.selmevik.network.DateFormatter
import com.selmevik.style.CommonUtils
import com.selmevik.style.ThemeColors
import com.selmevik.ui.dialog.ConfirmDialog
import com.rubadubecowash.rubadub.R
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_track_service.*
import org.json.JSONObject
import java.util.Date

/**
 * The fields below hold the screen state; requestId must be assigned in populateFromIntent before
 * any fetch, cancel or approve call reads it.
 */
class TrackServiceActivity : BaseActivity() {

    /**
     * Kept from onCreateOptionsMenu so that a detail response can hide the cancel item; while the
     * menu is not built yet this is null and hiding is skipped.
     */
    private var optionsMenu: Menu? = null
    /**
     * Null until the asynchronous map callback runs; map calls go through safe calls, so marker
     * and camera updates made earlier are dropped rather than queued.
     */
    private var googleMap: GoogleMap? = null

    private lateinit var mapFragment: CustomMapFragment

    private lateinit var locationHelper: LocationHelper

    /**
     * Created once and then reused: later updates move the provider marker to the new position,
     * while the service marker keeps the position it was created with.
     */
    private var providerMarker: Marker? = null
    private var serviceMarker: Marker? = null

    private var bookRequest: BookRequest? = null
    private lateinit var requestId: String

    /**
     * True only when the intent carried a non-empty "request_id" extra; it routes back presses to
     * navigateBack instead of the default handling.
     */
    private var hasRequestId = false

    /**
     * The receiver below reloads the detail for any of these actions.
     */
    private val statusFilter: IntentFilter = IntentFilter().apply {
        addAction("55")
        addAction("62")
        addAction("61")
        addAction("60")
        addAction("56")
        addAction("58")
        addAction("57")
        addAction("59")
    }

    /**
     * The intent's contents are ignored; whichever action arrived, the full request detail is
     * fetched again.
     */
    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            loadServiceDetail()
        }
    }

    /**
     * Order matters here: populateFromIntent must set bookRequest and requestId before setupMap,
     * whose ready callback starts the first fetch with requestId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_track_service)

        setupToolbar(toolbar, 0)

        setupLocationButton()

        // Created after setupLocationButton, which is safe because the button listener reads
        // locationHelper only when clicked.
        locationHelper = LocationHelper(this)

        populateFromIntent()

        // needToLoad is true only here, so the first map-ready callback triggers the server fetch.
        setupMap(bookRequest?.serviceAddress, true)
    }

    /**
     * Adds a single cancel item under id menuItem1, the same id that status 7 hides later;
     * returning true makes the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        optionsMenu = menu

        val title = getString(R.string.text_cancel_service)
        addMenuItem(
            menu,
            R.id.menuItem1,
            R.drawable.close_circle_fill,
            title
        )

        return true
    }

    /**
     * Disposing the registered subscriptions before teardown keeps late responses from touching
     * views of a destroyed activity.
     */
    override fun onDestroy() {
        ApiClient.getInstance(this).DisposableManager().clearDisposables()
        super.onDestroy()
    }

    /**
     * Cancels with the current requestId, which is empty if neither the extra nor the parcelable
     * request supplied one.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menuItem1) {
            cancelService(requestId)
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only the first grant result is checked. When it is granted, location settings are requested,
     * and on success the camera recenters and the my-location layer is turned on; a denial does
     * nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PermissionHelper.locationRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper.requestLocationSettings(this, object : OnSuccessListener<LocationSettingsResponse> {
                    @SuppressLint("MissingPermission")
                    override fun onSuccess(locationSettingsResponse: LocationSettingsResponse) {
                        updateLocation()
                        googleMap?.setMyLocationEnabled(true)
                    }
                })
            }
        }
    }

    /**
     * resultCode is not checked, so updateLocation runs after the settings resolution whether or
     * not the user accepted it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == LocationHelper.resolutionRequestCode) {
            updateLocation()
        }
    }

    /**
     * With an explicit request id the screen leaves through navigateBack; otherwise the default
     * back handling applies.
     */
    override fun onBackPressed() {
        if (hasRequestId) {
            navigateBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The status receiver is registered only between onStart and onStop, so broadcasts sent while
     * stopped are missed; reloading on restart picks up any changes from that time.
     */
    override fun onRestart() {
        super.onRestart()
        loadServiceDetail()
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(statusReceiver, statusFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver)
    }

    /**
     * Jumps without animation to a fixed zoom of 17; this does nothing while the map is not ready.
     */
    private fun moveCamera(location: LatLng) {
        val cameraPosition = CameraPosition.Builder()
                .apply {
                    target(location)
                    zoom(17f)
                }
                .build()
        googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * A null argument leaves that marker alone. Whenever a service location is passed, the camera
     * recenters on the service marker's stored position, not on the argument: if the marker
     * already exists at A and B is passed, the pin stays at A and the camera goes to A.
     */
    private fun updateMarkers(serviceLocation: LatLng?, providerLocation: LatLng?) {
        if (providerLocation != null) {
            if (providerMarker == null) {
                providerMarker = googleMap?.addMarker(MarkerOptions().apply {
                    position(providerLocation)
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_provider))
                })
            } else {
                providerMarker?.position = providerLocation
            }
        }

        if (serviceLocation != null) {
            if (serviceMarker == null) {
                serviceMarker = googleMap?.addMarker(MarkerOptions().apply {
                    position(serviceLocation)
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_service))
                })
            }

            moveCamera(serviceMarker?.position!!)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun populateFromIntent() {
        bookRequest = this.intent?.extras?.getParcelable("service_request")
        // requestId takes the "request_id" extra first, then the parcelable request's id, then an
        // empty string; hasRequestId below looks only at the extra itself.
        requestId = this.intent?.extras?.getString("request_id") ?: bookRequest?.id ?: ""
        val explicitRequestId = intent?.getStringExtra("request_id")
        if (!explicitRequestId.isNullOrEmpty()) {
            hasRequestId = true
        }

        // Evaluated once, at the price line: the request's own currency code if present, otherwise
        // the saved default.
        val currencyFormat by lazy {
            val currencyCode = bookRequest?.currencyCode ?: SaveData.currencyCode
            CurrencyFormatter.getInstance(this).getCurrencyFormat(currencyCode)
        }

        tvServiceNumber.setText(resources.getString(R.string.text_id) + bookRequest?.uniqueId )

        tvServiceAddress.setText(bookRequest?.serviceAddress?.firstOrNull()?.formattedAddress)

        // A missing total is formatted as 0 in that currency.
        tvTotalServicePrice.setText(currencyFormat.format(bookRequest?.total ?: 0))

        // scheduled requests show their booked time, others their creation time
        val serviceBookingDate:Date? = if (bookRequest?.isScheduleRequest == true) {
            bookRequest?.scheduleRequestBookedAt
        } else {
            bookRequest?.createdAt
        }
        tvServiceDate.setText(DateFormatter.instance.formatDayMonthYearTime(serviceBookingDate))

        tvServiceTag.setText(ThemeColors.instance.fromHtml(bookRequest?.serviceTag))

        setToolbarTitle(bookRequest?.serviceDetail?.name)

        // A provider is shown only when it has a non-empty country phone code; otherwise a company
        // with a non-null id is shown; when neither applies, the card keeps its layout defaults.
        if( bookRequest?.providerDetail != null &&
                bookRequest?.providerDetail?.countryPhoneCode?.isNotEmpty() == true) {
            showProviderDetails(bookRequest?.providerDetail)
        } else if (bookRequest?.companyDetail != null && bookRequest?.companyDetail?.id != null) {
            showCompanyDetails(bookRequest?.companyDetail)
        }
    }

    /**
     * Each call looks up the fragment again and requests a new ready callback, which reassigns
     * googleMap. loadServiceDetail calls this with needToLoad false, which breaks the fetch, map
     * setup, fetch cycle.
     */
    private fun setupMap(serviceAddress: List<ServiceAddress>?, needToLoad: Boolean) {
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as CustomMapFragment
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            @SuppressLint("MissingPermission")
            override fun onMapReady(gMap: GoogleMap) {
                googleMap = gMap
                googleMap?.uiSettings?.apply {
                    setMyLocationButtonEnabled(false)
                    setMapToolbarEnabled(false)
                    setZoomControlsEnabled(true)
                }

                googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL

                // Equal padding on all sides moves the map's center and controls inward by the
                // horizontal margin.
                val dimen = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                googleMap?.setPadding(dimen, dimen, dimen, dimen)

                // Only the first address is used, and a pin is placed only when both coordinates
                // are present.
                val lat = serviceAddress?.firstOrNull()?.latitude
                val lng = serviceAddress?.firstOrNull()?.longitude
                if (lat != null && lng != null) {
                    updateMarkers(LatLng(lat, lng), null)
                }
                if (needToLoad) {
                    loadServiceDetail()
                }

                // The my-location layer is enabled only if permission was already granted; no
                // permission is requested here.
                if (ContextCompat.checkSelfPermission(this@TrackServiceActivity,
                                PermissionHelper.locationPermission) == PackageManager.PERMISSION_GRANTED) {
                    googleMap?.setMyLocationEnabled(true)
                }
            }
        })
    }

    /**
     * The button checks location settings and, on success, recenters on the device; unlike the
     * permission path, it does not enable the my-location layer.
     */
    protected fun setupLocationButton() {
        fabMyLocation
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        locationHelper.requestLocationSettings(this@TrackServiceActivity, object : OnSuccessListener<LocationSettingsResponse> {
                            @SuppressLint("MissingPermission")
                            override fun onSuccess(locationSettingsResponse: LocationSettingsResponse) {
                                updateLocation()
                            }
                        })
                    }
                })
    }

    @SuppressLint("MissingPermission")
    private fun updateLocation() {
        locationHelper.requestLastLocation(this, object : LocationCallback {
            override fun onLocation(location: Location) {
                moveCamera(LatLng(location.latitude, location.longitude))
            }
        })
    }

    /**
     * The id is a parameter because the time dialog passes the id from the detail response rather
     * than the field. On success, onBackPressed runs, which goes to navigateBack when hasRequestId
     * is set; on failure the server message and code are shown in a snackbar. The progress dialog
     * is dismissed on every path.
     */
    private fun cancelService(requestId: String?) {
        CommonUtils.hideKeyboard(this)

        val body = JSONObject().put(
            "request_id",
            requestId
        )
        val subscribe = ApiClient.getInstance(this).getApiService().cancelRequest(
            ApiClient.jsonObjectBody(body)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<GeneralResponse> { response ->
                    if (response?.success == true) {
                        onBackPressed()
                    } else {
                        CommonUtils.showErrorCodeSnackbar(
                            contain, response?.message, response?.code
                        )
                    }
                    CommonUtils.dismissProgressDialog()
                },
                Consumer<Throwable> { throwable ->
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(
                        contain, throwable
                    )
                }
            )
        ApiClient.getInstance(this).DisposableManager().addDisposable(subscribe)
    }

    /**
     * Sends the field requestId, not the id the dialog received. The response is handled like the
     * detail fetch for the time dialog, status text, navigation and provider card, but the price,
     * date, address, tag and map are not refreshed.
     */
    private fun approveCompanyTime() {
        CommonUtils.hideKeyboard(this)

        val body = JSONObject().put(
            "request_id",
            requestId
        )
        val subscribe = ApiClient.getInstance(this).getApiService().approveAdminTime(
            ApiClient.jsonObjectBody(
                body
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<ServiceRequestDetailResponse> { response ->
                    if (response?.success == true) {
                        val servicesRequestDetail = response.servicesRequestDetail

                        // The proposed-time dialog appears only for request status 0 together with
                        // isCompanyAccept 2; companyTime is passed to Date as epoch milliseconds.
                        if (servicesRequestDetail?.requestStatus == 0 &&
                                servicesRequestDetail.isCompanyAccept == 2) {
                            val companyTime = Date(servicesRequestDetail.companyTime )
                            showCompanyTimeDialog(servicesRequestDetail.id, DateFormatter.instance.formatDayMonthYearTime(companyTime))
                        }

                        // For status 7 the key is service_status_7. If no string resource has that
                        // name, getIdentifier returns 0, getString throws NotFoundException, the
                        // catch swallows it, and the raw key text is displayed instead.
                        var key = "service_status_" + servicesRequestDetail?.requestStatus
                        try {
                            key = resources.getString(resources.getIdentifier(key, "string", packageName))
                        } catch (ex: Resources.NotFoundException) {
                        }

                        tvServiceStatus?.setText(key)
                        // Status 10 opens InvoiceActivity with the detail as the "service_request"
                        // extra; 105 and 106 leave through back handling; 7 hides the cancel item;
                        // other values change nothing here.
                        when (servicesRequestDetail?.requestStatus) {
                            10 -> {
                                val intent = Intent(this, InvoiceActivity::class.java).apply {
                                    putExtra(
                                            "service_request",
                                            servicesRequestDetail
                                    )
                                }
                                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
                            }
                            105 -> {
                                onBackPressed()
                            }
                            106 -> {
                                onBackPressed()
                            }
                            7 -> {
                                optionsMenu?.findItem(R.id.menuItem1)?.setVisible(false)
                            }
                        }

                        // Same rule as in populateFromIntent: provider first, then company, and
                        // only when the required field is present.
                        if( servicesRequestDetail?.providerDetail != null &&
                                servicesRequestDetail.providerDetail?.countryPhoneCode?.isNotEmpty() == true) {
                            showProviderDetails(servicesRequestDetail.providerDetail)
                        } else if (servicesRequestDetail?.companyDetail != null && servicesRequestDetail.companyDetail?.id != null) {
                            showCompanyDetails(servicesRequestDetail.companyDetail)
                        }
                    } else {
                        CommonUtils.showErrorCodeSnackbar(
                            contain, response.message, response.code
                        )
                    }
                    CommonUtils.dismissProgressDialog()
                },
                Consumer<Throwable> { throwable ->
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(
                        contain, throwable
                    )
                }
            )
        ApiClient.getInstance(this).DisposableManager().addDisposable(subscribe)
    }

    /**
     * The single source of fresh data. Callers are the map-ready callback on first load, onRestart
     * and the status receiver. It repaints every view and then calls setupMap without loading
     * again.
     */
    private fun loadServiceDetail() {
        CommonUtils.hideKeyboard(this)

        val body = JSONObject().put(
            "request_id",
            requestId
        )
        val subscribe = ApiClient.getInstance(this).getApiService().getRequestDetail(
            ApiClient.jsonObjectBody(body)
        )
            .subscribeOn(Schedulers.io())
            // appends every requested item to the service tag
            .map(Function<ServiceRequestDetailResponse, ServiceRequestDetailResponse> {
                it.servicesRequestDetail?.requestDetails?.forEach { details ->
                    it.servicesRequestDetail?.serviceTag += ThemeColors.instance.bulletItem(
                        details?.name ?: ""
                    );
                }
                return@Function it
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<ServiceRequestDetailResponse> { response ->
                    if (response?.success == true) {
                        val servicesRequestDetail = response.servicesRequestDetail

                        // Another dialog is shown on every response that still has status 0 and
                        // isCompanyAccept 2; its Cancel choice cancels using this response's id.
                        if (servicesRequestDetail?.requestStatus == 0 &&
                            servicesRequestDetail?.isCompanyAccept == 2) {
                            val companyTime = Date(servicesRequestDetail.companyTime )
                            showCompanyTimeDialog(servicesRequestDetail.id, DateFormatter.instance.formatDayMonthYearTime(companyTime))
                        }

                        var key = "service_status_" + servicesRequestDetail?.requestStatus
                        try {
                            key = resources.getString(resources.getIdentifier(key, "string", packageName))
                        } catch (ex: Resources.NotFoundException) {
                        }

                        tvServiceStatus?.setText(key)
                        // The branches match those in approveCompanyTime; a status of 105 or 106
                        // closes the screen before the rest of the views are filled.
                        when (servicesRequestDetail?.requestStatus) {
                            10 -> {
                                val intent = Intent(this, InvoiceActivity::class.java).apply {
                                    putExtra(
                                            "service_request",
                                            servicesRequestDetail
                                    )
                                }
                                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
                            }
                            105 -> {
                                onBackPressed()
                            }
                            106 -> {
                                onBackPressed()
                            }
                            7 -> {
                                optionsMenu?.findItem(R.id.menuItem1)?.setVisible(false)
                            }
                        }

                        val currencyFormat by lazy {
                            val currencyCode = servicesRequestDetail?.currencyCode ?: SaveData.currencyCode
                            CurrencyFormatter.getInstance(this).getCurrencyFormat(currencyCode)
                        }

                        tvServiceNumber.setText(resources.getString(R.string.text_id) + servicesRequestDetail?.uniqueId )

                        // The response's address list is servicesAddresses, while the intent model
                        // uses serviceAddress; only the first entry is shown.
                        tvServiceAddress.setText(servicesRequestDetail?.servicesAddresses?.firstOrNull()?.formattedAddress)

                        tvTotalServicePrice.setText(currencyFormat.format(servicesRequestDetail?.total ?: 0))

                        // scheduled requests show their booked time, others their creation time
                        val serviceBookingDate:Date? = if (servicesRequestDetail?.isScheduleRequest == true) {
                            servicesRequestDetail?.scheduleRequestBookedAt
                        } else {
                            servicesRequestDetail?.createdAt
                        }
                        tvServiceDate.setText(DateFormatter.instance.formatDayMonthYearTime(serviceBookingDate))

                        tvServiceTag.setText(ThemeColors.instance.fromHtml(servicesRequestDetail?.serviceTag))

                        setToolbarTitle(servicesRequestDetail?.serviceDetail?.name)

                        if( servicesRequestDetail?.providerDetail != null &&
                                servicesRequestDetail.providerDetail?.countryPhoneCode?.isNotEmpty() == true) {
                            showProviderDetails(servicesRequestDetail.providerDetail)
                        } else if (servicesRequestDetail?.companyDetail != null && servicesRequestDetail.companyDetail?.id != null) {
                            showCompanyDetails(servicesRequestDetail.companyDetail)
                        }

                        // Because the service marker already exists after the first setup, a
                        // changed address in the response does not move the pin; the camera
                        // recenters on the old position.
                        setupMap(servicesRequestDetail?.servicesAddresses, false)
                    } else {
                        CommonUtils.showErrorCodeSnackbar(
                            contain, response.message, response.code
                        )
                    }
                    CommonUtils.dismissProgressDialog()
                },
                Consumer<Throwable> { throwable ->
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(
                        contain, throwable
                    )
                }
            )
        ApiClient.getInstance(this).DisposableManager().addDisposable(subscribe)
    }

    @SuppressLint("SetTextI18n")
    private fun showProviderDetails(provider: Provider?) {
        tvProviderName.setText("${provider?.firstName} ${provider?.lastName}")
        tvProviderRating.setText(
                AppUtils.instance.getSingleDigitFormat().format(provider?.rate ?: 0.0)
        )

        // The placeholder is shown while loading and also when the image fails to load.
        with(this)
                .load(AppUtils.instance.getFullUrl(provider?.imageUrl))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(ivProvider)

        // Each call replaces the listener, so the button dials whichever provider or company was
        // shown last. The number joins country code and phone, for example "+1" and "5550100" give
        // "+15550100".
        btnCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CommonUtils.dialPhone(
                        this@TrackServiceActivity,
                        "${provider?.countryPhoneCode}${provider?.phone}"
                )
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showCompanyDetails(company: Company?) {
        tvProviderName.setText("${company?.name}")
        tvProviderRating.setText(
                AppUtils.instance.getSingleDigitFormat().format(company?.rate ?: 0.0)
        )

        with(this)
                .load(AppUtils.instance.getFullUrl(company?.imageUrl))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(ivProvider)

        btnCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CommonUtils.dialPhone(
                    this@TrackServiceActivity,
                    "${company?.countryPhoneCode}${company?.phone}"
                )
            }
        })
    }

    /**
     * Every choice dismisses the dialog first. OK approves the proposed time with the field
     * requestId, Close leaves through back handling, and Cancel cancels the request identified by
     * companyRequestId.
     */
    private fun showCompanyTimeDialog( companyRequestId: String?, adminTime:String?) {
        val msg = resources.getString(R.string.msg_company_new_time, adminTime)
        object : ConfirmDialog(this@TrackServiceActivity, msg) {
            override fun onOkClick() {
                dismiss()
                approveCompanyTime()
            }

            override fun onCloseClick() {
                dismiss()
                this@TrackServiceActivity.onBackPressed()
            }

            override fun onCancelClick() {
                dismiss()
                cancelService(companyRequestId)
            }
        }.show()
    }
}
