/*
 * Shows the profile stored in the shared MyApplication.UserProfile and lets the user open popups
 * to change email or password. onCreateView sets the toolbar title, inflates the layout and binds
 * every widget through setControls, so those fields exist before onResume reads them. onResume
 * fills the views again on each resume and attaches the edit-icon listeners. The email popup gets
 * this fragment as its target with REQUEST_CODE, and onActivityResult writes the returned "EMAIL"
 * extra into the email text.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.PopupFragments.Change_Email_Popup_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.Change_Password_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class UserProfileFragment extends Fragment {

    /**
     * The inflated layout, kept so the view passed to setControls stays reachable from the
     * fragment.
     */
    private android.view.View root_view;
    private CircularImageView user_img;
    private ImageView edit_email_img;
    private ImageView edit_password_img;

    private TextView user_name_tv;
    private TextView email_tv;
    private TextView password_tv;
    private TextView hospital_tv;
    private TextView profession_tv;
    private TextView country_tv;

    /**
     * Marks results coming from the email popup; onActivityResult updates the email text only for
     * this value.
     */
    private final int REQUEST_CODE = 100;

    /**
     * The host must be a MainActivity, because the cast is needed to call change_toolbar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).change_toolbar(getContext().getResources().getString(R.string.user_profile_page_title));
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        root_view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        setControls(root_view);
        return root_view;
    }

    /**
     * Looks up each widget once and applies the shared typeface to the six text views; onResume
     * and onActivityResult depend on these fields being set here first.
     */
    private void setControls(android.view.View v) {
        user_img = (CircularImageView) v.findViewById(R.id.user_imageView);
        edit_email_img = (ImageView) v.findViewById(R.id.edit_email_img);
        edit_password_img = (ImageView) v.findViewById(R.id.edit_password_img);

        user_name_tv = (TextView) v.findViewById(R.id.user_name_txt);
        email_tv = (TextView) v.findViewById(R.id.email_txt);
        password_tv = (TextView) v.findViewById(R.id.password_txt);
        hospital_tv = (TextView) v.findViewById(R.id.hospital_txt);
        profession_tv = (TextView) v.findViewById(R.id.profession_txt);
        country_tv = (TextView) v.findViewById(R.id.country_txt);

        user_name_tv.setTypeface(MyApplication.verdanaFont);
        email_tv.setTypeface(MyApplication.verdanaFont);
        password_tv.setTypeface(MyApplication.verdanaFont);
        hospital_tv.setTypeface(MyApplication.verdanaFont);
        profession_tv.setTypeface(MyApplication.verdanaFont);
        country_tv.setTypeface(MyApplication.verdanaFont);
    }

    /**
     * Runs on every resume, so the toolbar and the text always reflect the current contents of
     * UserProfile.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarIcons(1);
        ((MainActivity) getActivity()).setNavImage_Name();
        // With no profile the whole block is skipped: views keep their layout defaults and the
        // edit icons get no click listeners.
        if (MyApplication.UserProfile != null) {
            // An empty URL skips loading, so the image from the layout stays in place.
            if (!MyApplication.UserProfile.getImageUrl().isEmpty()) {

                try {
                    // Spaces become %20 so that a URL such as "a b.png" loads as "a%20b.png". The
                    // avatar drawable is shown while loading and again on error, and an
                    // IllegalArgumentException thrown by Picasso is logged instead of ending the
                    // method.
                    Picasso.with(getContext()).load(MyApplication.UserProfile.getImageUrl().replaceAll(" ", "%20"))
                            .placeholder(getResources().getDrawable(R.drawable.avatar))
                            .error(getResources().getDrawable(R.drawable.avatar))
                            .into(user_img);
                } catch (IllegalArgumentException e) {
                    Logging.log("Exception loading image :: "+ e.toString());
                }
            }

            user_name_tv.setText(MyApplication.UserProfile.getFullName());
            email_tv.setText(MyApplication.UserProfile.getEmail());

            // An empty hospital leaves the layout text unchanged, while an empty speciality is
            // replaced below with the generic profession label.
            if (!MyApplication.UserProfile.getHospital().isEmpty()) {
                hospital_tv.setText(MyApplication.UserProfile.getHospital());
            }
            if (!MyApplication.UserProfile.getSpeciality().isEmpty()) {
                profession_tv.setText(MyApplication.UserProfile.getSpeciality());
            } else {
                profession_tv.setText(getString(R.string.profession));
            }
            Logging.log("Country ID == "+ MyApplication.UserProfile.getCountryId());
            // A country id of -1 clears the field; any other id shows "country, city" joined by a
            // comma and a space.
            if (MyApplication.UserProfile.getCountryId() == -1) {
                country_tv.setText("");
            } else {
                country_tv.setText(MyApplication.UserProfile.getCountryName() + ", " + MyApplication.UserProfile.getCityName());
            }


            edit_email_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open_Change_Email_Fragment();
                }
            });


            edit_password_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open_Change_Password_Fragment();
                }
            });
        }

    }

    /**
     * No target fragment is set here, so this popup sends no result back through onActivityResult.
     */
    private void open_Change_Password_Fragment() {
        Change_Password_Popup_Fragment dialog = new Change_Password_Popup_Fragment();
        dialog.show(getFragmentManager(), "Change Password");
    }

    private void open_Change_Email_Fragment() {
        Change_Email_Popup_Fragment dialog = new Change_Email_Popup_Fragment();
        // Registering this fragment as target lets the popup deliver the new email to
        // onActivityResult tagged with REQUEST_CODE.
        dialog.setTargetFragment(this, REQUEST_CODE);
        dialog.show(getFragmentManager(), "Change Email");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new address is read from the "EMAIL" extra of the returned intent.
        if (requestCode == REQUEST_CODE) {
            email_tv.setText(data.getStringExtra("EMAIL"));
        }
    }
}
