/*
 * TabLayout whose tab label colors come from the shared theme: the hint color for unselected tabs
 * and the primary color for the selected one. Every constructor calls applyTabTextColors once the
 * superclass is built, so a tab bar created in code or from XML gets the same colors.
 */
package com.selmevik.component.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.google.android.material.tabs.TabLayout;
import com.selmevik.style.ThemeColors;

import kotlin.jvm.internal.Intrinsics;

public final class CustomTab extends TabLayout {

    public CustomTab(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        applyTabTextColors();
    }

    public CustomTab(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        applyTabTextColors();
    }

    public CustomTab(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        applyTabTextColors();
    }

    private final ColorStateList createTextColorList(int normalColor, int selectedColor) {
        int[][] states = new int[2][];

        // Selected must come first. ColorStateList returns the first matching row, and the empty
        // state set matches every state, so if it were first it would hide the selected color.
        states[0] = getSelectedStateSet();
        states[1] = getEmptyStateSet();

        int[] color = {
                selectedColor,
                normalColor};

        return new ColorStateList(states, color);
    }

    /**
     * Exposes the framework's empty state set, reached through the View constant that
     * HorizontalScrollView inherits.
     */
    public static final int[] getEmptyStateSet() {
        return HorizontalScrollView.EMPTY_STATE_SET;
    }

    public static final int[] getSelectedStateSet() {
        return HorizontalScrollView.SELECTED_STATE_SET;
    }

    private final void applyTabTextColors() {
        setTabTextColors(createTextColorList(ThemeColors.instance.getHintColor(), ThemeColors.instance.getPrimaryColor()));
    }
}
