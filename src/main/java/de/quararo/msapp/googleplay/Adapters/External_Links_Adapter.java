/*
 * Lists useful links by title and, on a tap, records the visit and opens the link's URL in an
 * external app. Binding only sets the title and a click listener on the row container.
 * openLinkInBrowser first calls ScreenCounterAPI with the user's id, a fixed screen code and the
 * link id, then starts an ACTION_VIEW intent. Because the counter call comes first, the count
 * request is issued even if starting the browser then fails.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.APIControllers.ScreenCounterAPI;
import de.quararo.msapp.googleplay.Models.NewsLinks;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class External_Links_Adapter extends RecyclerView.Adapter<External_Links_Adapter.MyViewHandler> {

    private Context mContext;
    private ArrayList<NewsLinks> linksList;

    public External_Links_Adapter(Context _context, ArrayList<NewsLinks> _list) {
        mContext = _context;
        linksList = _list;
    }

    @Override
    public MyViewHandler onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.useful_link_list_item, parent, false);

        return new MyViewHandler(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHandler holder, final int position) {
        holder.link_title.setText(linksList.get(position).getLink_title());
        holder.link_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkInBrowser(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return linksList.size();
    }

    private void openLinkInBrowser(int position) {
        // incr usage cnt & open link in Browser
        ScreenCounterAPI apiObj = new ScreenCounterAPI(mContext);
        // MyApplication.UserProfile must be set before a link is tapped, since its id is read
        // here. The value 18 is passed as is, and the link's own id identifies which link was
        // used.
        apiObj.increaseScreenCounter(MyApplication.UserProfile.getId(), 18, linksList.get(position).getId());

        // Uri.parse does not validate the URL. If no installed app handles the resulting
        // ACTION_VIEW intent, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linksList.get(position).getLink_URL()));
        mContext.startActivity(intent);
    }


    /**
     * Holds the title text and the clickable container found in useful_link_list_item.
     */
    public  class MyViewHandler extends RecyclerView.ViewHolder {
        private  TextView link_title;
        private LinearLayout link_container;

        public MyViewHandler(View v) {
            super(v);
            link_title = v.findViewById(R.id.link_title);
            link_container = v.findViewById(R.id.link_container);
        }
    }
}
