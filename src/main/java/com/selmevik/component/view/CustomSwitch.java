/*
 * Switch widget that, when built from XML, reads a textColor attribute, maps it to a theme color,
 * and then tints its thumb and track by checked state. The two attribute constructors run
 * applyAttributes after the superclass has set up the drawables. The context-only constructor
 * skips it, so such a switch keeps its default text color and untinted drawables. Colors are read
 * from the shared ThemeColors instance as ints at construction time, so later changes to that
 * instance do not reach an existing switch.
 */
package com.selmevik.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Switch;

import com.selmevik.style.ThemeColors;
import com.rubadubecowash.rubadub.R;

import kotlin.jvm.internal.Intrinsics;

public final class CustomSwitch extends Switch {
  public CustomSwitch(Context context) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  public CustomSwitch(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
    applyAttributes(context, attributeSet);
  }

  public CustomSwitch(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
    applyAttributes(context, attributeSet);
  }

  @SuppressLint("CustomViewStyleable")
  private final void applyAttributes(Context context, AttributeSet attributeSet) {
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomSwitchView);
    Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr…yleable.CustomSwitchView)");
    // Defaults to -1 when the attribute is absent. If the value matches none of the five resource
    // integers below, no branch runs and the inherited text color stays.
    int textColorType = typedArray.getInteger(R.styleable.CustomSwitchView_textColor, -1);
    // Recycled right after the single read, since every later step uses only the copied int.
    typedArray.recycle();
    int color;
    if (textColorType == context.getResources().getInteger(R.integer.appTextColorDark)) {
      color = ThemeColors.instance.getPrimaryColor();
      setTextColor(color);
    }
    else if (textColorType == context.getResources().getInteger(R.integer.appTextColorLight)) {
      color = ThemeColors.instance.getBackgroundColor();
      setTextColor(color);
    }
    else if (textColorType == context.getResources().getInteger(R.integer.appTextColorHint)) {
      color = ThemeColors.instance.getHintColor();
      setTextColor(color);
    }
    else if (textColorType == context.getResources().getInteger(R.integer.appTextColorDelete)) {
      color = ThemeColors.instance.getErrorColor();
      setTextColor(color);
    }
    else if (textColorType == context.getResources().getInteger(R.integer.appThemeColor)) {
      color = ThemeColors.instance.getPrimaryColorValue();
      setTextColor(color);
    }

    // Rows pair with the color arrays by index. The unchecked thumb gets the first color and the
    // checked thumb gets black; the track below uses dark gray and black.
    int[][] states = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};//unchecked , checked
    int[] colors = {
        Color.parseColor("#ECECEC"),
        Color.BLACK};//light gray
    androidx.core.graphics.drawable.DrawableCompat.setTintList(androidx.core.graphics.drawable.DrawableCompat.wrap(getThumbDrawable()), new ColorStateList(states, colors));

    androidx.core.graphics.drawable.DrawableCompat.setTintList(androidx.core.graphics.drawable.DrawableCompat.wrap(getTrackDrawable()), new ColorStateList(states, new int[]{
       Color.DKGRAY, Color.BLACK}));


  }
}
