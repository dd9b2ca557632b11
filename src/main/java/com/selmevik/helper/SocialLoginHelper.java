/*
 * Both sign-in paths end in the same UserCallback. Google returns through the activity's result,
 * which has to be handed to handleGoogleSignInResult. Facebook returns through the manager from
 * getFacebookCallbackManager, which the activity has to feed its results for the registered
 * callback to fire. On failure a snackbar shows on rootView and the callback is not called.
 */
package com.selmevik.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.selmevik.callback.UserCallback;
import com.selmevik.model.datamodal.User;
import com.selmevik.style.CommonUtils;

/**
 * Google and Facebook sign-in of the auth screens: each signed-in account is handed on as a User
 * whose id is the social id. The Google result comes back to the activity with request code 35.
 */
public final class SocialLoginHelper {

    private final AppCompatActivity activity;
    private final View rootView;
    private final CallbackManager facebookCallbackManager = CallbackManager.Factory.create();

    public SocialLoginHelper(AppCompatActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public CallbackManager getFacebookCallbackManager() {
        return facebookCallbackManager;
    }

    public void setupGoogleSignInButton(SignInButton button) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // The client is built on each click and started on the activity, so the result lands in
        // the activity's onActivityResult.
        button.setOnClickListener(view -> activity.startActivityForResult(
                GoogleSignIn.getClient(activity, options).getSignInIntent(), 35));
    }

    public void handleGoogleSignInResult(Intent data, UserCallback callback) {
        try {
            // getResult throws ApiException for an unsuccessful or cancelled sign-in, so the
            // callback runs only with a real account.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // Arguments follow User's field order: id, given name, family name, email, then the
            // photo URL in the image slot. The other seven fields stay null.
            callback.onUserLoaded(new User(account.getId(), account.getGivenName(), account.getFamilyName(), account.getEmail(),
                    null, null, account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null,
                    null, null, null, null, null));
        } catch (ApiException e) {
            CommonUtils.INSTANCE.showExceptionSnackbar(rootView, e);
        }
    }

    public void loginWithFacebook(LoginButton button, UserCallback callback) {
        button.setPermissions("email", "public_profile");
        button.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The Graph me request runs with the new access token and builds the User in its
                // completion callback. optString with a null fallback leaves a missing name or
                // email null, while a missing id becomes an empty string.
                GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), (me, response) ->
                        callback.onUserLoaded(new User(me.optString("id"), me.optString("first_name", null),
                                me.optString("last_name", null), me.optString("email", null),
                                null, null, null, null, null, null, null, null)));
                Bundle parameters = new Bundle();
                // Names exactly the four fields the callback reads, all covered by the two
                // permissions requested above.
                parameters.putString("fields", "id,first_name,last_name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                CommonUtils.INSTANCE.showExceptionSnackbar(rootView, error);
            }
        });
    }
}
