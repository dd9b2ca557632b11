/*
 * Autocomplete text field that sets its text color from a theme palette chosen by an XML
 * attribute, and that can report taps on its end-side compound drawable. Only the constructors
 * that receive an AttributeSet apply the color; one built from code alone keeps the platform
 * default. setDrawableClickListener installs a touch listener that checks the layout direction on
 * each event to decide which edge holds the drawable.
 */
package com.selmevik.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.selmevik.callback.SimpleCallback;
import com.selmevik.style.ThemeColors;
import com.rubadubecowash.rubadub.R;

public final class CustomAutocompleteTextView extends AutoCompleteTextView {

    public CustomAutocompleteTextView(Context context) {
        super(context);
    }

    public CustomAutocompleteTextView(Context context, AttributeSet attributes) {
        super(context, attributes);
        applyTextColor(context, attributes);
    }

    public CustomAutocompleteTextView(Context context, AttributeSet attributes, int defStyleAttr) {
        super(context, attributes, defStyleAttr);
        applyTextColor(context, attributes);
    }

    @SuppressLint("CustomViewStyleable")
    private final void applyTextColor(Context context, AttributeSet attributeSet) {
        // Index 0 of R.styleable.CustomEditTexView holds the color type. -1 means the attribute is
        // absent and matches no branch unless one of the resource integers is -1, so the default
        // color stays.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomEditTexView);
        int type = typedArray.getInteger(R.styleable.CustomEditTexView_textColor, -1);
        typedArray.recycle();

        // The resource integers are compared in order and the first equal one wins, so if two
        // resources shared a value the later branch could never run.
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
            // A transparent color hides the typed text while the field still accepts input.
            setTextColor(Color.TRANSPARENT);
        }
    }

    /**
     * Applies click listener on the start or end drawables.
     *
     * @param context                context
     * @param onDrawableLoadedListener onDrawableLoadedListener
     */
    public final void setDrawableClickListener(Context context, SimpleCallback onDrawableLoadedListener) {
        // Replaces any touch listener already on the view. The callback runs once per tap, on the
        // up event inside the zone.
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Direction comes from the Context's configuration rather than from this view's
                // own layout direction.
                Configuration configuration = context.getResources().getConfiguration();
                // Index 0 is the left compound drawable, index 2 the right one.
                if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                    // Right-to-left: an up event whose raw x is no greater than the view's left
                    // plus the left drawable's width counts as a tap on it.
                    // getCompoundDrawables()[0] must be non-null here.
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() <= CustomAutocompleteTextView.this.getLeft()
                            + CustomAutocompleteTextView.this.getCompoundDrawables()[0].getBounds().width()) {
                        onDrawableLoadedListener.onComplete();
                        // Returning true consumes this up event, so the view does not also handle
                        // it as an ordinary tap.
                        return true;
                    }

                } else {

                    // Left-to-right uses the mirror test: with getRight() 900 and a 48-pixel
                    // drawable, up events at raw x 852 or more run the callback.
                    if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= CustomAutocompleteTextView.this.getRight()
                            - CustomAutocompleteTextView.this.getCompoundDrawables()[2].getBounds().width()) {
                        onDrawableLoadedListener.onComplete();
                        return true;
                    }
                }
                // Returning false for every other event leaves normal text editing and dropdown
                // touch handling in place.
                return false;
            }
        });
    }
}
