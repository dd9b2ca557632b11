/*
 * Applies a background colour from layout attributes to an ImageButton, using the same styleable
 * as CustomButton but without text colour. The integer attribute is matched against two integer
 * resources, and a match replaces the background with a recoloured copy of the shape_custom_button
 * drawable.
 */
package com.selmevik.component.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageButton
import androidx.appcompat.content.res.AppCompatResources
import com.selmevik.style.ThemeColors
import com.rubadubecowash.rubadub.R

class CustomImageButton : ImageButton {
    /**
     * Instances created in code skip attribute handling and keep their default background.
     */
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyAttributes(context, attrs)
    }

    private fun applyBackgroundColor(context: Context, color: Int) {
        // The drawable is mutated before its colour is changed, so other users of the shape keep
        // their fill.
        val gradientDrawable = AppCompatResources.getDrawable(context, R.drawable.shape_custom_button)?.mutate() as GradientDrawable
        gradientDrawable.setColor(color)
        background = gradientDrawable
    }

    @SuppressLint("CustomViewStyleable")
    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonView)
        // An absent attribute reads as 0, which changes nothing unless a matched resource is also
        // 0.
        val bgClr = a.getInteger(R.styleable.CustomButtonView_backgroundColor, 0)
        a.recycle()

        if (bgClr == context.resources.getInteger(R.integer.appThemeButtonColor)) {
            applyBackgroundColor(context, ThemeColors.accentColor)
        } else if (bgClr == context.resources.getInteger(R.integer.appColorTransparent)) {
            applyBackgroundColor(context, Color.TRANSPARENT)
        }
    }
}
