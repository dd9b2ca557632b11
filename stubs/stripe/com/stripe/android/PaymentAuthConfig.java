// Stand-in for Stripe's PaymentAuthConfig (billing service: see Stripe.java): the stand-in shows no 3-D Secure challenge, so it keeps no settings.
package com.stripe.android;

public final class PaymentAuthConfig {

    private PaymentAuthConfig() {
    }

    /**
     * Keeps nothing, unlike Stripe, which holds the config for later authentication.
     */
    public static void init(PaymentAuthConfig config) {
    }

    public static final class Builder {

        /**
         * Ignores its argument, as do the 3-D Secure builders below.
         */
        public Builder set3ds2Config(Stripe3ds2Config config) {
            return this;
        }

        public PaymentAuthConfig build() {
            return new PaymentAuthConfig();
        }
    }

    public static final class Stripe3ds2Config {

        private Stripe3ds2Config() {
        }

        public static final class Builder {

            public Builder setTimeout(int minutes) {
                return this;
            }

            public Builder setUiCustomization(Stripe3ds2UiCustomization uiCustomization) {
                return this;
            }

            public Stripe3ds2Config build() {
                return new Stripe3ds2Config();
            }
        }
    }

    public static final class Stripe3ds2UiCustomization {

        private Stripe3ds2UiCustomization() {
        }

        public static final class Builder {

            public Stripe3ds2UiCustomization build() {
                return new Stripe3ds2UiCustomization();
            }
        }
    }
}
