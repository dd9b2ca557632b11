/*
 * Plain edit text that, when inflated with attributes, reads the CustomEditTexView textColor
 * attribute and maps it to a theme palette color; built from code with only a Context it keeps the
 * default color.
 */
package com.selmevik.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selmevik.style.ThemeColors;
import com.rubadubecowash.rubadub.R;

public final class CustomEditTextView extends EditText {

    public CustomEditTextView(Context context) {
        super(context);
    }

    public CustomEditTextView(Context context, AttributeSet attributes) {
        super(context, attributes);
        applyTextColor(context, attributes);
    }

    public CustomEditTextView(Context context, AttributeSet attributes, int defStyleAttr) {
        super(context, attributes, defStyleAttr);
        applyTextColor(context, attributes);
    }

    @SuppressLint("CustomViewStyleable")
    private final void applyTextColor(Context context, AttributeSet attributeSet) {
        // The TypedArray is recycled right after the single read, before any branch runs.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomEditTexView);
        // -1 stands for an absent attribute; it is then compared like any other value, and on no
        // match setTextColor is never called.
        int type = typedArray.getInteger(R.styleable.CustomEditTexView_textColor, -1);
        typedArray.recycle();

        // Branches are tried in order and the first equal resource integer decides; the last one
        // makes the text transparent.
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
        } else if (type == context.getResources().getInteger(R.integer.appColorTransparent)) {
            setTextColor(Color.TRANSPARENT);
        }
    }
}
