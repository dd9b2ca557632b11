/*
 * Base fragment for SelectProvidersActivity screens. onCreate casts the host into
 * selectProvidersActivity, so subclasses can use it only after onCreate, and any other host throws
 * ClassCastException.
 */
package com.selmevik.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selmevik.ui.activity.SelectProvidersActivity

open class SelectProvidersFragment : Fragment() {
    lateinit var selectProvidersActivity: SelectProvidersActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectProvidersActivity = this.activity as SelectProvidersActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
