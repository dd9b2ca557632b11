/*
 * Starts either the camera or a gallery picker from a fragment and tags each launch with a request
 * code, 1 for the camera and 2 for the picker, so the fragment's onActivityResult can tell them
 * apart. For the camera it first creates an empty JPEG file in the app's external pictures folder
 * and exposes it through FileProvider. It keeps that URI in photoURI, which the caller reads back
 * with getPhotoUri once the camera returns.
 */
package com.selmevik.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CameraHelper {

    public static final Companion Companion = new Companion();
    private static int cameraRequestCode = 1;
    private static int pickRequestCode = 2;

    public Uri photoURI;
    private final Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }

    public static int getCameraRequestCode() { return cameraRequestCode; }
    public static int getPickRequestCode() { return pickRequestCode; }

    public static final class Companion {
        private Companion() {
        }

        public final int getCameraRequestCode() {
            return cameraRequestCode;
        }

        public final int getPickRequestCode() {
            return pickRequestCode;
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp and the unique suffix that createTempFile adds keep names distinct even
        // for two shots in the same second; the name takes the form JPEG_yyyyMMdd_HHmmss_ followed
        // by generated digits and .jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = File.createTempFile(
                "JPEG_" + timeStamp + "_",
                ".jpg",
                storageDir
        );
        return file;
    }

    public final Uri getPhotoUri() {
        return photoURI;
    }

    public final void pickImageFromGallery(Fragment fragment) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        fragment.startActivityForResult(
                intent,
                pickRequestCode
        );
    }

    public final void takePicture(Fragment fragment) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing is launched and photoURI keeps its
        // earlier value.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority is the package name, so a FileProvider must be declared under that
                // authority, or getUriForFile throws.
                photoURI = FileProvider.getUriForFile(
                        context,
                        context.getPackageName(),
                        photoFile
                );
                // With EXTRA_OUTPUT set, the camera writes the full image to photoURI, which is
                // why the URI must still be held when the result comes back.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                fragment.startActivityForResult(takePictureIntent, cameraRequestCode);
            }
        }
    }
}
