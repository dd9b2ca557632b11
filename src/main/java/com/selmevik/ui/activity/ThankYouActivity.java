/*
 * Shows a thank-you screen after a booking, with a toolbar titled from text_thank_you. The
 * explore-home text opens home, the My Booking button opens the bookings list, and the back key is
 * redirected to home instead of the default behaviour.
 */
package com.selmevik.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.selmevik.component.view.CustomButton;
import com.selmevik.component.view.CustomTextView;
import com.rubadubecowash.rubadub.R;

import java.util.HashMap;

public final class ThankYouActivity extends BaseActivity {
    private HashMap viewCache;

    /**
     * Caches each view lookup by id; a null result is looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    protected void bindListeners() {
        ((CustomTextView) _$_findCachedViewById(R.id.btnExploreHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ThankYouActivity.this.openHome();
            }
        });
        ((CustomButton) _$_findCachedViewById(R.id.btnMyBooking)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ThankYouActivity.this.openMyBookings();
            }
        });
    }

    /**
     * Back goes to the home screen instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        openHome();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_thank_you);
        initToolbar((Toolbar) _$_findCachedViewById(R.id.toolbar), R.string.text_thank_you);
        bindListeners();
    }
}
