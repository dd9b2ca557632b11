// Stand-in for Google Sign-In's GoogleSignInAccount (sign-in service, not rebuilt): fields of the line "id,given name,family name,email[,photo url]".
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {

    private final String[] fields;

    GoogleSignInAccount(String[] fields) {
        this.fields = fields;
    }

    private String field(int index) {
        return index < fields.length && !fields[index].trim().isEmpty() ? fields[index].trim() : null;
    }

    public String getId() {
        return field(0);
    }

    public String getGivenName() {
        return field(1);
    }

    public String getFamilyName() {
        return field(2);
    }

    public String getEmail() {
        return field(3);
    }

    public Uri getPhotoUrl() {
        String photoUrl = field(4);
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
