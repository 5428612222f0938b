/*
 * Lists chat users with a name, picture and check box, and keeps the chosen users' ids and names
 * for the caller. checked_users holds one flag per user by position, so a recycled row shows the
 * correct box state. chose_user updates that flag, users_ids and users_name on each toggle.
 * get_selected_users and getUsers_name return those lists themselves, so a caller holding them
 * sees later toggles.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import de.quararo.msapp.googleplay.FirebaseChat.User;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SelectChatUsersAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<User> usersList;
    /**
     * 50 dp converted to pixels; it stays 0 if the conversion throws, because the exception is
     * only logged.
     */
    private int dim;
    /**
     * Uids of checked users in the order they were checked, with no duplicates.
     */
    private ArrayList<String> users_ids = new ArrayList<>();
    /**
     * Filled with one false per user in the constructor, so it is sized from usersList as it was
     * at construction.
     */
    private ArrayList<Boolean> checked_users = new ArrayList<>();
    /**
     * Names are added together with users_ids but removed by value, and List.remove(Object) drops
     * the first equal name.
     */
    List<String> users_name = new ArrayList<>();

    private class Select_chat_users_ViewHolder {
        TextView user_name;
        SimpleDraweeView imageView;
        CheckBox checkBox;
        public Select_chat_users_ViewHolder(View convertView ){

            this.user_name = (TextView)convertView.findViewById(R.id.user_name);
            this.imageView = (SimpleDraweeView)convertView.findViewById(R.id.user_img);
            this.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
        }
    }
    public SelectChatUsersAdapter(Context context , ArrayList<User> usersList) {
        this.context =  context;
        this.usersList =  usersList;
        try {

            dim = (int)MyApplication.convertDpToPixels(50,context);
        }catch (Exception e){

            Logging.log("SelectChatUsersAdapter :: Exception ==> " + e.toString());
        }

        for (int i =0;i<usersList.size();i++)
            checked_users.add(false);
    }

    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public Object getItem(int position) {
        return usersList.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Select_chat_users_ViewHolder selectChatUsersViewHolder;

        if (convertView == null){

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.select_users_item, parent,false);

            selectChatUsersViewHolder = new Select_chat_users_ViewHolder(convertView);
            convertView.setTag(selectChatUsersViewHolder);

        }else
            selectChatUsersViewHolder = (Select_chat_users_ViewHolder) convertView.getTag();

        User user = usersList.get(position);

        selectChatUsersViewHolder.user_name.setTypeface(MyApplication.merckFont);
        selectChatUsersViewHolder.user_name.setText(user.getName());
        // The listener is replaced before setChecked below, so any change that setChecked fires is
        // recorded for this row's position and not for the row this view showed before.
        selectChatUsersViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                chose_user(isChecked,position);

            }
        });

        // Restores this row's stored state; with the listener already bound, this just writes the
        // same value again.
        selectChatUsersViewHolder.checkBox.setChecked(checked_users.get(position));
        // Init the Fresco Services for Loading Images from URL
        Fresco.initialize(context);
        if (user.getImage_url() != null) {

            // Spaces become %20 before parsing so a URL that contains spaces still parses as one
            // URI.
            Uri imgUri = Uri.parse(user.getImage_url().replaceAll(" ","%20"));
            if (imgUri != null)
                selectChatUsersViewHolder.imageView.setImageURI(imgUri);

        }else
            selectChatUsersViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar));

        return convertView;
    }

    private void chose_user(boolean check, int position){
        // Removing and then adding at the same index replaces the flag in place, so every other
        // row's flag keeps its index.
        checked_users.remove(position);
        checked_users.add(position,check);
        if (check){
            // The uid check keeps a user from being listed twice when the same box reports checked
            // again, for example after setChecked on a rebind.
            if (!users_ids.contains(usersList.get(position).getUid())){
                users_ids.add(usersList.get(position).getUid());
                users_name.add(usersList.get(position).getName());
            }
        }else{
            users_ids.remove(usersList.get(position).getUid());
            users_name.remove(usersList.get(position).getName());
        }
    }

    public ArrayList<String>  get_selected_users(){

        return users_ids;
    }

    public List<String>  getUsers_name(){

        return users_name;
    }
}
