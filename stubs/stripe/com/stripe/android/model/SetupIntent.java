// Stand-in for Stripe's SetupIntent (billing service: see com.stripe.android.Stripe).
package com.stripe.android.model;

/**
 * Keeps only a status and a payment method id, unlike Stripe's SetupIntent.
 */
public final class SetupIntent implements StripeIntent {

    private final Status status;
    private final String paymentMethodId;

    public SetupIntent(Status status, String paymentMethodId) {
        this.status = status;
        this.paymentMethodId = paymentMethodId;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }
}
