/*
 * Lays out a row of selectable text tags, each optionally with a leading icon, inside a
 * RelativeLayout. Callers fill the tag lists through setTags or setTagsWithImages. rebuildTags
 * turns those lists into inflated item_tag children, but only after the first global layout has
 * set laidOut, so lists set earlier are built at that point. Each tag's TextView keeps its
 * selected state as a Boolean in its view tag, and updateTagState flips both that flag and the
 * tag's look. Taps and the optional default selection report the new state and the position
 * through onTagClickListener, which must be assigned before either happens.
 */
package com.selmevik.component.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.selmevik.callback.StatusCallback
import com.selmevik.style.CommonUtils
import com.selmevik.style.ThemeColors
import com.rubadubecowash.rubadub.R

import androidx.appcompat.content.res.AppCompatResources

class CustomTagView : RelativeLayout {

    /**
     * All five values are pixels read in initAttributes: horizontalSpacing goes between
     * neighbouring tags, and the four margins go around each tag's TextView inside its item
     * layout.
     */
    private var horizontalSpacing = 0
    private var marginLeft = 0
    private var marginRight = 0
    private var marginTop = 0
    private var marginBottom = 0

    lateinit var onTagClickListener: StatusCallback

    /**
     * Set once by the first global layout callback; until then rebuildTags does nothing, so
     * setTags calls made before layout only fill the lists.
     */
    private var laidOut = false

    /**
     * In single-selection mode, true makes a tap select only the tapped tag without clearing the
     * others, and tapping it again keeps it selected.
     */
    var isSingleItem = false
    /**
     * In single-selection mode, lets a tap on the already selected tag clear every tag and report
     * false with position -1.
     */
    var deselect = false

    /**
     * Gates notifyTagClick; defaultSelectPosition -1 preselects nothing, and any other value must
     * be a valid child index when rebuildTags runs.
     */
    var defaultSelect = true
    var defaultSelectPosition = -1

    private lateinit var inflater: LayoutInflater
    private lateinit var viewTreeObserber: ViewTreeObserver

    private val defaultHorizontalSpacing = 5F
    private val defaultMarginLeft = 8F
    private val defaultMarginTop = 5F
    private val defaultMarginRight = 8F
    private val defaultMarginBottom = 5F

    /**
     * When true each tap toggles its own tag; when false the click handler applies the
     * single-selection rules.
     */
    var selectMultiple = true

    val tagList: ArrayList<String> = ArrayList()
    /**
     * Drawable resource ids matched to tagList by index, with 0 meaning no icon; setTags leaves
     * this list empty.
     */
    val tagListImage: ArrayList<Int> = ArrayList()

    /**
     * Built from a Context alone, the view skips initAttributes, so spacing and margins stay 0 and
     * the inflater and layout listener that rebuildTags relies on are never set up.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initAttributes(context, attributeSet, 0)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initAttributes(context, attributeSet, defStyleAttr)
    }

    /**
     * Unselected tags get the outline variant, a 2px hintColor stroke over a transparent fill that
     * ignores color; selected tags get the fill variant painted with color.
     */
    private fun createTagBackground(color: Int, isBorder: Boolean): GradientDrawable {

        val drawable: GradientDrawable
        if (isBorder) {

            drawable = AppCompatResources.getDrawable(context, R.drawable.shape_tag_background_stroke) as GradientDrawable
            drawable.setStroke(2, ThemeColors.hintColor)
            drawable.setColor(Color.TRANSPARENT)

        } else {
            drawable = AppCompatResources.getDrawable(context, R.drawable.shape_tag_background_fill) as GradientDrawable
            drawable.setColor(color)

        }

        return drawable
    }

    /**
     * Applies the default selection after a rebuild as if the tag at clickPosition were tapped. In
     * single mode every tag is cleared first, so the tag reads false and updateTagState selects
     * it; in multiple mode its current state is toggled. The listener then receives the new state.
     */
    private fun notifyTagClick(clickPosition: Int) {
        if (childCount > 0 && clickPosition >= 0 && defaultSelect) {
            val layout = getChildAt(clickPosition) as LinearLayout
            val view = layout.getChildAt(0) as TextView

            val isSelected = if (selectMultiple) {
                view.tag as Boolean
            } else {
                deselectAll()
                view.tag as Boolean
            }

            updateTagState(view, isSelected)
            onTagClickListener.onStatus(view.tag as Boolean, clickPosition)
        }
    }


    private fun initAttributes(context: Context, attributeSet: AttributeSet, defStyle: Int) {
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        viewTreeObserber = this.viewTreeObserver

        // Fires on every global layout, but laidOut lets only the first pass rebuild the tags.
        viewTreeObserber.addOnGlobalLayoutListener {
            if (!laidOut) {

                laidOut = true

                rebuildTags()
            }
        }

        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.TagView, defStyle, defStyle
        )


        // Each dimension falls back to its dp default passed through CommonUtils.dpToPx, and toInt
        // drops the fraction.
        horizontalSpacing = typedArray.getDimension(
            R.styleable.TagView_horizontal_spacing,
            CommonUtils.dpToPx(this.context, defaultHorizontalSpacing)
        ).toInt()

