/*
 * Exercises the main screen under Robolectric against a backend reached through ApiClient: before
 * each test a fresh user is registered, saved as the session, and the admin settings and a service
 * address are stored in shared singletons. Tests open the activity, switch pages by clicking
 * drawer rows and then drive real views on Home, Profile, Referral, Contact us, Payment and
 * Wallet. Asynchronous responses are awaited with waitFor before asserting on titles, list rows,
 * snackbars, the clipboard, started intents or the backend itself. Teardown resets the Stripe
 * payment flag and runs delayed main-looper work, so one test's late callbacks settle before the
 * next setup.
 */
package com.selmevik.ui.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.rubadubecowash.rubadub.R
import com.selmevik.AppTestSupport
import com.selmevik.AppTestSupport.waitFor
import com.selmevik.helper.AppPreferences
import com.selmevik.model.datamodal.ServiceAddress
import com.selmevik.model.singletone.AdminSetting
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.network.AppUtils
import com.stripe.android.Stripe
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.json.JSONObject
import org.junit.After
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
import java.io.File
import java.net.URL
import java.time.Duration

/** J9-J14, J26, J27: the main screen's drawer and its pages, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Robolectric's application, used for permission grants, system services, the package manager
     * and building intents.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the client is first created inside signedIn, after AppTestSupport.settle and
     * backend have run.
     */
    private val api by lazy { ApiClient.getInstance(app).apiService }
    /**
     * Saved as the service address in setup; for it Home lists two categories, while the London
     * address picked later yields one.
     */
    private val newYork = ServiceAddress("United States", null, null, "New York", null, 40.7484, null, null, "US", -73.9857)

    @Before
    fun signedIn() {
        // These run before any API call, since the registration below goes through the client.
        AppTestSupport.settle()
        AppTestSupport.backend()
        // Location and storage are granted up front; the camera permission is granted only in the
        // profile test, right before its camera button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The email carries System.nanoTime(), and the phone is "2126" plus a number from 100000
        // to 999998, so each test registers a new account; for example, 2126 followed by 345678
        // gives 2126345678.
        val body = JSONObject().put("first_name", "Ann").put("email", "ann${System.nanoTime()}@example.com").put("country_phone_code", "+1")
            .put("phone", "2126" + (100000 + (Math.random() * 899999).toInt())).put("password", "secret1").put("wallet_currency_code", "USD")
        // blockingFirst waits for the register response; saving the returned user lets the main
        // screen open already signed in.
        AppUtils.instance.saveUser(app, api.register(ApiClient.jsonObjectBody(body)).blockingFirst().user)
        // The settings request sends an empty JSON body and is stored before any activity is
        // started.
        AdminSetting.settingDetail = api.getSettingDetail(ApiClient.jsonObjectBody(JSONObject())).blockingFirst().settingDetail
        SaveData.serviceAddress = newYork
    }

    @After
    fun unpaidAndSettled() {
        // Reset here because some payment tests leave the flag true when they finish.
        Stripe.paidForTests = false
        // Runs main-looper tasks scheduled up to ten seconds ahead, so this test's delayed work
        // finishes before teardown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    }

    /** Opens the main screen and, when it opens on Home, lets Home's list land first (landing after a page switch, it shows a snackbar over the page's own). */
    private fun start(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { main ->
            main.findViewById<RecyclerView>(R.id.rcvServiceCategory)?.let { list -> assertTrue(waitFor { (list.adapter?.itemCount ?: 0) > 0 }) }
        }

    /**
     * The action bar title names the current page; the drawer assertions compare against it.
     */
    private fun title(activity: MainActivity) = activity.supportActionBar!!.title.toString()

    /**
     * Drawer pages count from 0 but sit at adapter position index + 1, because position 0 is the
     * header with the user name and logout button; for example, index 3 maps to position 4, the
     * Payment page.
     */
    private fun page(activity: MainActivity, index: Int) {
        val drawer = activity.findViewById<RecyclerView>(R.id.rcvDrawer)
        // RecyclerView binds holders only for laid-out positions, and
        // findViewHolderForAdapterPosition returns null for the rest, hence the scroll and the
        // wait.
        drawer.scrollToPosition(index + 1)
        assertTrue(waitFor { drawer.findViewHolderForAdapterPosition(index + 1) != null })
        drawer.findViewHolderForAdapterPosition(index + 1)!!.itemView.performClick()
        // Committing pending transactions makes the new page's views findable by the caller; the
        // lambda returns true, so the wait ends on its first check.
        waitFor { activity.supportFragmentManager.executePendingTransactions(); true }
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Null while no snackbar is shown, so string comparisons simply fail until one appears.
     */
    private fun snackbar(activity: Activity) =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * Idling 50 ms lets pending layout and binding run; only attached children are returned, not
     * every adapter item.
     */
    private fun rows(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).let { list ->
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Index 1 and 2 are never visited; index 0 comes last to show that the drawer returns to Home.
     */
    @Test
    fun drawerSwitchesPagesAndTitlesAndPushOpensHistory() {
        val main = start()
        assertEquals("Home", title(main))
        listOf(3 to "Payment", 4 to "Profile", 5 to "Referral", 6 to "Contact us", 0 to "Home").forEach { (index, name) ->
            page(main, index)
            assertEquals(name, title(main))
        }
        // With these extras the screen opens on History or My Booking; start finds no
        // rcvServiceCategory there and skips its list wait.
        assertEquals("History", title(start(Intent(app, MainActivity::class.java).putExtra("goto_history", true))))
        assertEquals("My Booking", title(start(Intent(app, MainActivity::class.java).putExtra("goto_my_booking", true))))
    }

    @Test
    fun logoutFromDrawerHeaderClearsSessionAndOpensSignIn() {
        val main = start()
        val drawer = main.findViewById<RecyclerView>(R.id.rcvDrawer)
        // Position 0 is the drawer header, which holds the logout view.
        assertTrue(waitFor { drawer.findViewHolderForAdapterPosition(0) != null })
        drawer.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvLogout).performClick()

        assertTrue(waitFor { shadowOf(main).peekNextStartedActivity() != null })
        assertEquals(SignInActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // A null token is treated as empty, so either value counts as signed out.
        assertEquals("", AppPreferences.getInstance(app).serverToken ?: "")
    }

    @Test
    fun homeListsCategoriesForSavedAddressAndReloadsForPickedAddress() {
        val main = start()
        // Two categories are expected for the New York address saved in setup.
        assertTrue(waitFor { rows(main, R.id.rcvServiceCategory).size == 2 })
        assertEquals("Car wash", rows(main, R.id.rcvServiceCategory)[0].findViewById<TextView>(R.id.tvServiceName).text)

        main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuItem1, 0)
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(ServiceLocationActivity::class.java.name, picker.intent.component!!.className)
        // The picker is started for result with request code 3, which is also passed as an extra.
        assertEquals(3, picker.intent.getIntExtra("request_code", 0))
        // The picker never runs; the test writes the chosen address into SaveData itself and then
        // returns RESULT_OK, which makes Home reload for it.
        SaveData.serviceAddress = ServiceAddress("United Kingdom", null, null, "London", null, 51.5074, null, null, "GB", -0.1278)
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, null)
        assertTrue(waitFor { main.findViewById<RecyclerView>(R.id.rcvServiceCategory).adapter!!.itemCount == 1 })
        // After the reload, the London address carries the city id that came back with its
        // categories.
        assertEquals("city_lon", SaveData.serviceAddress!!.cityId)
    }

    /**
     * Null when the image view holds no BitmapDrawable.
     */
    private fun preview(main: MainActivity) = (main.findViewById<ImageView>(R.id.ivUserImage).drawable as? BitmapDrawable)?.bitmap

    /** Taps the profile photo, then the dialog's camera or gallery button: the request it starts. */
    private fun choosePhoto(main: MainActivity, button: Int): Intent {
        main.findViewById<View>(R.id.ivUserImage).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        return shadowOf(main).nextStartedActivityForResult.intent
    }

    /** The picked photo's result reaches the profile, which starts the cropper (stand-in); its result goes back in turn. */
    private fun crop(main: MainActivity, request: Intent, data: Intent?) {
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, data)
        val crop = shadowOf(main).nextStartedActivityForResult
        // The cropper is only created, and whatever result it sets during create is relayed back
        // to the main screen below.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).create().get()
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    @Test
    fun profileChecksFieldsSavesPhotoAndChangesAndRefreshesDrawerHeader() {
        val main = start()
        page(main, 4)
        assertEquals("Ann", text(main, R.id.etNameProfile))
        assertEquals("+1" + SaveData.user!!.phone, text(main, R.id.etPhoneProfile))

        main.findViewById<EditText>(R.id.etNameProfile).setText("")
        main.findViewById<View>(R.id.btnUpdateProfile).performClick()
        assertEquals(main.getString(R.string.error_valid_name), main.findViewById<TextInputLayout>(R.id.tilNameProfile).error)
        main.findViewById<EditText>(R.id.etNameProfile).setText("Bea")
        main.findViewById<EditText>(R.id.etOldPassword).setText("secret1")
        main.findViewById<EditText>(R.id.etNewPasswordProfile).setText("secret2")
        main.findViewById<EditText>(R.id.etConformPasswordProfile).setText("secret3")
        main.findViewById<View>(R.id.btnUpdateProfile).performClick()
        assertEquals(main.getString(R.string.error_valid_retype_password), main.findViewById<TextInputLayout>(R.id.tilConformPasswordProfile).error)

        val gallery = choosePhoto(main, R.id.ivGallery)
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        // The app's own drawable is read through a path relative to the test's working directory
        // and copied into cache as the picked photo.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(File("src/main/res/drawable/ic_profile.png").readBytes()) }
        // The current bitmap is captured so the wait below can require a different bitmap object.
        val placeholder = preview(main)
        crop(main, gallery, Intent().setData(Uri.fromFile(photo)))
        assertTrue(waitFor { preview(main).let { it != null && it !== placeholder } })

        // The device's camera app: writes a red 64x48 JPEG to the output Uri the profile hands it.
        val cameraApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } }
        // Without a resolvable handler for ACTION_IMAGE_CAPTURE, the package manager would find no
        // camera app.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val camera = choosePhoto(main, R.id.ivCamera)
        // The camera result carries no data (null below); the profile reads the image from the
        // EXTRA_OUTPUT Uri it supplied.
        app.contentResolver.openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        crop(main, camera, null)
        // Pixel (20, 20) lies inside the 64 by 48 image; the red > 200 and green < 50 bounds
        // tolerate JPEG loss.
        assertTrue(waitFor { preview(main)?.getPixel(20, 20)?.let { Color.red(it) > 200 && Color.green(it) < 50 } == true })

        // A confirmation that matches the new password clears the retype error, so this press
        // saves the profile.
        main.findViewById<EditText>(R.id.etConformPasswordProfile).setText("secret2")
        main.findViewById<View>(R.id.btnUpdateProfile).performClick()
        assertTrue(waitFor { SaveData.user!!.firstName == "Bea" })
        assertTrue(waitFor { snackbar(main) == "Your profile is saved" })
        // The uploaded image is expected to be 48 pixels wide, although the captured bitmap was 64
        // by 48.
        assertEquals(48, BitmapFactory.decodeStream(URL(AppUtils.instance.getFullUrl(SaveData.user!!.imageUrl)).openStream()).width)
        // The drawer header at position 0 must show the new name without the screen being
        // reopened.
        val header = main.findViewById<RecyclerView>(R.id.rcvDrawer).findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(waitFor { header.findViewById<TextView>(R.id.tvUserName).text.startsWith("Bea") })
    }

    @Test
    fun referralSharesAndCopiesOwnCode() {
        val main = start()
        page(main, 5)
        val code = SaveData.user!!.referralCode!!
        assertEquals(code, text(main, R.id.tvReferral))

        main.findViewById<View>(R.id.btnShareReferral).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(code))

        main.findViewById<View>(R.id.btnCopyReferral).performClick()
        // The copy goes to the system clipboard as the first item of the primary clip.
        assertEquals(code, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertTrue(waitFor { snackbar(main) == main.getString(R.string.text_copy_to_clipboard) })
    }

    @Test
    fun contactUsShowsAdminContact() {
        val main = start()
        page(main, 6)
        // These values come from the admin settings loaded in setup.
        assertEquals("support@example.com", text(main, R.id.tvContactUsEmail))
        assertEquals("+1 555 0100", text(main, R.id.tvContactUsPhone))
    }

    /**
     * The first three children of cardMultilineWidget are filled in order with number, expiry
     * "12/40" and CVC "123".
     */
    private fun addCard(main: MainActivity, number: String) {
        main.findViewById<View>(R.id.btnAddNewCard).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val fields = sheet.findViewById<android.view.ViewGroup>(R.id.cardMultilineWidget)
        listOf(number, "12/40", "123").forEachIndexed { i, value -> (fields.getChildAt(i) as EditText).setText(value) }
        sheet.findViewById<View>(R.id.btnDialogAdd).performClick()
        val last4 = number.takeLast(4)
        // Rows show "****" plus the last four digits; only attached rows are checked.
        assertTrue(waitFor { rows(main, R.id.rcvCreditCard).any { it.findViewById<TextView>(R.id.card).text == "****$last4" } })
        assertTrue(waitFor { snackbar(main) == "Your card is saved" })
    }

    /**
     * Lists the cards whose select mark is visible; each assertion expects exactly one.
     */
    private fun defaultCard(main: MainActivity) = rows(main, R.id.rcvCreditCard)
        .filter { it.findViewById<View>(R.id.ivCardSelect).visibility == View.VISIBLE }
        .map { it.findViewById<TextView>(R.id.card).text.toString() }

    @Test
    fun cardsAddedMadeDefaultAndDeleted() {
        // Card adds here depend on this flag being true.
        Stripe.paidForTests = true
        val main = start()
        page(main, 3)
        addCard(main, "4242424242424242")
        addCard(main, "5555555555554444")
        // The first card added becomes the default, and the second does not take that over.
        assertEquals(listOf("****4242"), defaultCard(main))

        // Tapping a row makes that card the default.
        rows(main, R.id.rcvCreditCard)[1].performClick()
        assertTrue(waitFor { defaultCard(main) == listOf("****4444") })
        rows(main, R.id.rcvCreditCard)[1].findViewById<View>(R.id.ivCardDelete).performClick()
        // Deleting the default card leaves the other one as the only card, and it becomes the
        // default again.
        assertTrue(waitFor { rows(main, R.id.rcvCreditCard).size == 1 && defaultCard(main) == listOf("****4242") })
        assertTrue(waitFor { snackbar(main) == "Your card is deleted" })
        // The backend, queried directly, must agree that the single remaining card is the default.
        assertEquals(true, api.getCardList(ApiClient.jsonObjectBody(JSONObject())).blockingFirst().cards!!.single().isDefault)
    }

    @Test
    fun paymentPageComesBackAfterRotation() {
        // The controller is kept so recreate can destroy and rebuild the activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        page(controller.get(), 3)
        // A non-null adapter shows that the Payment page was built, both before and after
        // recreation.
        assertTrue(waitFor { controller.get().findViewById<RecyclerView>(R.id.rcvCreditCard)?.adapter != null })
        controller.recreate()
        assertTrue(waitFor { controller.get().findViewById<RecyclerView>(R.id.rcvCreditCard)?.adapter != null })
    }

    private fun submitAmount(main: MainActivity, amount: String) {
        main.findViewById<EditText>(R.id.etEnterWalletAmount).setText(amount)
        main.findViewById<View>(R.id.btnAddWallet).performClick()
    }

    @Test
    fun walletSwitchTopUpAndHistoryNewestFirst() {
        val main = start()
        page(main, 3)
        // A new account starts with a balance ending "0.00"; endsWith ignores the currency prefix.
        assertTrue(waitFor { text(main, R.id.tvWalletBalance).endsWith("0.00") })
        main.findViewById<View>(R.id.switchWallet).performClick()
        // The switch is checked through the backend's isUseWallet flag, not through the view.
        assertTrue(waitFor { api.getCardList(ApiClient.jsonObjectBody(JSONObject())).blockingFirst().isUseWallet == true })

        main.findViewById<View>(R.id.btnAddWallet).performClick()
        submitAmount(main, "")
        // An empty amount is rejected locally with a field error before any request is made.
        assertEquals(main.getString(R.string.error_valid_ammount), main.findViewById<EditText>(R.id.etEnterWalletAmount).error)
        submitAmount(main, "25")
        // With no saved card, the top-up stops with the add-card-first message.
        assertTrue(waitFor { snackbar(main) == main.getString(R.string.error_add_card_first) })

        Stripe.paidForTests = true
        addCard(main, "4242424242424242")
        // The flag is true only while the card is added; with it false the next top-up fails with
        // error_payment_auth.
        Stripe.paidForTests = false
        submitAmount(main, "25")
        assertTrue(waitFor { snackbar(main) == main.getString(R.string.error_payment_auth) })
        Stripe.paidForTests = true
        submitAmount(main, "25")
        // The balance becomes 0 + 25 = 25.00, and after the 10 top-up 35.00.
        assertTrue(waitFor { text(main, R.id.tvWalletBalance).endsWith("25.00") })
        main.findViewById<View>(R.id.btnAddWallet).performClick()
        submitAmount(main, "10")
        assertTrue(waitFor { text(main, R.id.tvWalletBalance).endsWith("35.00") })

        main.findViewById<View>(R.id.btnViewWalletHistory).performClick()
        // The history screen is built from the intent the main screen started.
        val history = Robolectric.buildActivity(WalletHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(waitFor { rows(history, R.id.rcvWalletHistory).size == 2 })
        // The two successful top-ups appear newest first: ID 2 (the 10) above ID 1 (the 25).
        assertEquals(listOf("ID: 2", "ID: 1"), rows(history, R.id.rcvWalletHistory).map { it.findViewById<TextView>(R.id.tvWalletId).text.toString() })
    }
}
