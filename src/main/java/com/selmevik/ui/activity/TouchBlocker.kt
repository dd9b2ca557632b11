package com.selmevik.ui.activity

import android.view.MotionEvent
import android.view.View

/**
 * Consumes every touch event, so the payment pager cannot be swiped by hand.
 */
internal class TouchBlocker private constructor() : View.OnTouchListener {
    companion object {
        val instance = TouchBlocker()
    }

    /**
     * Returning true consumes the event, so the pager never handles it.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return true
    }
}
