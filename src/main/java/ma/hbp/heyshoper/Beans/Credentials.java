/*
 * Realm model for the signed-in user, with four text fields read and written through plain getters
 * and setters. Unlike the Jackson beans beside it, it extends RealmObject, so Realm stores it as a
 * row instead of parsing it from JSON.
 */
package ma.hbp.heyshoper.Beans;

import io.realm.RealmObject;

/**
 * The signed-in user kept in Realm: the server token and the profile shown in the drawer.
 */
public class Credentials extends RealmObject {

    private String token;
    private String username;
    private String infoProfile;
    /**
     * A string, not a parsed URL, so a malformed value is stored as it is.
     */
    private String avatarURL;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInfoProfile() {
        return infoProfile;
    }

    public void setInfoProfile(String infoProfile) {
        this.infoProfile = infoProfile;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }
}
