// Stand-in for Stripe's client (a billing service, not rebuilt): it answers unpaid (RequiresPaymentMethod) unless a test sets paidForTests; the answer reaches the caller's onActivityResult on the main looper.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;

import java.lang.reflect.Method;
import java.util.UUID;

public class Stripe {

    /** Set by test code only, never by the app: confirmations then succeed as a paid charge would. */
    public static boolean paidForTests;

    private static final int PAYMENT_REQUEST_CODE = 50000;
    private static final int SETUP_REQUEST_CODE = 50001;
    private static final String EXTRA_CLIENT_SECRET = "client_secret";
    private static final String EXTRA_STATUS = "status";
    private static final String EXTRA_PAYMENT_METHOD = "payment_method";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Stripe(Context context, String publishableKey) {
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
        Intent result = answer(params.getClientSecret());
        mainHandler.post(() -> deliver(activity, PAYMENT_REQUEST_CODE, result));
    }

    public void confirmSetupIntent(Fragment fragment, ConfirmSetupIntentParams params) {
        Intent result = answer(params.getClientSecret());
        if (paidForTests) {
            String number = params.getPaymentMethodCreateParams().getCard().getNumber();
            // the card's last four digits travel in the payment method id, for the backend stand-in to list
            result.putExtra(EXTRA_PAYMENT_METHOD, "pm_" + number.substring(number.length() - 4) + "_"
                    + UUID.randomUUID().toString().replace("-", ""));
        }
        mainHandler.post(() -> fragment.onActivityResult(SETUP_REQUEST_CODE, Activity.RESULT_OK, result));
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) {
            return false;
        }
        callback.onSuccess(new PaymentIntentResult(new PaymentIntent(intentId(data), status(data))));
        return true;
    }

    public boolean onSetupResult(int requestCode, Intent data, ApiResultCallback<SetupIntentResult> callback) {
        if (requestCode != SETUP_REQUEST_CODE || data == null) {
            return false;
        }
        callback.onSuccess(new SetupIntentResult(new SetupIntent(status(data), data.getStringExtra(EXTRA_PAYMENT_METHOD))));
        return true;
    }

    private static Intent answer(String clientSecret) {
        StripeIntent.Status status = paidForTests ? StripeIntent.Status.Succeeded : StripeIntent.Status.RequiresPaymentMethod;
        return new Intent().putExtra(EXTRA_CLIENT_SECRET, clientSecret).putExtra(EXTRA_STATUS, status.name());
    }

    private static StripeIntent.Status status(Intent data) {
        return StripeIntent.Status.valueOf(data.getStringExtra(EXTRA_STATUS));
    }

    /** An intent's client secret is its id, "_secret_" and a random part. */
    private static String intentId(Intent data) {
        String clientSecret = data.getStringExtra(EXTRA_CLIENT_SECRET);
        int end = clientSecret.indexOf("_secret_");
        return end < 0 ? clientSecret : clientSecret.substring(0, end);
    }

    /** Activity.onActivityResult is protected: it is reached as the system reaches it, from outside the class. */
    private static void deliver(Activity activity, int requestCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
