/*
 * Plain data holder for one notification: id, message, time, type and the seen flag, with getters
 * and setters and no logic of its own.
 */
package de.quararo.msapp.googleplay.Models;

/**
 * One notification of the user: its message, time, type (what it opens) and whether it was seen.
 */
public class Notification {

    private int id;
    private String message;
    /**
     * time and type are free text; nothing here parses the time or limits type to known values.
     */
    private String time;
    private String type;
    /**
     * seen is false until it is set.
     */
    private boolean seen;

    public Notification() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
