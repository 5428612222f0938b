/*
 * Shows an expert's profile, with photo, name, specialty, bio and availability times, taken from
 * the fragment's arguments. onCreateView stores the arguments bundle before setControls runs, and
 * setControls reads the keys imgUrl, name, spec, bio, availableFrom and availableTo from it. The
 * photo loads in the background through Picasso, which shows the avatar drawable if the load
 * fails. The back image closes the dialog, and onResume sizes the window to nearly the whole
 * screen.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.RoundedImageView;

public class Expert_Profile_Popup_Fragment extends DialogFragment {

    private RoundedImageView back;
    private CircularImageView expert_image;
    private TextView doctor_name, doctor_specialty, bio_title,expert_bio, available;
    private Bundle bundle;
    private LinearLayout availability_btns_area;
    private Button from, to;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View v = inflater.inflate(R.layout.expert_profile_popup_fragment, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // setControls reads every value from this bundle, so the dialog must be given arguments
        // before it is shown.
        bundle = getArguments();

        setControls(v);

        return v;
    }

    private void setControls(View v){
        back = (RoundedImageView) v.findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        expert_image = (CircularImageView) v.findViewById(R.id.expert_img);
        // Spaces in the image address are replaced with %20 before loading, so "a b.jpg" becomes
        // "a%20b.jpg"; if the load fails, the avatar drawable is shown instead.
        Picasso.with(getContext()).load(bundle.getString("imgUrl").replaceAll(" ", "%20"))
                .error(R.drawable.avatar)
                .into(expert_image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });

        //TextView

        doctor_name = (TextView) v.findViewById(R.id.doctor_name);
        doctor_specialty = (TextView) v.findViewById(R.id.doctor_specialty);
        bio_title = (TextView) v.findViewById(R.id.bio_title);
        expert_bio = (TextView) v.findViewById(R.id.expert_bio);
        available = (TextView) v.findViewById(R.id.avaliable);
        availability_btns_area = (LinearLayout) v.findViewById(R.id.availability_btns_area);

        // The availability label and the row of buttons start hidden, although the from and to
        // buttons are still given their text below.
        available.setVisibility(View.GONE);
        availability_btns_area.setVisibility(View.GONE);

        doctor_name.setText(bundle.getString("name"));
        doctor_name.setTypeface(MyApplication.verdanaFont);
        doctor_specialty.setText(bundle.getString("spec"));
        doctor_specialty.setTypeface(MyApplication.verdanaFont);
        // ScrollingMovementMethod lets a long specialty or bio scroll inside its own TextView
        // instead of being cut off.
        doctor_specialty.setMovementMethod(new ScrollingMovementMethod());
        bio_title.setTypeface(MyApplication.verdanaFont);
        expert_bio.setText(bundle.getString("bio"));
        expert_bio.setMovementMethod(new ScrollingMovementMethod());
        available.setTypeface(MyApplication.verdanaFont);

        //buttons
        from = (Button) v.findViewById(R.id.from);
        to = (Button) v.findViewById(R.id.to);
        from.setText("From : "+ bundle.getString("availableFrom"));
        from.setTypeface(MyApplication.verdanaFont);
        to.setText("To:  "+ bundle.getString("availableTo"));
        to.setTypeface(MyApplication.verdanaFont);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        android.view.Window window = getDialog().getWindow();
        // Store dimensions of the screen
        Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();
        // This dialog takes 98% of the screen width and 95% of the height; a 1080 x 1920 display
        // gives 1058 x 1824 pixels after intValue cuts off the fraction.
        Double fragmentWidth = screenWidth*0.98;
        Double fragmentHeight = screenHeight*0.95;
        // Set the width and height for the dialog proportional to the size of the screen
        window.setLayout(fragmentWidth.intValue(), fragmentHeight.intValue());
        window.setGravity(Gravity.CENTER);


    }
}
