package de.quararo.msapp.googleplay.FirebaseChat;

/**
 * One message of a one-to-one chat, the private twin of GroupMessage; the no-argument constructor
 * and the getters and setters are what the Firebase mapper uses. messageTime is display text.
 */
public class Message {

    private String idSender, idReceiver, text, sender_name, messageTime;

    /**
     * Needed by the Firebase mapper to build instances when reading.
     */
    public Message() {

    }

    /**
     * The argument order must match the parameter names. Sender and receiver ids are both Strings,
     * so swapping them compiles and silently reverses the message direction.
     */
    public Message(String idSender, String idReceiver, String text, String sender_name, String messageTime) {
        this.idSender = idSender;
        this.idReceiver = idReceiver;
        this.text = text;
        this.sender_name = sender_name;
        this.messageTime = messageTime;
    }

    public String getIdSender() {
        return idSender;
    }

    public void setIdSender(String idSender) {
        this.idSender = idSender;
    }

    public String getIdReceiver() {
        return idReceiver;
    }

    public void setIdReceiver(String idReceiver) {
        this.idReceiver = idReceiver;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }
}
