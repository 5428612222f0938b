/*
 * Lists the message threads a user has with one expert and opens the message screen for a tapped
 * thread. The constructor takes the thread list and a single Expert. Every row shows that expert's
 * name and photo, while only the title and date come from the thread at that position. A card tap
 * hands the thread, plus the expert's id, name, speciality and image URL, to
 * Expert_Messages_Activity. The list is kept by reference, so the caller must notify the adapter
 * after changing it.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.Activities.Expert_Messages_Activity;
import de.quararo.msapp.googleplay.Models.Expert;
import de.quararo.msapp.googleplay.Models.ExpertThread;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.RoundedImageView;

import java.util.ArrayList;

public class ExpertThreadsRecyclerViewAdapter extends RecyclerView.Adapter<ExpertThreadsRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Photo size in pixels, converted once from 50dp in the constructor. It stays 0 if the
     * conversion throws.
     */
    private int dim;
    private Expert expert;
    private ArrayList<ExpertThread> threadsList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, msg, date;
        public RoundedImageView expertImg;
        public CardView cView;


        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.expert_name);
            msg = view.findViewById(R.id.msg_title);
            date = view.findViewById(R.id.msg_date);
            expertImg = view.findViewById(R.id.img);
            cView = view.findViewById(R.id.card_view);

        }
    }


    public ExpertThreadsRecyclerViewAdapter(Context m_Context, ArrayList<ExpertThread> _threadsList,Expert _expert) {
        mContext = m_Context;
        threadsList = _threadsList;
        expert = _expert;
        try {
            dim = (int) MyApplication.convertDpToPixels(50, m_Context);
        } catch (Exception e) {
            Logging.log("ExpertThreadsRecyclerViewAdapter :: Exception ==> " + e.toString());
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expert_thread_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ExpertThread thread = threadsList.get(position);

        // The name and photo come from the shared expert rather than the thread, so they are the
        // same on every row.
        holder.name.setText(expert.getFullName());
        holder.msg.setText(thread.getTitle());
        holder.date.setText(thread.getDate());


        // Spaces in the image URL are escaped as %20 before loading, and the image is scaled to
        // dim by dim. On failure Picasso shows the avatar drawable. Both callbacks are empty, so
        // nothing else reacts to the load result.
        Picasso.with(mContext).load(expert.getImageUrl().replaceAll(" ", "%20")).error(R.drawable.avatar).resize(dim, dim).into(holder.expertImg, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
            }
        });

        holder.cView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so the click opens the thread that
                // was at that index at bind time.
                open_Expert_Thread_Page(position);
            }
        });

    }

    private void open_Expert_Thread_Page(int position) {
        Intent intent = new Intent(mContext, Expert_Messages_Activity.class);
        // The whole ExpertThread is put in as an extra, which requires it to be Serializable or
        // Parcelable for this putExtra overload. The expert fields use the same keys that
        // ExpertsRecycleViewAdapter sends to the threads screen.
        intent.putExtra("messages",threadsList.get(position));
        intent.putExtra("id",expert.getId());
        intent.putExtra("name",expert.getFullName());
        intent.putExtra("spec",expert.getSpeciality());
        intent.putExtra("imgUrl",expert.getImageUrl());
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return threadsList.size();
    }


}
