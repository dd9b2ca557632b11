/*
 * Stores the session token, user id, device token and language in one private SharedPreferences
 * file behind a single lazily built instance. Callers get that instance through
 * getInstance(Context), which builds it once via Companion. Each getter reads one key with a fixed
 * default, "en" for language and "" for the rest, and each setter writes one key. clearSession
 * blanks the token and user id but keeps the device token and language.
 */
package com.selmevik.helper;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {

    public static final Companion Companion = new Companion();
    private final SharedPreferences preferences;
    private final String serverTokenKey;
    private final String userIdKey;
    private final String deviceTokenKey;
    private final String languageKey;
    private static AppPreferences instance;

    private AppPreferences(Context context) {
        // The file name is the package name plus ".PREFERENCE"; for a package a.b that is
        // a.b.PREFERENCE, the same file for every caller in the app.
        preferences = context.getSharedPreferences(context.getPackageName() + "." + "PREFERENCE", Context.MODE_PRIVATE);
        serverTokenKey = "server_token";
        userIdKey = "user_id";
        deviceTokenKey = "device_token";
        languageKey = "language";
    }

    static void setInstance(AppPreferences prefs) {
        instance = prefs;
    }

    static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Only the context of the first call is used to build the instance, and contexts passed on
     * later calls are ignored.
     */
    public static AppPreferences getInstance(Context context) { return Companion.getInstance(context); }

    public String getDeviceToken() {
        return preferences.getString(deviceTokenKey, "");
    }

    public void setDeviceToken(String deviceToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(deviceTokenKey, deviceToken);
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    public final String getLanguage() {
        return preferences.getString(languageKey, "en");
    }

    public final void setLanguage(String language) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(languageKey, language);
        editor.apply();
    }

    public String getServerToken() {
        return preferences.getString(serverTokenKey, "");
    }

    public void setServerToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(serverTokenKey, token);
        editor.apply();
    }

    public String getUserId() {
        return preferences.getString(userIdKey, "");
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(userIdKey, userId);
        editor.apply();
    }

    public void clearSession() {
        setServerToken("");
        setUserId("");
    }

    public static final class Companion {
        private Companion() {
        }

        public final AppPreferences getInstance(Context context) {
            AppPreferences appPrefer = AppPreferences.getInstance();
            if (appPrefer == null) {
                // The second null check inside the lock means that two threads which both saw null
                // still build only one instance.
                synchronized (this) {
                    appPrefer = AppPreferences.getInstance();
                    if (appPrefer == null) {
                        appPrefer = new AppPreferences(context);
                        AppPreferences.setInstance(appPrefer);
                    }
                }
            }
            return appPrefer;
        }
    }
}
