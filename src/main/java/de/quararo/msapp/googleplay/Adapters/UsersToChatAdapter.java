/*
 * Lists chat users by name, each with an avatar image. getView reuses rows through a
 * Chat_Users_Viewholder kept in the view tag, sets the name in the application's Verdana font and
 * loads the user's image URL into a Fresco SimpleDraweeView. A user with no image URL gets the
 * bundled avatar drawable instead.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import de.quararo.msapp.googleplay.FirebaseChat.User;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class UsersToChatAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<User> usersList;
    private int dim;

    public UsersToChatAdapter(Context _context, ArrayList<User> users){
        context = _context;
        usersList = users;
        try {
            dim = (int) MyApplication.convertDpToPixels(50, _context);
        } catch (Exception e) {
            Logging.log("UsersToChatAdapter :: Exception ==> " + e.toString());
        }
    }

    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the User while getItemId returns only the position, so ids do not follow
        // a user when the list changes.
        return usersList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        Chat_Users_Viewholder viewholder;
        // A row is inflated only when none is offered for reuse; the holder stored in its tag
        // spares repeated findViewById calls.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.chat_user_item, viewGroup, false);

            viewholder = new Chat_Users_Viewholder(convertView);
            convertView.setTag(viewholder);
        }else{
            viewholder = (Chat_Users_Viewholder) convertView.getTag();
        }

        User user = usersList.get(i);
        viewholder.user_name.setTypeface(MyApplication.verdanaFont);
        viewholder.user_name.setText(user.getName());
        notifyDataSetChanged();

        // Spaces in the URL become %20 before parsing and the drawee view loads the result; a null
        // URL sets the avatar drawable, so a recycled row does not keep another user's picture.
        if(user.getImage_url() != null) {
            Uri uri = Uri.parse(user.getImage_url().replaceAll(" ", "%20"));
            if (uri != null) {
                viewholder.user_img.setImageURI(uri);
            }
        }else{
            viewholder.user_img.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar));
        }

        return convertView;
    }

    private class Chat_Users_Viewholder{
        TextView user_name;
        SimpleDraweeView user_img;
        TextView messages_counters;

        public Chat_Users_Viewholder(View view) {
            user_name = (TextView)view.findViewById(R.id.user_name);
            user_img = (SimpleDraweeView)view.findViewById(R.id.user_img);
            messages_counters = (TextView)view.findViewById(R.id.counter);
        }
    }
}
