package de.quararo.msapp.googleplay.FirebaseChat;

import java.util.HashMap;

/**
 * A chat user as stored under "users/<uid>" in Firebase; the no-argument constructor and the bean
 * getters and setters are what the Firebase mapper uses. userDialogs maps push keys to the ids of
 * the user's dialogs under "Dialogs".
 */
public class User {

    /**
     * Firebase derives each stored key from the getter name, so getE_mail maps to "e_mail";
     * renaming a getter changes the key.
     */
    private String name, e_mail, image_url, uid, fcmToken;
    /**
     * The user's unread messages over all dialogs and groups.
     */
    private int user_counter;
    /**
     * Primitive, so a record without allowChat reads as false.
     */
    private boolean allowChat;
    /**
     * Keys are push keys and only the values identify dialogs under "Dialogs".
     */
    private HashMap<String, String> userDialogs;

    /**
     * Needed by the Firebase mapper to build instances when reading.
     */
    public User() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getE_mail() {
        return e_mail;
    }

    public void setE_mail(String e_mail) {
        this.e_mail = e_mail;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public int getUser_counter() {
        return user_counter;
    }

    public void setUser_counter(int user_counter) {
        this.user_counter = user_counter;
    }

    public boolean isAllowChat() {
        return allowChat;
    }

    public void setAllowChat(boolean allowChat) {
        this.allowChat = allowChat;
    }

    public HashMap<String, String> getUserDialogs() {
        return userDialogs;
    }

    public void setUserDialogs(HashMap<String, String> userDialogs) {
        this.userDialogs = userDialogs;
    }
}
