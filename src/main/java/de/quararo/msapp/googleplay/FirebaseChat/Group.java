package de.quararo.msapp.googleplay.FirebaseChat;

import java.util.HashMap;
import java.util.List;

/**
 * A group chat as stored under "groups/<uid>" in Firebase. users_id and users_names are parallel
 * lists of the members; usersMessageCounter holds each member's unread messages. messageCount is
 * the current user's entry of usersMessageCounter, filled in by the group list for display.
 */
public class Group {

    private String uid, name, groupAdmin;
    /**
     * The same index in both lists means the same member. Chat_Activity receives them as two
     * ArrayLists.
     */
    private List<String> users_id, users_names;
    /**
     * Keyed by user id. Because the value is a boxed Integer, a member without an entry reads as
     * null, which the group list turns into 0.
     */
    private HashMap<String, Integer> usersMessageCounter;
    /**
     * Display only; it holds the current user's count, not that of any other member.
     */
    private int messageCount;

    /**
     * Needed by Firebase's getValue(Group.class) to build instances.
     */
    public Group() {

    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupAdmin() {
        return groupAdmin;
    }

    public void setGroupAdmin(String groupAdmin) {
        this.groupAdmin = groupAdmin;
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

    public HashMap<String, Integer> getUsersMessageCounter() {
        return usersMessageCounter;
    }

    public void setUsersMessageCounter(HashMap<String, Integer> usersMessageCounter) {
        this.usersMessageCounter = usersMessageCounter;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
