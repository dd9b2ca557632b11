// Stand-in for Facebook's GraphRequest (sign-in service, not rebuilt): /me answers the requested "fields" of the access token's account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public final class GraphRequest {

    private static final List<String> ACCOUNT_FIELDS = Arrays.asList("id", "first_name", "last_name", "email");

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, unlike the library, whose executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = me();
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    private JSONObject me() {
        String[] account = accessToken.getToken().split(",", -1);
        // With no "fields" parameter only id is returned, whereas the Graph API's /me also gives
        // name by default.
        List<String> fields = Arrays.asList(parameters.getString("fields", "id").split(","));
        JSONObject me = new JSONObject();
        try {
            // A requested field outside these four, such as name or picture, is left out of the
            // response here rather than answered as the Graph API would.
            for (int i = 0; i < ACCOUNT_FIELDS.size() && i < account.length; i++) {
                if (fields.contains(ACCOUNT_FIELDS.get(i))) {
                    me.put(ACCOUNT_FIELDS.get(i), account[i].trim());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
