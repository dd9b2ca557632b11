/*
 * Covers what happens after a booking exists: the my-bookings list, tracking, cancel, invoice,
 * feedback, history and push notifications. Each test first registers a fresh user and signs it in
 * through AppUtils. Bookings are created through the app's own ApiService, with blockingFirst, and
 * request status changes are made through setRequestStatus on the backend. Screens are built
 * directly with the extras the app passes between them, and each next-screen intent is checked
 * rather than opened. Pushes go straight into FCMService.onMessageReceived, so the notification
 * and reload paths run without a message service.
 */
package com.selmevik.ui.activity

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.rubadubecowash.rubadub.R
import com.selmevik.AppTestSupport
import com.selmevik.AppTestSupport.waitFor
import com.selmevik.adapter.BookingAdapter
import com.selmevik.backgroundservice.FCMService
import com.selmevik.helper.AppPreferences
import com.selmevik.model.datamodal.BookRequest
import com.selmevik.model.datamodal.ServicesRequestDetail
import com.selmevik.network.ApiClient
import com.selmevik.network.AppUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** J21-J25, J28: my bookings, tracking, invoice, feedback, history and pushes; the stand-in's setRequestStatus plays the provider app. */
@RunWith(RobolectricTestRunner::class)
class AfterBookingTest {
    /**
     * The application that Robolectric creates for each test.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so ApiClient is first asked for the service inside signedIn, after backend() has set
     * the api.base.url property it needs.
     */
    private val api by lazy { ApiClient.getInstance(app).apiService }
    /**
     * An empty JSON body, reused for the list calls that take no parameters.
     */
    private val body = ApiClient.jsonObjectBody(JSONObject())

    /**
     * A random phone number from 3475100000 to 3475999998 gives each test a new user. The backend
     * is shared across the run, so this keeps each test's booking list to its own bookings. The
     * registered user is saved as the app's current user.
     */
    @Before
    fun signedIn() {
        AppTestSupport.settle()
        AppTestSupport.backend()
        val user = JSONObject().put("first_name", "Bo").put("country_phone_code", "+1")
            .put("phone", "3475" + (100000 + (Math.random() * 899999).toInt())).put("password", "secret1")
        AppUtils.instance.saveUser(app, api.register(ApiClient.jsonObjectBody(user)).blockingFirst().user)
    }

    /**
     * Books one exterior wash at the seeded New York price. With no company it targets the
     * individual provider via provider_id; with one it sets provider_type_id. A null scheduledAt
     * sends is_schedule_request false and booked-at 0. It returns the booking with the highest
     * uniqueId, taken to be the one just made.
     */
    private fun book(scheduledAt: Long? = null, company: String? = null): BookRequest {
        val line = JSONObject().put("sub_service_id", "wash_exterior").put("price", 13).put("name", "Exterior wash")
        val address = JSONObject().put("street", "350 5th Ave").put("city", "New York").put("latitude", 40.7484).put("longitude", -73.9857)
        val request = JSONObject().put("service_price_id", "sp_nyc_wash").put(if (company == null) "provider_id" else "provider_type_id", company ?: "pr_maria").put("payment_type", 2)
            .put("request_details", JSONArray().put(line)).put("destination_addresses", JSONArray().put(address))
            .put("service_price", 13).put("tax_price", 0).put("total_service_price", 13)
            .put("is_schedule_request", scheduledAt != null).put("schedule_request_booked_at", scheduledAt ?: 0)
        assertEquals(true, api.bookRequest(ApiClient.jsonObjectBody(request)).blockingFirst().success)
        return api.getRequestList(body).blockingFirst().bookRequestList!!.maxByOrNull { it.uniqueId!! }!!
    }

    /**
     * Reads the backend's current view of a request, used to check what a screen action changed on
     * the server.
     */
    private fun detail(id: String): ServicesRequestDetail =
        api.getRequestDetail(ApiClient.jsonObjectBody(JSONObject().put("request_id", id))).blockingFirst().servicesRequestDetail!!

    /**
     * setClass points the intent at the requested activity, so an intent taken from another screen
     * can be opened as is.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * The row label a booking shows: the text_id string followed by its uniqueId.
     */
    private fun number(booking: BookRequest) = app.getString(R.string.text_id) + booking.uniqueId

    /**
     * Gives one string per laid-out row, joining the service-type and service-number texts a row
     * has. A section header yields just its title, so indexOf can order headers against bookings.
     */
    private fun rowTexts(list: RecyclerView) = (0 until list.childCount).map { i ->
        listOf(R.id.tvServiceType, R.id.tvServiceNumber).mapNotNull { list.getChildAt(i).findViewById<TextView>(it)?.text?.toString() }.joinToString()
    }

