/*
 * Builds a row of OTP entry boxes inside a RelativeLayout and reads them back as one string. The
 * boxes are created only after the first global layout pass sets ready, and are rebuilt by
 * setOtpLength. Each box is inflated from item_otp, chained after the previous one by view id, and
 * tagged with its 1-based position. A TextWatcher uses that tag to move focus forward after one
 * character and back when a box is cleared. Sizes and flags are read at inflation time, so they
 * must be set before the boxes are built.
 */
package com.selmevik.component.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selmevik.style.CommonUtils
import com.rubadubecowash.rubadub.R

class CustomOTPView : RelativeLayout {

    /**
     * These defaults are in dp and are passed through CommonUtils.dpToPx before use as pixel
     * fallbacks.
     */
    private val defaultItemSpacing = 5.0f
    private val defaultStartMargin = 8f
    private val defaultTopMargin = 5.0f
    private val defaultEndMargin = 8f
    private val defaultBottomMargin = 5.0f

    private var itemSpacing = 0
    private var startMargin = 0
    private var endMargin = 0
    private var topMargin = 0
    private var bottomMargin = 0

    /**
     * hintEnable and dynamicSize are read only inside inflateBoxes, so changing them later has no
     * effect until the boxes are rebuilt.
     */
    var hintEnable = false
    var dynamicSize = false
    var inputTypePassword = false
    private var otpLength = 4
    private lateinit var inflater: LayoutInflater
    private lateinit var viewTreeObserber: ViewTreeObserver
    val tagList: Array<Unit> = Array(2) { Unit }
    private var ready = false

    /**
     * Captured when the last box is inflated; assigning it afterwards affects existing boxes only
     * after a rebuild.
     */
    var onEditorActionDoneListener: TextView.OnEditorActionListener? = null

    /**
     * position is the 1-based box tag; it becomes child index position - 1. A target past the last
     * child is ignored, e.g. focusBox(5) with 4 boxes gives index 4 > 3 and does nothing.
     */
    private fun focusBox(position: Int) {
        val next: Int = position - 1
        if (next <= (childCount - 1) && next != -1) {
            val relativeView = getChildAt(next) as LinearLayout
            val editText = relativeView.getChildAt(0) as EditText
            editText.requestFocus()
        }
    }


