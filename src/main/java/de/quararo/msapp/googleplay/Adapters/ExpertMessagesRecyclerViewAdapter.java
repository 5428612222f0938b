/*
 * Lists messages sent to an expert, each with its date and text, plus the reply and its date when
 * one exists. Rows are inflated from expert_message_item and bound directly from the ExpertMessage
 * at that position. The list given to the constructor is kept as the same object.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Models.ExpertMessage;
import de.quararo.msapp.googleplay.R;

import java.util.ArrayList;

public class ExpertMessagesRecyclerViewAdapter extends RecyclerView.Adapter<ExpertMessagesRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ExpertMessage> messagesList;


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView msg_date, msg_txt, reply_date, reply_txt;
        public LinearLayout msg_area, reply_area;
        public MyViewHolder(final View view) {
            super(view);
            msg_date = view.findViewById(R.id.msg_date);
            msg_txt = view.findViewById(R.id.msg_txt);
            reply_date = view.findViewById(R.id.reply_date);
            reply_txt = view.findViewById(R.id.reply_txt);
            msg_area = view.findViewById(R.id.msg_area);
            reply_area = view.findViewById(R.id.reply_area);
        }
    }

    public ExpertMessagesRecyclerViewAdapter(Context context, ArrayList<ExpertMessage> messagesList) {
        this.context = context;
        this.messagesList = messagesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expert_message_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ExpertMessage obj = messagesList.get(position);
        holder.msg_date.setText(obj.getMsg_date());
        holder.msg_txt.setText(obj.getMsg());

        // Visibility is set in both branches, so a recycled row that showed a reply hides it for a
        // message whose reply is empty.
        if (!obj.getReplay().isEmpty()) {
            holder.reply_area.setVisibility(View.VISIBLE);
            holder.reply_date.setText(obj.getReplay_date());
            holder.reply_txt.setText(obj.getReplay());
        } else {
            holder.reply_area.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        // The count follows the list passed in, so it changes whenever the caller changes that
        // list.
        return messagesList.size();
    }
}
