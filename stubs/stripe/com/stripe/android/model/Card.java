// Stand-in for Stripe's Card (billing service: see com.stripe.android.Stripe): a card checked by CardMultilineWidget; its number is kept.
package com.stripe.android.model;

public final class Card {

    private final String number;

    public Card(String number) {
        this.number = number;
    }

    public PaymentMethodCreateParams.Card toPaymentMethodParamsCard() {
        return new PaymentMethodCreateParams.Card(number);
    }
}
