/*
 * Walks the booking flow from sub-service choice through schedule, location, provider choice and
 * checkout to the thank-you screen. Every screen runs against the shared backend. Setup registers
 * a new user and fills the AdminSetting and SaveData singletons the way Home would for New York.
 * It also grants location permission and gives the GPS provider a fix. The helpers find views by
 * their shown text, walk up to the nearest clickable parent, and tap it, idling the main looper so
 * backend answers land. The request being built is read back from SaveData.createServiceRequest.
 * Flows are chained, so location() reuses subServices() and checkout() reuses location().
 */
package com.selmevik.ui.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.rubadubecowash.rubadub.R
import com.selmevik.AppTestSupport
import com.selmevik.adapter.ProviderAdapter
import com.selmevik.adapter.ProviderDetailAdapter
import com.selmevik.component.view.CustomButton
import com.selmevik.component.view.CustomImageButton
import com.selmevik.component.view.CustomRatingBar
import com.selmevik.component.view.CustomTagView
import com.selmevik.component.view.CustomTextView
import com.selmevik.fragment.ProviderListFragment
import com.selmevik.fragment.SelectProvidersFragment
import com.selmevik.fragment.home.IndividualProviderListFragment
import com.selmevik.helper.CurrencyFormatter
import com.selmevik.model.datamodal.CompanyProvider
import com.selmevik.model.datamodal.Provider
import com.selmevik.helper.LocationHelper
import com.selmevik.model.datamodal.ServiceAddress
import com.selmevik.model.singletone.AdminSetting
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.network.AppUtils
import com.selmevik.style.ThemeColors
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** J15-J20: the booking flow from Home's category tap to the thank-you screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BookingFlowTest {
    /**
     * The application that Robolectric creates for each test.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * A random six-digit suffix makes a new user per test, so the single booking checked at
     * checkout is this test's. The user gets a USD wallet. SaveData holds the New York address
     * with city "city_nyc", the currency and the time zone, which later screens read instead of a
     * Home screen. The GPS fix is at the same coordinates as that address.
     */
    @Before
    fun signedInAtHomeInNewYork() {
        AppTestSupport.settle()
        AppTestSupport.backend()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val api = ApiClient.getInstance(app).apiService
        val phone = "2125" + (100000 + (Math.random() * 899999).toInt())
        val body = JSONObject().put("first_name", "Ann").put("country_phone_code", "+1").put("phone", phone)
            .put("password", "secret1").put("wallet_currency_code", "USD")
        AppUtils.instance.saveUser(app, api.register(ApiClient.jsonObjectBody(body)).blockingFirst().user)
        AdminSetting.settingDetail = api.getSettingDetail(ApiClient.jsonObjectBody(JSONObject())).blockingFirst().settingDetail
        SaveData.serviceAddress = ServiceAddress("United States", null, null, "New York", null, 40.7484, null, null, "US", -73.9857, cityId = "city_nyc")
        SaveData.currencyCode = "USD"
        SaveData.timeZone = "America/New_York"
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.7484; longitude = -73.9857; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).run {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        }
    }

    /** Lets the snackbars shown here time out: Material's SnackbarManager is one per process and queues the next tests' behind them. */
    @After
    fun snackbarsGone() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

    /**
     * Fails the test when the condition has not held within waitFor's 10 s.
     */
    private fun idleUntil(condition: () -> Boolean) = assertTrue(AppTestSupport.waitFor(condition))

    /**
     * Flattens a view tree in pre-order, the root followed by each child's subtree, so searches
     * see every descendant of a window.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Only views currently shown count, so text in a closed sheet or a hidden row is not matched.
     */
    private fun textView(root: View, text: String) = views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }

    /**
     * Waits for the text to appear, then climbs parents from its TextView to the first view with a
     * click listener. Rows often put the listener on the container rather than on the label.
     * Idling afterwards lets the click's posted work and any answers run.
     */
    private fun tap(root: View, text: String) {
        idleUntil { textView(root, text) != null }
        var view: View = textView(root, text)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The decor view of the newest bottom sheet still showing, so an earlier sheet that was
     * dismissed is skipped.
     */
    private fun sheet() = ShadowDialog.getShownDialogs().last { it is BottomSheetDialog && it.isShowing }.window!!.decorView

    /**
     * Walks the whole window, because the snackbar's text view sits inside the Material layout
     * that is added to the decor view.
     */
    private fun snackbar(activity: Activity) =
        views(activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.id == com.google.android.material.R.id.snackbar_text }?.text?.toString()

    /**
     * Consumes the next started intent and checks its target, without creating the activity.
     */
    private fun started(from: Activity, type: Class<*>): Intent =
        AppTestSupport.nextScreen(from).also { assertEquals(type.name, it.component!!.className) }

    private fun <T : Activity> next(from: Activity, type: Class<T>): T = AppTestSupport.open(AppTestSupport.nextScreen(from), type)

    /**
     * Expected amounts are formatted with the app's own formatter, so they match its currency
     * style in any default locale.
     */
    private fun money(amount: Double) = CurrencyFormatter.getInstance(app).getCurrencyFormat("USD").format(amount)

    /**
     * Chooses an hours option in the open sheet and closes it with Done.
     */
    private fun pickHours(hours: String) {
        tap(sheet(), hours)
        sheet().findViewById<View>(R.id.btnDone).performClick()
    }

    /** Home's category tap: the intent HomeFragment builds for "Car wash" (or "Home cleaning") in New York. */
    private fun subServices(vararg rows: String, service: String = "Car wash"): SubServiceActivity {
        // Car wash is expected to list 3 sub-services and Home cleaning 2. Waiting for that count
        // means every row is bound before any row is tapped.
        val (priceId, count) = if (service == "Car wash") "sp_nyc_wash" to 3 else "sp_nyc_clean" to 2
        val intent = Intent(app, SubServiceActivity::class.java).putExtra("service_name", service).putExtra("service_price_id", priceId)
        val activity = Robolectric.buildActivity(SubServiceActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<RecyclerView>(R.id.rcvSubServices).adapter?.itemCount == count }
        rows.forEach {
            tap(activity.window.decorView, it)
            // These two are the hourly rows whose tap opens the hours sheet, so they are closed
            // with 4 hours chosen before the next row is tapped.
            if (it == "Full detailing" || it == "Standard clean") pickHours("4hr")
        }
        return activity
    }

    /**
     * Takes the chosen rows through the schedule screen with its default choice to the location
     * screen. The geocoder inside the screen's geocodeHelper is primed before My Location is
     * tapped, so reverse geocoding the GPS fix yields the seeded address. The screen is ready once
     * the zip field is filled, and floor and street are then set so the address passes validation.
     */
    private fun location(vararg rows: String, service: String = "Car wash"): ServiceLocationActivity {
        val subServices = subServices(*rows, service = service)
        subServices.findViewById<View>(R.id.btnNext).performClick()
        val schedule = next(subServices, ScheduleActivity::class.java)
        schedule.findViewById<View>(R.id.btnContinue).performClick()
        val location = next(schedule, ServiceLocationActivity::class.java)
        // what the device's geocoder answers for the pin (Robolectric keeps the answers per Geocoder)
        val geocoder = ReflectionHelpers.getField<Geocoder>(ReflectionHelpers.getField(location, "geocodeHelper"), "geocoder")
        shadowOf(geocoder).setFromLocation(listOf(Address(Locale.US).apply {
            setAddressLine(0, "350 5th Ave, New York, NY 10118, USA")
            locality = "New York"; postalCode = "10118"; countryCode = "US"; countryName = "United States"
            latitude = 40.7484; longitude = -73.9857
        }))
        location.findViewById<View>(R.id.fabMyLocation).performClick()
        idleUntil { location.findViewById<TextView>(R.id.etZipCode).text.toString() == "10118" }
        location.findViewById<TextView>(R.id.etFloor).text = "3"
        location.findViewById<TextView>(R.id.etStreetName).text = "5th Ave"
        return location
    }

    /**
     * Fires the toolbar's first menu item, the confirm action, as a tap on it would.
     */
    private fun confirm(location: ServiceLocationActivity) =
        location.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuItem1, 0)

    /**
     * Page 0 holds the company list and page 1 the individual list. Selecting the page first
     * matters because the fragment's view is then waited on until provider names show.
     */
    private fun providerList(activity: SelectProvidersActivity, page: Int): View {
        activity.findViewById<ViewPager>(R.id.viewpager_main).currentItem = page
        val type = listOf(ProviderListFragment::class.java, IndividualProviderListFragment::class.java)[page]
        val fragment = activity.supportFragmentManager.fragments.first { it.javaClass == type }
        idleUntil { names(fragment.requireView()).isNotEmpty() }
        return fragment.requireView()
    }

    /**
     * The names of the provider rows currently shown, in screen order.
     */
    private fun names(list: View) = views(list).filter { it.id == R.id.tvProviderName && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Books with the first company on tab 0. The wallet row showing is taken as the sign that
     * checkout has loaded its prices.
     */
    private fun checkout(vararg rows: String): CheckoutActivity {
        val location = location(*rows)
        confirm(location)
        val providers = next(location, SelectProvidersActivity::class.java)
        tap(providerList(providers, 0), "Sparkle Auto Spa")
        val checkout = next(providers, CheckoutActivity::class.java)
        idleUntil { checkout.findViewById<View>(R.id.llWallet).isShown }
        return checkout
    }

    /**
     * Next with nothing selected shows text_select_service and starts nothing. Full detailing
     * costs 40.00 before hours and 70.00 with the 4hr option. The built request keeps the
     * selection order, the chosen hours on the hourly row and null on the fixed one, and device
     * type 1.
     */
    @Test
    fun subServicesChosenWithHoursSheetThenSchedule() {
        val activity = subServices()
        activity.findViewById<View>(R.id.btnNext).performClick()
        idleUntil { snackbar(activity) == activity.getString(R.string.text_select_service) }
        assertNull(shadowOf(activity).nextStartedActivity)

        tap(activity.window.decorView, "Full detailing")
        assertEquals(money(40.00), sheet().findViewById<TextView>(R.id.tvTotalPriceWithExtra).text.toString())
        tap(sheet(), "4hr")
        assertEquals(money(70.00), sheet().findViewById<TextView>(R.id.tvTotalPriceWithExtra).text.toString())
        sheet().findViewById<View>(R.id.btnDone).performClick()
        tap(activity.window.decorView, "Exterior wash")
        activity.findViewById<View>(R.id.btnNext).performClick()

        next(activity, ScheduleActivity::class.java)
        val request = SaveData.createServiceRequest!!
        assertEquals(listOf("wash_detailing" to 4, "wash_exterior" to null), request.selectedServiceRequestList.map { it.id to it.selectedHour })
        assertEquals(1, request.deviceType)
    }

    /**
     * Removes the two price fields from the backend's seeded Full detailing entry, which every
     * later test in the run shares. The finally block puts the removed values back. Without prices
     * the row, the extra price and the sheet total must all show zero rather than failing.
     */
    @Test
    fun hoursSheetOpensForAnHourlyServiceWithoutPrices() {
        val detailing = ReflectionHelpers.getField<Map<String, JsonObject>>(AppTestSupport.backend(), "seeded")["wash_detailing"]!!
        val prices = listOf("fixed_price", "extra_price_for_hour").associateWith { detailing.remove(it) }
        try {
            val activity = subServices()
            assertTrue(views(activity.window.decorView).any { it.id == R.id.tvHourlyPrice && (it as TextView).text.startsWith(money(0.0) + "/") })
            tap(activity.window.decorView, "Full detailing")
            assertEquals(activity.getString(R.string.text_extra_price, money(0.0)), sheet().findViewById<TextView>(R.id.tvSubServiceExtraPrice).text.toString())
            assertEquals(money(0.0), sheet().findViewById<TextView>(R.id.tvTotalPriceWithExtra).text.toString())
        } finally {
            prices.forEach { (key, value) -> detailing.add(key, value) }
        }
    }

    /**
     * The default zone is set to an offset where the local time is 23:50, so no slot is left today
     * and Continue starts nothing. At 10:00 UTC, (1430 − 600 + 720) mod 1440 − 720 = −610 minutes
     * gives GMT−10:10, and 10:00 − 10:10 is 23:50. The result always lies between −720 and 719
     * minutes, so the offset is valid.
     */
    @Test
    fun scheduleForTodayWaitsForASlotWhenNoneIsLeft() {
        val zone = TimeZone.getDefault()
        // a zone where it is 23:50 now, after today's last slot
        val now = LocalTime.now(ZoneOffset.UTC)
        val minutes = Math.floorMod(23 * 60 + 50 - now.hour * 60 - now.minute + 12 * 60, 24 * 60) - 12 * 60
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + ZoneOffset.ofTotalSeconds(minutes * 60).id))
        try {
            val subServices = subServices("Exterior wash")
            subServices.findViewById<View>(R.id.btnNext).performClick()
            val activity = next(subServices, ScheduleActivity::class.java)
            activity.findViewById<RadioButton>(R.id.rbSchedule).performClick()
            activity.findViewById<View>(R.id.btnContinue).performClick()
            assertNull(shadowOf(activity).nextStartedActivity)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /**
     * Day 15 of next month is tapped twice, and Continue with no day selected starts nothing; the
     * second tap unselects it. After a third tap and the 1:30 AM slot, the request is scheduled
     * for that time and opens location with request_code 4. Times are compared in whole seconds,
     * because the test's Calendar keeps its milliseconds.
     */
    @Test
    fun scheduleNeedsADayThenTakesItsSlot() {
        val subServices = subServices("Exterior wash")
        subServices.findViewById<View>(R.id.btnNext).performClick()
        val activity = next(subServices, ScheduleActivity::class.java)
        val root = activity.window.decorView
        activity.findViewById<RadioButton>(R.id.rbSchedule).performClick()
        activity.findViewById<View>(R.id.ivMonthForward).performClick()
        tap(root, "15")
        tap(root, "15")
        activity.findViewById<View>(R.id.btnContinue).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        tap(root, "15")
        activity.findViewById<View>(R.id.tvTimeSlotSelected).performClick()
        tap(shadowOf(app).latestPopupWindow.contentView, "1:30 AM")
        activity.findViewById<View>(R.id.btnContinue).performClick()

        assertEquals(4, next(activity, ServiceLocationActivity::class.java).intent.getIntExtra("request_code", 0))
        val day = Calendar.getInstance().apply { add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, 15); set(Calendar.HOUR_OF_DAY, 1); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0) }
        assertEquals(day.timeInMillis / 1000, SaveData.createServiceRequest!!.scheduleRequestBookedAt!! / 1000)
        assertTrue(SaveData.createServiceRequest!!.isScheduleRequest)
    }

    /**
     * The touch lands one pixel inside the field's right edge, where its clear icon sits. The
     * field clears on ACTION_UP only. An empty street blocks confirm with error_valid_filed. The
     * favourite is saved with floor 3, the floor is changed to 12, and tapping the favourite
     * brings back 3, which confirm then sends with the other address fields.
     */
    @Test
    fun locationNeedsAStreetSavesAFavouriteAndIsChecked() {
        val activity = location("Exterior wash")
        val field = activity.findViewById<TextView>(R.id.acPlaceAutocomplete)
        assertEquals("350 5th Ave, New York, NY 10118, USA", field.text.toString())
        // the search field's cross clears it once, on lifting the finger
        fun touch(action: Int) = field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, field.right - 1f, field.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN)
        assertEquals("350 5th Ave, New York, NY 10118, USA", field.text.toString())
        touch(MotionEvent.ACTION_UP)
        assertEquals("", field.text.toString())
        activity.findViewById<TextView>(R.id.etStreetName).text = ""
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuItem1, 0)
        assertEquals(activity.getString(R.string.error_valid_filed), activity.findViewById<TextInputLayout>(R.id.tilStreetName).error)
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.findViewById<TextView>(R.id.etStreetName).text = "5th Ave"
        activity.findViewById<View>(R.id.btnAddFavouriteAddress).performClick()
        activity.findViewById<TextView>(R.id.etAddressName).text = "Office"
        activity.findViewById<View>(R.id.btnSave).performClick()
        activity.findViewById<TextView>(R.id.etFloor).text = "12"
        tap(activity.window.decorView, "Office")
        assertEquals("3", activity.findViewById<TextView>(R.id.etFloor).text.toString())

        confirm(activity)
        next(activity, SelectProvidersActivity::class.java)
        val address = SaveData.createServiceRequest!!.servicesAddresses!!.single()!!
        assertEquals(listOf("3", "5th Ave", "New York", "10118"), listOf(address.floor, address.street, address.city, address.zipCode))

        // location turned off since the screen opened: my location asks to turn it on
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(it, false) }
        activity.findViewById<View>(R.id.fabMyLocation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LocationHelper.resolutionRequestCode, shadowOf(activity).lastIntentSenderRequest?.requestCode)
    }

    /**
     * Opened straight with request_code 4 and typed fields, so no geocoded address exists and the
     * backend decides. Its "No service at this address" answer has to stop the flow.
     */
    @Test
    fun locationWithoutAFoundAddressIsCheckedByTheServer() {
        val activity = Robolectric.buildActivity(ServiceLocationActivity::class.java, Intent(app, ServiceLocationActivity::class.java).putExtra("request_code", 4)).setup().get()
        listOf(R.id.etFloor to "3", R.id.etStreetName to "5th Ave", R.id.etCity to "New York", R.id.etZipCode to "10118").forEach { (id, text) ->
            activity.findViewById<TextView>(id).text = text
        }
        confirm(activity)
        idleUntil { snackbar(activity) == "No service at this address" }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * A price-less provider is put into each tab's adapter to check that it binds. Sorting by
     * total then reloads the real list. After the sort the two companies come in their expected
     * order, and a 4-star filter leaves only the second one. Tapping a row sets providerTypeId and
     * price for a company, or providerId for an individual.
     */
    @Test
    fun providersSortedFilteredAndTappedPerTab() {
        val location = location("Exterior wash")
        confirm(location)
        val activity = next(location, SelectProvidersActivity::class.java)
        // a provider whose price list is empty still binds, on both tabs (sorting brings the real lists back)
        val individuals = providerList(activity, 1)
        val individualRows = individuals.findViewById<RecyclerView>(R.id.rcvProviders)
        (individualRows.adapter as ProviderDetailAdapter).setProviders(listOf(Provider(firstName = "Una", lastName = "Priced", providerServicePriceList = emptyList(), totalServicePrice = 0.0)))
        individualRows.adapter!!.notifyDataSetChanged()
        idleUntil { names(individualRows) == listOf("Una Priced") }
        tap(individuals, activity.getString(R.string.flow_sort))
        tap(sheet(), activity.getString(R.string.flow_sort_total))
        val companies = providerList(activity, 0)
        val companyRows = companies.findViewById<RecyclerView>(R.id.rcvProviders)
        (companyRows.adapter as ProviderAdapter).setProviders(listOf(CompanyProvider(name = "Unpriced Co", providerServicePriceList = emptyList(), totalServicePrice = 0.0)))
        companyRows.adapter!!.notifyDataSetChanged()
        idleUntil { names(companyRows) == listOf("Unpriced Co") }
        tap(companies, activity.getString(R.string.flow_sort))
        tap(sheet(), activity.getString(R.string.flow_sort_total))
        assertEquals(listOf("Sparkle Auto Spa", "Brightway Cleaning"), names(companies))
        tap(companies, activity.getString(R.string.flow_filter))
        sheet().findViewById<CustomRatingBar>(R.id.ratingFilter).rating = 4f
        tap(sheet(), activity.getString(R.string.flow_apply))
        assertEquals(listOf("Brightway Cleaning"), names(companies))
        tap(companies, "Brightway Cleaning")
        next(activity, CheckoutActivity::class.java)
        assertEquals("co_brightway", SaveData.createServiceRequest!!.providerTypeId)
        assertEquals(16.0, SaveData.createServiceRequest!!.servicePrice)

        tap(providerList(activity, 1), "Maria Lopez")
        next(activity, CheckoutActivity::class.java)
        assertEquals("pr_maria", SaveData.createServiceRequest!!.providerId)
    }

    /**
     * The city id is changed after the intent is taken but before the screen opens, so both list
     * requests use a city the backend does not know. Both lists stay empty and the server's error
     * shows.
     */
    @Test
    fun providerListsShowTheServersErrorAndAnEmptyList() {
        val location = location("Exterior wash")
        confirm(location)
        val intent = AppTestSupport.nextScreen(location)
        SaveData.serviceAddress!!.cityId = "city_gone"
        val activity = AppTestSupport.open(intent, SelectProvidersActivity::class.java)
        val lists = activity.supportFragmentManager.fragments.filterIsInstance<SelectProvidersFragment>().map { it.requireView().findViewById<RecyclerView>(R.id.rcvProviders) }
        idleUntil { lists.size == 2 && lists.all { it.adapter?.itemCount == 0 } }
        assertEquals("Unknown city", snackbar(activity))
    }

    /**
     * Norwegian Bokmål formats decimals with a comma. Booking 4 hours of Standard clean must still
     * reach checkout at 54.0 from a company and from an individual. The individual tab is loaded
     * first, because checkout opened over the pager would leave a list that arrives later unlaid.
     */
    @Test
    fun extraHoursReachCheckoutFromBothTabsInACommaDecimalLocale() {
        val english = Locale.getDefault()
        Locale.setDefault(Locale("nb", "NO"))
        try {
            val location = location("Standard clean", service = "Home cleaning")
            confirm(location)
            val activity = next(location, SelectProvidersActivity::class.java)
            // both lists are in before a checkout opens over them (a list that lands later is not laid out)
            providerList(activity, 1)
            listOf("Brightway Cleaning" to 0, "James Chen" to 1).forEach { (name, tab) ->
                tap(providerList(activity, tab), name)
                next(activity, CheckoutActivity::class.java)
                assertEquals(54.0, SaveData.createServiceRequest!!.servicePrice)
            }
        } finally {
            Locale.setDefault(english)
        }
    }

    /**
     * The two rows cost 14.0 and 66.0, a 80.00 subtotal, with 7.10 tax and a total of 87.10. Card
     * payment with no saved card is refused. Cash books the request, and the single stored request
     * carries that total and those line prices.
     */
    @Test
    fun checkoutTotalsTwoItemsAndBooksByCash() {
        val activity = checkout("Exterior wash", "Full detailing")
        val root = activity.window.decorView
        assertEquals(money(80.00), activity.findViewById<TextView>(R.id.tvServicePrice).text.toString())
        assertEquals(money(7.10), activity.findViewById<TextView>(R.id.tvTaxPrice).text.toString())
        assertEquals(money(87.10), activity.findViewById<TextView>(R.id.tvTotalPrice).text.toString())
        tap(root, activity.getString(R.string.text_card))
        activity.findViewById<View>(R.id.btnBookRequest).performClick()
        idleUntil { snackbar(activity) == activity.getString(R.string.error_add_card_first) }
        tap(root, activity.getString(R.string.text_cash))
        activity.findViewById<View>(R.id.btnBookRequest).performClick()

        next(activity, ThankYouActivity::class.java)
        val booked = ApiClient.getInstance(app).apiService.getRequestList(ApiClient.jsonObjectBody(JSONObject())).blockingFirst().bookRequestList!!.single()
        assertEquals(87.10, booked.total!!, 0.001)
        assertEquals(listOf(14.0, 66.0), booked.requestDetails!!.map { it.price })
    }

    /**
     * Removing the second row leaves 15.24, which is 14 plus 14 × 7.10 / 80 = 1.2425, rounded to
     * 1.24. The last row cannot be removed: a snackbar appears and one item stays. Tags set later
     * as plain strings must have no start drawable, even though the payment tags before them had
     * icons.
     */
    @Test
    fun checkoutItemsRemovableButTheLastStays() {
        val activity = checkout("Exterior wash", "Full detailing")
        val rows = activity.findViewById<RecyclerView>(R.id.rcvRequestServices)
        idleUntil { rows.childCount == 2 }
        rows.getChildAt(1).findViewById<View>(R.id.ivRemoveService).performClick()
        idleUntil { rows.childCount == 1 }
        assertEquals(money(15.24), activity.findViewById<TextView>(R.id.tvTotalPrice).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.ivRemoveService).performClick()
        idleUntil { snackbar(activity) == activity.getString(R.string.text_one_service_should_be_added) }
        assertEquals(1, SaveData.createServiceRequest!!.finalServiceRequestList!!.size)
        // plain tags set after the payment tags with icons carry no icon
        val tags = activity.findViewById<CustomTagView>(R.id.tagView).apply { setTags(listOf("A", "B", "C")) }
        assertEquals(listOf(null, null, null), views(tags).filterIsInstance<TextView>().map { it.compoundDrawablesRelative[0] })
    }

    /**
     * My Booking starts main with goto_my_booking, and Explore Home starts it without that extra.
     * Back starts main with FLAG_ACTIVITY_CLEAR_TASK set, checked by masking that single flag.
     */
    @Test
    fun thankYouLeadsToMyBookingsOrHome() {
        val activity = Robolectric.buildActivity(ThankYouActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnMyBooking).performClick()
        assertTrue(started(activity, MainActivity::class.java).getBooleanExtra("goto_my_booking", false))
        activity.findViewById<View>(R.id.btnExploreHome).performClick()
        assertEquals(false, started(activity, MainActivity::class.java).hasExtra("goto_my_booking"))
        activity.onBackPressed()
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, started(activity, MainActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    /**
     * Each of the three custom views is built from an attribute set whose backgroundColor names an
     * integer resource. appThemeButtonColor must turn into ThemeColors.accentColor and
     * appColorTransparent into Color.TRANSPARENT, both read from the GradientDrawable background.
     */
    @Test
    fun themedViewsKeepTheirOwnBackgroundColour() {
        val activity = Robolectric.buildActivity(ThankYouActivity::class.java).setup().get()
        fun code(name: String) = Robolectric.buildAttributeSet().addAttribute(R.attr.backgroundColor, "@integer/$name").build()
        listOf<(AttributeSet) -> View>({ CustomButton(activity, it) }, { CustomTextView(activity, it) }, { CustomImageButton(activity, it) }).forEach { make ->
            val views = listOf(make(code("appThemeButtonColor")), make(code("appColorTransparent")))
            assertEquals(listOf(ThemeColors.accentColor, Color.TRANSPARENT), views.map { (it.background as GradientDrawable).color!!.defaultColor })
        }
    }
}
