/*
 * Shows a form filled from the shared in-memory profile (MyApplication.UserProfile), checks the
 * edits and sends them to the server. On save, validate_data copies the trimmed inputs into
 * instance fields. If a new photo was picked it is uploaded first, and onUploadImage then calls
 * update_User_Data whatever the upload result. With no photo, update_User_Data runs directly. When
 * the server confirms the update, those same fields are copied into the shared profile, the local
 * PhysicianTable and the Firebase "users" node, and the screen closes. The country list is fetched
 * only when the shared list is empty, and progressHUD is shared by every async callback, which
 * dismisses it.
 */
package de.quararo.msapp.googleplay.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.APIControllers.CitiesCountriesAPI;
import de.quararo.msapp.googleplay.APIControllers.EditUserProfileAPI;
import de.quararo.msapp.googleplay.APIControllers.UploadImageFetcher;
import de.quararo.msapp.googleplay.Adapters.CountriesSpinnerAdapter;
import de.quararo.msapp.googleplay.DBHelper.PhysicianTable;
import de.quararo.msapp.googleplay.Dialogs.PicImageDialoge;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;
import de.quararo.msapp.googleplay.Utilities.Utile;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class for edit user params data
 */
public class Edit_User_Profile_Activity extends BaseActivity implements PicImageDialoge.IPicModeSelectListener, CitiesCountriesAPI.CountriesAPIListener, EditUserProfileAPI.EditUserProfileAPIListener, UploadImageFetcher.UploadImageDataListener {
    //Init Controls
    TextInputLayout profession_edt_layout;
    /**
     * Points at the Firebase "users" node; the child keyed by the profile's FirebaseChatID
     * receives name and image updates.
     */
    DatabaseReference reference;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * camera results from gallery results.
     */
    public final static int FROM_CAMERA = 0, FROM_GALLERY = 1;
    private Button save_btn, back_btn;
    private EditText full_name_edt, hospital_edt, profession_edt, city_edt;
    private CountriesSpinnerAdapter countries_Spinner_Adapter;
    private Spinner profession_spinner, countries_spinner;
    private Toolbar toolbar;
    private ProgressHUD progressHUD;
    private TextView txtVuToolBarTitle;
    private ImageButton camera_img;
    private CircularImageView user_image;
    /**
     * Last captured or picked bitmap; while it is non-null, saving uploads it before the profile
     * data is sent.
     */
    private Bitmap photo;

