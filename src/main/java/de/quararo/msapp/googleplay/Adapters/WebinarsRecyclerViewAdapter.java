/*
 * Shows webinars as cards with title, date and status, each card with a stripe colour taken in
 * turn from the colors resource array. onCreateViewHolder inflates a card and MyViewHandler looks
 * up its views once. onBindViewHolder fills those views for a position and makes a tap open
 * Webinar_Details_Activity with that position as the "index" extra.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Activities.Webinar_Details_Activity;
import de.quararo.msapp.googleplay.Models.Webinar;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class WebinarsRecyclerViewAdapter extends RecyclerView.Adapter<WebinarsRecyclerViewAdapter.MyViewHandler> {
    private Context context;
    private ArrayList<Webinar> webinarsList;
    /**
     * Colour strings are read once from resources; each entry must be a string that
     * Color.parseColor accepts, or binding throws IllegalArgumentException.
     */
    private String[] colors;
    private int colors_size;

    public WebinarsRecyclerViewAdapter(Context _context, ArrayList<Webinar> _webinarsList){
        context = _context;
        webinarsList = _webinarsList;
        // The array must not be empty, because with zero colours the modulo in onBindViewHolder
        // divides by zero.
        colors = _context.getResources().getStringArray(R.array.colors);
        colors_size = colors.length;
    }

    @Override
    public MyViewHandler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.webinar_list_item, parent, false);
        return new MyViewHandler(view);
    }

    @Override
    public void onBindViewHolder(MyViewHandler holder, final int position) {
        Webinar webinar = webinarsList.get(position);
        holder.title.setText(webinar.getTitle());
        holder.date.setText(webinar.getDate());
        holder.status.setText(webinar.getStatus());

        // cycle through the color list when there are more webinars than colors
        if(position >= colors_size) {
            // For example, with 5 colours position 7 uses colors[2] and position 5 wraps to
            // colors[0]; below the array length the else branch picks the same index the modulo
            // would.
            holder.color_view.setBackgroundColor(Color.parseColor(colors[position % colors_size]));
        }else{
            holder.color_view.setBackgroundColor(Color.parseColor(colors[position]));
        }

        holder.webinar_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Webinar_Details_Activity.class);
                // The extra is the adapter position captured at bind time, so it refers to the
                // order of the list passed to the constructor.
                intent.putExtra("index",position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return webinarsList.size();
    }

    public class MyViewHandler extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView date;
        private TextView status;
        private CardView webinar_container;
        private View color_view;


        public MyViewHandler(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.webinar_title);
            date = (TextView)v.findViewById(R.id.webinar_date);
            status = (TextView)v.findViewById(R.id.status);

            // The font is set once when the holder is created, because the same title view is
            // reused for every card bound to this holder.
            title.setTypeface(MyApplication.verdanaFont);
            webinar_container = (CardView) v.findViewById(R.id.webinar_container);
            color_view = v.findViewById(R.id.color_view);
        }
    }
}
