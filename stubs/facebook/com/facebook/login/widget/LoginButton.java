// Stand-in for Facebook Login's LoginButton (sign-in service, not rebuilt): a click signs in the account that system property stub.facebook.account names ("id,first name,last name,email"), or cancels when none is set.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
    }

    public void setPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        setOnClickListener(view -> post(() -> {
            String account = System.getProperty("stub.facebook.account", "");
            if (account.isEmpty()) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(account)));
            }
        }));
    }
}
