/*
 * TextInputLayout that reads a textColorHint attribute from XML, maps it to one of the shared
 * theme colors, and applies that color to the hint. Only the two attribute constructors do this;
 * the context-only constructor leaves the superclass colors unchanged. The default hint always
 * uses the theme hint color, while the mapped color is passed to setHintTextColor.
 */
package com.selmevik.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;
import com.selmevik.style.ThemeColors;
import com.rubadubecowash.rubadub.R;

import kotlin.jvm.internal.Intrinsics;

public final class CustomTextInputLayout extends TextInputLayout {
  public CustomTextInputLayout(Context context) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  public CustomTextInputLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
    applyAttributes(context, attributeSet);
  }

  public CustomTextInputLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
    applyAttributes(context, attributeSet);
  }

  @SuppressLint("CustomViewStyleable")
  private final void applyAttributes(Context context, AttributeSet attributeSet) {
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomEditTexView);
    Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr…leable.CustomEditTexView)");
    // Yields -1 when the attribute is missing. Dark maps to primary, light to background, delete
    // to error, and theme to the primary value. The hint value and any unmatched value, including
    // -1, both fall through to the hint color, so color is always assigned.
    int textColorType = typedArray.getInteger(R.styleable.CustomEditTexView_textColorHint, -1);
    int color;
    if (textColorType == context.getResources().getInteger(R.integer.appTextColorDark)) {
      color = ThemeColors.instance.getPrimaryColor();
    }
    else if (textColorType == context.getResources().getInteger(R.integer.appTextColorLight)) {
      color = ThemeColors.instance.getBackgroundColor();
    }
    else if (textColorType != context.getResources().getInteger(R.integer.appTextColorHint)) {
      if (textColorType == context.getResources().getInteger(R.integer.appTextColorDelete)) {
        color = ThemeColors.instance.getErrorColor();
      }
      else if (textColorType == context.getResources().getInteger(R.integer.appThemeColor)) {
        color = ThemeColors.instance.getPrimaryColorValue();
      }
      else {
        color = ThemeColors.instance.getHintColor();
      }
    }
    else {
      color = ThemeColors.instance.getHintColor();
    }
    typedArray.recycle();
    // A single row whose state spec is {0} matches every state, so each list holds one color for
    // all states.
    ColorStateList colorState = new ColorStateList(new int[][]{new int[1]}, new int[]{ThemeColors.instance.getHintColor()});
    setDefaultHintTextColor(colorState);
    setHintTextColor(new ColorStateList(new int[][]{new int[1]}, new int[]{color}));
  }
}
