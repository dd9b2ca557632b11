/*
 * Closes the given bottom sheet dialog when the view it's attached to is clicked.
 */
package com.selmevik.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
