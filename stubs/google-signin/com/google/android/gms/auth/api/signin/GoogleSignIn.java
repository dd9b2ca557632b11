// Stand-in for Google Sign-In's GoogleSignIn (sign-in service, not rebuilt): the account comes back from GoogleSignInActivity's result.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(GoogleSignInActivity.EXTRA_ACCOUNT);
        // Any missing account, including a null intent, fails with a plain cancelled status here,
        // whereas the library reports sign-in status codes such as SIGN_IN_CANCELLED.
        if (account == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        return Tasks.forResult(new GoogleSignInAccount(account.split(",", -1)));
    }
}
