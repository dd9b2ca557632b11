// Stand-in for Stripe's PaymentMethod (billing service: see com.stripe.android.Stripe): billing details go nowhere, so none are kept.
package com.stripe.android.model;

public final class PaymentMethod {

    private PaymentMethod() {
    }

    public static final class BillingDetails {

        private BillingDetails() {
        }

        public static final class Builder {

            public Builder setName(String name) {
                return this;
            }

            public Builder setEmail(String email) {
                return this;
            }

            public Builder setPhone(String phone) {
                return this;
            }

            public BillingDetails build() {
                return new BillingDetails();
            }
        }
    }
}
