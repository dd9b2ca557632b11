// Stand-in for Facebook Login's AccessToken (sign-in service, not rebuilt): the token is the signed-in account's line "id,first name,last name,email".
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return token.split(",", -1)[0];
    }
}
