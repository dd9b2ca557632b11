/*
 * Shared Android helpers: a single progress dialog, snackbars whose text can fall back to string
 * resources chosen by a code, phone, email and password checks built on Patterns and
 * libphonenumber, and a RecyclerView observer that switches to an empty view. The progress dialog
 * field is the only mutable state, so showProgressDialog and dismissProgressDialog must be called
 * in pairs or later show calls are skipped. The phone checks rewrite the fields they check, using
 * splitPhoneNumber to divide the international form into a dial code and digits. In
 * showErrorCodeSnackbar, a code of 999 clears the stored session and opens the sign-in screen
 * instead of showing a message.
 */
package com.selmevik.style

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat
import com.selmevik.helper.AppPreferences
import com.selmevik.ui.activity.SignInActivity
import com.rubadubecowash.rubadub.R
import java.util.Locale

object CommonUtils {
    /**
     * Holds the dialog that is showing; while it is non-null, showProgressDialog does nothing
     * until dismissProgressDialog sets it back to null.
     */
    private var progressDialog: Dialog? = null


    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersionName(context: Context): String {
        // Throws NameNotFoundException if the package is not found, and the !! below throws
        // NullPointerException if it has no versionName.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return packageInfo.versionName!!
    }

    /**
     * Finds code in language_code and returns the entry at the same index of language_name, so
     * both arrays must list their entries in the same order; a code matching index 2 returns name
     * 2, and an unknown code returns an empty string.
     */
    fun getLanguageName(context: Context, code: String?): String? {
        val languageName: String?
        val array = context.resources.obtainTypedArray(R.array.language_code)
        val languages = context.resources.obtainTypedArray(R.array.language_name)
        try {
            val n = array.length()
            var i = 0
            while (i < n) {
                if (TextUtils.equals(array.getString(i), code)) {
                    languageName = languages.getString(i)
                    return languageName
                }
                i++
            }
            return ""
        } finally {
            array.recycle()
            languages.recycle()
        }
    }

    /**
     * Show a non-cancelable progress dialog if none is showing yet
     */
    fun showProgressDialog(appCompatActivity: AppCompatActivity) {
        // Skipping a finishing activity avoids showing on a closing window, and the null check
        // stops a second dialog from stacking on the first.
        if (!appCompatActivity.isFinishing && progressDialog == null) {
            val dialog = Dialog(appCompatActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_progress)
            dialog.setCancelable(false)
            // Zero dim and a transparent background leave only the layout's own content visible
            // over the screen.
            dialog.window?.attributes?.dimAmount = 0f
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            // The field is set only after show, so a failed show leaves it null.
            progressDialog = dialog
        }
    }

