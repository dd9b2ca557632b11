/*
 * Watches connectivity through ConnectivityManager, reports changes to one BooleanCallback, and
 * shows or hides a single non-cancelable "no internet" dialog. register stores the callback and
 * registers networkCallback, and unregister removes it; the registered flag makes repeated calls
 * of either do nothing. On availability the listener gets true, on loss it gets isConnected,
 * because another network may still be active. The dialog reference is kept so
 * showNoInternetDialog shows at most one dialog until dismissDialog clears it.
 */
package com.selmevik.helper

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selmevik.callback.BooleanCallback
import com.selmevik.style.Logger
import com.selmevik.ui.dialog.MessageOnlyDialog
import com.rubadubecowash.rubadub.R

class NetworkMonitor(context: Context) {
    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Built with no options, so the builder's default capabilities decide which networks the
     * callback hears about.
     */
    private val networkRequest: NetworkRequest = NetworkRequest.Builder().build()
    private var networkListener: BooleanCallback? = null
    private var loadingDialog: BottomSheetDialog? = null
    private var registered = false

    /**
     * Keeps the constructor's context for the isConnected check in onLost.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            Logger.logMessage(NetworkMonitor::class.java.simpleName, "onAvailable")
            networkListener?.onResult(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Logger.logMessage(NetworkMonitor::class.java.simpleName, "onLost")
            // Losing one network does not mean being offline, so the active network is checked
            // instead of sending false.
            networkListener?.onResult(isConnected(context))
        }
    }

    fun dismissDialog() {
        val dialog: Dialog? = loadingDialog
        if (dialog != null) {
            dialog.dismiss()
        }
        loadingDialog = null
    }

    /**
     * A call while already registered is ignored along with its listener, so the first listener
     * stays until unregister.
     */
    fun register(networkListener: BooleanCallback) {
        if (!registered) {
            this.networkListener = networkListener
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
            registered = true
            Logger.logMessage(NetworkMonitor::class.java.simpleName, "Register network callback")
        }
    }

    /**
     * Looks only at the active default network, using the given context rather than the stored
     * manager.
     */
    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    fun unregister() {
        if (registered) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            registered = false
            Logger.logMessage(NetworkMonitor::class.java.simpleName, "Unregister network callback")
        }
    }

    fun showNoInternetDialog(context: Context) {
        if (loadingDialog == null) {
            val title = context.resources.getString(R.string.msg_internet_enable)
            val dialog = MessageOnlyDialog(context, title)
            // Not cancelable, so it closes only through dismissDialog or other code holding the
            // dialog.
            dialog.setCancelable(false)
            dialog.show()
            loadingDialog = dialog
        }
    }

    companion object {
        private var instance: NetworkMonitor? = null

        /**
         * The first context passed builds the one instance; later contexts are ignored.
         */
        fun getInstance(context: Context): NetworkMonitor {
            var monitor = instance
            if (monitor == null)
                synchronized(this@Companion) {
                    monitor = NetworkMonitor(context)
                    instance = monitor
                }
            return monitor!!
        }
    }
}
