/*
 * Shows one news item taken from the in-memory lists in MyApplication, using the "news_id" intent
 * extra as the index into both the news list and the counters list. onCreate looks up the item and
 * its counters, and only when both are found does setControls build the toolbar, fill the text,
 * image and WebView, and send a view-count request. Like and favorite toggles go through LikeAPI
 * and FavoriteAPI behind a progress dialog. Their callbacks copy the requested status into the
 * item and the shared list, redraw the menu icons, and parse the response into new counters, which
 * are shown and saved through NewsCountersTable.
 */
package de.quararo.msapp.googleplay.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.APIControllers.FavoriteAPI;
import de.quararo.msapp.googleplay.APIControllers.LikeAPI;
import de.quararo.msapp.googleplay.APIControllers.NewsCountAPI;
import de.quararo.msapp.googleplay.DBHelper.NewsCountersTable;
import de.quararo.msapp.googleplay.DBHelper.NewsTable;
import de.quararo.msapp.googleplay.Models.News;
import de.quararo.msapp.googleplay.Models.NewsCounters;
import de.quararo.msapp.googleplay.PopupFragments.External_Links_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the callbacks of all three APIs; each callback first dismisses the progress dialog that
 * the matching request opened.
 */
public class News_Activity extends BaseActivity implements LikeAPI.SetNewsLikeListener,
        FavoriteAPI.SetNewsFavoriteListener, NewsCountAPI.NewsCountListener {

    private TextView newsTitle_tv, date_tv, viewsCnt_tv, likesCnt_tv, favsCnt_tv;
    private WebView news_content;
    private ImageView news_image;
    private TextView txtVuToolBarTitle;
    private Toolbar newsToolbar;
    private NewsCountAPI countAPI;

    private Menu _menu;
    /**
     * Requested like or favorite value, stored when a request is sent and applied in onLikeDone or
     * onFavoriteDone; both toggles share it, so a second toggle sent before the first callback
     * arrives overwrites it.
     */
    private boolean news_status = false;
    private News news_details_item;
    private NewsCounters news_counters_item;
    /**
     * Position in MyApplication.News_List and News_Counters_List, not the item's server id;
     * getId() supplies the server id for the API, database and popup.
     */
    private int news_id = -1;

    /**
     * Replaced by every request; the callbacks dismiss whichever dialog was shown last.
     */
    private ProgressHUD progressHUD;
    private LikeAPI likeApi;
    private FavoriteAPI favoriteAPI;

    private Button external_links_btn;

    private FragmentManager fm = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_details);

        // A missing extra gives -1.
        news_id = getIntent().getIntExtra("news_id", -1);

        getNews_Data(news_id);
    }

    private void setToolBar() {
        // Intitate Custom Toolbar
        newsToolbar = (Toolbar) findViewById(R.id.custom_tool_bar);

        //Set Title.......
        txtVuToolBarTitle = (TextView) findViewById(R.id.news_toolbar_title);
        // The default title is blanked so that only the custom title TextView is used, and that
        // view is also set empty here.
        newsToolbar.setTitle("");
        txtVuToolBarTitle.setVisibility(View.VISIBLE);
        txtVuToolBarTitle.setText("");

        setSupportActionBar(newsToolbar);

        newsToolbar.setNavigationIcon(R.drawable.back_nav);
        newsToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_toolbar_menu, menu);
        // Kept so updateNavIcon and setMenu_Icon_action can reach the favorite and like items
        // after the menu is built.
        _menu = menu;

        //Update Favorite and Like Icons.............
        updateNavIcon();

        //Set Actions on Menu Icons...
        setMenu_Icon_action();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each toggle sends the inverse of the current state; the local state changes only after
        // the server answers with success, in the callbacks.
        switch (id) {
            case R.id.btn_fav:
                //Set Favorite................
                setNewsFavoriteStatus(news_details_item.getId(), !news_details_item.isFav());
                return true;

            case R.id.btn_like:
                //Set Like................
                setNewsLikeStatus(news_details_item.getId(), !news_details_item.isLike());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The same index picks both the item and its counters; if either list is empty that field
     * stays null and setControls is skipped, so the layout is left unfilled.
     */
    private void getNews_Data(int news_id) {
        if (MyApplication.News_List.size() > 0) {
            news_details_item = MyApplication.News_List.get(news_id);
        }

        if (MyApplication.News_Counters_List.size() > 0) {
            news_counters_item = MyApplication.News_Counters_List.get(news_id);
        }

        if ((news_details_item != null) && (news_counters_item != null)) {
            setControls();
        }
    }

    private void setControls() {
        setToolBar();

        newsTitle_tv = (TextView) findViewById(R.id.news_title);
        date_tv = (TextView) findViewById(R.id.news_date);

        viewsCnt_tv = (TextView) findViewById(R.id.news_views_cnt);
        likesCnt_tv = (TextView) findViewById(R.id.news_likes_cnt);
        favsCnt_tv = (TextView) findViewById(R.id.news_favs_cnt);

        external_links_btn = (Button) findViewById(R.id.external_links_btn);

        newsTitle_tv.setTypeface(null, Typeface.BOLD);
        newsTitle_tv.setText(news_details_item.getTitle());
        date_tv.setText(news_details_item.getDate());

        // Each counter is shown as its number followed by a localized suffix, e.g. 12 followed by
        // the views text.
        viewsCnt_tv.setText(news_counters_item.getViews_cnt() + getString(R.string.views_txt));
        likesCnt_tv.setText(news_counters_item.getLikes_cnt() + getString(R.string.likes_txt));
        favsCnt_tv.setText(news_counters_item.getFavs_cnt() + getString(R.string.favs_txt));


        news_image = (ImageView) findViewById(R.id.news_image);
        news_content = (WebView) findViewById(R.id.news_content);

        //Check if news item has News External Links........
        if (news_details_item.getNews_links_list().size() > 0) {
            external_links_btn.setVisibility(View.VISIBLE);
            Logging.Toast(News_Activity.this, "This news content contains External Links................" + news_details_item.getNews_links_list().size());

            for (int z = 0; z < news_details_item.getNews_links_list().size(); z++) {
                Logging.log("News Link ## " + z + " Title == " + news_details_item.getNews_links_list().get(z).getLink_title());
            }

            external_links_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    open_External_Links_Popup();
                }
            });

        } else {
            external_links_btn.setVisibility(View.GONE);
        }


        // The image is loaded only when the URL is non-null, not blank after trimming, and the
        // details-image flag is set; spaces become %20, e.g. "a b.jpg" becomes "a%20b.jpg", and
        // the Picasso callback decides visibility. A null URL leaves the view as the layout
        // defines it.
        if (news_details_item.getImage_url() != null) {
            if (!news_details_item.getImage_url().trim().isEmpty()) {
                if (news_details_item.isNewsDetailsImgFlag()) {
                    Picasso.with(this).load(news_details_item.getImage_url().replaceAll(" ", "%20")).into(news_image, new Callback() {
                        @Override
                        public void onSuccess() {
                            news_image.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            news_image.setVisibility(View.GONE);
                        }
                    });
                } else {
                    news_image.setVisibility(View.GONE);
                }

            } else {
                news_image.setVisibility(View.GONE);
            }
        }

        Logging.log("News Content === " + news_details_item.getContent());
        // Content precedence is HTML, then plain content, then the content URL; the first two go
        // through loadData, and if all are empty and the URL is null the WebView stays blank.
        if (!news_details_item.getContent_html().isEmpty()) {
            Logging.log("News Content === Content_HTML.......");
            news_content.loadData(news_details_item.getContent_html(), "text/html; video/mp4", "utf-8");
        } else {
            if (!news_details_item.getContent().isEmpty()) {
                Logging.log("News Content === Content ONLY.!!!!!!");
                news_content.loadData(news_details_item.getContent(), "text/html; video/mp4", "utf-8");
            } else {
                if (news_details_item.getContent_url() != null) {
                    Logging.log("News Content === URL ==========================>>>>> " + news_details_item.getContent_url());
                    news_content.loadUrl(news_details_item.getContent_url());
                }
            }
        }

        // A view count is sent every time the screen is built, and its response refreshes the
        // counters.
        setNewsViewCount(news_details_item.getId());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCountDone(int responseCode, String errorMsg) {
        progressHUD.dismiss();
        // Response code 0 means success, and errorMsg then carries the response body, which
        // updateNewsCounters parses; otherwise errorMsg is shown as a toast.
        if (responseCode == 0) {
            updateNewsCounters(errorMsg);
        } else {
            Logging.Toast(News_Activity.this, errorMsg);
        }
    }

    @Override
    public void onLikeDone(int responseCode, String errorMsg) {
        progressHUD.dismiss();

        if (responseCode == 0) {
            // The server-confirmed status is copied to both the local item and the shared list
            // entry at the same index, so anything else reading News_List sees it too.
            news_details_item.setLike(news_status);
            MyApplication.News_List.get(news_id).setLike(news_status);
            // The database row is keyed by the item's server id.
            NewsTable.update_Like_Status(news_status, news_details_item.getId());

            // Redraws the like icon before the counters are refreshed from the same response.
            updateNavIcon();

            //Update News Counters Now.............
            updateNewsCounters(errorMsg);

        } else {
            Logging.Toast(News_Activity.this, errorMsg);
        }

    }

    @Override
    public void onFavoriteDone(int responseCode, String errorMsg) {
        progressHUD.dismiss();

        if (responseCode == 0) {
            // Same flow as onLikeDone for the favorite flag: update memory, redraw icons, refresh
            // counters.
            news_details_item.setFav(news_status);
            MyApplication.News_List.get(news_id).setFav(news_status);

            //Update Like and Favorite Icons........
            updateNavIcon();

            //Update News Counters Now........
            updateNewsCounters(errorMsg);

        } else {
            Logging.Toast(News_Activity.this, errorMsg);
        }
    }

    @Override
    public void onConnectionFailure() {
        // On a network failure the item state and icons are left unchanged.
        progressHUD.dismiss();
        Logging.Toast(News_Activity.this, "Error loading data");
    }

    //Methods used to set/unset like and favorite settings....
    public void setNewsViewCount(int news_id) {
        // A new API object is created per request, with this activity as the listener that
        // receives onCountDone.
        countAPI = new NewsCountAPI(this, News_Activity.this);

        JSONObject object = new JSONObject();
        try {
            object.put("Token", new LoginParams().getUserToken(News_Activity.this));
            // The key is spelled "ContentId" here, while the like and favorite requests use
            // "ContentID".
            object.put("ContentId", news_id);

        } catch (JSONException e) {
            // A JSONException is only logged; the request is still sent with whatever fields were
            // added before it.
            Logging.log(e.getMessage());
        }

        // Shown before the call so onCountDone, onConnectionFailure or the other callbacks have a
        // dialog to dismiss.
        progressHUD = ProgressHUD.show(News_Activity.this, getString(R.string.loading_txt), false,
                null, null);

        countAPI.increaseViewsCount(object);
    }

    public void setNewsLikeStatus(int news_id, boolean status) {
        // Stored before sending so onLikeDone can apply the value the server accepted.
        news_status = status;
        likeApi = new LikeAPI(this, News_Activity.this);

        JSONObject object = new JSONObject();
        try {
            object.put("Token", new LoginParams().getUserToken(News_Activity.this));
            object.put("ContentID", news_id);
            object.put("LikeStatus", status);

        } catch (JSONException e) {
            Logging.log(e.getMessage());
        }

        progressHUD = ProgressHUD.show(News_Activity.this, getString(R.string.loading_txt), false,
                null, null);

        likeApi.setNewsLike(object);
    }

    public void setNewsFavoriteStatus(int news_id, boolean status) {

        // Stored before sending so onFavoriteDone can apply the value the server accepted.
        news_status = status;
        favoriteAPI = new FavoriteAPI(this, News_Activity.this);

        JSONObject object = new JSONObject();
        try {
            object.put("Token", new LoginParams().getUserToken(News_Activity.this));
            object.put("ContentID", news_id);
            // The favorite request uses the key "Favorstatus", whereas the like request uses
            // "LikeStatus".
            object.put("Favorstatus", status);

        } catch (JSONException e) {
            Logging.log(e.getMessage());
        }

        progressHUD = ProgressHUD.show(News_Activity.this, getString(R.string.loading_txt), false,
                null, null);

        favoriteAPI.setNewsFavorite(object);
    }

    /**
     * Item 0 of the menu is the favorite and item 1 the like, by their position in
     * news_toolbar_menu; swapping the action view discards the old view and its listener, so
     * setMenu_Icon_action must run again at the end.
     */
    private void updateNavIcon() {

        if (news_details_item.isFav()) {
            _menu.getItem(0).setActionView(R.layout.menu_item_layout_favorite_active);
        } else {
            _menu.getItem(0).setActionView(R.layout.menu_item_layout_favorite);
        }

        if (news_details_item.isLike()) {
            _menu.getItem(1).setActionView(R.layout.menu_item_layout_like_active);
        } else {
            _menu.getItem(1).setActionView(R.layout.menu_item_layout_like);
        }

        setMenu_Icon_action();

    }

    private void updateNewsCounters(String response) {
        // The parsed list is read in the order likes, favorites, views; an empty list leaves the
        // counters, the labels and the database untouched.
        ArrayList<Integer> news_counters_list = ParseJSONData.parseNews_Like_Favorite_Count_Response(response);

        if (news_counters_list.size() > 0) {
            news_counters_item.setLikes_cnt(news_counters_list.get(0));
            news_counters_item.setFavs_cnt(news_counters_list.get(1));
            news_counters_item.setViews_cnt(news_counters_list.get(2));

            //Now Set Views Cnt.........
            viewsCnt_tv.setText(news_counters_item.getViews_cnt() + getString(R.string.views_txt));

            //Now Set Likes Cnt.........
            likesCnt_tv.setText(news_counters_item.getLikes_cnt() + getString(R.string.likes_txt));

            //Now Set Favorites Cnt.........
            favsCnt_tv.setText(news_counters_item.getFavs_cnt() + getString(R.string.favs_txt));

            //Update DB Now.........
            NewsCountersTable.update_Counters(news_details_item.getId(), news_counters_item.getLikes_cnt(),
                    news_counters_item.getFavs_cnt(), news_counters_item.getViews_cnt());
        }
    }

    /**
     * Clicks on a custom action view are not routed to onOptionsItemSelected, so each action view
     * gets a listener doing the same toggle; the null check covers calls made before the menu
     * exists.
     */
    public void setMenu_Icon_action() {
        if (_menu != null) {
            RelativeLayout btn_fav = (RelativeLayout) _menu.findItem(R.id.btn_fav).getActionView();
            RelativeLayout btn_like = (RelativeLayout) _menu.findItem(R.id.btn_like).getActionView();

            btn_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setNewsFavoriteStatus(news_details_item.getId(), !news_details_item.isFav());
                }
            });

            btn_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setNewsLikeStatus(news_details_item.getId(), !news_details_item.isLike());
                }
            });

        }
    }

    private void open_External_Links_Popup() {
        Bundle _b = new Bundle();
        // The popup looks the links up by the item's server id.
        _b.putInt("news_id", news_details_item.getId());

        External_Links_Popup_Fragment external_links_popup_fragment = new External_Links_Popup_Fragment();
        external_links_popup_fragment.setArguments(_b);

        // The fm field is used as the fragment manager for showing the popup.
        external_links_popup_fragment.show(fm, "External Links");
    }
}
