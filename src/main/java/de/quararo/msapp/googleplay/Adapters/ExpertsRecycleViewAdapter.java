/*
 * Shows the experts as cards and routes taps on each card to one of two destinations. Each bind
 * fills the name and speciality, builds an availability string and loads the expert's photo
 * through Picasso. Tapping the message icon starts Experts_Threads_Activity with the expert's id,
 * name, speciality and image URL. Tapping the photo or the name opens
 * Expert_Profile_Popup_Fragment as a dialog, with the profile fields passed in a Bundle. The
 * dialog path needs the Context to be an AskTheExpertActivity.
 */
package de.quararo.msapp.googleplay.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.Activities.AskTheExpertActivity;
import de.quararo.msapp.googleplay.Activities.Experts_Threads_Activity;
import de.quararo.msapp.googleplay.Models.Expert;
import de.quararo.msapp.googleplay.PopupFragments.Expert_Profile_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.RoundedImageView;

import java.util.ArrayList;

public class ExpertsRecycleViewAdapter extends RecyclerView.Adapter<ExpertsRecycleViewAdapter.MyViewHolder> {

    private Context mContext;

    private ArrayList<Expert> expertsList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, speciality, availability;
        public RoundedImageView expertImg;
        public ImageView msgImg;
        public CardView cView;
        public LinearLayout availability_txt_area;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.expert_name);
            speciality = view.findViewById(R.id.speciality_txt);
            availability = view.findViewById(R.id.availability_txt);

            expertImg = view.findViewById(R.id.img);
            msgImg = view.findViewById(R.id.msg_img);
            cView = view.findViewById(R.id.card_view);
            availability_txt_area = view.findViewById(R.id.availability_txt_area);
        }
    }

    public ExpertsRecycleViewAdapter(Context m_Context, ArrayList<Expert> exp_List) {
        mContext = m_Context;
        expertsList = exp_List;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_expert, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Expert exp = expertsList.get(position);

        // The availability row is hidden on every bind even though its text is still filled in
        // below, so no card, recycled or new, shows it.
        holder.availability_txt_area.setVisibility(View.GONE);
        holder.name.setText(exp.getFullName());
        holder.speciality.setText(exp.getSpeciality());
        // The text is the from-string, the start time, the to-string and the end time, joined
        // directly. For example, a start of 09:00 and an end of 17:00 give from-string + 09:00 +
        // to-string + 17:00, with no spaces added by this code.
        holder.availability.setText(mContext.getString(R.string.from).concat(exp.getAvailableFrom()).concat(mContext.getString(R.string.to)).concat(exp.getAvailableTo()));

        // The size is recomputed for every row, and it stays 0 if the dp conversion throws.
        int dim = 0;
        try {
            dim = (int) MyApplication.convertDpToPixels(50, mContext);
        } catch (Exception e) {
            Logging.log("ExpertsRecycleViewAdapter :: Exception ==> " + e.toString());
        }

        // As in the thread list, spaces are escaped, the avatar drawable is the error image, and
        // the empty callbacks leave the result unused.
        Picasso.with(mContext).load(exp.getImageUrl().replaceAll(" ", "%20")).error(R.drawable.avatar).resize(dim, dim).into(holder.expertImg, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
            }
        });

        // Listeners are reassigned on every bind, replacing those of a recycled holder, so each
        // view acts on the position it was last bound to.
        holder.msgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_Expert_Threads(position);
            }
        });

        holder.expertImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_Expert_Profile(position);
            }
        });

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_Expert_Profile(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return expertsList.size();
    }

    /**
     * The extras use the keys id, name, spec and imgUrl, the same keys the thread list forwards to
     * the message screen.
     */
    private void open_Expert_Threads(int position) {
        Expert exp = expertsList.get(position);

        Intent intent = new Intent(mContext, Experts_Threads_Activity.class);
        intent.putExtra("id",exp.getId());
        intent.putExtra("name",exp.getFullName());
        intent.putExtra("spec",exp.getSpeciality());
        intent.putExtra("imgUrl",exp.getImageUrl());
        mContext.startActivity(intent);
    }




    /**
     * Copies the profile fields into a Bundle under fixed keys, which the popup receives as its
     * arguments.
     */
    private void open_Expert_Profile(int position) {
        Expert exp = expertsList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("imgUrl", exp.getImageUrl());
        bundle.putString("name", exp.getFullName());
        bundle.putString("spec", exp.getSpeciality());
        bundle.putString("bio", exp.getSmallBio());
        bundle.putString("availableFrom", exp.getAvailableFrom());
        bundle.putString("availableTo", exp.getAvailableTo());


        // The cast throws ClassCastException if the adapter was built with any other Context, such
        // as an application context.
        FragmentManager fm = ((AskTheExpertActivity) mContext).getSupportFragmentManager();
        Expert_Profile_Popup_Fragment dialogFragment = new Expert_Profile_Popup_Fragment();
        dialogFragment.setArguments(bundle);
        // The dialog is registered in the fragment manager under the tag "Expert Profile".
        dialogFragment.show(fm, "Expert Profile");

    }


}
