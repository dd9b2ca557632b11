/*
 * Records the tapped tag's position on the tag view, where the filter dialog's Apply reads it
 * back.
 */
package com.selmevik.fragment

import com.selmevik.callback.StatusCallback
import com.selmevik.component.view.CustomTagView

class TagSelectListener(private val tagView: CustomTagView) : StatusCallback {
    override fun onStatus(open: Boolean, position: Int) {
        tagView.defaultSelectPosition = position
    }
}
