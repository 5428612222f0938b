/*
 * Feeds a list of chat groups to an AdapterView, showing each group's name and its unread-message
 * count. getView reuses convertView when one is given and inflates group_item only otherwise. It
 * then rebinds the font, name and counter for the current position. Item ids are simply positions,
 * so an id changes whenever the list order changes.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.quararo.msapp.googleplay.FirebaseChat.Group;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class Group_Dialog_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Group> chatDialogs;
    LayoutInflater inflater;

    public Group_Dialog_Adapter(Context context, ArrayList<Group> chatDialogs) {
        this.context = context;
        this.chatDialogs = chatDialogs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return chatDialogs.size();
    }

    @Override
    public Object getItem(int position) {
        return chatDialogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // With a null root, layout parameters declared on the layout's root are not applied
            // from a parent.
            view = inflater.inflate(R.layout.group_item, null);
        }
        Group chatDialog = chatDialogs.get(position);
        TextView name = (TextView) view.findViewById(R.id.group_name);
        TextView txt_counter = view.findViewById(R.id.counter);
        // The font and all texts are set on every call, because a reused view still carries the
        // previous group's values.
        name.setTypeface(MyApplication.verdanaFont);
        name.setText(chatDialog.getName());
      //   show unread message counter for every group .. if = 0 ==> HIDE
        if(chatDialog.getMessageCount() == 0){
            txt_counter.setVisibility(View.GONE);
        }else {
            txt_counter.setVisibility(View.VISIBLE);
            // The count is turned into a String first, because setText with an int would be read
            // as a string resource id.
            txt_counter.setText(""+chatDialog.getMessageCount());
        }

        return view;
    }

}
