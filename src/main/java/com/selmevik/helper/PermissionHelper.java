/*
 * Asks for one runtime permission at a time and runs a callback only when that permission is
 * already granted. Both requestPermission overloads share one flow: check the permission, and if
 * it is missing, either show an ActionDialog with the caller's rationale before requesting, or
 * request straight away, through a fragment or an activity. The answer is delivered to that
 * fragment's or activity's onRequestPermissionsResult under the given request code, and the
 * callback is not kept, so the caller has to react there. A single eagerly created instance also
 * hands out the fixed permission names and request codes.
 */
package com.selmevik.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rubadubecowash.rubadub.R;
import com.selmevik.callback.ActionCallback;
import com.selmevik.ui.dialog.ActionDialog;

public final class PermissionHelper {

    public static final PermissionHelper instance = new PermissionHelper();
    private static int cameraRequestCode = 1;
    /**
     * Having no initializer, it reads 0 until something assigns it.
     */
    public static int locationRequestCode;
    private static int storageRequestCode = 2;
    public static String locationPermission = "android.permission.ACCESS_FINE_LOCATION";
    private static String cameraPermission = "android.permission.CAMERA";
    private static String storagePermission = "android.permission.READ_EXTERNAL_STORAGE";

    private PermissionHelper() {
    }

    private void requestActivityPermission(final AppCompatActivity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{permission},
                requestCode);
    }

    private void requestFragmentPermission(Fragment fragment, String permission, int requestCode) {
        fragment.requestPermissions(
                new String[]{permission},
                requestCode);
    }

    /**
     * The context drives the permission check and the dialog, while the fragment decides on the
     * rationale and sends the request, so the results arrive at the fragment.
     */
    public void requestPermission(final Context context, final Fragment fragment, final String permission,
                                  final int requestCode, String rationaleMessage, ActionCallback permissionResult) {
        // Permission is not granted
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                // The rationale check is true after an earlier denial made without "don't ask
                // again", so the dialog appears only then, and the request waits until the
                // dialog's onOkClicked hook runs.
                String allowText = context.getResources().getString(R.string.text_allow);
                new ActionDialog(context, rationaleMessage, allowText) {
                    @Override
                    public void onOkClicked() {
                        dismiss();
                        requestFragmentPermission(fragment, permission, requestCode);
                    }
                }.show();
            } else {
                // No explanation needed, we can request the permission.
                requestFragmentPermission(fragment, permission, requestCode);
            }
        } else {
            // Runs synchronously on the caller's thread, so the caller's next step happens before
            // requestPermission returns.
            permissionResult.onDone();
        }
    }

    /**
     * Activity version of the same flow, using ActivityCompat for both the rationale check and the
     * request, so the results reach the activity.
     */
    public void requestPermission(final AppCompatActivity activity, final String permission,
                                  final int requestCode, String rationaleMessage, ActionCallback permissionResult) {
        // Permission is not granted
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                String allowText = activity.getResources().getString(R.string.text_allow);
                new ActionDialog(activity, rationaleMessage, allowText) {
                    @Override
                    public void onOkClicked() {
                        dismiss();
                        requestActivityPermission(activity, permission, requestCode);
                    }
                }.show();
            } else {
                // No explanation needed, we can request the permission.
                requestActivityPermission(activity, permission, requestCode);
            }
        } else {
            permissionResult.onDone();
        }
    }

    public final String getCameraPermission() {
        return cameraPermission;
    }


    public final int getCameraRequestCode() {
        return cameraRequestCode;
    }

    public final int getLocationRequestCode() {
        return locationRequestCode;
    }

    public final int getStorageRequestCode() {
        return storageRequestCode;
    }

    public final String getLocationPermission() {
        return locationPermission;
    }

    public final String getStoragePermission() {
        return storagePermission;
    }
}
