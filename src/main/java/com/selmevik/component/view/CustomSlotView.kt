/*
 * Lays out a horizontal row of hour slots labelled 1hr, 2hr and so on, which the user toggles by
 * tapping. Slots are built on the first global layout callback, and again whenever setSlotCount is
 * called after that. Each slot is inflated from a layout, given the id index+1 and placed at the
 * end of the previous slot by that id. A slot's selection state is kept as a Boolean in its inner
 * LinearLayout's tag, which updateSlotState flips along with the text color and icon. Each tap
 * then reports the new state and the zero-based index to onTagClickListener.
 */
package com.selmevik.component.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.selmevik.callback.StatusCallback
import com.selmevik.style.ThemeColors
import com.rubadubecowash.rubadub.R

class CustomSlotView : RelativeLayout {
    private var itemMargin: Int = 0
    /**
     * When false, a tap first resets every slot, so at most one stays selected.
     */
    var selectMultiple = true
    /**
     * Optional drawable ids, one per slot index, where 0 means no icon; when the list is not empty
     * it is read for every slot index, so it needs at least slotCount entries.
     */
    val tagListImage = ArrayList<Int>()

    lateinit var onTagClickListener: StatusCallback
    /**
     * Set on the first global layout; buildTags does nothing until it is true.
     */
    private var laidOut = false
    private lateinit var inflater: LayoutInflater
    private var slotCount = 0
    private lateinit var viewTreeObserver: ViewTreeObserver

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context, attributeSet, 0)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView(context, attributeSet, defStyleAttr)
    }

    private fun initView(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        viewTreeObserver = getViewTreeObserver()
        viewTreeObserver.addOnGlobalLayoutListener {
            // The global layout listener runs on every layout pass and is not removed, so this
            // flag limits the build to the first pass.
            if (!laidOut) {
                laidOut = true
                buildTags()
            }
        }
    }

    /**
     * The selected parameter is the slot's current state. True turns the slot off (hint color,
     * plain icon, tag false), and false turns it on (accent color, selected icon, tag true). Child
     * 0 must be the ImageView and child 1 the TextView.
     */
    private fun updateSlotState(layout: LinearLayout, selected: Boolean) {
        if (layout.childCount > 0) {
            val ivSlot = layout.getChildAt(0) as ImageView
            val tvTag = layout.getChildAt(1) as TextView
            if (selected) {
                layout.tag = false
                tvTag.setTextColor(ThemeColors.hintColor)
                ivSlot.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_hour_slot_12dp))
            } else {
                layout.tag = true
                tvTag.setTextColor(ThemeColors.accentColor)
                ivSlot.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_hour_slot_selected_12dp))
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun buildTags() {
        if (!laidOut)
            return

        // Rebuilding replaces every slot, so all selections are lost.
        removeAllViews()
        // Each slot's label gets an equal share of the screen width: with a 1080-pixel screen and
        // 4 slots, space is 270.
        val space: Int = context.resources.displayMetrics.widthPixels / slotCount
        for (i in 0 until slotCount) {
            val tagLayoutId = i + 1
            val tagView = inflater.inflate(R.layout.item_solt, null)
            // Ids start at 1 so that slot i+1 can refer to the slot before it by the id i.
            tagView.id = tagLayoutId
            val layout: LinearLayout = tagView.findViewById(R.id.llTagContain)
            val tvTag: TextView = tagView.findViewById(R.id.tvTag)
            tvTag.setTextColor(ThemeColors.hintColor)
            tvTag.text = ("${i + 1}hr")
            layout.tag = false
            if (tagListImage.isNotEmpty()) { //add required icons to tag items
                val resId = tagListImage[i]
                if (resId != 0) {
                    tvTag.compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.dimen_padding_10dp)
                    val icon = AppCompatResources.getDrawable(context, resId)
                    if (icon != null) {
                        icon.setTint(ThemeColors.hintColor)
                    }
                    tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                }
            }
            val params: LinearLayout.LayoutParams = tvTag.layoutParams as LinearLayout.LayoutParams
            // With more than 12 slots no width is set and labels keep their inflated width; the
            // last slot never gets the fixed width.
            if (slotCount <= 12) {
                val lastIndex = slotCount - 1
                if (lastIndex != i) {
                    params.width = space
                }
            }
            tvTag.layoutParams = params

            layout.setOnClickListener { view: View? ->
                val clickedLayout = view as LinearLayout
                if (!selectMultiple) {
                    deselectAll()
                }

                // The state is read before toggling, and the callback reads the new state back
                // from the tag.
                val selected = clickedLayout.tag as Boolean
                updateSlotState(clickedLayout, selected)
                onTagClickListener.onStatus(clickedLayout.tag as Boolean, i)
            }
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Every slot aligns its top with the first slot, whose id is 1.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, 1)
            if (tagLayoutId != 1) {
                // END_OF with id i places this slot right after the previous one.
                layoutParams.addRule(RelativeLayout.END_OF, i)
                layoutParams.leftMargin = itemMargin
            }
            addView(tagView, layoutParams)
        }
    }

    /**
     * Passes true, meaning currently selected, for every slot so that each one ends up unselected;
     * with a single child it does nothing.
     */
    fun deselectAll() {
        if (childCount > 1) {
            for (i in 0 until childCount) {
                val child = getChildAt(i) as LinearLayout
                // Each direct child is an inflated slot root, and its first child is taken as the
                // inner slot layout.
                val ll = child.getChildAt(0)
                updateSlotState(ll as LinearLayout, true)
            }
        }
    }

    fun setSlotCount(slot: Int) {
        // Both 0 and anything above 24 fall back to 4 slots; negative values are kept as given.
        slotCount = if (slot == 0 || slot > 24) 4 else slot
        // Before the first layout this returns at once, and the layout listener builds the slots
        // later with this count.
        buildTags()
    }

    val totalWidth: Int
        get() {
            // The distance from the first slot's start to the last slot's start: with a 1080-pixel
            // screen and 4 slots, 3 gaps of 270 give 810.
            val totalDiff: Int = slotCount - 1
            val space: Int = context.resources.displayMetrics.widthPixels / slotCount
            return totalDiff * space
        }
}
