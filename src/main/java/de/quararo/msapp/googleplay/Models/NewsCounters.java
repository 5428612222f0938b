/*
 * Holds the view, like and favourite counts for one news item, keyed by news_id. With no
 * constructor, every count starts at 0 until it is set.
 */
package de.quararo.msapp.googleplay.Models;

public class NewsCounters {

    private int news_id;

    private int views_cnt;

    private int likes_cnt;

    private int favs_cnt;

    public int getNews_id() {
        return news_id;
    }

    public void setNews_id(int news_id) {
        this.news_id = news_id;
    }

    public int getViews_cnt() {
        return views_cnt;
    }

    public void setViews_cnt(int views_cnt) {
        this.views_cnt = views_cnt;
    }

    public int getLikes_cnt() {
        return likes_cnt;
    }

    public void setLikes_cnt(int likes_cnt) {
        this.likes_cnt = likes_cnt;
    }

    public int getFavs_cnt() {
        return favs_cnt;
    }

    public void setFavs_cnt(int favs_cnt) {
        this.favs_cnt = favs_cnt;
    }
}
