/*
 * Shows the news feed as cards with a title, brief, date, view, like and favorite counts, an
 * optional image, and like and favorite toggle buttons. Two parallel lists back it: newsList holds
 * the articles and news_cnt_List their counters, and both are read by the same position. Toggle
 * taps change no state here. Instead they pass the requested new state and the row position to
 * MainPageFragment, which can write results back through updateNewsItem and
 * updateNewsItemCounters. Tapping a card opens News_Activity with the row's position.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.Activities.News_Activity;
import de.quararo.msapp.googleplay.Fragments.MainPageFragment;
import de.quararo.msapp.googleplay.Models.News;
import de.quararo.msapp.googleplay.Models.NewsCounters;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class NewsRecycleViewAdapter extends RecyclerView.Adapter<NewsRecycleViewAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<News> newsList;
    private ArrayList<NewsCounters> news_cnt_List;
    private MainPageFragment m_fragment;
    /**
     * Parses dates in the form MM/dd/yyyy for sorting. SimpleDateFormat is not thread-safe, which
     * is why its use below is synchronized.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, brief, view_cnt, like_cnt, fav_cnt, date_txt;
        public ImageView news_image;
        public ImageView like_btn, fav_btn;
        public CardView cView;
        LinearLayout web_view;

        public MyViewHolder(View view) {
            super(view);
            cView = view.findViewById(R.id.card_view);
            title = view.findViewById(R.id.news_title);
            title.setTypeface(MyApplication.verdanaFont);
            brief = view.findViewById(R.id.news_brief);
            view_cnt = view.findViewById(R.id.views_cnt);
            like_cnt = view.findViewById(R.id.likes_cnt);
            fav_cnt = view.findViewById(R.id.favs_cnt);
            date_txt = view.findViewById(R.id.date_txt);
            news_image = view.findViewById(R.id.news_image);
            like_btn = view.findViewById(R.id.like_btn);
            fav_btn = view.findViewById(R.id.fav_btn);
            web_view = view.findViewById(R.id.web_view);

        }
    }

    public NewsRecycleViewAdapter(Context m_Context, ArrayList<News> _news_List, ArrayList<NewsCounters> _news_cnt_list, MainPageFragment m_frag) {
        mContext = m_Context;
        newsList = _news_List;
        news_cnt_List = _news_cnt_list;

        m_fragment = m_frag;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_card_view, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final News news = newsList.get(position);
        // Counters are read at the same index as the article, so news_cnt_List needs at least as
        // many entries as newsList, or this throws IndexOutOfBoundsException.
        final NewsCounters newsCnt = news_cnt_List.get(position);

        holder.title.setText((news.getTitle()));
        holder.brief.setText(news.getBrief());
        holder.date_txt.setText(news.getDate());
        Logging.log("News id == " + news.getId() + " -- is LIKE :: " + news.isLike() + " -- is FaVoriTe :: " + news.isFav());
        // set counters
        holder.view_cnt.setText(newsCnt.getViews_cnt() + mContext.getString(R.string.views_txt));
        holder.like_cnt.setText(newsCnt.getLikes_cnt() + mContext.getString(R.string.likes_txt));
        holder.fav_cnt.setText(newsCnt.getFavs_cnt() + mContext.getString(R.string.favs_txt));

        // A null URL hides the image, as a blank one does.
        if (newsList.get(position).getImage_url() != null) {
            Logging.log("New IMAGE === " + newsList.get(position).getImage_url());
            if (newsList.get(position).getImage_url().trim().isEmpty()) {
                holder.news_image.setVisibility(View.GONE);
            } else {
                // Only the callbacks set this view's visibility: success shows it and failure
                // hides it. A recycled holder that was hidden for an earlier row stays hidden
                // until this load succeeds.
                Picasso.with(mContext).load(newsList.get(position).getImage_url().replaceAll(" ", "%20")).into(holder.news_image, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.news_image.setVisibility(View.VISIBLE);
                    }


                    @Override
                    public void onError() {
                        holder.news_image.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            Logging.log("News IMAGE is NULL.......");
            holder.news_image.setVisibility(View.GONE);
        }
        // show Selected Like & Favorit Icon
        if (newsList.get(position).isLike()) {
            // Both icons are set in both branches on every bind, so a recycled holder never keeps
            // the previous row's like or favorite state.
            holder.like_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.like_active));
        } else {
            holder.like_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.like_dem));
        }

        if (newsList.get(position).isFav()) {
            holder.fav_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favorite_active));
        } else {
            holder.fav_btn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favorite_dem));
        }

        // like button action
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressLikeBtn(position);
            }
        });

        // Favorite button action
        holder.fav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressFavoriteBtn(position);
            }
        });

        // go to selected news details page
        holder.cView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewsDetailPage(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    private void openNewsDetailPage(int f_position) {
        Intent intent = new Intent(mContext, News_Activity.class);
        // The extra named news_id carries the adapter position, not the article's getId(), so the
        // receiver gets an index into the list as ordered when the card was tapped.
        intent.putExtra("news_id", f_position);
        mContext.startActivity(intent);
    }

    private void pressLikeBtn(int p_position) {
        News selected_item = newsList.get(p_position);
        // Sends the opposite of the current like flag, so a liked item asks to be unliked and an
        // unliked one to be liked. The position lets the fragment target this row.
        if (selected_item.isLike()) {
            m_fragment.setNewsLikeStatus(selected_item.getId(), false, p_position);
        } else {
            m_fragment.setNewsLikeStatus(selected_item.getId(), true, p_position);
        }

    }

    private void pressFavoriteBtn(int p_position) {
        News selected_item = newsList.get(p_position);
        // Works the same way as the like toggle but for the favorite flag, going through
        // setNewsFavoriteStatus.
        if (selected_item.isFav()) {
            m_fragment.setNewsFavoriteStatus(selected_item.getId(), false, p_position);
        } else {
            m_fragment.setNewsFavoriteStatus(selected_item.getId(), true, p_position);
        }
    }

    /**
     * isLiked selects which flag is copied from nws_item: true copies only the like flag and false
     * only the favorite flag. No notify call is made here, so the row shows the change only once
     * it is rebound.
     */
    public void updateNewsItem(int p_position, News nws_item, boolean isLiked) {
        if (isLiked) {
            newsList.get(p_position).setLike(nws_item.isLike());
        } else {
            newsList.get(p_position).setFav(nws_item.isFav());
        }
    }

    /**
     * Copies all three counts into the existing NewsCounters at that position instead of replacing
     * the object, and, like updateNewsItem, makes no notify call.
     */
    public void updateNewsItemCounters(int p_position, NewsCounters newCounters) {
        news_cnt_List.get(p_position).setLikes_cnt(newCounters.getLikes_cnt());
        news_cnt_List.get(p_position).setFavs_cnt(newCounters.getFavs_cnt());
        news_cnt_List.get(p_position).setViews_cnt(newCounters.getViews_cnt());
    }


    // sort news list by date, newest first
    private void sort_News_By_Date() {
        Collections.sort(newsList, new Comparator<News>() {
            @Override
            public int compare(News newOne, News oldOne) {
                // The arguments are swapped so that larger timestamps come first. For example,
                // 01/03/2020 sorts ahead of 01/02/2020.
                return Long.compare(convertDate_String_To_Long(oldOne.getDate()), convertDate_String_To_Long(newOne.getDate()));
            }
        });
    }

    /**
     * Returns the parsed date in epoch milliseconds, or 0 when parsing fails. In the newest-first
     * order, an unreadable date therefore sorts after every date from 1970 on.
     */
    private long convertDate_String_To_Long(String date_str) {
        long value = 0;
        try {
            synchronized (sdf) {
                Date date = sdf.parse(date_str);
                value = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

}
