// Stand-in for Google Sign-In's account picker (sign-in service, not rebuilt): returns the account that system property stub.google.account names ("id,given name,family name,email[,photo url]"), or cancels when none is set.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {

    static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_REQUEST_EMAIL = "request_email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] account = System.getProperty("stub.google.account", "").split(",", -1);
        if (account[0].isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            if (account.length > 3 && !getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                account[3] = "";
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, String.join(",", account)));
        }
        finish();
    }
}
