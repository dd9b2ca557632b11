/*
 * Styles a TextView from two custom XML attributes that each hold an integer code. Each code is
 * compared with integer resources and mapped to a ThemeColors value for the text colour or for a
 * rounded button background. The codes are read once, in the constructors that receive an
 * AttributeSet. A code that matches no branch leaves the TextView's own colour or background
 * untouched.
 */
package com.selmevik.component.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView

import com.selmevik.style.ThemeColors
import com.rubadubecowash.rubadub.R

import androidx.appcompat.content.res.AppCompatResources

class CustomTextView : TextView {
    /**
     * Without an AttributeSet, no theme colours are applied.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        applyAttributes(context, attributes)
    }

    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributes,
        defStyleAttr
    ) {
        applyAttributes(context, attributes)
    }

    /**
     * mutate gives this view its own copy of the shape's state, so setColor does not recolour
     * other views that use shape_custom_button.
     */
    private fun applyBackgroundColor(context: Context, backgroundColor: Int) {

        val shape =
            AppCompatResources.getDrawable(context, R.drawable.shape_custom_button)?.mutate() as GradientDrawable
        shape.setColor(backgroundColor)

        background = shape
    }

    @SuppressLint("CustomViewStyleable")
    private fun applyAttributes(context: Context, attributes: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.CustomTexView)

        // -1 marks a missing attribute; it only matches a branch if one of the integer resources
        // also equals -1.
        val textColor = typedArray.getInteger(
            R.styleable.CustomTexView_textColor, -1
        )

        val backgroundColor = typedArray.getInteger(
            R.styleable.CustomTexView_backgroundColor, -1
        )

        typedArray.recycle()


        // Branches are tried in order and the first resource value equal to the code wins, so if
        // two resources share a value, only the earlier branch is reachable.
        when (textColor) {
            context.resources.getInteger(R.integer.appTextColorDark) -> {
                setTextColor(ThemeColors.primaryColor)
            }

            context.resources.getInteger(R.integer.appTextColorLight) -> {
                setTextColor(ThemeColors.backgroundColor)
            }

            context.resources.getInteger(R.integer.appTextColorHint) -> {
                setTextColor(ThemeColors.hintColor)
            }

            context.resources.getInteger(R.integer.appTextColorDelete) -> {
                setTextColor(ThemeColors.errorColor)
            }

            context.resources.getInteger(R.integer.appThemeColor) -> {
                setTextColor(ThemeColors.primaryColorValue)
            }

            context.resources.getInteger(R.integer.appColorTransparent) -> {
                setTextColor(Color.TRANSPARENT)
            }

            context.resources.getInteger(R.integer.appThemeButtonColor) -> {
                setTextColor(ThemeColors.accentColor)
            }
            context.resources.getInteger(R.integer.appThemeButtonTextColor) -> {
                setTextColor(ThemeColors.lightColor)
            }
        }

        // Only three codes set a background. For example, the appThemeButtonColor code gives an
        // accent-filled shape here, while the same code in the text branch gives accent-coloured
        // text.
        when (backgroundColor) {
            context.resources.getInteger(R.integer.appThemeButtonColor) -> {
                applyBackgroundColor(context, ThemeColors.accentColor)
            }
            context.resources.getInteger(R.integer.appColorTransparent) -> {
                applyBackgroundColor(context, Color.TRANSPARENT)
            }
            context.resources.getInteger(R.integer.appThemeColor) -> {
                applyBackgroundColor(context, ThemeColors.primaryColorValue)
            }
        }

    }

}
