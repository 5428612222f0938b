/*
 * Shows one list row per chat dialog, with the dialog's name, its picture and an unread-message
 * counter. getView inflates chat_user_item only when no recycled view is passed in. It keeps the
 * looked-up child views in a holder stored as the view's tag, then fills them from the DialogModel
 * at that position. The list given to the constructor is kept as the same object, so getCount and
 * getItem read whatever the caller has put in it.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import de.quararo.msapp.googleplay.FirebaseChat.DialogModel;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class ChatDialogsAdapter extends BaseAdapter
{

    private Context context;
    private ArrayList<DialogModel> dialogsList;
    LayoutInflater inflater;
    private int dim;

    public ChatDialogsAdapter(Context _context, ArrayList<DialogModel> dialogs)
    {
        context = _context;
        dialogsList = dialogs;
        try
        {
            // If the 50 dp to pixel conversion throws, the exception is only logged and dim stays
            // 0.
            dim = (int) MyApplication.convertDpToPixels(50,_context);
        }
        catch (Exception e)
        {
            Logging.log("ChatDialogsAdapter :: Exception ==> " + e.toString());
        }
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return dialogsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dialogsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is just the position, so ids move when dialogs are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Chat_Users_Viewholder viewholder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is attached as the tag; recycled rows reuse that holder.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.chat_user_item, parent, false);
            viewholder = new Chat_Users_Viewholder(convertView);
            convertView.setTag(viewholder);
        }
        else
        {
            viewholder = (Chat_Users_Viewholder) convertView.getTag();
        }

        DialogModel model = dialogsList.get(position);
        viewholder.user_name.setTypeface(MyApplication.verdanaFont);
        viewholder.user_name.setText(model.getName());
        // The counter is hidden unless the checks below show it, so a recycled row never keeps
        // another dialog's count.
        viewholder.messages_counters.setVisibility(View.GONE);
        // The badge shows only when the dialog has a last sender, a nonzero count, and a last
        // sender other than the current user (compared ignoring case). For example, a count of 3
        // from another user shows "3", while a count of 3 whose last sender is the current user
        // stays hidden.
        if(model.getLastSenderId() != null)
        {
            if(model.getMessage_count() != 0)
            {
                if (!model.getLastSenderId().equalsIgnoreCase(MyApplication.UserProfile.getFirebaseChatID()))
                {
                    viewholder.messages_counters.setVisibility(View.VISIBLE);
                    viewholder.messages_counters.setText("" + model.getMessage_count());
                }
            }
            else
            {
                viewholder.messages_counters.setVisibility(View.GONE);
            }
        }

        // A SimpleDraweeView needs Fresco set up before it loads an image, so the first getView
        // initializes it if nothing has done so earlier.
        if (!Fresco.hasBeenInitialized())
            Fresco.initialize(context);
        if(model.getImage_url() != null)
        {
            // Spaces become %20 before parsing, so "my pic.jpg" loads as "my%20pic.jpg".
            Uri  uri = Uri.parse(model.getImage_url().replaceAll(" ","%20"));
            if(uri != null)
            {
                viewholder.user_img.setImageURI(uri);
            }
        }
        return convertView;
    }

    /**
     * Looks up the three child views once per inflated row, so recycled rows skip findViewById.
     */
    private class Chat_Users_Viewholder
    {
        TextView user_name,messages_counters;
        SimpleDraweeView user_img;
        public Chat_Users_Viewholder(View view)
        {
            user_name = (TextView)view.findViewById(R.id.user_name);
            user_img = (SimpleDraweeView) view.findViewById(R.id.user_img);
            messages_counters =(TextView)view.findViewById(R.id.message_counter);
        }
    }
}
