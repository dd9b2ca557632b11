// Stand-in for Stripe's SetupIntentResult (billing service: see Stripe.java).
package com.stripe.android;

import com.stripe.android.model.SetupIntent;

public final class SetupIntentResult {

    private final SetupIntent intent;

    SetupIntentResult(SetupIntent intent) {
        this.intent = intent;
    }

    public SetupIntent getIntent() {
        return intent;
    }
}
