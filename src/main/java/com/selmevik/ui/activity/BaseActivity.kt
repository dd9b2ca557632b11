/*
 * Subclasses get a lazily created AppPreferences, a locale-wrapped base context, toolbar helpers
 * and navigation that clears the task. The toolbar done item exists only once a listener is set:
 * setToolbarActionClickListener stores it and invalidates the menu, and onCreateOptionsMenu then
 * adds the item. Each navigation method starts its target in a fresh task and finishes this
 * activity.
 */
package com.selmevik.ui.activity

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.rubadubecowash.rubadub.R
import com.selmevik.helper.AppPreferences
import com.selmevik.helper.LocaleContextWrapper

// Base of every screen: the app's language, the toolbar and the routes between screens.
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Lazy, so the instance is fetched on first use, after the activity has a base context.
     */
    val preferenceHelper: AppPreferences by lazy { AppPreferences.getInstance(this) }
    private var toolbarActionListener: View.OnClickListener? = null

    fun getSessionManager() = preferenceHelper

    override fun attachBaseContext(base: Context) {
        // This runs before the activity has a base context, so preferenceHelper cannot be used
        // yet. The language is read from the incoming context instead, and every resource lookup
        // afterwards goes through the wrapped locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(base, AppPreferences.getInstance(base).language))
    }

    protected open fun setupListeners() {}

    fun setupToolbar(toolbar: Toolbar?, @StringRes title: Int) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A title of 0 means no string resource, so the bar shows an empty title.
        supportActionBar?.title = if (title != 0) getString(title) else ""
    }

    fun initToolbar(toolbar: Toolbar?, @StringRes title: Int) = setupToolbar(toolbar, title)

    fun setToolbarIcon(@DrawableRes icon: Int) = supportActionBar?.setHomeAsUpIndicator(icon)

    fun setToolbarTitle(title: String?) {
        supportActionBar?.title = title
    }

    fun setToolbarTitle(@StringRes title: Int) = setToolbarTitle(getString(title))

    fun setToolbarSubtitle(subtitle: String?) {
        supportActionBar?.subtitle = subtitle
    }

    fun setToolbarActionClickListener(listener: View.OnClickListener) {
        toolbarActionListener = listener
        invalidateOptionsMenu()
    }

    fun addMenuItem(menu: Menu?, @IdRes id: Int, @DrawableRes icon: Int, title: String): MenuItem? =
        menu?.add(Menu.NONE, id, Menu.NONE, title)?.setIcon(icon)?.apply { setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS) }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Without a listener the superclass builds the menu. With one, a single item with id
        // R.id.menuItem1, icon 0 and the done text is shown, and tapping it calls the listener
        // with a null view.
        val listener = toolbarActionListener ?: return super.onCreateOptionsMenu(menu)
        addMenuItem(menu, R.id.menuItem1, 0, getString(R.string.text_done))?.setOnMenuItemClickListener {
            listener.onClick(null)
            true
        }
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes the toolbar's up arrow behave exactly like the back key.
        onBackPressed()
        return true
    }

    fun navigateToHome() = openClearingTask(Intent(this, MainActivity::class.java))

    fun openHome() = navigateToHome()

    fun navigateBack() = navigateToHome()

    fun openMyBookings() = openClearingTask(Intent(this, MainActivity::class.java).putExtra("goto_my_booking", true))

    fun navigateToLogin() = openClearingTask(Intent(this, SignInActivity::class.java))

    fun exitScreen() = navigateToLogin()

    /**
     * CLEAR_TASK together with NEW_TASK empties the task before the target starts, so back cannot
     * return to earlier screens. finish() ends this activity as well.
     */
    private fun openClearingTask(intent: Intent) {
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
