/*
 * Binds one-to-one chat messages to rows of card_view_message, showing the sender half when the
 * current user sent the message and the receiver half when the current user is its receiver.
 * Unlike the group adapter, the receiver is a single id compared with equals, and the other
 * party's avatar comes from one user_image passed in at construction rather than from each
 * message. The avatar size is converted from 50dp once in the constructor and reused for both
 * Picasso loads.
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

public class MessagesRecyclerViewAdapter extends RecyclerView.Adapter<MessagesRecyclerViewAdapter.MyViewHolder> {

    private ArrayList<Message> messages;
    private Context context;
    /**
     * The other party's image URL, used for every received message in this list.
     */
    private String user_image;
    /**
     * Stays 0 if the dp conversion in the constructor throws.
     */
    private int dim;

    public MessagesRecyclerViewAdapter(Context context, ArrayList<Message> messages, String user_image) {
        this.context = context;
        this.messages = messages;
        this.user_image = user_image;
        // A conversion failure is only logged, so construction continues.
        try {
            dim = (int) MyApplication.convertDpToPixels(50, context);
        } catch (Exception e) {
            Logging.log("MessagesRecyclerViewAdapter :: Exception ==> "+e.toString());
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_message, parent, false);
        MyViewHolder vh = new MyViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Message message = messages.get(position);
        // Neither branch runs when the user is neither sender nor receiver, so that row's views
        // keep whatever the holder last showed.
        if (message.getIdSender().equals(MyApplication.UserProfile.getFirebaseChatID())) {
            holder.send_msg.setText(message.getText());
            holder.sender_name.setText(message.getSender_name());
            holder.send_message_time.setText(message.getMessageTime());

            //Populating the sender Picture field
            try {
                // Spaces become %20 so the URL loads; on IllegalArgumentException the image view
                // is left untouched, without the avatar fallback the group adapter sets.
                Picasso
                        .with(context)
                        .load(MyApplication.UserProfile.getImageUrl().replaceAll(" ", "%20"))
                        .resize(dim, dim)
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .into(holder.sender_img);
            } catch (IllegalArgumentException e){

            }
            // Both halves are set explicitly because holders are recycled between sent and
            // received messages.
            holder.sender_layout.setVisibility(View.VISIBLE);
            holder.reciver_layout.setVisibility(View.GONE);
        } else if (message.getIdReceiver().equals(MyApplication.UserProfile.getFirebaseChatID())) {


            //Populating the receiver Picture field
            try {
                // The same user_image is loaded for each received message, with spaces encoded as
                // %20.
                Picasso
                        .with(context)
                        .load(user_image.replaceAll(" ", "%20"))
                        .resize(dim, dim)
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .into(holder.reciver_img);
            } catch (IllegalArgumentException e){

            }

            // The name shown on a received message is its sender's name.
            holder.recivier_name.setText(message.getSender_name());
            holder.receive_message_time.setText(message.getMessageTime());
            holder.recive_msg.setText(message.getText());
            holder.sender_layout.setVisibility(View.GONE);
            holder.reciver_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView
                sender_name, send_msg, send_message_time,
                recivier_name, recive_msg, receive_message_time;
        LinearLayout sender_layout, reciver_layout;
        RoundedImageView sender_img, reciver_img;
        /**
         * Looks up each view once by id; receiver_layout is stored in the field reciver_layout.
         */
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
