/*
 * Closes the given bottom sheet dialog whenever the view it is attached to is clicked.
 */
package com.selmevik.ui.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class CloseDialogListener(val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