    /**
     * Dismiss dialog
     */
    fun dismissProgressDialog() {
        // Does nothing when no dialog is stored.
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    /**
     * Hide keyboard
     */
    fun hideKeyboard(activity: Activity) {
        // The keyboard is hidden through the focused view's window token, so with no focused view
        // nothing happens.
        val view = activity.currentFocus
        if (view != null) {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Display error snackbar
     */
    fun showErrorSnackbar(view: View?, message: String) {
        if (view != null) {
            val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            snackbar.setActionTextColor(Color.RED)
            snackbar.show()
        }
    }

    /**
     * Display error snackbar
     */
    fun showErrorCodeSnackbar(view: View?, message: String?, code: Int?) {
        if (view != null) {
            // Code 999 skips the snackbar: it clears the session and restarts at sign-in.
            if (code == 999) {
                AppPreferences.getInstance(view.context).clearSession()
                val i = Intent(view.context, SignInActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // NEW_TASK is needed because view.context may not be an activity, and CLEAR_TASK
                // removes the existing back stack.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                view.context.startActivity(i)
                return
            }
            var msg: String? = message
            // A null or empty message builds a resource name from the code, e.g. 404 gives
            // "error_code_404"; if no such string exists, getIdentifier returns 0, getString
            // throws NotFoundException, and the raw name is shown.
            if (TextUtils.isEmpty(message)) {
                msg = "error_code_$code"
                try {
                    msg = view.context.resources.getString(
                        view.context.resources.getIdentifier(
                            msg,
                            "string",
                            view.context.packageName
                        )
                    )
                } catch (ignore: Resources.NotFoundException) {
                }
            } else if (msg == null) {
                msg = "No error message"
            }
            val snackbar = Snackbar.make(view, msg!!, Snackbar.LENGTH_LONG)
            snackbar.setActionTextColor(Color.RED)
            snackbar.show()
        }
    }

    /**
     * Display error exception snackbar
     */
    fun showExceptionSnackbar(view: View?, e: Throwable?) {
        if (view != null) {
            // A null throwable or a null message gives "Error".
            val message: String = e?.message ?: "Error"
            val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            snackbar.setActionTextColor(Color.RED)
            snackbar.show()
        }
    }

    /**
     * Display message snackbar
     */
    fun showMessageSnackbar(view: View?, message: String?) {
        if (view != null) {
            // A null message shows "Error".
            val snackbar = Snackbar.make(view, message ?: "Error", Snackbar.LENGTH_LONG)
            snackbar.setActionTextColor(Color.RED)
            snackbar.show()
        }
    }

    /**
     * Display message snackbar
     */
    fun showMessageCodeSnackbar(view: View?, message: String?, code: Int?) {
        if (view != null) {
            var msg: String? = message
            // Same code-based fallback as showErrorCodeSnackbar but with the "message_code_"
            // prefix (code 7 gives "message_code_7"), and with no special handling for 999.
            if (TextUtils.isEmpty(msg)) {
                msg = "message_code_$code"
                try {
                    msg = view.context.resources.getString(
                        view.context.resources.getIdentifier(
                            msg,
                            "string",
                            view.context.packageName
                        )
                    )
                } catch (ignore: Resources.NotFoundException) {
                }
            } else if (msg == null) {
                msg = "No error message"
            }
            val snackbar = Snackbar.make(view, msg!!, Snackbar.LENGTH_LONG)
            snackbar.show()
        }
    }

    /**
     * Display short snackbar
     */
    fun showShortSnackbar(view: View?, message: String?) {
        if (view != null) {
            // A null message shows "No message".
            Snackbar.make(view, message ?: "No message", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Set recyclerview to show emptyview if data set is empty (like a listview)
     */
    fun RecyclerView.viewEmptySupport(emptyView: View?) {
        // The adapter must be set before calling; with no adapter, no observer is registered and
        // the call below changes nothing.
        val observer = EmptyViewObserver(this, emptyView)
        adapter?.registerAdapterDataObserver(observer)
        // Sets the initial visibility without waiting for the first data change.
        observer.onChanged()
    }

    fun bindEmptyView(recyclerView: RecyclerView, emptyView: View?) = recyclerView.viewEmptySupport(emptyView)

    /**
     * Validate phone with country code
     */
    fun validatePhoneWithCountryCode(mobileNumber: EditText, countryCode: TextView): Boolean {
        // Pre-checks the joined text with Patterns.PHONE, then parses it with libphonenumber,
        // using the locale's two-letter country as region or "US" otherwise.
        var result = false
        if (Patterns.PHONE.matcher(countryCode.text.toString().trim() +
                        mobileNumber.text.toString().trim()).matches()) {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            try {
                val wrapperPhone = phoneNumberUtil.parse(
                    countryCode.text.toString().trim() + mobileNumber.text.toString(),
                    if (Locale.getDefault().country.length == 2) Locale.getDefault().country else "US"
                )
                // Both fields are rewritten from the international form even when isValidNumber
                // later returns false; e.g. "+1 202-555-0123" gives "+1" and "2025550123".
                val international = phoneNumberUtil.format(wrapperPhone, PhoneNumberFormat.INTERNATIONAL)
                countryCode.text = splitPhoneNumber(international).first
                mobileNumber.setText(splitPhoneNumber(international).second)
                result = phoneNumberUtil.isValidNumber(wrapperPhone)
            } catch (ignore: NumberParseException) {
            }
        }
        return result
    }

    /**
     * Validate email from EditText
     *
     * @param email EditText
     * @return boolean
     */
    fun isValidEmail(email: EditText): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email.text.toString().trim()).matches()
    }

    /**
     * Validate password from EditText
     */
    fun isValidPassword(password: EditText): Boolean {
        // Requires at least 6 characters after trimming.
        return password.text.toString().trim().length >= 6
    }

    /**
     * Format phone number & do validation
     */
    fun formatAndValidatePhone(mobileNumber: EditText): Boolean {
        var result = false
        // Same region rule as validatePhoneWithCountryCode, but for a single field.
        if (Patterns.PHONE.matcher(mobileNumber.text.toString().trim()).matches()) {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            try {
                val wrapperPhone = phoneNumberUtil.parse(
                    mobileNumber.text.toString(),
                    if (Locale.getDefault().country.length == 2) Locale.getDefault().country else "US"
                )
                // The field is replaced with the international format whether or not the number
                // turns out to be valid.
                mobileNumber.setText(phoneNumberUtil.format(wrapperPhone, PhoneNumberFormat.INTERNATIONAL))
                result = phoneNumberUtil.isValidNumber(wrapperPhone)
            } catch (ignore: NumberParseException) {
            }
        }
        return result
    }

    /**
     * This class is to show/hide emptyview while recyclerview data change (like a listview)
     */
    internal class EmptyViewObserver(private val recyclerView: RecyclerView, private val emptyView: View?) :
        RecyclerView.AdapterDataObserver() {
        /**
         * Only onChanged is overridden, so only notifyDataSetChanged updates visibility;
         * item-range notifications do nothing here.
         */
        public override fun onChanged() {
            super.onChanged()
            if (recyclerView.adapter != null) {
                // A positive count shows the list and hides the empty view; zero does the reverse,
                // and a null adapter changes nothing.
                if ((recyclerView.adapter?.itemCount ?: 0) > 0) {
                    recyclerView.visibility = View.VISIBLE
                    emptyView?.visibility = View.GONE
                } else {
                    recyclerView.visibility = View.GONE
                    emptyView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Dial phone number
     */
    fun dialPhone(context: Context, phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; startActivity throws
        // ActivityNotFoundException if no app handles it.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phone")
        context.startActivity(intent)
    }

    /**
     * Get device id derived from the Android ID
     */
    fun getDeviceId(source: Context): String {
        var aAndroidId = Settings.Secure.getString(source.contentResolver, Settings.Secure.ANDROID_ID)
        val rest: String
        val first: String
        // l is the length minus half the length rounded down, so rest is the last half and first
        // is the first half; e.g. "abcde" gives l = 3, rest "de", first "ab".
        val l = aAndroidId.length - aAndroidId.length / 2
        rest = aAndroidId.substring(l)
        first = aAndroidId.substring(0, aAndroidId.length / 2)
        // The result wraps the whole ID between its two halves; "abcde" becomes "deabcdeab", and a
        // 16-character ID gives 32 characters.
        aAndroidId = rest + aAndroidId + first
        return aAndroidId
    }

    fun splitPhoneNumber(mobileNumber: String): Pair<String, String> {
        // Formats with the default country and splits at the first space; e.g. "+44 20 7946 0958"
        // gives "+44" and "2079460958".
        val mobileNumberWithDialCode = PhoneNumberUtils.formatNumber(mobileNumber, Locale.getDefault().country)
        if (mobileNumberWithDialCode != null && mobileNumberWithDialCode.contains(" ")) {
            val splitText = mobileNumberWithDialCode.split(" ".toRegex(), limit = 2)
            // The second part keeps only digits, dropping the dashes and spaces added by
            // formatting.
            return Pair(splitText[0], splitText[1].replace("[^0-9]".toRegex(), ""))
        }
        // A null result or text without a space gives two empty strings.
        return Pair("", "")
    }

    /**
     * Same split as splitPhoneNumber, applied to the field's current text.
     */
    fun splitPhoneFromField(mobileNumber: EditText): Pair<String, String> {
        val phoneNumber = mobileNumber.text.toString()
        val mobileNumberWithDialCode = PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().country)
        if (mobileNumberWithDialCode != null && mobileNumberWithDialCode.contains(" ")) {
            val splitText = mobileNumberWithDialCode.split(" ".toRegex(), limit = 2)
            return Pair(splitText[0], splitText[1].replace("[^0-9]".toRegex(), ""))
        }
        return Pair("", "")
    }

    /**
     * Scales by the display density; 16dp at density 2.0 gives 32f.
     */
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

}
