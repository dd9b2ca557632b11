/*
 * Starts the app. onCreate sets up the Places SDK and a new autocomplete session token, and each
 * onStart checks Google Play services before registering a network monitor. When the monitor
 * reports a connection, fetchSettings loads the admin settings, stores them in AdminSetting,
 * applies the theme colours, saves the user and then opens login or home depending on the stored
 * server token. Without a connection it shows the no-internet dialog instead. onStop unregisters
 * the monitor.
 */
package com.selmevik.ui.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.selmevik.callback.BooleanCallback;
import com.selmevik.helper.NetworkMonitor;
import com.selmevik.network.ApiClient;
import com.selmevik.network.AppUtils;
import com.selmevik.style.CommonUtils;
import com.selmevik.style.ThemeColors;
import com.selmevik.model.datamodal.SettingDetail;
import com.selmevik.model.responsemodel.SettingDetailResponse;
import com.selmevik.model.singletone.AdminSetting;
import com.selmevik.model.singletone.SaveData;
import com.selmevik.ui.dialog.MessageOnlyDialog;
import com.rubadubecowash.rubadub.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SplashActivity extends BaseActivity {

    private HashMap<Integer, View> viewCache;

    /**
     * Looks each view up once and keeps it in viewCache, creating the map on first use; a null
     * result is looked up again on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void setupListeners() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setupListeners();

        // Initialises Places with the key from resources and stores a new autocomplete session
        // token in SaveData each time this screen is created.
        Places.initialize(this, getResources().getString(R.string.GOOGLE_ANDROID_API_KEY));
        SaveData.INSTANCE.setAutocompleteSessionToken(AutocompleteSessionToken.newInstance());
    }

    @Override
    protected void onDestroy() {
        // Calls clearDisposables through the same ApiClient path that fetchSettings adds its
        // subscription to.
        ApiClient.Companion.getInstance(this).new DisposableManager().clearDisposables();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // onStart registers again when the screen comes back.
        NetworkMonitor.Companion.getInstance(this).unregister();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The task tries to make Play services usable. Only its success leads on to the network
        // check and the settings request; failure shows a message dialog and stops there.
        Task<Void> task = GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Unregisters before registering, because onStart runs again each time the screen
                // returns and the callback is set anew.
                NetworkMonitor.Companion.getInstance(SplashActivity.this).unregister();
                NetworkMonitor.Companion.getInstance(SplashActivity.this).register(new BooleanCallback() {
                    @Override
                    public void onResult(boolean value) {
                        // The monitor's boolean decides between sending the settings request and
                        // showing the no-internet dialog.
                        fetchSettings(value);
                    }
                });
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppCompatActivity activity = SplashActivity.this;
                String message = activity.getResources().getString(R.string.msg_google_play_service_not_available);
                new MessageOnlyDialog(activity, message).show();
            }
        });
    }

    /**
     * With a connection, it closes any no-internet dialog and posts device and app details to the
     * settings endpoint; without one, it shows that dialog. No progress dialog is shown here, so
     * the error consumer only shows a snackbar.
     */
    private void fetchSettings(boolean connection) {
        try {
            if (connection) {
                NetworkMonitor.Companion.getInstance(this).dismissDialog();
                JSONObject jsonObject = new JSONObject()
                        .put("device_id", CommonUtils.INSTANCE.getDeviceId(this))
                        .put("device_token", getSessionManager().getDeviceToken())
                        .put("device_type", 1)
                        .put("app_version", CommonUtils.INSTANCE.getAppVersionName(this))
                        .put("os_version", Build.VERSION.RELEASE)
                        .put("company_name", Build.MANUFACTURER)
                        .put("device_name", Build.MODEL);

                Disposable settings = ApiClient.Companion.getInstance(this).getApiService()
                        .getSettingDetail(ApiClient.Companion.jsonObjectBody(jsonObject))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<SettingDetailResponse>() {
                            @Override
                            public void accept(SettingDetailResponse response) {
                                if (Boolean.TRUE.equals(response.getSuccess())) {
                                    // Settings are stored first, and each colour is then read back
                                    // from AdminSetting. The theme colour becomes primary, dark
                                    // text becomes text, light text becomes background and the
                                    // delete button becomes error. Hint becomes hint, button text
                                    // becomes light and button background becomes accent.
                                    AdminSetting.INSTANCE.setSettingDetail(response.getSettingDetail());

                                    SettingDetail settingDetail = AdminSetting.INSTANCE.getSettingDetail();
                                    ThemeColors.INSTANCE.setPrimaryColor(Color.parseColor(
                                            settingDetail != null ? settingDetail.getUserThemeColor() : null));
                                    settingDetail = AdminSetting.INSTANCE.getSettingDetail();
                                    ThemeColors.INSTANCE.setTextColor(Color.parseColor(
                                            settingDetail != null ? settingDetail.getUserTextDarkColor() : null));
                                    settingDetail = AdminSetting.INSTANCE.getSettingDetail();
                                    ThemeColors.INSTANCE.setBackgroundColor(Color.parseColor(
                                            settingDetail != null ? settingDetail.getUserTextLightColor() : null));
                                    settingDetail = AdminSetting.INSTANCE.getSettingDetail();
                                    ThemeColors.INSTANCE.setErrorColor(Color.parseColor(
                                            settingDetail != null ? settingDetail.getUserDeleteButtonColor() : null));
                                    settingDetail = AdminSetting.INSTANCE.getSettingDetail();
                                    ThemeColors.INSTANCE.setHintColor(Color.parseColor(
                                            settingDetail != null ? settingDetail.getUserTextHintColor() : null));
                                    settingDetail = AdminSetting.INSTANCE.getSettingDetail();
                                    ThemeColors.INSTANCE.setLightColor(Color.parseColor(
                                            settingDetail != null ? settingDetail.getUserButtonTextColor() : null));
                                    settingDetail = AdminSetting.INSTANCE.getSettingDetail();
                                    ThemeColors.INSTANCE.setAccentColor(Color.parseColor(
                                            settingDetail != null ? settingDetail.getUserButtonBackgroundColor() : null));

                                    // Saves the returned user before the token check below.
                                    AppUtils.INSTANCE.saveUser(SplashActivity.this, response.getUser());
                                    CharSequence accessToken = getSessionManager().getServerToken();
                                    // A server token of length zero leads to login; otherwise home
                                    // is opened.
                                    if (accessToken != null && accessToken.length() == 0) {
                                        navigateToLogin();
                                    } else {
                                        navigateToHome();
                                    }
                                } else {
                                    Integer code = response.getCode();
                                    // Failure code 998 clears the session and opens login. The
                                    // snackbar below is shown for every failure code, including
                                    // this one.
                                    if (code != null && code == 998) {
                                        getSessionManager().clearSession();
                                        navigateToLogin();
                                    }
                                    CommonUtils.INSTANCE.showErrorCodeSnackbar(
                                            (CoordinatorLayout) findCachedViewById(R.id.contain),
                                            response.getMessage(), response.getCode());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                CommonUtils.INSTANCE.showExceptionSnackbar(
                                        (CoordinatorLayout) findCachedViewById(R.id.contain), error);
                            }
                        });
                // Added to ApiClient's DisposableManager, which onDestroy clears through the same
                // path.
                ApiClient.Companion.getInstance(this).new DisposableManager().addDisposable(settings);
            } else {
                // Shown when the monitor reports no connection; a later true result dismisses it
                // at the top of this method.
                NetworkMonitor.Companion.getInstance(this).showNoInternetDialog(this);
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            // Both caught exceptions are checked; rethrow passes them on unchanged.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
