/*
 * Stand-in for the Facebook SDK's AccessToken (a sign-in service that cannot be had here). No one
 * is signed in until a test or the start example signs an account in with
 * AccessToken.setCurrentAccessToken(new AccessToken(profile)), where profile is the JSON that the
 * "me" request then answers (id, first_name, last_name, email, picture.data.url). Every tracking
 * AccessTokenTracker is told when the current token changes.
 */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    /** The signed-in account's profile, as the "me" request answers it. */
    JSONObject getProfile() {
        return profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken = currentAccessToken;
        currentAccessToken = accessToken;
        if (oldAccessToken != accessToken) {
            AccessTokenTracker.currentAccessTokenChanged(oldAccessToken, accessToken);
        }
    }
}
