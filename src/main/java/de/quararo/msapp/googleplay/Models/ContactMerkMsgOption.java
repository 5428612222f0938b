package de.quararo.msapp.googleplay.Models;

/**
 * One request option of the contact screen; adversEvent marks the options that report an
 * adverse event.
 */
public class ContactMerkMsgOption {

    private int id;
    private String text;
    /**
     * Spelled adversEvent, so the accessors are isAdversEvent and setAdversEvent. Renaming the
     * field needs matching accessor names.
     */
    private boolean adversEvent;
    private int value;

    public ContactMerkMsgOption() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isAdversEvent() {
        return adversEvent;
    }

    public void setAdversEvent(boolean adversEvent) {
        this.adversEvent = adversEvent;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
