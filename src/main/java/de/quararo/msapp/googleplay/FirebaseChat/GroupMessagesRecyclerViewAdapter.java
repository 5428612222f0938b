/*
 * Binds a list of group messages to rows inflated from card_view_message, where each row has a
 * sender half and a receiver half. onBindViewHolder hides both halves, then shows the sender half
 * when the current user's chat id from MyApplication.UserProfile matches the sender id, and the
 * receiver half when that id is in the receiver list. The constructor converts 50dp to pixels
 * once, and both Picasso avatar loads reuse that size. MyViewHolder looks up the row's views once
 * so binding only sets values.
 */
package de.quararo.msapp.googleplay.FirebaseChat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMessagesRecyclerViewAdapter extends RecyclerView.Adapter<GroupMessagesRecyclerViewAdapter.MyViewHolder> {

    /**
     * Held by reference, so getItemCount reflects whatever the owning screen has added to this
     * same list.
     */
    ArrayList<GroupMessage> messages;
    Context context;
    String group_id;
    /**
     * Avatar edge length in pixels; it stays 0 if the conversion in the constructor throws.
     */
    private int dim;

    public GroupMessagesRecyclerViewAdapter(Context context, ArrayList<GroupMessage> messages, String group_id) {
        this.context = context;
        this.messages = messages;
        this.group_id = group_id;
        // A failed conversion is only logged, so building the adapter does not fail because of it.
        try {
            dim = (int) MyApplication.convertDpToPixels(50, context);
        } catch (Exception e) {
            Logging.log("GroupMessagesRecyclerViewAdapter :: Exception ==> " + e.toString());
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_message, parent, false);
        MyViewHolder vh = new MyViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Setting up the chat messages with sender and receiver
        GroupMessage message = messages.get(position);
        message.getGroup_id().equals(group_id);
        // Both halves start hidden, as in the layout, so a recycled row shows no earlier message.
        holder.sender_layout.setVisibility(View.GONE);
        holder.reciver_layout.setVisibility(View.GONE);

        //If the User as a sender
        if (message.getIdSender().equals(MyApplication.UserProfile.getFirebaseChatID())) {
            holder.send_msg.setText(message.getMessage_text());
            holder.sender_name.setText(message.getSender_name());
            holder.send_message_time.setText(message.getMessageTime());
            // Spaces in the URL become %20, for example "my pic.jpg" becomes "my%20pic.jpg"; the
            // sender avatar comes from the logged-in profile, not from the message's
            // sender_user_image_url.
            try {
                Picasso
                        .with(context)
                        .load(MyApplication.UserProfile.getImageUrl().replaceAll(" ", "%20"))
                        .resize(dim, dim)
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .into(holder.sender_img);
            } catch (IllegalArgumentException e) {
                // When Picasso rejects the URL with IllegalArgumentException, the default avatar
                // is set directly so the row still shows an image.
                holder.sender_img.setImageResource(R.drawable.avatar);
            }
            holder.sender_layout.setVisibility(View.VISIBLE);
            holder.reciver_layout.setVisibility(View.GONE);
        }
        //if the User as a receiver for the group message
        List<String> ids_reciver = message.getIdReceiver();
        // Runs even after the sender branch, so if the user is both sender and a receiver, the
        // receiver half is what stays visible; idReceiver must not be null here.
        for (int i = 0; i < ids_reciver.size(); i++) {
            if (ids_reciver.get(i).equals(MyApplication.UserProfile.getFirebaseChatID())) {

                holder.recivier_name.setText(message.getSender_name());
                holder.receive_message_time.setText(message.getMessageTime());
                holder.recive_msg.setText(message.getMessage_text());
                try {
                    // Received messages show the image URL stored on the message itself, since the
                    // sender varies within a group.
                    Picasso
                            .with(context)
                            .load(message.getSender_user_image_url().replaceAll(" ", "%20"))
                            .resize(dim, dim)
                            .placeholder(R.drawable.avatar)
                            .error(R.drawable.avatar)
                            .into(holder.reciver_img);
                } catch (IllegalArgumentException e) {
                    holder.reciver_img.setImageResource(R.drawable.avatar);
                }
                // Set explicitly because a recycled holder may have shown the sender half for an
                // earlier message.
                holder.sender_layout.setVisibility(View.GONE);
                holder.reciver_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every message in the shared list, including ones for which the user is neither
        // sender nor receiver; those rows bind with both halves hidden.
        return messages.size();
    }

    /**
     * Caches the row's views; the sender and receiver halves come from the same layout, so each
     * holder can show either kind of message.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView
                sender_name, send_msg, send_message_time,
                recivier_name, recive_msg, receive_message_time;
        LinearLayout sender_layout, reciver_layout;
        RoundedImageView sender_img, reciver_img;


        public MyViewHolder(@NonNull View view) {
            super(view);
            sender_layout = (LinearLayout) view.findViewById(R.id.sender_layout);
            reciver_layout = (LinearLayout) view.findViewById(R.id.receiver_layout);
            sender_name = (TextView) view.findViewById(R.id.sender_name);
            send_message_time = (TextView) view.findViewById(R.id.send_msg_time);
            send_msg = (TextView) view.findViewById(R.id.sender_msg);
            recivier_name = (TextView) view.findViewById(R.id.receiver_name);
            recive_msg = (TextView) view.findViewById(R.id.receiver_msg);
            receive_message_time = (TextView) view.findViewById(R.id.receive_msg_time);
            sender_img = (RoundedImageView) view.findViewById(R.id.sender_img);
            reciver_img = (RoundedImageView) view.findViewById(R.id.receiver_img);

        }
    }
}
