/*
 * Base fragment that, in onCreate, casts its host to MainActivity and caches it with the
 * activity's mainCoordinator layout, so subclasses can use both after super.onCreate.
 */
package com.selmevik.fragment

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.selmevik.ui.activity.BaseActivity
import com.selmevik.ui.activity.MainActivity
import com.rubadubecowash.rubadub.R

open class BaseFragment : Fragment() {
    lateinit var mainActivity: MainActivity
    /**
     * Renames the JVM getter so the property does not clash with getCoordinatorLayout() below.
     */
    @get:JvmName("coordinatorLayoutView")
    var coordinatorLayout: CoordinatorLayout? = null
        private set

    fun getCoordinatorLayout() = coordinatorLayout

    fun requireBaseActivity(): BaseActivity = mainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host is not a MainActivity.
        mainActivity = activity as MainActivity
        coordinatorLayout = mainActivity.findViewById<CoordinatorLayout>(R.id.mainCoordinator)
    }
}