    /**
     * This constructor skips initAttributes, so no layout listener is added, ready stays false,
     * and inflateBoxes always returns early.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) :
            super(context, attributeSet) {
        initAttributes(context, attributeSet, 0)
    }


    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) :
            super(context, attributeSet, defStyle) {
        initAttributes(context, attributeSet, defStyle)
    }

    private fun initAttributes(context: Context, attributeSet: AttributeSet, defStyle: Int) {

        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.viewTreeObserber = viewTreeObserver
        // The listener is never removed and fires on every layout pass, but the ready flag lets it
        // inflate the boxes only once.
        this.viewTreeObserber.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!ready) {
                    ready = true
                    inflateBoxes()
                }
            }
        })

        // defStyle is passed as both the default style attribute and the default style resource.
        val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.TagView,
                defStyle, defStyle)

        itemSpacing = attributes.getDimension(R.styleable.TagView_horizontal_spacing,
                CommonUtils.dpToPx(this.getContext(), defaultItemSpacing)).toInt()
        startMargin = attributes.getDimension(R.styleable.TagView_margin_left,
                CommonUtils.dpToPx(this.getContext(), defaultStartMargin)).toInt()
        endMargin = attributes.getDimension(R.styleable.TagView_margin_right, CommonUtils.dpToPx(this.getContext(), defaultEndMargin)).toInt()

        topMargin = attributes.getDimension(R.styleable.TagView_margin_top, CommonUtils.dpToPx(this.getContext(), defaultTopMargin)).toInt()
        bottomMargin = attributes.getDimension(R.styleable.TagView_margin_bottom, CommonUtils.dpToPx(this.getContext(), defaultBottomMargin)).toInt()

        attributes.recycle()
    }

    @SuppressLint("InflateParams")
    private fun inflateBoxes() {

        // Calls made before the first layout, such as an early setOtpLength, only store values;
        // the boxes appear on the first layout pass.
        if (!this.ready) {
            return
        }

        // Rebuilding discards the old boxes and any digits already typed.
        removeAllViews()
        for (i in 0 until otpLength) {
            val view = inflater.inflate(R.layout.item_otp, null)
            // Ids 1 to otpLength are relied on by the END_OF and ALIGN_TOP rules below.
            view.id = i + 1

            val otpTextView = view.findViewById<View>(R.id.etOtp) as EditText
            otpTextView.tag = i + 1

            if (hintEnable) {
                otpTextView.hint = "*"
            }
            val currentLayoutParams = otpTextView.layoutParams as LinearLayout.LayoutParams
            currentLayoutParams.setMargins(startMargin, topMargin, endMargin, bottomMargin)

            otpTextView.layoutParams = currentLayoutParams
            val otpTextViewParams = otpTextView.layoutParams
            // In dynamic mode, per-box margins and spacing are taken from the screen width, then
            // parent padding, and the rest is split evenly. For example, with width 1080, start
            // 20, end 20, spacing 13 and length 4, layoutWidth is 212, mainWidth is 868, and each
            // box is 217 px with no padding.
            otpTextViewParams.width = (if (dynamicSize) {
                val layoutWidth =
                        endMargin * otpLength + startMargin * otpLength + itemSpacing * otpLength
                val mainWidth = (context.resources.displayMetrics.widthPixels - layoutWidth)
                when (val mainLayout = parent) {
                    is LinearLayout -> (mainWidth - mainLayout.paddingStart - mainLayout.paddingEnd)
                    is RelativeLayout -> (mainWidth - mainLayout.paddingStart - mainLayout.paddingEnd)
                    else -> mainWidth
                }.div(otpLength)
            } else {
                context.resources.getDimension(R.dimen.dimen_otp_size).toInt()
            })


            val relativeParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Every box is top-aligned to box id 1, and each later box is placed after id i, its
            // left neighbour.
            relativeParams.addRule(ALIGN_TOP, 1)

            if (i != 0) {
                relativeParams.addRule(END_OF, i)
                relativeParams.leftMargin = itemSpacing
            }

            // Only the last box gets the Done action and the editor listener; the others use Next.
            if (otpLength - 1 == i) {
                otpTextView.imeOptions = EditorInfo.IME_ACTION_DONE
                otpTextView.setOnEditorActionListener(onEditorActionDoneListener)

            } else {
                otpTextView.imeOptions = EditorInfo.IME_ACTION_NEXT
            }

            otpTextView.addTextChangedListener(OtpTextWatcher(otpTextView))

            addView(view, relativeParams)
        }
    }

    /**
     * Joins the box texts in child order; it gives an empty string before the boxes exist and
     * relies on each child being a LinearLayout with the EditText first.
     */
    val otpValue: String get() = buildString {
        for (i in 0 until childCount) {
            val linearLayout: LinearLayout = getChildAt(i) as LinearLayout
            val editText: EditText = linearLayout.getChildAt(0) as EditText
            append(editText.text.toString())
        }
    }

    fun setOtpLength(value: Int?) {
        // A null value counts as 4; values outside 4..8 are ignored and keep the previous length,
        // but the boxes are still rebuilt.
        if (4 <= (value ?: 4) && 8 >= (value ?: 4)) {
            otpLength = value ?: 4
        }
        inflateBoxes()
    }

    /**
     * TextWatcher for EditText
     */
    private inner class OtpTextWatcher(private val editText: EditText) : TextWatcher {

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            // The text is trimmed, so whitespace alone counts as empty and moves focus back. Text
            // longer than one character, such as a paste, moves focus nowhere.
            val editTextValue: String = editable.toString().trim()
            when (editText.tag) {

                // Box 1 has no earlier box, so clearing it keeps focus in place.
                1 -> if (editTextValue.length == 1) {
                    focusBox(2)
                }
                2 -> when {
                    editTextValue.length == 1 -> focusBox(3)
                    editTextValue.isEmpty() -> focusBox(1)
                }
                3 -> when {
                    editTextValue.length == 1 -> focusBox(4)
                    editTextValue.isEmpty() -> focusBox(2)
                }
                4 -> when {
                    editTextValue.length == 1 -> focusBox(5)
                    editTextValue.isEmpty() -> focusBox(3)
                }
                5 -> when {
                    editTextValue.length == 1 -> focusBox(6)
                    editTextValue.isEmpty() -> focusBox(4)
                }
                6 -> when {
                    editTextValue.length == 1 -> focusBox(7)
                    editTextValue.isEmpty() -> focusBox(5)
                }
                7 -> when {
                    editTextValue.length == 1 -> focusBox(8)
                    editTextValue.isEmpty() -> focusBox(6)
                }
                // Box 8 is the largest allowed length, so it only moves focus back.
                8 -> when {
                    editTextValue.isEmpty() -> focusBox(7)
                }
            }
        }
    }
}
