/*
 * Shows a list of useful links, each row with a title and an optional picture, and opens the
 * tapped link in a browser. getView reuses rows through a LinksListViewHolder kept in the view
 * tag, fills the row from the link at its position and attaches a click listener that calls
 * openLinkInBrowser with that position. openLinkInBrowser first reports the visit to the fragment
 * given to the constructor, then starts a view intent for the link's URL.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.Fragments.BaseFragment;
import de.quararo.msapp.googleplay.Models.UsefulLinks;
import de.quararo.msapp.googleplay.R;

import java.util.ArrayList;

public class UsefulLinksListAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start the browser activity.
     */
    private Context mContext;
    private ArrayList<UsefulLinks> linksList;
    /**
     * Receives one visit report for each link the user opens.
     */
    private BaseFragment baseFragment;



    public UsefulLinksListAdapter(Context _context, ArrayList<UsefulLinks> _list, BaseFragment _baseFragment) {
        mContext = _context;
        linksList = _list;
        baseFragment = _baseFragment;
    }

    @Override
    public int getCount() {
        return linksList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the UsefulLinks object, so callers that need the link
        // read linksList directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the link model, so each id stays with its link rather than with a row
        // position.
        return linksList.get(i).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final LinksListViewHolder viewHolder;

        // A null convertView means no row is offered for reuse, so one is inflated and its holder
        // cached in the tag; otherwise the cached holder is reused and the view lookups are not
        // repeated.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.useful_link_list_item, viewGroup, false);

            viewHolder = new LinksListViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (LinksListViewHolder) convertView.getTag();
        }

        UsefulLinks links = linksList.get(position);

        viewHolder.link_title.setText(links.getTitle());

        // The listener is replaced on every bind, so a recycled row always opens the link it now
        // shows.
        viewHolder.link_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLinkInBrowser(position);
            }
        });

        // An empty image URL shows the layout's link icon, so a recycled row does not keep
        // another link's picture.
        if(!links.getImg_url().isEmpty()) {
            viewHolder.link_img.setVisibility(View.VISIBLE);
            // Spaces in the URL are encoded as %20 before loading, and a failed load hides the
            // image instead of leaving an empty slot.
            Picasso.with(mContext).load(links.getImg_url().replaceAll(" ", "%20")).into(viewHolder.link_img, new Callback() {
                @Override
                public void onSuccess() {
                    viewHolder.link_img.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    viewHolder.link_img.setVisibility(View.GONE);
                }
            });
        }else{
            viewHolder.link_img.setVisibility(View.VISIBLE);
            viewHolder.link_img.setImageResource(R.drawable.link_ico);
        }

        return convertView;
    }

    private void openLinkInBrowser(int position){
        // The visit is reported before the intent is started, so the report is made even if
        // starting the activity fails.
        baseFragment.increaseScreenCounter(7,linksList.get(position).getId());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linksList.get(position).getUrl()));
        mContext.startActivity(intent);
    }

    private class LinksListViewHolder{
        private ImageView link_img;
        private TextView link_title;
        private LinearLayout link_container;

        public LinksListViewHolder(View v){
            link_img = (ImageView)v.findViewById(R.id.link_img);
            link_title = (TextView)v.findViewById(R.id.link_title);
            link_container = (LinearLayout)v.findViewById(R.id.link_container);
        }
    }
}
