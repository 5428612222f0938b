/*
 * Shows notifications as cards, shading unread ones and choosing an icon from the notification
 * type, and turns a tap into an action. A tap marks the model seen and reports it to the host
 * fragment through the onOpenNotification callback. open_notification then acts on the type:
 * survey and news put a fragment in main_bodyFrag_holder, ask expert shows a toast, and webinar
 * starts Webinars_List_Activity. The host fragment must implement the callback, and the context
 * must be a MainActivity for survey and news taps.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Activities.Webinars_List_Activity;
import de.quararo.msapp.googleplay.Fragments.MainPageFragment;
import de.quararo.msapp.googleplay.Fragments.SurveyFragment;
import de.quararo.msapp.googleplay.Models.Notification;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private Activity activity;
    private ArrayList<Notification> notifications;
    /**
     * Set from the fragment in the constructor; it receives the notification id and row position
     * on every tap, before any navigation starts.
     */
    onOpenNotification onOpenNotification;
    private  Fragment fragment;
    public NotificationRecyclerViewAdapter( Context context, Activity _activity, Fragment fragment,ArrayList<Notification> notifications) {
        this.context = context;
        this.activity = _activity;
        this.notifications = notifications;
        this.fragment = fragment;
        // The cast throws ClassCastException at construction if the fragment does not implement
        // onOpenNotification, so the host must implement it.
        onOpenNotification = (NotificationRecyclerViewAdapter.onOpenNotification)fragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {

        public ImageView img;
        public TextView title;
        public TextView time;
        public CardView cardView ;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img_notification);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            cardView = view.findViewById(R.id.notification_card_view);

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView ;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.crad_view_notification, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        Notification notification = notifications.get(position);

        // Unseen cards get the highlight background and seen ones get white; both branches are
        // needed so a recycled card does not keep the previous row's colour.
        if (!notification.isSeen()){
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorNewNotificationBG));

        }else {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        holder.title.setText(notification.getMessage());
        holder.time.setText(notification.getTime());

        // Type matching ignores case, so "Survey" and "SURVEY" match alike, and survey and news
        // share the same icon.
        if (notification.getType().equalsIgnoreCase("survey") || notification.getType().equalsIgnoreCase("news")){

            holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.news));

        }else if (notification.getType().equalsIgnoreCase("ask expert")){

            holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.ask_expert));

        }else if (notification.getType().equalsIgnoreCase("webinar")){

            holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.webinar));
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the list entry itself as seen; the card colour is painted only in
                // onBindViewHolder, so it changes when the row is bound again.
                notifications.get(position).setSeen(true);
                // The host is told before navigation, so it sees the tap while the list is still
                // on screen.
                onOpenNotification.onOpen(notification.getId(),position);
                open_notification(notification.getType(),position);
            }
        });

    }

    /**
     * Implemented by the fragment passed to the constructor.
     */
    public interface onOpenNotification {
        void onOpen(int id,int position);
    }

    /**
     * Chooses the action from the type string, ignoring case; a type that matches none of the four
     * does nothing on tap.
     */
    private void open_notification(String type , int pos){
        if (type.equalsIgnoreCase("survey")){

            // Uses the host fragment's manager, so the new fragment goes into the same container
            // the list lives in.
            FragmentManager fragmentManager = fragment.getFragmentManager();
            // This local hides the field of the same name, so the field still refers to the host
            // fragment after this line.
            Fragment fragment = new SurveyFragment();
            // Replacing with addToBackStack lets Back return to the notification list.
            fragmentManager.beginTransaction()
                    .replace(R.id.main_bodyFrag_holder,fragment)
                    .addToBackStack(null)
                    .commit();
            // Incremented only on this path; the news path below leaves it unchanged.
            MyApplication.Page_Index++;
            ((MainActivity)context).change_toolbar("Survey");

        }else if (type.equalsIgnoreCase("ask expert")){

            Logging.Toast(context,context.getString(R.string.check_mail_msg));
        }else if (type.equalsIgnoreCase("webinar")){

            Intent intent = new Intent(activity, Webinars_List_Activity.class);
            // The intent is built with the activity but is started through context.
            context.startActivity(intent);

        }else if (type.equalsIgnoreCase("news")){
            FragmentManager fragmentManager = fragment.getFragmentManager();
            Fragment news_fragment = new MainPageFragment();
            // Unlike the survey path, this adds on top of whatever the container holds and records
            // no back stack entry.
            fragmentManager.beginTransaction()
                    .add(R.id.main_bodyFrag_holder,news_fragment)
                    .commit();

            ((MainActivity)context).setToolbarIcons(0);

        }
    }


    @Override
    public int getItemCount() {
        return notifications.size();
    }


}
