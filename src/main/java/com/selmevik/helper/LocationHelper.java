/*
 * Gets the device's last known location, or checks whether the location settings can meet a
 * high-accuracy request, and does either only once location permission is held. Each request
 * method first calls PermissionHelper.requestPermission, whose callback runs at once when
 * permission is already granted. That callback then either reads the fused provider's last
 * location or runs checkLocationSettings against the request built in the constructor. When the
 * settings check fails with a resolvable error, the system dialog is started for result with
 * request code 0; the overloads differ in taking an activity alone or a context with a fragment,
 * and in the listener type they report to.
 */
package com.selmevik.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.rubadubecowash.rubadub.R;
import com.selmevik.callback.ActionCallback;
import com.selmevik.callback.LocationCallback;
import com.selmevik.callback.LocationUpdateListener;
import com.selmevik.style.Logger;

import java.util.Iterator;

public final class LocationHelper {

    /**
     * Serves as the base for the location clients and, in the fragment overload of
     * requestLocationSettings, as the activity that receives the resolution result.
     */
    private final AppCompatActivity activity;
    private LocationRequest locationRequest;
    private LocationCallback locationReceiver;
    private final FusedLocationProviderClient fusedLocationClient;

    public static final Companion Companion = new Companion();
    /**
     * Request code for the settings resolution dialog; compare against it in onActivityResult to
     * read the user's answer.
     */
    public static final int resolutionRequestCode = 0;

    public static final class Companion {
        private Companion() {
        }

        public final int getResolutionRequestCode() {
            return LocationHelper.resolutionRequestCode;
        }
    }

    public LocationHelper(AppCompatActivity activity) {
        this.activity = activity;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this.activity);
        // This must run before any settings check, which reads locationRequest.
        createLocationRequest();

        new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                Iterator iterator = locationResult.getLocations().iterator();

