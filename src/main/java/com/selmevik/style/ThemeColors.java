/*
 * Holds the app's theme colors as mutable static ints and builds small HTML snippets from them.
 * Every instance alias refers to one object, and since the fields are static each setter changes
 * the color seen by every caller. Colors become HTML as #RRGGBB after dropping alpha, and fromHtml
 * turns the markup into a Spanned for display.
 */
package com.selmevik.style;

import android.graphics.Color;
import android.os.Build;
import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class ThemeColors {

    public static final ThemeColors instance = new ThemeColors();
    public static final ThemeColors INSTANCE = instance, Companion = instance;

    /**
     * Defaults come from Color.parseColor, which yields opaque ARGB ints such as 0xFFFECA1E for
     * "#feca1e".
     */
    public static int primaryColorValue = Color.parseColor("#feca1e");
    public static int primaryColor    = Color.parseColor("#000000");
    public static int backgroundColor = Color.parseColor("#ffffff");
    public static int hintColor = Color.parseColor("#a3a3a3");
    public static int errorColor = Color.parseColor("#f50f0f");
    public static int accentColor = Color.parseColor("#feca1e");
    public static int lightColor = Color.parseColor( "#ffffff");

    private ThemeColors() { }

    /** html styling */
    public final String toHexColor(int color) {
        // Masking drops alpha so %06X prints six digits: 0xFFFECA1E becomes 0xFECA1E, giving
        // "#FECA1E"; unmasked, the negative int would print as FFFECA1E.
        int rgbaColor = color & 0xFFFFFF;
        Object[] argssmall = new Object[] { rgbaColor };
        String hex = java.lang.String.format("#%06X", Arrays.copyOf(argssmall, argssmall.length));
        Intrinsics.checkNotNullExpressionValue(hex, "java.lang.String.format(format, *args)");
        return hex;
    }

    public final void setErrorColor(int value) {
        errorColor = value;
    }

    /**
     * Uses primaryColorValue for the bold bullet and hintColor for the text, each formatted as in
     * toHexColor; text is inserted unchanged, and null becomes the word null.
     */
    public final String bulletItem(String  text) {
        int cleanedPrimary = getPrimaryColorValue() & 0xFFFFFF;
        Object[] argsPrimary = new Object[] { cleanedPrimary };
        String primaryHex = java.lang.String.format("#%06X", Arrays.copyOf(argsPrimary, argsPrimary.length));
        Intrinsics.checkNotNullExpressionValue(primaryHex, "java.lang.String.format(format, *args)");

        int cleanedHintColor = getHintColor() & 0xFFFFFF;
        Object[] argsHint = new Object[] { cleanedHintColor };
        String hintHex = java.lang.String.format("#%06X", Arrays.copyOf(argsHint, argsHint.length));
        Intrinsics.checkNotNullExpressionValue(hintHex, "java.lang.String.format(format, *args)");
        // With the defaults, bulletItem("Cash") gives a bold bullet in #FECA1E followed by Cash in
        // #A3A3A3.
        return "<font color=" + primaryHex + "> &nbsp&nbsp<b>\u2022</b> </font><font color=" + hintHex + ">" + text + "</font>";
    }

    /*
      ** Get string from html consistent with new android api
    */
    public final Spanned fromHtml(String  source) {
        Spanned formatted;
        // API 24 and above take a mode flag and use FROM_HTML_MODE_LEGACY, older versions use the
        // one-argument call; a null source is parsed as an empty string in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formatted = android.text.Html.fromHtml(source != null ? source : "", android.text.Html.FROM_HTML_MODE_LEGACY);
            Intrinsics.checkNotNullExpressionValue(formatted, "Html.fromHtml(source ?: \u2026ml.FROM_HTML_MODE_LEGACY)");
        }  else {
            formatted = android.text.Html.fromHtml(source != null ? source : "");
            Intrinsics.checkNotNullExpressionValue(formatted, "Html.fromHtml(source ?: \"\")");
        }
        return formatted;
    }

    /**
     * text1 is plain and text2 bold; e.g. colors 0xFF000000 and 0xFFF50F0F with "Total: " and "5"
     * give Total: in #000000 then a bold 5 in #F50F0F. Null texts are rejected.
     */
    public final String colorizedPair(int color1, int color2, String  text1, String  text2) {
        Intrinsics.checkNotNullParameter(text1, "text1");
        Intrinsics.checkNotNullParameter(text2, "text2");
        int cleanedColor1 = color1 & 0xFFFFFF;
        Object[] args1 = new Object[] { cleanedColor1 };
        String hex1 = java.lang.String.format("#%06X", Arrays.copyOf(args1, args1.length));
        Intrinsics.checkNotNullExpressionValue(hex1, "java.lang.String.format(format, *args)");
        int cleanedColor2 = color2 & 0xFFFFFF;
        Object[] args2 = new Object[] { cleanedColor2 };
        String hex2 = java.lang.String.format("#%06X", Arrays.copyOf(args2, args2.length));
        Intrinsics.checkNotNullExpressionValue(hex2, "java.lang.String.format(format, *args)");
        return "<font color=" + hex1 + ">" + text1 + "</font><font color=" + hex2 + "><b>" + text2 + "</b></font>";
    }

    public final int getErrorColor() {
        return errorColor;
    }

    public final int getHintColor() {
        return hintColor;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Writes primaryColorValue, read by getPrimaryColorValue and bulletItem, not primaryColor,
     * which setTextColor writes and getPrimaryColor returns.
     */
    public final void setPrimaryColor(int color ) {
        primaryColorValue = color;
    }

    public final void setTextColor(int color ) {
        primaryColor= color;
    }

    public final void setAccentColor(int color ) {
        accentColor= color;
    }

    public final void setLightColor(int color ) {
        lightColor= color;
    }

    public final void setHintColor(int color ) {
        hintColor= color;
    }

    public final void setBackgroundColor(int color ) {
        backgroundColor= color;
    }

    public final int getPrimaryColor() {
        return primaryColor;
    }

    public final int getPrimaryColorValue() {
        return primaryColorValue;
    }

    public final int getAccentColor() {
        return accentColor;
    }

    public final int getLightColor() {
        return lightColor;
    }
}
