// Stand-in for Stripe's StripeIntent (billing service: see com.stripe.android.Stripe).
package com.stripe.android.model;

public interface StripeIntent {

    Status getStatus();

    enum Status {
        Canceled, Processing, RequiresCapture, RequiresPaymentMethod, Succeeded
    }
}
