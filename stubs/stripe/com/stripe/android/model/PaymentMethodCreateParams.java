// Stand-in for Stripe's PaymentMethodCreateParams (billing service: see com.stripe.android.Stripe): the stand-in keeps the card number alone, billing details go nowhere.
package com.stripe.android.model;

public final class PaymentMethodCreateParams {

    private final Card card;

    private PaymentMethodCreateParams(Card card) {
        this.card = card;
    }

    public static PaymentMethodCreateParams create(Card card, PaymentMethod.BillingDetails billingDetails) {
        return new PaymentMethodCreateParams(card);
    }

    public Card getCard() {
        return card;
    }

    public static final class Card {

        private final String number;

        Card(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }
}
