/*
 * Each field is stored as given and returned unchanged. No date parsing, link checking or status
 * validation happens here.
 */
package de.quararo.msapp.googleplay.Models;

/**
 * A webinar: title, date, HTML description, link, image and status.
 */
public class Webinar {

    private int id;
    private String title;
    private String date;
    /**
     * Raw HTML markup kept unmodified; rendering it is left to the caller.
     */
    private String html;
    private String link;
    private String imageUrl;
    /**
     * status is free text, not limited to a fixed set of values here.
     */
    private String status;

    public Webinar() {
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
