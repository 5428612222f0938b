/*
 * Collects sign-up details in a form, checks them, and posts them as a JSON object through
 * RegistrationAPI. The country spinner is filled from the list cached in MyApplication, which is
 * first fetched through CitiesCountriesAPI when that list is empty. The profession spinner comes
 * from a string array whose last entry reveals a free-text profession field. Spinner callbacks
 * keep countryId, profession_index and profession_flag current; validate reads them with the text
 * fields, and send_Registration_Request builds the request from the strings validate stored. The
 * API callbacks close the progress dialog opened before each request.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import de.quararo.msapp.googleplay.APIControllers.CitiesCountriesAPI;
import de.quararo.msapp.googleplay.APIControllers.RegistrationAPI;
import de.quararo.msapp.googleplay.Adapters.CountriesSpinnerAdapter;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;
import de.quararo.msapp.googleplay.Utilities.Utile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for both API controllers: it passes itself as listener when building
 * them, and their results arrive in the overridden callback methods below.
 */
public class RegisterationActivity extends AppCompatActivity implements CitiesCountriesAPI.CountriesAPIListener, RegistrationAPI.Register {


    EditText edt_name, edt_email, edt_password, edt_hospital, edt_city, edt_profession,edt_retype_password;
    Button btn_register, btn_cancel;
    Spinner countrySpinner, professionSpinner;
    private ProgressHUD progressHUD;


    CitiesCountriesAPI citiesCountriesAPI;
    RegistrationAPI registrationAPI;

    CountriesSpinnerAdapter countrySpinnerAdapter;

    /**
     * Filled by validate from the text fields on every register click; send_Registration_Request
     * reads them afterwards, so it relies on validate having run first.
     */
    String fullName, email, password,repassword, hospital, profession, city;
    TextInputLayout profession_edt_layout;

