/*
 * Holds one group chat message: the sender's id, name and image URL, lists of receiver ids and
 * receiver names, the group id, the text and a time kept as a plain String. Every field is public
 * and also has a getter and setter, so either path reads or changes the same state.
 * GroupMessagesRecyclerViewAdapter reads idSender to decide whether to fill the sender half of a
 * row, and walks idReceiver to decide whether to fill the receiver half.
 */
package de.quararo.msapp.googleplay.FirebaseChat;

import java.util.List;

public class GroupMessage {

    public String idSender, group_id, message_text, sender_name, sender_user_image_url;
    /**
     * The constructor and setters keep the caller's list objects, not copies, so later changes to
     * those lists show through this message.
     */
    public List<String> idReceiver, receiver_name;
    public String messageTime;




    /**
     * Leaves every field null; idSender and idReceiver must be set before the message is bound,
     * because the group adapter calls equals on the first and size on the second.
     */
    public GroupMessage(){

    }
    /**
     * Parameter order differs from the field declarations: receiver ids come second, group_id
     * seventh and the sender image URL last, so positional calls must follow this list.
     */
    public GroupMessage(String idSender, List<String> idReceiver, String message_text, String sender_name, List<String> receiver_name, String messageTime, String group_id, String sender_user_image_url) {
        this.idSender = idSender;
        this.idReceiver = idReceiver;
        this.message_text = message_text;
        this.sender_name = sender_name;
        this.receiver_name = receiver_name;
        this.messageTime = messageTime;
        this.group_id = group_id;
        this.sender_user_image_url = sender_user_image_url;
    }

    public String getSender_user_image_url() {
        return sender_user_image_url;
    }

    public void setSender_user_image_url(String sender_user_image_url) {
        this.sender_user_image_url = sender_user_image_url;
    }

    public String getIdSender() {
        return idSender;
    }

    public void setIdSender(String idSender) {
        this.idSender = idSender;
    }

    public List<String> getIdReceiver() {
        return idReceiver;
    }

    public void setIdReceiver(List<String> idReceiver) {
        this.idReceiver = idReceiver;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMessage_text() {
        return message_text;
    }

    public void setMessage_text(String message_text) {
        this.message_text = message_text;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public List<String> getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(List<String> receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

}
