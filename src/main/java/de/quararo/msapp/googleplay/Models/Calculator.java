package de.quararo.msapp.googleplay.Models;

/**
 * One calculator as listed on the main screen and in the history filter: id, name, colour
 * (as a "#rrggbb" string), description and whether it is active.
 */
public class Calculator {

    private int id;
    private String name;
    /**
     * A colour string such as "#1a2b3c". It is kept as text, so it is parsed where it is used.
     */
    private String color;
    private String desc;
    private boolean active;

    /**
     * Empty constructor. id starts at 0, active false and the strings null until set.
     */
    public Calculator() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
