/*
 * Radio button that, when inflated with attributes, sets its text color from the CustomSwitchView
 * textColor attribute and gives its button a fixed light gray unchecked and black checked tint.
 * Built from code with only a Context, it gets neither.
 */
package com.selmevik.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.selmevik.style.ThemeColors;
import com.rubadubecowash.rubadub.R;

public final class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyTextColor(context, attributeSet);
    }

    public CustomRadioButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyTextColor(context, attributeSet);
    }

    @SuppressLint("CustomViewStyleable")
    private final void applyTextColor(Context context, AttributeSet attributeSet) {
        // The -1 default marks a missing attribute, which falls through every branch below.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomSwitchView);
        int type = typedArray.getInteger(R.styleable.CustomSwitchView_textColor, -1);
        typedArray.recycle();

        // Five palette choices are checked in order; unlike the text field views there is no
        // transparent branch here.
        if (type == context.getResources().getInteger(R.integer.appTextColorDark)) {
            setTextColor(ThemeColors.Companion.getPrimaryColor());
        } else if (type == context.getResources().getInteger(R.integer.appTextColorLight)) {
            setTextColor(ThemeColors.Companion.getBackgroundColor());
        } else if (type == context.getResources().getInteger(R.integer.appTextColorHint)) {
            setTextColor(ThemeColors.Companion.getHintColor());
        } else if (type == context.getResources().getInteger(R.integer.appTextColorDelete)) {
            setTextColor(ThemeColors.Companion.getErrorColor());
        } else if (type == context.getResources().getInteger(R.integer.appThemeColor)) {
            setTextColor(ThemeColors.Companion.getPrimaryColorValue());
        }

        // The minus sign negates state_checked, so the first spec matches only unchecked buttons
        // and the second only checked ones.
        int[][] states = new int[][]{
                 new int[]{-android.R.attr.state_checked},
                 new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                Color.LTGRAY,
                Color.BLACK
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        // The tint is applied whatever textColor value was read, including when the attribute is
        // absent.
        setButtonTintList(colorStateList);
    }
}