                while (iterator.hasNext()) {
                    Location location = (Location) iterator.next();
                    if (locationReceiver != null) {
                        locationReceiver.onLocation(location);
                    }
                }
            }
        };

    }

    private void createLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        // Sets a preferred update every 10 s, updates as often as every 5 s, and only after the
        // device has moved at least 5 m. These values only shape the settings check in this class,
        // which tests whether the device can meet them.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(5.0F);
        this.locationRequest = locationRequest;
    }

    /**
     * Checks the settings as they are now, so a change made since, such as through the resolution
     * dialog, is seen.
     */
    private Task<LocationSettingsResponse> checkLocationSettings() {
        // A new Task is built on each call, so the listeners attached to it belong to this check
        // only.
        return LocationServices.getSettingsClient(activity).checkLocationSettings(
                new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build());
    }

    @SuppressLint("MissingPermission")
    public final void requestLastLocation(Context context, Fragment fragment,
                                    LocationCallback locationReceive) {
        // If permission is missing, onDone is not called here, and the answer goes to the
        // fragment's onRequestPermissionsResult. The caller must call this method again from there
        // to get a location.
        PermissionHelper permissionHelper = PermissionHelper.instance;
        String locationPermission = permissionHelper.getLocationPermission();
        int locationRequestCode = permissionHelper.getLocationRequestCode();
        String rationale = context.getResources().getString(R.string.msg_permission_location);
        permissionHelper.requestPermission(context, fragment, locationPermission, locationRequestCode, rationale, new ActionCallback() {
            @Override
            public void onDone() {
                fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    public final void onSuccess(Location location) {
                        // getLastLocation can succeed with null when no location is cached, and in
                        // that case this overload calls nothing.
                        if (location != null) {
                            locationReceive.onLocation(location);
                        }
                    }
                });
            }
        });
    }

    /**
     * Success goes straight to the caller's listener; of the failures, only a resolvable one is
     * acted on, by showing the system dialog.
     */
    public final void requestLocationSettings(Context context, Fragment fragment, OnSuccessListener<LocationSettingsResponse> success) {
        PermissionHelper permissionHelper = PermissionHelper.instance;
        String locationPermission = permissionHelper.getLocationPermission();
        int locationRequestCode = permissionHelper.getLocationRequestCode();
        String rationale = context.getResources().getString(R.string.msg_permission_location);
        permissionHelper.requestPermission(context, fragment, locationPermission, locationRequestCode, rationale, new ActionCallback() {
            @Override
            public void onDone() {
                final Task task = checkLocationSettings();
                task.addOnSuccessListener(success);
                task.addOnFailureListener(new OnFailureListener() {
                    public final void onFailure(Exception exception) {
                        // Other failures, such as settings that cannot be changed on this device,
                        // end without any callback to the caller.
                        if (exception instanceof ResolvableApiException) {
                            Logger.Companion.logMessage(LocationHelper.class.getSimpleName(), "checkLocationSetting " + ((ResolvableApiException) exception).getStatusCode());
                            // The dialog result goes to the stored activity, not to the fragment,
                            // so that activity's onActivityResult sees code 0.
                            try {
                                ((ResolvableApiException) exception).startResolutionForResult(activity, Companion.getResolutionRequestCode());
                            } catch (IntentSender.SendIntentException sendException) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Follows the same flow as the fragment overload, but the permission request and its answer go
     * through the activity passed in rather than the one held by this helper; only the location
     * client is shared.
     */
    @SuppressLint("MissingPermission")
    public final void requestLastLocation(AppCompatActivity activity, LocationCallback locationReceive) {
        PermissionHelper permissionHelper = PermissionHelper.instance;
        String locationPermission = permissionHelper.getLocationPermission();
        int locationRequestCode = permissionHelper.getLocationRequestCode();
        String rationale = activity.getResources().getString(R.string.msg_permission_location);
        permissionHelper.requestPermission(activity, locationPermission, locationRequestCode, rationale, new ActionCallback() {
            @Override
            public void onDone() {
                LocationHelper.this.fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    public final void onSuccess(Location location) {
                        if (location != null) {
                            locationReceive.onLocation(location);
                        }
                    }
                });
            }
        });
    }

    @SuppressLint("MissingPermission")
    public final void requestLastLocation(AppCompatActivity activity, final LocationUpdateListener locationReceive) {
        PermissionHelper permissionHelper = PermissionHelper.instance;
        String locationPermission = permissionHelper.getLocationPermission();
        int locationRequestCode = permissionHelper.getLocationRequestCode();
        String rationale = activity.getResources().getString(R.string.msg_permission_location);
        permissionHelper.requestPermission(activity, locationPermission, locationRequestCode, rationale, new ActionCallback() {
            @Override
            public void onDone(){
                LocationHelper.this.fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    public final void onSuccess(Location location) {
                        // Unlike the LocationCallback overload, this one forwards whatever
                        // getLastLocation yields, so the listener must accept a null location.
                        locationReceive.onLocationUpdate(location);
                    }
                });
            }
        });
    }

    /**
     * Activity variant of the settings check, in which both the permission request and the
     * resolution dialog go through the activity passed in, so that activity's onActivityResult
     * receives code 0.
     */
    public final void requestLocationSettings(final AppCompatActivity activity, final OnSuccessListener<LocationSettingsResponse> success) {
        PermissionHelper permissionHelper = PermissionHelper.instance;
        String locationPermission = permissionHelper.getLocationPermission();
        int locationRequestCode = permissionHelper.getLocationRequestCode();
        String rationale = activity.getResources().getString(R.string.msg_permission_location);
        permissionHelper.requestPermission(activity, locationPermission, locationRequestCode, rationale, new ActionCallback() {
            @Override
            public void onDone() {
                Task task = checkLocationSettings();
                task.addOnSuccessListener(success);
                task.addOnFailureListener(new OnFailureListener() {
                    public final void onFailure(Exception exception) {
                        if (exception instanceof ResolvableApiException) {
                            try {
                                // The status code is logged before the dialog is tried. A
                                // SendIntentException is caught and dropped, which leaves no
                                // dialog and no callback.
                                Logger.Companion.logMessage(LocationHelper.class.getSimpleName(), "checkLocationSetting " + ((ResolvableApiException) exception).getStatusCode());
                                ((ResolvableApiException) exception).startResolutionForResult(activity, Companion.getResolutionRequestCode());
                            } catch (IntentSender.SendIntentException sendException) {
                            }
                        }
                    }
                });
            }
        });
    }
}
