/*
 * Stores one link entry with id, title, address, image address and an active flag, through plain
 * getters and setters with no checks.
 */
package de.quararo.msapp.googleplay.Models;

/**
 * A useful link: title, address and image.
 */
public class UsefulLinks {

    private int id;
    private String title;
    private String url;
    private String img_url;
    /**
     * active defaults to false, so an entry never set active reads as inactive.
     */
    private boolean active;

    public UsefulLinks() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