        marginLeft = typedArray.getDimension(
            R.styleable.TagView_margin_left,
            CommonUtils.dpToPx(this.context, defaultMarginLeft)
        ).toInt()
        marginRight = typedArray.getDimension(
            R.styleable.TagView_margin_right,
            CommonUtils.dpToPx(this.context, defaultMarginRight)
        ).toInt()
        marginTop = typedArray.getDimension(
            R.styleable.TagView_margin_top,
            CommonUtils.dpToPx(this.context, defaultMarginTop)
        ).toInt()
        marginBottom = typedArray.getDimension(
            R.styleable.TagView_margin_bottom,
            CommonUtils.dpToPx(this.context, defaultMarginBottom)
        ).toInt()
        typedArray.recycle()
    }

    /**
     * isSelected is the tag's current state. True makes the tag unselected, with an outline and
     * hint-coloured text and icon; false makes it selected, with an accent fill,
     * background-coloured text and a white icon. Passing view.tag therefore toggles the tag, and
     * passing true always clears it.
     */
    private fun updateTagState(view: TextView, isSelected: Boolean) {
        if (isSelected) {
            view.tag = false
            view.background = createTagBackground(0, true)
            view.setTextColor(ThemeColors.hintColor)

            // Index 0 of the relative compound drawables is the start icon set in rebuildTags; it
            // is null when the tag has no icon.
            val img = view.compoundDrawablesRelative[0]
            img?.setTint(ThemeColors.hintColor)

        } else {
            view.tag = true
            view.background = createTagBackground(ThemeColors.accentColor, false)
            view.setTextColor(ThemeColors.backgroundColor)

            val img = view.compoundDrawablesRelative[0]
            img?.setTint(ResourcesCompat.getColor(context.resources, R.color.colorWhite, null))

        }
    }

    @SuppressLint("InflateParams")
    private fun rebuildTags() {
        // The tags can only be added after the layout is done
        if (!laidOut) {
            return
        }
        // Clears the old tag views so a rebuild replaces them rather than appending to them.
        removeAllViews()

        for ((index, tag) in tagList.withIndex()) {
            // Ids start at 1, so each tag's id equals the next tag's index, which END_OF uses. For
            // example, the third tag (index 2, id 3) is placed at the end of id 2.
            val id = index + 1

            val tagLayout = inflater.inflate(R.layout.item_tag, null)
            tagLayout.id = id


            val textView = tagLayout.findViewById<TextView>(R.id.tvTag)
            textView.setTextColor(ThemeColors.hintColor)
            textView.background = createTagBackground(0, true)
            textView.text = tag
            textView.tag = false

            // The icon is looked up by the same index as the text, so a non-empty tagListImage
            // must hold at least as many entries as tagList.
            if (tagListImage.isNotEmpty() && tagListImage[index] != 0) {
                textView.compoundDrawablePadding =
                    resources.getDimensionPixelOffset(R.dimen.dimen_padding_5dp)

                val img =
                    AppCompatResources.getDrawable(context, tagListImage[index])
                img?.setTint(ThemeColors.hintColor)

                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null)
            }


            // The cast works because tvTag sits inside a LinearLayout in item_tag, the same
            // structure that deselectAll and notifyTagClick rely on.
            val layoutParams =
                textView.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom)
            textView.layoutParams = layoutParams
            textView.setOnClickListener {
                val view = it as TextView
                if (selectMultiple) {

                    updateTagState(view, view.tag as Boolean)
                    onTagClickListener.onStatus(view.tag as Boolean, index)

                } else {
                    // With deselect on, tapping the already selected tag clears everything and
                    // reports no position.
                    if (deselect && view.tag as Boolean) {
                        deselectAll()
                        onTagClickListener.onStatus(false, -1)
                        return@setOnClickListener
                    }
                    if (isSingleItem) {
                        // Passing false always selects, so this tag is added without clearing the
                        // others.
                        updateTagState(view, false)
                        onTagClickListener.onStatus(view.tag as Boolean, index)

                    } else {
                        // After deselectAll the tag reads false, so the next call selects it;
                        // tapping the selected tag therefore leaves it selected.
                        deselectAll()
                        updateTagState(view, view.tag as Boolean)
                        onTagClickListener.onStatus(view.tag as Boolean, index)

                    }

                }

            }

            val childLayoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // Every tag aligns its top with the first tag, which keeps them all on one row.
            childLayoutParams.addRule(ALIGN_TOP, 1)
            if (id != 1) {
                // Place each tag after the previous one, whose id is its index
                childLayoutParams.addRule(END_OF, index)
                childLayoutParams.leftMargin = horizontalSpacing
            }
            addView(tagLayout, childLayoutParams)
        }

        // Runs after every rebuild, so each setTags call applies the default selection again.
        notifyTagClick(defaultSelectPosition)
    }

    /**
     * Forces every tag to unselected by passing true, and does not call the listener.
     */
    fun deselectAll() {
        if (childCount > 0) {
            for (i in 0 until childCount) {

                val layout = getChildAt(i) as LinearLayout
                val view = layout.getChildAt(0) as TextView
                updateTagState(view, true)
            }
        }
    }

    fun setTags(tags: List<String>) {
        tagList.clear()
        tagListImage.clear()
        // An empty list still triggers a rebuild, so the old tag views are removed.
        if (tags.isEmpty()) {
            rebuildTags()
        }


        for (tag in tags) {
            tagList.add(tag)
        }
        rebuildTags()
    }

    /**
     * Each pair gives a tag's text and its icon resource id, with 0 for no icon.
     */
    fun setTagsWithImages(tags: List<Pair<String, Int>>) {
        tagList.clear()
        tagListImage.clear()

        if (tags.isEmpty()) {
            rebuildTags()
        }

        for (tag in tags) {
            tagList.add(tag.first)
            tagListImage.add(tag.second)
        }
        rebuildTags()
    }
}
