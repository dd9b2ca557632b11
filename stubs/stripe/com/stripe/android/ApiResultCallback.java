// Stand-in for Stripe's ApiResultCallback (billing service: see Stripe.java).
package com.stripe.android;

public interface ApiResultCallback<T> {

    void onSuccess(T result);

    void onError(Exception e);
}
