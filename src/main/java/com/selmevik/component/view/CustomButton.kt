/*
 * Gives a Button its text and background colours from layout attributes. Each attribute is read as
 * a plain integer and compared in turn against integer resources; a match selects a ThemeColors
 * value or transparent. An attribute that matches no resource leaves that property as the theme or
 * style set it. The background is rebuilt from the shape_custom_button drawable with only its fill
 * colour replaced.
 */
package com.selmevik.component.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.Button
import androidx.appcompat.content.res.AppCompatResources
import com.selmevik.style.ThemeColors
import com.rubadubecowash.rubadub.R

class CustomButton : Button {
    /**
     * Buttons built in code have no AttributeSet, so this constructor applies no custom colours.
     */
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyAttributes(context, attrs)
    }

    private fun applyBackgroundColor(context: Context, color: Int) {
        // mutate() gives this view its own drawable state, so setColor does not tint other views
        // that load the same shape resource.
        val gradientDrawable = AppCompatResources.getDrawable(context, R.drawable.shape_custom_button)?.mutate() as GradientDrawable
        gradientDrawable.setColor(color)
        background = gradientDrawable
    }


    @SuppressLint("CustomViewStyleable")
    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        // Both values are read before recycle(), since the TypedArray must not be used after it is
        // returned to the pool.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonView)
        // -1 is the value when the attribute is absent; it is then compared like any other value
        // and changes nothing unless a resource happens to equal it.
        val textClr = a.getInteger(R.styleable.CustomButtonView_textColor, -1)
        val bgClr = a.getInteger(R.styleable.CustomButtonView_backgroundColor, -1)
        a.recycle()

        // The first matching resource wins, so two resources with the same integer value would
        // always resolve to the earlier branch.
        if (textClr == context.resources.getInteger(R.integer.appTextColorDark)) {
            setTextColor(ThemeColors.primaryColor)
        } else if (textClr == context.resources.getInteger(R.integer.appTextColorLight)) {
            setTextColor(ThemeColors.backgroundColor)
        } else if (textClr == context.resources.getInteger(R.integer.appTextColorHint)) {
            setTextColor(ThemeColors.hintColor)
        } else if (textClr == context.resources.getInteger(R.integer.appTextColorDelete)) {
            setTextColor(ThemeColors.errorColor)
        } else if (textClr == context.resources.getInteger(R.integer.appThemeColor)) {
            setTextColor(ThemeColors.primaryColorValue)
        } else if (textClr == context.resources.getInteger(R.integer.appColorTransparent)) {
            setTextColor(Color.TRANSPARENT)
        } else if (textClr == context.resources.getInteger(R.integer.appThemeButtonColor)) {
            setTextColor(ThemeColors.accentColor)
        } else if (textClr == context.resources.getInteger(R.integer.appThemeButtonTextColor)) {
            setTextColor(ThemeColors.lightColor)
        }

        // Only two background values are handled; any other value keeps the existing background.
        if (bgClr == context.resources.getInteger(R.integer.appThemeButtonColor)) {
            applyBackgroundColor(context, ThemeColors.accentColor)
        } else if (bgClr == context.resources.getInteger(R.integer.appColorTransparent)) {
            applyBackgroundColor(context, Color.TRANSPARENT)
        }


    }
}