    /**
     * Id of the selected country entry; -1 until a selection arrives, and also when the selected
     * entry carries id -1, which validate treats as no country chosen.
     */
    private int countryId = -1;
    /**
     * Position in professions_arr; 0 is treated as no profession selected.
     */
    private int profession_index;
    String[] professions_arr;
    /**
     * True only while the last profession entry is selected, which is when the typed profession
     * field is shown and checked.
     */
    private boolean profession_flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration);
        // Keeps the keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        registrationAPI = new RegistrationAPI(this, this);
        // Loaded before setControls, which builds the profession spinner adapter from this array.
        professions_arr = getResources().getStringArray(R.array.professions_array);
        setControls();

    }

    private void setControls() {
        edt_name = (EditText) findViewById(R.id.name_edt);
        edt_name.setTypeface(MyApplication.verdanaFont);

        edt_email = (EditText) findViewById(R.id.email_edt);
        edt_email.setTypeface(MyApplication.verdanaFont);

        edt_password = (EditText) findViewById(R.id.password_edt);
        edt_password.setTypeface(MyApplication.verdanaFont);

        edt_hospital = (EditText) findViewById(R.id.hospital_edt);
        edt_hospital.setTypeface(MyApplication.verdanaFont);

        edt_profession = findViewById(R.id.profession_edt);
        edt_profession.setTypeface(MyApplication.verdanaFont);

        profession_edt_layout = findViewById(R.id.profession_edt_layout);

        edt_city = (EditText) findViewById(R.id.city_edt);
        edt_city.setTypeface(MyApplication.verdanaFont);

        edt_retype_password = (EditText)findViewById(R.id.retype_password_edt);
        edt_retype_password.setTypeface(MyApplication.verdanaFont);

        btn_register = (Button) findViewById(R.id.register_btn);

        btn_cancel = (Button) findViewById(R.id.cancel_btn);
        countrySpinner = (Spinner) findViewById(R.id.area_spinner);
        professionSpinner = (Spinner) findViewById(R.id.profession_spinner);
        profession_index = 0;

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                update_Countries_List(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, R.id.spinner_text, professions_arr);
        professionSpinner.setAdapter(adapter);
        professionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                update_Profession_List(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Countries are cached in MyApplication and requested only when that cache is empty; the
        // loading dialog stays until onConnectionDone or onConnectionFailure dismisses it.
        if (MyApplication.countries.size() == 0) {
            citiesCountriesAPI = new CitiesCountriesAPI(this, this);
            citiesCountriesAPI.getCountiesCitiesList();
            progressHUD = ProgressHUD.show(this, getString(R.string.loading_txt), false, null, null);
        } else {
            countrySpinnerAdapter = new CountriesSpinnerAdapter(RegisterationActivity.this, R.layout.spinner_item, MyApplication.countries);
            countrySpinner.setAdapter(countrySpinnerAdapter);
        }

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every field passes, and validate also stores the field
                // values that the request uses.
                if (validate()) {
                    send_Registration_Request();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onConnectionFailure() {
        progressHUD.dismiss();
    }

    @Override
    public void onConnectionDone(int responseCode, String errorMsg) {
        progressHUD.dismiss();
        // Response code 0 is handled as success; the spinner adapter is built only when the shared
        // cities list is non-empty, and otherwise the spinner keeps no adapter.
        if (responseCode == 0) {
            if (MyApplication.cities.size() > 0) {
                countrySpinnerAdapter = new CountriesSpinnerAdapter(RegisterationActivity.this, R.layout.spinner_item, MyApplication.countries);
                countrySpinner.setAdapter(countrySpinnerAdapter);
            }
        }
    }

    @Override
    public void onRegisterDone(int responseCode, String message) {
        progressHUD.dismiss();
        // The server message is shown for every response; only code 0 opens the sign-in screen,
        // and this activity stays on the back stack.
        Logging.Toast(this, message);
        if (responseCode == 0)
            startActivity(new Intent(RegisterationActivity.this, SignInActivity.class));

    }

    /**
     * Checks each field, sets or clears its inline error, and counts failures, returning true only
     * when the count is zero. Every check runs even after an earlier one fails, so all errors show
     * at once.
     */
    private boolean validate() {
        fullName = edt_name.getText().toString();
        email = edt_email.getText().toString();
        password = edt_password.getText().toString();
        repassword = edt_retype_password.getText().toString();
        hospital = edt_hospital.getText().toString();
        profession = edt_profession.getText().toString();
        city = edt_city.getText().toString();
        int errors = 0;

        if (fullName.isEmpty()) {
            edt_name.setError(getString(R.string.empty_field2));
            errors++;
        } else if (fullName.length() < 3) {
            edt_name.setError(getString(R.string.name_error_msg));
            errors++;
        } else {
            edt_name.setError(null);
        }

        if (email.isEmpty()) {
            edt_email.setError(getString(R.string.empty_field2));
            errors++;
        } else if (!Utile.isValidEmail(email)) {
            edt_email.setError(getString(R.string.invalid_email_error_msg));
            errors++;
        } else {
            edt_email.setError(null);
        }

        if (password.isEmpty()) {
            edt_password.setError(getString(R.string.empty_field2));
            errors++;
        } else if (password.length() < 3 || password.length() > 10) {
            edt_password.setError(getString(R.string.password_length_error_msg));
            errors++;
        } else {
            edt_password.setError(null);
        }
        if (repassword.isEmpty()) {
            edt_retype_password.setError(getString(R.string.empty_field2));
            errors++;
        } else if (repassword.length() < 3 || repassword.length() > 10) {
            edt_retype_password.setError(getString(R.string.password_length_error_msg));
            errors++;
        }else if(password.equals(repassword)){
            edt_retype_password.setError(null);
        }else{
            edt_password.setError(getString(R.string.new_password_mismatch_error_msg));
            edt_retype_password.setError(getString(R.string.new_password_mismatch_error_msg));
            errors++;
        }



        // Index 0 fails with a spinner error; for any other index the typed profession is checked
        // only while the last entry, which shows the text field, is selected.
        if (profession_index != 0) {
            if (profession_flag) {

                if (profession.isEmpty()) {
                    edt_profession.setError(getString(R.string.empty_field2));
                    errors++;
                } else if (profession.length() < 3) {
                    edt_profession.setError(getString(R.string.invalid_profession_error_msg));
                    errors++;
                } else {
                    edt_profession.setError(null);
                }
            }

        }else
        {
            Utile.setSpinnerError(professionSpinner,"Select Profession");
            errors++;
        }
        if (hospital.isEmpty()) {
            edt_hospital.setError("Enter Your Hospital");
            errors++;
        } else {
            edt_hospital.setError(null);
        }



        if (countryId != -1) {
            if (city.isEmpty()) {
                edt_city.setError(getString(R.string.empty_field2));
                errors++;
            } else if (city.length() < 3) {
                edt_city.setError(getString(R.string.invalid_city_error_msg));
                errors++;
            } else {
                edt_city.setError(null);
            }
        }
        // With no country, the spinner error adds one failure and the city checks can add another;
        // for example, countryId -1 and city "Bo" give two errors.
        if (countryId == -1) {
            Utile.setSpinnerError(countrySpinner, "Select Country");
            if (city.isEmpty()) {
                edt_city.setError(getString(R.string.empty_field2));
                errors++;
            } else if (city.length() < 3) {
                edt_city.setError(getString(R.string.invalid_city_error_msg));
                errors++;
            } else {
                edt_city.setError(null);
            }
            errors++;
        } else if(city.isEmpty()) {
            edt_city.setError("Type City");
            errors++;

        }



        return errors == 0;

    }

    private void send_Registration_Request() {

        JSONObject reg_Object = new JSONObject();
        try {

            reg_Object.put("FullName", fullName);
            reg_Object.put("Email", email);
            reg_Object.put("Password", password);
            reg_Object.put("Hospital", hospital);

            // Indices 1 to 3 send the array entry. Any other index sends the text validate read
            // from the profession field, which update_Profession_List clears to empty whenever an
            // entry other than the last is chosen.
            if (profession_index < 4 && profession_index != 0) {
                reg_Object.put("Profission", professions_arr[profession_index]);

            } else {
                reg_Object.put("Profission", profession);
            }

            reg_Object.put("CountryID", countryId);
            reg_Object.put("City",city );

            // Shown only after the JSON is built; onRegisterDone dismisses it.
            progressHUD = ProgressHUD.show(this, getString(R.string.submit_txt), false, null, null);

            registrationAPI.Register(reg_Object);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The last array position reveals the profession text field and sets profession_flag; any
     * other position hides and clears it. For example, with five entries, positions 0 to 3 hide
     * the field and position 4 shows it. The profession value set here is later replaced by
     * validate with the field's text.
     */
    private void update_Profession_List(int pos) {

        profession_index = pos;
        if (pos < professions_arr.length - 1) {
            if (pos == 0) {
                profession = "";
            } else {
                profession = professions_arr[pos];
            }
            profession_flag = false;
            profession_edt_layout.setVisibility(View.INVISIBLE);
            edt_profession.setText("");
        } else {
            profession_flag = true;
            profession_edt_layout.setVisibility(View.VISIBLE);
        }
    }


    private void update_Countries_List(int pos) {

        // The spinner position indexes the same MyApplication.countries list the adapter was built
        // from.
        countryId = MyApplication.countries.get(pos).getId();
        // An id of -1 counts as no country, so any typed city is cleared.
        if (countryId == -1) {
            edt_city.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