    /**
     * Peeks until a start is recorded, then consumes it, so a later call sees the following start.
     */
    private fun nextStarted(activity: Activity): Intent {
        assertTrue(waitFor { shadowOf(activity).peekNextStartedActivity() != null })
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * The service is created through Robolectric so it has a context, and the data map carries the
     * push's code as "message" together with the request id.
     */
    private fun push(code: String, requestId: String?) =
        Robolectric.buildService(FCMService::class.java).create().get().onMessageReceived(RemoteMessage("server", mapOf("message" to code, "request_id" to requestId)))

    /**
     * The scheduled booking is made first and for a company, one day (86,400,000 ms) ahead; the
     * ASAP one goes to the individual provider. The list must put the "On going" header, the ASAP
     * booking, the "Scheduled" header and the scheduled booking in that order. Tapping the ASAP
     * row opens tracking with that booking as its parcelable.
     */
    @Test
    fun myBookingListsOnGoingThenScheduledAndOpensTracking() {
        val scheduled = book(System.currentTimeMillis() + 86_400_000, company = "co_sparkle")
        val asap = book()
        val main = start(MainActivity::class.java, Intent().putExtra("goto_my_booking", true))
        val list = main.findViewById<RecyclerView>(R.id.rcvBooking)
        assertTrue(waitFor { list.childCount > 0 })
        val rows = rowTexts(list)
        assertTrue(rows.toString(), rows.indexOf("On going") < rows.indexOf(number(asap)))
        assertTrue(rows.toString(), rows.indexOf(number(asap)) < rows.indexOf("Scheduled"))
        assertTrue(rows.toString(), rows.indexOf("Scheduled") < rows.indexOf(number(scheduled)))

        list.getChildAt(rows.indexOf(number(asap))).performClick()
        val track = nextStarted(main)
        assertEquals(TrackServiceActivity::class.java.name, track.component!!.className)
        assertEquals(asap.id, track.getParcelableExtra<BookRequest>("service_request")!!.id)

        // the provider's photo goes when its row is bound to the company's booking
        val row = list.getChildViewHolder(list.getChildAt(rows.indexOf(number(asap))))
        // Marks the row's image with a known bitmap. After the row is rebound to the company
        // booking the image must be a different drawable, so a recycled row cannot keep the
        // previous provider's photo.
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        row.itemView.findViewById<ImageView>(R.id.ivProvider).setImageBitmap(photo)
        (list.adapter as BookingAdapter).onBindViewHolder(row, rows.indexOf(number(scheduled)))
        assertTrue((row.itemView.findViewById<ImageView>(R.id.ivProvider).drawable as? BitmapDrawable)?.bitmap !== photo)
    }

    /**
     * After the booking's status is set to 0 with a proposed time two hours ahead (7,200,000 ms),
     * push "62" makes the tracking screen show a dialog. Its OK button must set isCompanyAccept to
     * 1 on the server. Status 10 followed by push "59" then has to move tracking on to the invoice
     * with the refreshed detail.
     */
    @Test
    fun trackingReloadsOnPushAcceptsProposedTimeAndOpensInvoiceAtStatus10() {
        val booking = book()
        val track = start(TrackServiceActivity::class.java, Intent().putExtra("service_request", booking))
        assertTrue(waitFor { text(track, R.id.tvServiceStatus) == "Waiting for confirmation" })
        assertEquals("Maria Lopez", text(track, R.id.tvProviderName))

        AppTestSupport.backend().setRequestStatus(booking.id, 0, System.currentTimeMillis() + 7_200_000)
        push("62", booking.id)
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnDialogOk).performClick()
        assertTrue(waitFor { detail(booking.id!!).isCompanyAccept == 1 })

        AppTestSupport.backend().setRequestStatus(booking.id, 10, null)
        push("59", booking.id)
        val invoice = nextStarted(track)
        assertEquals(InvoiceActivity::class.java.name, invoice.component!!.className)
        assertEquals(booking.id, invoice.getParcelableExtra<ServicesRequestDetail>("service_request")!!.id)
    }

    /**
     * Waits for the first status text, so the screen has loaded the booking before the toolbar
     * cancel is clicked. After the screen finishes, the server must report status 103 for the
     * request.
     */
    @Test
    fun cancelFromToolbarCancelsTheBookingAndLeaves() {
        val booking = book()
        val track = start(TrackServiceActivity::class.java, Intent().putExtra("service_request", booking))
        assertTrue(waitFor { text(track, R.id.tvServiceStatus).isNotEmpty() })
        shadowOf(track).clickMenuItem(R.id.menuItem1)
        assertTrue(waitFor { track.isFinishing })
        assertEquals(103, detail(booking.id!!).requestStatus)
    }