    /**
     * Filled by validate_data and update_Profession_List and read later by update_User_Data and
     * the success callback, so the values must outlive the async upload and update calls.
     */
    private String full_name, mobile_no, hospital, speciality, city_name, country_name, professions_arr[];
    /**
     * -1 means no country is chosen; validation rejects it and then skips the city check.
     */
    private int country_id = -1;
    /**
     * True only while the last profession entry is selected, which switches speciality to the
     * free-text field.
     */
    private boolean profession_flag = false;
    /**
     * Index 0 is treated as no profession (validation error, empty value sent); the last index
     * means a custom profession typed by the user.
     */
    private int profession_index;
    private EditUserProfileAPI editUserApiFetcher;
    private PicImageDialoge picImageDialoge;
    private CitiesCountriesAPI apiFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        // Keeps the keyboard closed when the screen opens, even though the form starts with text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // These start empty so later reads and the JSON payload get empty strings rather than null
        // before the user or the prefill sets them.
        hospital = "";
        speciality = "";
        city_name = "";
        country_name = "";
        // Order matters here: position 0 counts as no selection and the last position opens the
        // free-text profession field.
        professions_arr = getResources().getStringArray(R.array.professions_array);
        reference = FirebaseDatabase.getInstance().getReference().child("users");
        //find view by id
        setControls();
        //set toolbar
        setToolBar();
    }

    /*
     * Init and Set controls
     */
    private void setControls() {
        toolbar = (Toolbar) findViewById(R.id.custom_tool_bar);
        txtVuToolBarTitle = (TextView) findViewById(R.id.news_toolbar_title);
        back_btn = (Button) findViewById(R.id.back_btn);
        save_btn = (Button) findViewById(R.id.save_btn);
        // Custom fonts come from fields held by MyApplication, so they must be loaded before this
        // screen opens.
        back_btn.setTypeface(MyApplication.verdanaFont);
        save_btn.setTypeface(MyApplication.verdanaFont);
        user_image = (CircularImageView) findViewById(R.id.user_imageView);
        camera_img = (ImageButton) findViewById(R.id.camera_btn);
        full_name_edt = (EditText) findViewById(R.id.edt_txt_full_name);
        hospital_edt = (EditText) findViewById(R.id.edt_txt_hospital);
        profession_edt = (EditText) findViewById(R.id.edt_txt_profession);
        city_edt = (EditText) findViewById(R.id.city_edt);
        profession_edt_layout = (TextInputLayout) findViewById(R.id.profession_edt_layout);
        profession_spinner = (Spinner) findViewById(R.id.profession_spinner);
        countries_spinner = (Spinner) findViewById(R.id.countries_spinner);

        //set custom fonts
        full_name_edt.setTypeface(MyApplication.verdanaFont);
        hospital_edt.setTypeface(MyApplication.verdanaFont);
        profession_edt.setTypeface(MyApplication.verdanaFont);
        city_edt.setTypeface(MyApplication.verdanaFont);

        // The profile image is shown only when a URL is stored; otherwise the layout's default
        // image stays.
        if (MyApplication.UserProfile.getImageUrl() != null) {
            try {
                // Spaces become %20 so the URL can be loaded; the avatar drawable is shown while
                // loading and on failure.
                Picasso.with(this).load(MyApplication.UserProfile.getImageUrl().replaceAll(" ", "%20")).placeholder(getResources().getDrawable(R.drawable.avatar)).error(getResources().getDrawable(R.drawable.avatar)).into(user_image);
            } catch (IllegalArgumentException e) {
                // A load that throws IllegalArgumentException is only logged, so the screen still
                // opens.
                Logging.log("Edit_User_Profile_Activity :: Exception loading image :: " + e.toString());
            }
        }
        //set spinner data
        ArrayAdapter professionAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, R.id.spinner_text, professions_arr);
        profession_spinner.setAdapter(professionAdapter);
        // Fires on user choices and also on the setSelection calls below, keeping
        // profession_index, speciality and the free-text field in step with the spinner.
        profession_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                update_Profession_List(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Prefills the form from the profile; empty hospital or city values leave the hints
        // visible.
        if (MyApplication.UserProfile != null) {
            full_name_edt.setText(MyApplication.UserProfile.getFullName());
            if (!MyApplication.UserProfile.getHospital().isEmpty())
                hospital_edt.setText(MyApplication.UserProfile.getHospital());
            if (!MyApplication.UserProfile.getSpeciality().isEmpty()) {
                //update profession position
                for (int i = 0; i < professions_arr.length; i++) {
                    // Exact, case-sensitive match against the array; the loop stops at the first
                    // match.
                    if (professions_arr[i].equals(MyApplication.UserProfile.getSpeciality())) {
                        profession_index = i;
                        profession_spinner.setSelection(profession_index);
                        break;
                    }
                }
                // A zero index here is taken as no match, so the stored value is treated as a
                // custom profession: e.g. a stored "Pharmacist" absent from a 6-entry array
                // selects position 5 and puts "Pharmacist" into the now visible text field.
                if (profession_index == 0) {
                    profession_index = professions_arr.length - 1;
                    profession_spinner.setSelection(profession_index);
                    //show text view
                    profession_edt_layout.setVisibility(View.VISIBLE);
                    profession_edt.setText(MyApplication.UserProfile.getSpeciality());
                }
            }
            // Only the city is prefilled here; the country is selected later in
            // update_Countries_List once the list is available.
            if (!MyApplication.UserProfile.getCityName().isEmpty()) {
                city_edt.setText(MyApplication.UserProfile.getCityName());
            }
        }

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts the validate, optional upload, then update chain.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_User_Data();
            }
        });

        camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose_Image();
            }
        });

        //pic image dialog
        picImageDialoge = new PicImageDialoge();
        // The dialog reports the chosen source back through onPicModeSelected.
        picImageDialoge.setiPicModeSelectListener(this);

        countries_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes MyApplication.countries directly, because the spinner
                // adapter is built from that same list.
                country_id = MyApplication.countries.get(position).getId();
                country_name = MyApplication.countries.get(position).getName();
                // The entry with id -1 stands for no country; the city is cleared along with its
                // error because the city is only validated when a country is set.
                if (country_id == -1) {
                    //hide city error layout and clear text
                    city_edt.setText("");
                    city_name = "";
                    city_edt.setError(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Countries are cached in MyApplication.countries; when empty they are fetched and a
        // blocking progress dialog stays up until onConnectionDone(int, String) dismisses it,
        // otherwise the spinner is filled right away.
        if (MyApplication.countries.size() == 0) {
            apiFetcher = new CitiesCountriesAPI(this, this);
            apiFetcher.getCountiesCitiesList();
            progressHUD = ProgressHUD.show(this, getString(R.string.loading_txt), false, null, null);
        } else {
            update_Countries_List();
        }
    }

    /*
     * Set Toolbar and its UI objects
     */
    private void setToolBar() {
        // An empty built-in title leaves only the custom TextView title visible.
        toolbar.setTitle("");
        txtVuToolBarTitle.setVisibility(View.VISIBLE);
        txtVuToolBarTitle.setText("Edit User Profile");
        txtVuToolBarTitle.setTypeface(MyApplication.merckFont);
        toolbar.setNavigationIcon(R.drawable.back_nav);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /*
     * Save user data
     */
    private void save_User_Data() {

        // validate_data also stores the trimmed inputs in the fields, so it has to run before
        // anything is sent.
        if (validate_data()) {
            // With a new photo the profile update is deferred; onUploadImage continues the chain
            // after the upload answers.
            if (photo != null) {
                progressHUD = ProgressHUD.show(this, getString(R.string.submit_txt), false, null, null);
                new UploadImageFetcher(this, this).uploadImage(photo);
            } else {
                update_User_Data();
            }
        }
    }

    /*
     * Update user old data
     */
    private void update_User_Data() {
        // Builds the request body from the fields set by validate_data; the key names are sent
        // exactly as written.
        JSONObject edit_user_obj = new JSONObject();
        try {
            // The stored login token identifies the user on the server.
            edit_user_obj.put("token", new LoginParams().getUserToken(this));
            edit_user_obj.put("FullName", full_name);
            edit_user_obj.put("Mobile", mobile_no);
            edit_user_obj.put("Hospital", hospital);
            // Position 0 sends an empty profession instead of the current speciality value.
            if (profession_index == 0) {
                edit_user_obj.put("Profission", "");
            } else {
                edit_user_obj.put("Profission", speciality);
            }
            // Validation has already rejected -1, so a real country id is sent here.
            edit_user_obj.put("CountryID", country_id);
            edit_user_obj.put("City", city_name);

            Logging.log("Edit_User_Profile_Activity :: Edit User Profile JSON Inputs ==>> " + edit_user_obj.toString());

            // The server's answer arrives in the three-argument onConnectionDone, which dismisses
            // the progress dialog shown next.
            editUserApiFetcher = new EditUserProfileAPI(this, this);
            editUserApiFetcher.updateUserProfile(edit_user_obj);
            progressHUD = ProgressHUD.show(this, getString(R.string.submit_txt), false, null, null);
        } catch (JSONException e) {
            Logging.log("Edit_User_Profile_Activity :: JSONException ==> " + e.toString());
        }
    }

    /*
     * Validate data before sending
     */
    private boolean validate_data() {
        boolean valid = false;
        //get data
        full_name = full_name_edt.getText().toString().trim();
        hospital = hospital_edt.getText().toString().trim();
        city_name = city_edt.getText().toString().trim();
        // The mobile number cannot be edited here; it is carried over unchanged from the profile.
        mobile_no = MyApplication.UserProfile.getMobileNo();
        // Every check runs even after an earlier failure so each bad field shows its own error;
        // the form is valid only when the count stays 0.
        int errors_count = 0;
        //validate full name
        if (full_name.isEmpty()) {
            full_name_edt.setError(getString(R.string.empty_field2));
            errors_count++;
        } else if (full_name.length() < 3) {
            full_name_edt.setError(getString(R.string.name_error_msg));
            errors_count++;
        } else {
            full_name_edt.setError(null);
        }

        //validate hospital
        if (hospital.isEmpty()) {
            hospital_edt.setError(getString(R.string.empty_field2));
            errors_count++;
        } else if (hospital.length() < 3) {
            hospital_edt.setError(getString(R.string.name_error_msg));
            errors_count++;
        } else {
            hospital_edt.setError(null);
        }
        //validate profession
        if (profession_index != 0) {
            if (profession_flag) {
                speciality = profession_edt.getText().toString().trim();
                if (speciality.isEmpty()) {
                    profession_edt.setError(getString(R.string.empty_field2));
                    errors_count++;
                } else if (speciality.length() < 3) {
                    profession_edt.setError(getString(R.string.invalid_profession_error_msg));
                    errors_count++;
                } else {
                    profession_edt.setError(null);
                }
            }
        } else {
            // Position 0 marks the spinner itself with an error, since there is no text field to
            // flag.
            Utile.setSpinnerError(profession_spinner, "Select Profession");
            errors_count++;
        }
        //validate country and city
        if (country_id != -1) {
            if (city_name.isEmpty()) {
                city_edt.setError(getString(R.string.empty_field2));
                errors_count++;
            } else if (city_name.length() < 3) {
                city_edt.setError(getString(R.string.invalid_city_error_msg));
                errors_count++;
            } else {
                city_edt.setError(null);
            }
        }

        // The missing country is counted separately so it still shows an error next to the other
        // checks.
        if (country_id == -1) {
            Utile.setSpinnerError(countries_spinner, "Select Country");
            errors_count++;
        }

        if (errors_count == 0) {
            valid = true;
        }

        return valid;
    }

    /*
     * choose image from camera or gallery
     */
    private void choose_Image() {
        Logging.Toast(Edit_User_Profile_Activity.this, "Choose Image .....");
        // The dialog answers through onPicModeSelected with the chosen source.
        picImageDialoge.show(getFragmentManager(), "");
    }

    @Override
    public void onPicModeSelected(String picModes) {
        // "camera" is compared case-insensitively; any other value is treated as the gallery.
        if (picModes.equalsIgnoreCase("camera")) {
            int permission_flag = Utile.checkDevicePermission(Edit_User_Profile_Activity.this, Manifest.permission.CAMERA);
            // When the check reports denied, nothing is launched and the user must choose again.
            if (permission_flag == PackageManager.PERMISSION_DENIED) {
                return;
            }
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Launching only when an app can handle the capture intent avoids
            // ActivityNotFoundException on devices without a camera app.
            if (takePicture.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePicture, FROM_CAMERA);
            }
        } else {
            int permission_flag = Utile.checkDevicePermission(Edit_User_Profile_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission_flag == PackageManager.PERMISSION_DENIED) {
                return;
            }
            Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pickPhoto, FROM_GALLERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are ignored and photo keeps its previous value.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // The camera intent returns only a small thumbnail Bitmap in the "data" extra.
                case FROM_CAMERA:
                    Bundle extras = data.getExtras();
                    Bitmap imageBitmap = (Bitmap) extras.get("data");
                    // That thumbnail is what gets uploaded on save, not a full-size image.
                    photo = imageBitmap;
                    user_image.setImageBitmap(imageBitmap);
                    break;
                case FROM_GALLERY:
                    Uri contentURI = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(contentURI, filePath, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst() && c.getColumnIndex(filePath[0]) != -1)
                            c.getString(c.getColumnIndex(filePath[0]));
                        c.close();
                    }
                    // The URI is shown first; if decoding below throws IOException, this preview
                    // stays but photo keeps its previous value.
                    user_image.setImageURI(contentURI);
                    try {
                        // Decodes the full-size image from the content resolver; this bitmap
                        // becomes the upload source.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                        photo = bitmap;
                        user_image.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        Logging.log("Edit_User_Profile_Activity :: IOException ==> " + e.toString());
                    }
                default:

                    break;
            }
        }
    }

    @Override
    public void onConnectionFailure() {
        // Only closes the progress dialog; no message is shown and the form stays as it is.
        progressHUD.dismiss();
    }

    @Override
    public void onConnectionDone(int success, String errorMsg) {
        // Countries callback: 0 means success, and the spinner is refilled only when the shared
        // list actually has entries.
        progressHUD.dismiss();
        if (success == 0) {
            if (MyApplication.countries.size() > 0) {
                update_Countries_List();
            }
        }
    }

    @Override
    public void onConnectionDone(int success, String errorMsg, int flag) {
        // Profile update callback: 0 means success; any other code shows the server's message and
        // keeps the screen open.
        progressHUD.dismiss();
        if (success == 0) {
            Logging.log("Edit_User_Profile_Activity :: Update User Profile Data Success................" + country_id);
            //Update Data
            MyApplication.UserProfile.setFullName(full_name);
            MyApplication.UserProfile.setMobileNo(mobile_no);
            MyApplication.UserProfile.setHospital(hospital);
            MyApplication.UserProfile.setSpeciality(speciality);
            MyApplication.UserProfile.setCountryId(country_id);
            MyApplication.UserProfile.setCountryName(country_name);
            MyApplication.UserProfile.setCityName(city_name);
            // Writes the in-memory profile to the local table so the stored copy matches the
            // server.
            PhysicianTable.update_Physician_Data(MyApplication.UserProfile.getId());
            Logging.Toast(Edit_User_Profile_Activity.this, getString(R.string.update_user_profile_success_msg));

            //update userName Firebase database
            updateUserNameFirebase(full_name);
            onBackPressed();
        } else {
            Logging.Toast(Edit_User_Profile_Activity.this, errorMsg);
        }
    }

    private void update_Countries_List() {

        // The adapter wraps the shared list, so spinner positions line up with indexes in
        // MyApplication.countries.
        countries_Spinner_Adapter = new CountriesSpinnerAdapter(this, R.layout.spinner_item, MyApplication.countries);
        countries_spinner.setAdapter(countries_Spinner_Adapter);
        // Preselects the user's saved country; this selection fires the listener, which sets
        // country_id and country_name.
        if (MyApplication.UserProfile.getCountryId() != -1) {
            countries_spinner.setSelection(get_County_Item_Position(MyApplication.UserProfile.getCountryId()));
        }
    }

    private int get_County_Item_Position(int countryId) {
        // Returns 0 when the id is not found, which selects the first entry.
        int position = 0;
        for (int i = 0; i < MyApplication.countries.size(); i++) {
            if (MyApplication.countries.get(i).getId() == countryId) {
                position = i;
                break;
            }
        }
        return position;
    }

    private void update_Profession_List(int position) {
        // Stored for validate_data and update_User_Data, which both treat 0 as no profession.
        profession_index = position;
        // Every entry but the last is a fixed choice, e.g. with 6 entries positions 1–4 set
        // speciality to that entry, 0 clears it, and 5 opens the free-text field.
        if (position < professions_arr.length - 1) {
            if (position == 0) {
                speciality = "";
            } else {
                speciality = professions_arr[position];
            }
            profession_flag = false;
            //hide text view
            profession_edt_layout.setVisibility(View.INVISIBLE);
            // Clearing the text stops a custom value left from an earlier "last entry" choice from
            // being shown again later.
            profession_edt.setText("");

        } else {
            // speciality is not set here; validate_data reads it from the text field at save time.
            profession_flag = true;
            //show text view
            profession_edt_layout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onUploadImage(int errorCode, String msg) {
        // Upload callback; errorCode 0 means the upload succeeded.
        progressHUD.dismiss();
        if (errorCode == 0) {
            Logging.Toast(Edit_User_Profile_Activity.this, "Edit user profile image success");
            // On success, msg carries the uploaded file name, which is appended to the base
            // URL and image path to form the stored URL.
            String imgUrl = getString(R.string.base_url) + getString(R.string.image_path_url) + msg;
            //Update image in database
            MyApplication.UserProfile.setImageUrl(imgUrl);
            // The new URL goes into the shared profile, Firebase and the local table so every copy
            // agrees.
            updateUserImageFirebase(imgUrl);
            Logging.log("Edit_User_Profile_Activity :: Uploaded Image Name == " + imgUrl);
            PhysicianTable.update_Physician_Image(MyApplication.UserProfile.getId(), imgUrl);
        } else {
            Logging.Toast(Edit_User_Profile_Activity.this, "Error Upload Image ::: " + msg);
        }
        // Runs on success and on failure, so a failed image upload still saves the other profile
        // fields.
        update_User_Data();
    }

    /**
     * Reads the user's node once, then writes image_url under its reference; setValue creates the
     * child when missing, and read errors are ignored.
     */
    private void updateUserImageFirebase(final String newImageUrl) {
        reference.child(MyApplication.UserProfile.getFirebaseChatID()).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        dataSnapshot.getRef().child("image_url").setValue(newImageUrl);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Same single-read pattern as the image update, writing the new display name to the "name"
     * child.
     */
    private void updateUserNameFirebase(final String nw_userName){
        reference.child(MyApplication.UserProfile.getFirebaseChatID()).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        dataSnapshot.getRef().child("name").setValue(nw_userName);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, and the user only gets a toast; no capture or
        // pick is restarted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logging.Toast(Edit_User_Profile_Activity.this, getString(R.string.permission_granted_msg));
        } else {
            Logging.Toast(Edit_User_Profile_Activity.this, getString(R.string.permission_denied_msg));
        }

    }
}
