/*
 * Lists the members of one chat group and lets the group's admin remove any member other than
 * themselves. Binding fills in the name and picture and decides whether the remove icon shows. A
 * tap first drops the row from the local list through removeAt. It then starts three separate
 * one-time Firebase reads, each followed by its own write: the group id is taken out of the user's
 * userGroups, the user's per-group message counter is subtracted from their total through
 * deleteUserCounter, and the user id is removed from the group's users_id list. These callbacks
 * run independently of one another.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.FirebaseChat.User;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatUsersAdapter  extends RecyclerView.Adapter<ChatUsersAdapter.Chat_Users_Viewholder>
{
    private Context context;
    private ArrayList<User> usersList;
    private int dim;
    /**
     * Used both as the key under groups and as the value searched for in each removed user's
     * userGroups.
     */
    private String groupId;
    /**
     * Compared with the current user's chat id to decide whether remove icons appear at all.
     */
    private String groupAdminId;
    /**
     * One loader for every member row, built on the first bind.
     */
    private static Picasso picasso;
    public ChatUsersAdapter(Context _context, ArrayList<User> users,String groupId,String groupAdminId)
    {
        context = _context;
        usersList = users;
        try
        {
            // If the conversion throws, the exception is only logged and dim stays 0.
            dim = (int) MyApplication.convertDpToPixels(50,_context);
        }
        catch (Exception e)
        {
            Logging.log("ChatUsersAdapter :: Exception ==> " + e.toString());
        }
        this.groupId = groupId;
        this.groupAdminId = groupAdminId;
    }


    @Override
    public Chat_Users_Viewholder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each new holder inflates users_group_members. Bound data changes per row, but the layout
        // does not.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.users_group_members, parent, false);
        return new Chat_Users_Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Chat_Users_Viewholder holder, final int position)
    {
        final User user = usersList.get(position);
        holder.user_name.setTypeface(MyApplication.verdanaFont);
        holder.user_name.setText(user.getName());

        // When the current user is the admin, every row shows the remove icon except the admin's
        // own row. The comparison ignores case.
        if(groupAdminId.equalsIgnoreCase(MyApplication.UserProfile.getFirebaseChatID()))
        {
            holder.remove_img.setVisibility(View.VISIBLE);
            // alle User wird mit remove btn angezeigt
            // das Admin kann, alle Mitglieder aus komplette Gruppe loeschen aber kann sich selbst aus der gruppe nicht loeschen sonst verliert das recht..
            //deswegen muss verhindert werden dass er sich selbst loeschen kann
            if(user.getUid().equalsIgnoreCase(MyApplication.UserProfile.getFirebaseChatID()))
            {
                holder.remove_img.setVisibility(View.GONE);
            }
        }
        else
        {
            // Both branches set the visibility, so a recycled holder never keeps the icon state of
            // the row it showed before.
            holder.remove_img.setVisibility(View.GONE);
        }

        try
        {
            // The loader is static, so it is built from the first bind's builder and shared by
            // every instance of this adapter. Its listener prints the stack trace of any failed
            // load.
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.listener(new Picasso.Listener()
            {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception)
                {
                    exception.printStackTrace();
                }
            });
            // Spaces are replaced with %20 before loading; a member without an image URL gets an
            // empty picture, and an empty URL throws IllegalArgumentException, caught below.
            if (picasso == null)
                picasso = builder.build();
            // fit() waits until the image view is measured and then resizes the picture to its
            // bounds.
            picasso.load(user.getImage_url() == null ? null : user.getImage_url().replaceAll(" ","%20")).fit().into(holder.user_img);
        }
        catch (IllegalArgumentException e)
        {
            Logging.log("Picasso Error :: " + e.getMessage());
        }

        // Each bind sets a new listener, which replaces the one left from the holder's previous
        // row.
        holder.remove_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The row's current position, not the one from bind time, which a removal above
                // makes stale; a row already being removed has none.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                // The uid must be read before removeAt, because removal shifts the list and the
                // same position would then name the next member.
                final String useridToRemove = usersList.get(position).getUid();
                removeAt(position);
                //delete group from list
                FirebaseDatabase.getInstance().getReference().child("users").child(useridToRemove).child("userGroups").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        //getAllGroups and convert to HashMap
                        HashMap hm = (HashMap) dataSnapshot.getValue();

                        // Removing through values() drops only the first entry whose value equals
                        // groupId. The keys of the other entries stay as stored.
                        hm.values().remove(groupId);

                        // The whole map is written back, replacing the userGroups node.
                        FirebaseDatabase.getInstance().getReference().child("users").child(useridToRemove).child("userGroups").setValue(hm);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // Reads how many messages this member has counted in the group, so the same amount
                // can be taken off the member's overall total.
                FirebaseDatabase.getInstance().getReference().child("groups").child(groupId).child("usersMessageCounter").child(useridToRemove).addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        // The cast expects the stored value to be a whole number; a missing node
                        // gives null, and a member without a counter has nothing to take off.
                        Long groupCount = (Long) dataSnapshot.getValue();
                        if (groupCount != null)
                            deleteUserCounter(useridToRemove,groupCount);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError)
                    {

                    }
                });

                FirebaseDatabase.getInstance().getReference().child("groups").child(groupId).child("users_id").addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        // The cast relies on users_id being stored as an array, which the database
                        // reads back as a list.
                        ArrayList<String> memberIds = (ArrayList<String>) dataSnapshot.getValue();

                        for(int i = 0; i<memberIds.size(); i++)
                        {
                            // The id is matched ignoring case, only the first match is removed,
                            // and the list is written only when a match is found. For example,
                            // removing "b" from ["a","b","c"] writes ["a","c"], so "c" moves from
                            // index 2 to index 1.
                            if(memberIds.get(i).equalsIgnoreCase(useridToRemove))
                            {
                                memberIds.remove(i);
                                FirebaseDatabase.getInstance().getReference().child("groups").child(groupId).child("users_id").setValue(memberIds);
                                break;
                            }
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError)
                    {

                    }
                });
            }
        });

    }

    /**
     * Removes the row and animates it out. The range change then rebinds the rows from this
     * position on, so their holders pick up their new positions.
     */
    public void removeAt(int position)
    {
        usersList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, usersList.size());
    }

    /**
     * Subtracts group_count from the user's user_counter and then deletes the user's entry in the
     * group's usersMessageCounter. For example, a total of 12 with a group counter of 5 becomes 7.
     * The group entry is deleted even when the user has no total.
     */
    private void deleteUserCounter(final String user_id, final long group_count)
    {
        FirebaseDatabase.getInstance().getReference().child("users").child(user_id).child("user_counter").addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // Read then write with no transaction, so an update made between the two by
                // someone else is lost. A user without a total keeps none.
                Long count = (Long)dataSnapshot.getValue();
                if (count != null)
                    FirebaseDatabase.getInstance().getReference().child("users").child(user_id).child("user_counter").setValue(count - group_count);
                FirebaseDatabase.getInstance().getReference().child("groups").child(groupId).child("usersMessageCounter").child(user_id).removeValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });
    }

    @Override
    public int getItemCount()
    {
        // The count follows the live list, so it drops by one after each removeAt.
        return usersList.size();
    }

    /**
     * Holds the name, picture and remove icon of one member row, looked up once when the row is
     * inflated.
     */
    public class Chat_Users_Viewholder extends RecyclerView.ViewHolder
    {
        TextView user_name;
        RoundedImageView user_img;
        ImageView remove_img;
        public Chat_Users_Viewholder(View view)
        {
            super(view);
            user_name = (TextView)view.findViewById(R.id.user_name);
            user_img = (RoundedImageView) view.findViewById(R.id.user_img);
            remove_img =(ImageView)view.findViewById(R.id.remove_member);
        }
    }


    @Override
    public int getItemViewType(int position)
    {
        // There is only one view type, so the base value is returned for every row.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, so ids shift after a member is removed.
        return position;
    }
}
