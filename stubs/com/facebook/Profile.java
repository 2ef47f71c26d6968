/* Stand-in for the Facebook SDK (not served): the signed-in user's profile (null when not signed in). */
package com.facebook;

public final class Profile {

    private final String id;

    private Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Carries only the id; the SDK profile also holds names.
        return token == null ? null : new Profile(token.getUserId());
    }

    public String getId() {
        return id;
    }
}