    /**
     * With status 10 the detail fed to the invoice is a finished request. Its total is the booked
     * price 13, shown with a leading label, hence endsWith. The Give Review button passes the
     * request id on to the feedback screen.
     */
    @Test
    fun invoiceShowsAmountsAndGiveReviewOpensFeedback() {
        val booking = book()
        AppTestSupport.backend().setRequestStatus(booking.id, 10, null)
        val invoice = start(InvoiceActivity::class.java, Intent().putExtra("service_request", detail(booking.id!!)))
        assertTrue(text(invoice, R.id.tvTotalPrice).endsWith("$13.00"))
        assertEquals("Paid in cash", text(invoice, R.id.tvPaymentType))
        invoice.findViewById<TextView>(R.id.btnGiveReview).performClick()
        val feedback = nextStarted(invoice)
        assertEquals(FeedbackActivity::class.java.name, feedback.component!!.className)
        assertEquals(booking.id, feedback.getStringExtra("request_id"))
    }

    /**
     * Submitting with no stars is stopped with a snackbar and leaves the screen open. With 4 stars
     * and a comment the screen finishes with RESULT_OK, and the server stores 4.0 as the
     * user-to-provider rate.
     */
    @Test
    fun feedbackNeedsStarsThenSavesTheReviewAndGoesBack() {
        val booking = book()
        AppTestSupport.backend().setRequestStatus(booking.id, 10, null)
        val feedback = start(FeedbackActivity::class.java, Intent().putExtra("provider", booking.providerDetail)
            .putExtra("request_id", booking.id).putExtra("is_from_history", true))
        feedback.findViewById<TextView>(R.id.btnFeedbackSubmit).performClick()
        assertTrue(waitFor { feedback.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == "Please give a rating" })

        feedback.findViewById<RatingBar>(R.id.ratingUser).rating = 4f
        feedback.findViewById<EditText>(R.id.etFeedbackComment).setText("On time")
        feedback.findViewById<TextView>(R.id.btnFeedbackSubmit).performClick()
        assertTrue(waitFor { feedback.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).resultCode)
        assertEquals(4.0, detail(booking.id!!).userToProviderRate!!, 0.0)
    }

    /**
     * Status 10 moves the booking into history. The adapter's first item is then swapped, through
     * its private "services" list, for a copy with an empty address list, and its row must bind
     * with an empty address. A tap passes the request id to the detail screen, which loads the
     * provider and offers a review.
     */
    @Test
    fun historyListsCompletedRequestsAndOpensTheirDetail() {
        val booking = book()
        AppTestSupport.backend().setRequestStatus(booking.id, 10, null)
        val main = start(MainActivity::class.java, Intent().putExtra("goto_history", true))
        val list = main.findViewById<RecyclerView>(R.id.rcvHistory)
        assertTrue(waitFor { rowTexts(list).contains(number(booking)) })
        // a request whose address list is empty binds with no address
        val requests = ReflectionHelpers.getField<ArrayList<ServicesRequestDetail>>(list.adapter, "services")
        requests[0] = requests[0].copy(servicesAddresses = emptyList())
        list.adapter!!.notifyItemChanged(0)
        assertTrue(waitFor { list.getChildAt(0).findViewById<TextView>(R.id.tvServiceAddress).text.isEmpty() })
        list.getChildAt(rowTexts(list).indexOf(number(booking))).performClick()
        val opened = nextStarted(main)
        assertEquals(booking.id, opened.getStringExtra("request_id"))

        val detail = start(HistoryDetailActivity::class.java, opened)
        assertTrue(waitFor { text(detail, R.id.tvProviderName) == "Maria Lopez" })
        assertTrue(detail.findViewById<TextView>(R.id.btnGiveReview).isShown)
    }

    /**
     * Every push is read back from notification id 3266, so each new push replaces the last one,
     * and shown() returns that notification's text and content intent. Code 56 opens tracking for
     * the request, and 58 opens main with goto_history. Once the session is cleared, the same code
     * 56 opens sign-in instead.
     */
    @Test
    fun pushShowsItsTextAndOpensTheScreenItsCodeNames() {
        val manager = app.getSystemService(NotificationManager::class.java)
        fun shown(code: String): Pair<String, Intent> {
            push(code, "r1")
            val notification = shadowOf(manager).getNotification(3266)
            return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString() to shadowOf(notification.contentIntent).savedIntent
        }
        val (text, track) = shown("56")
        assertEquals(app.getString(R.string.push_code_56), text)
        assertEquals(TrackServiceActivity::class.java.name, track.component!!.className)
        assertEquals("r1", track.getStringExtra("request_id"))
        assertEquals(true, shown("58").second.getBooleanExtra("goto_history", false))
        AppPreferences.getInstance(app).clearSession()
        assertEquals(SignInActivity::class.java.name, shown("56").second.component!!.className)
    }
}
