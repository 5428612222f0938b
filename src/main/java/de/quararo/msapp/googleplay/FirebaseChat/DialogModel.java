package de.quararo.msapp.googleplay.FirebaseChat;

import java.util.List;

/**
 * A one-to-one chat as stored under "Dialogs/<uid>" in Firebase. users_id and users_names are
 * parallel lists of the two members; message_count is the number of messages the member who is
 * not lastSenderId has not read yet. name and image_url are the other member's, filled in by the
 * dialog list for display.
 */
public class DialogModel {

    /**
     * Firebase derives each stored key from the getter name, so renaming a getter such as
     * getImage_url changes the key that is read and written.
     */
    private String uid, lastSenderId, name, image_url;
    /**
     * The same index in both lists means the same member.
     */
    private List<String> users_id, users_names;
    /**
     * An int, so a record without message_count reads as 0.
     */
    private int message_count;

    /**
     * Needed by Firebase's getValue(DialogModel.class) to build instances.
     */
    public DialogModel() {

    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<String> getUsers_id() {
        return users_id;
    }

    public void setUsers_id(List<String> users_id) {
        this.users_id = users_id;
    }

    public List<String> getUsers_names() {
        return users_names;
    }

    public void setUsers_names(List<String> users_names) {
        this.users_names = users_names;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public String getLastSenderId() {
        return lastSenderId;
    }

    public void setLastSenderId(String lastSenderId) {
        this.lastSenderId = lastSenderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
