/*
 * OkHttp interceptor that ApiClient installs on its client. For each request it copies the request
 * and adds basic auth plus session headers read from AppPreferences at that moment, so a newly
 * saved token is used on the next call.
 */
package com.selmevik.network;

import android.content.Context;

import com.selmevik.helper.AppPreferences;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

// Adds basic auth and the stored session headers to every request.
final class AuthInterceptor implements Interceptor {
    final Context context;

    @Override
    public final Response intercept(Interceptor.Chain chain)  throws IOException{
        Request.Builder builder = chain.request().newBuilder();
        builder.addHeader("Authorization", Credentials.basic("api_user", "API_PASSWORD_PLACEHOLDER"));
        String token = AppPreferences.Companion.getInstance(this.context).getServerToken();
        // OkHttp rejects a null header value, so a missing token or id is sent as an empty header
        // instead.
        if (token == null)
            token = "";
        builder.addHeader("server_token", token);
        String id = AppPreferences.Companion.getInstance(this.context).getUserId();
        if (id == null)
            id = "";
        builder.addHeader("id", id);
        builder.addHeader("type", String.valueOf(7));
        builder.addHeader("lang", String.valueOf(AppPreferences.Companion.getInstance(this.context).getLanguage()));
        return chain.proceed(builder.build());
    }

     AuthInterceptor(Context context) {
        this.context = context;
    }
}
