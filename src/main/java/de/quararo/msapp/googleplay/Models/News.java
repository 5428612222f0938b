/*
 * Stores one news item for display: id, texts, an image address and a date string. It also keeps
 * flags for active, liked, favourite and the details-image choice, plus a list of NewsLinks. All
 * state sits in private fields behind getters and setters with no checks, so any field stays null,
 * false or 0 until it is set.
 */
package de.quararo.msapp.googleplay.Models;

import java.util.ArrayList;

/**
 * One news item: its texts (brief, plain, HTML or a link), image, date, the user's like and
 * favourite flags, and its external links.
 */
public class News {

    private int id;
    private String title;
    private String brief;
    /**
     * The body can arrive in three forms, plain text, HTML and an address; which one a screen
     * shows is decided outside this class.
     */
    private String content;
    private String content_html;
    private String content_url;
    private String image_url;
    private String date;
    private boolean active;
    /**
     * like and fav are changed in place through setLike and setFav; nothing here tells the server.
     */
    private boolean like;
    private boolean fav;
    private boolean newsDetailsImgFlag;
    /**
     * Starts null rather than empty. setNews_links_list keeps the given list object itself, so
     * later changes to that list show here too.
     */
    private ArrayList<NewsLinks> news_links_list;

    public News() {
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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_html() {
        return content_html;
    }

    public void setContent_html(String content_html) {
        this.content_html = content_html;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public boolean isNewsDetailsImgFlag() {
        return newsDetailsImgFlag;
    }

    public void setNewsDetailsImgFlag(boolean newsDetailsImgFlag) {
        this.newsDetailsImgFlag = newsDetailsImgFlag;
    }

    public ArrayList<NewsLinks> getNews_links_list() {
        return news_links_list;
    }

    public void setNews_links_list(ArrayList<NewsLinks> news_links_list) {
        this.news_links_list = news_links_list;
    }
}
