/*
 * Stores one content page as received: id, title, description, HTML body, a type string and a
 * creation date. Each value is set and read through plain accessors with no checks or conversion.
 */
package de.quararo.msapp.googleplay.Models;

/**
 * One HTML page of the company space, of a given type (e.g. the about page).
 */
public class MerckSpace {

    private int id;
    private String title;
    private String desc;
    /**
     * Raw HTML markup kept unmodified; rendering it is left to the caller.
     */
    private String html;
    private String type;
    /**
     * creationDate is plain text, and no date parsing happens here.
     */
    private String creationDate;

    public MerckSpace() {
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
}
