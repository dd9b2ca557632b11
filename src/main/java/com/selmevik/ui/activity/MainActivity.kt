/*
 * Drawer events arrive through the adapter's RxJava subjects. A row index goes to showPage, which
 * marks the row, drops the current page's toolbar action and swaps the fragment. The logout
 * subject starts a server logout. Pages add their own toolbar item through setMenuItemAction,
 * which takes precedence over BaseActivity's done item in onCreateOptionsMenu. Results of
 * activities that pages started are passed on to the visible fragment.
 */
package com.selmevik.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rubadubecowash.rubadub.R
import com.selmevik.adapter.DrawerAdapter
import com.selmevik.callback.MenuItemClickListener
import com.selmevik.fragment.ContactUsFragment
import com.selmevik.fragment.HistoryFragment
import com.selmevik.fragment.HomeFragment
import com.selmevik.fragment.MyBookingFragment
import com.selmevik.fragment.PaymentFragment
import com.selmevik.fragment.ProfileFragment
import com.selmevik.fragment.ReferralFragment
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.style.CommonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

// The main screen: toolbar, drawer (header with photo, name and Logout; a row per page) and the page chosen in it.
class MainActivity : BaseActivity() {
    private lateinit var drawerAdapter: DrawerAdapter
    private var menuItemAction: ((Menu?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, 0)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.text_open_menu, R.string.text_close_menu).also {
            drawerLayout.addDrawerListener(it)
            it.syncState()
        }
        // The adapter gets a typed array of row titles and one of row icons, and their indices
        // have to line up row by row.
        drawerAdapter = DrawerAdapter(resources.obtainTypedArray(R.array.drawer_menu_items), resources.obtainTypedArray(R.array.drawer_menu_icons))
        findViewById<RecyclerView>(R.id.rcvDrawer).adapter = drawerAdapter
        drawerAdapter.menuClickSubject.subscribe {
            showPage(it)
            drawerLayout.closeDrawer(GravityCompat.START)
        }
        drawerAdapter.logoutSubject.subscribe { logout() }
        // Runs only on a fresh start. After recreation the FragmentManager restores the previous
        // page itself, and replacing it again would reset that page.
        if (savedInstanceState == null) {
            // Extras pick the first page. goto_history gives 2 (HistoryFragment); otherwise
            // goto_my_booking gives 1 (MyBookingFragment); otherwise 0 (HomeFragment). If both
            // extras are set, history wins.
            showPage(if (intent.getBooleanExtra("goto_history", false)) 2 else if (intent.getBooleanExtra("goto_my_booking", false)) 1 else 0)
        }
    }

    // Pages in the order of the drawer rows (R.array.drawer_menu_items).
    private fun showPage(index: Int) {
        val page: Fragment = when (index) {
            0 -> HomeFragment()
            1 -> MyBookingFragment()
            2 -> HistoryFragment()
            3 -> PaymentFragment()
            4 -> ProfileFragment()
            5 -> ReferralFragment()
            else -> ContactUsFragment()
        }
        updateDrawerSelection(index)
        // The previous page's action item is dropped and the menu rebuilt before the new fragment
        // is committed, so the old item does not linger. The new page can add its own through
        // setMenuItemAction.
        menuItemAction = null
        invalidateOptionsMenu()
        // The transaction is not added to the back stack, so back leaves the activity instead of
        // returning to the previous page.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, page).commit()
    }

    fun updateDrawerSelection(index: Int) {
        drawerAdapter.selectedPosition = index
        drawerAdapter.notifyDataSetChanged()
    }

    fun refreshDrawerAdapter() = drawerAdapter.notifyDataSetChanged()

    fun setMenuItemAction(@DrawableRes icon: Int, title: String, listener: MenuItemClickListener) {
        // The lambda is stored, not applied now. onCreateOptionsMenu runs it each time the menu is
        // rebuilt, starting with the invalidateOptionsMenu call below.
        menuItemAction = { menu ->
            addMenuItem(menu, R.id.menuItem1, icon, title)?.setOnMenuItemClickListener {
                listener.onClick()
                true
            }
        }
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val action = menuItemAction ?: return super.onCreateOptionsMenu(menu)
        action(menu)
        return true
    }

    // Results of what a page started through this activity (location settings, Stripe) go on to that page.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // FragmentActivity already routes requests started by a fragment, whose codes carry the
        // fragment's index in the upper 16 bits. Only codes with zero upper bits, started on this
        // activity itself, are passed to the current page: 0x10005 is skipped and 5 is forwarded.
        if (requestCode shr 16 == 0) {
            supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun logout() {
        CommonUtils.showProgressDialog(this)
        ApiClient.getInstance(this).apiService.logout(ApiClient.jsonObjectBody(JSONObject()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                CommonUtils.dismissProgressDialog()
                // The session and the in-memory user are cleared only when the server reports
                // success. On a failed reply or a network error the user stays signed in and sees
                // a snackbar.
                if (it.success == true) {
                    preferenceHelper.clearSession()
                    // SaveData keeps the user in memory separately from the preferences, so it is
                    // cleared as well.
                    SaveData.user = null
                    navigateToLogin()
                } else {
                    CommonUtils.showErrorCodeSnackbar(findViewById(R.id.mainCoordinator), it.message, it.code)
                }
            }, {
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(findViewById(R.id.mainCoordinator), it)
            })
    }
}
