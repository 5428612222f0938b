/*
 * Stores one link attached to a news item: its own id, the owning item's id, a display title, the
 * link address and an active flag.
 */
package de.quararo.msapp.googleplay.Models;

/**
 * An external link that belongs to the news item news_id.
 */
public class NewsLinks {

    private int id;
    /**
     * Holds the owning item's numeric id, matching News.getId, rather than a reference to the News
     * object.
     */
    private int news_id;
    private String link_title;
    private String link_URL;
    private boolean active;

    public NewsLinks() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNews_id() {
        return news_id;
    }

    public void setNews_id(int news_id) {
        this.news_id = news_id;
    }

    public String getLink_title() {
        return link_title;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }

    public String getLink_URL() {
        return link_URL;
    }

    public void setLink_URL(String link_URL) {
        this.link_URL = link_URL;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
