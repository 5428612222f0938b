/*
 * Shows an email and password form, checks both fields locally, and sends the credentials as JSON
 * through LoginDataFetcher, which reports back through onConnectionDone or onConnectionFailure. A
 * successful login saves the login status and the credentials, clears the patient and
 * calculation-history tables, and starts MainActivity. The registration and forgot-password
 * buttons open dialog fragments, and the registration popup's answer comes back through
 * onDialogResponse. The progress HUD is created in doLogin and dismissed by both callbacks, so
 * those callbacks rely on doLogin having run first.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.quararo.msapp.googleplay.APIControllers.LoginDataFetcher;
import de.quararo.msapp.googleplay.APIControllers.UpdateFcmToken;
import de.quararo.msapp.googleplay.DBHelper.CalcHistoryTable;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.PopupFragments.Forget_Password_Popup_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.Registration_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;
import de.quararo.msapp.googleplay.Utilities.Utile;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements View.OnClickListener , LoginDataFetcher.LoginDataListener , Registration_Popup_Fragment.OnPopupDialogListener , UpdateFcmToken.UpdateFcmListener {

    private ImageView login_btn ;
    private EditText userName_tv ;
    private EditText password_tv ;
    private LoginDataFetcher dataFetcher ;
    /**
     * Created only in doLogin and dismissed without a null check in both connection callbacks.
     */
    private ProgressHUD progressHUD ;
    /**
     * Trimmed values captured by validate and saved again in onConnectionDone, so they must stay
     * unchanged between the request and its callback.
     */
    private String userName = "" ;
    private String password = "" ;
    private Button btn_register ;
    private Button forget_password_btn ;

    UpdateFcmToken updateFcmToken;

    /**
     * This is onCreate method
     * ------------------------
     * @param savedInstanceState Bundle --> object
     * @return This method don't return anything
     * **/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        // Must run after setContentView, because findViewById only finds views once the layout is
        // inflated.
        setControls();
    }

    /**
     * This method get all controls from activity layout and deal with it
     * ------------------------------------------------------------------
     * @param no parameters
     * @return This method don't return anything
     * **/
    private void setControls()
    {
        login_btn = (ImageView) findViewById(R.id.login_btn);
        forget_password_btn = (Button) findViewById(R.id.forgot_password_btn);
        userName_tv = (EditText) findViewById(R.id.edt_txt_user);
        password_tv = (EditText) findViewById(R.id.edt_txt_password);

        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setTypeface(MyApplication.merckFont);
        // The register button has its own listener, so the shared onClick switch never sees its
        // id.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_Registration_Dialog();
            }
        });


        userName_tv.setTypeface(MyApplication.verdanaFont);
        password_tv.setTypeface(MyApplication.verdanaFont);
        forget_password_btn.setTypeface(MyApplication.merckFont);

        // Login and forgot-password share this activity's onClick, which dispatches on the view
        // id.
        login_btn.setOnClickListener(this);
        forget_password_btn.setOnClickListener(this);
    }

    /**
     * This is onClick Method for all Views
     * ------------------------------------
     * @param v View --> object
     * @return This method don't return anything
     * **/
    @Override
    public void onClick(View v)
    {
        // Any other id falls through the switch and does nothing.
        switch (v.getId())
        {
            case R.id.login_btn :
                doLogin();
                break;
            case R.id.forgot_password_btn:
                open_Forget_Password_Popup();
                break ;
        }
    }

    /**
     * This method do the login
     * -------------------------
     * @param no parameters
     * @return This method don't return anything
     * **/
    private void doLogin()
    {
        // login
        if(validate())
        {
            // A fresh fetcher is built for each attempt, and this activity is passed for both
            // arguments; as a LoginDataListener it receives the result.
            dataFetcher = new LoginDataFetcher(this,this);
            JSONObject values = new JSONObject();
            try
            {
                values.put("UserName", userName);
                values.put("Password", password);
            }
            catch (JSONException e) {
                // If a put fails, the error is only logged and the request is still sent with
                // whatever keys were already added.
                Logging.log(e.getMessage());
            }

            // Shown before the request starts so that both callbacks have a HUD to dismiss.
            progressHUD = ProgressHUD.show(this, getString(R.string.sign_in_txt), false, null, null);
            // login
            dataFetcher.logIn(values);
        }
    }

    private boolean validate()
    {
        // Failures are counted rather than returned early, so both fields get their error marks in
        // one pass; with an empty email and an empty password the count reaches 2 and validate
        // returns false.
        int failed_count = 0 ;
        boolean success = false ;

        userName = userName_tv.getText().toString().trim();
        password = password_tv.getText().toString().trim();



        // check email
        if (userName.isEmpty())
        {
            userName_tv.setError("Please Enter Your Email");
            failed_count++;
        }
        // check valid email
        else if(Utile.isValidEmail(userName))
        {
            // Clears any error marker left by an earlier failed attempt.
            userName_tv.setError(null);
        }
        else
        {
            userName_tv.setError("Please Enter Correct Email Format");
            failed_count++;
        }


        // check password
        if (password.isEmpty())
        {
            password_tv.setError("Please Enter Your Password");
            failed_count++;
        }
        else
        {
            password_tv.setError(null);
        }

        if(failed_count == 0)
            success = true ;
        return success ;
    }



    /**
     * This method open activity after connection done with proper values
     * ------------------------------------------------------------------
     * @param state int --> 0 -> Open app successfully
     *               1 -> show msg error -> empty control
     *               2 -> show any other swing message
     * @param msgError String Error msg if connection was canceled
     * @return This method don't return anything
     * **/
    @Override
    public void onConnectionDone(int state, String msgError)
    {
        // Dismissed before branching, so the HUD closes whatever state arrives.
        progressHUD.dismiss();
        if(state == 0)
        {
            // On success, startActivity comes before the credentials are stored and the local
            // tables are cleared; this activity is not finished, so it stays in the back stack.
            MyApplication myApplication = new MyApplication();
            myApplication.setLoginStatus(this, true);
            Intent mainIntent = new Intent(this , MainActivity.class);
            mainIntent.putExtra("flag", true);
            MyApplication.Unread_messages = 0;
            startActivity(mainIntent);

            LoginParams loginParams = new LoginParams();
            loginParams.setUserData(this, userName, password);

            PatientTable.clearTable();
            CalcHistoryTable.clearTable();
        }
        else if(state == 2)
        {
            // State 2 and the final else both toast msgError, so state 1 and any unlisted state
            // behave the same way.
            Logging.Toast(this, msgError);
        }
        else if(state==3){
            //alert dialog
            AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(SignInActivity.this);
            // State 3 shows a fixed string resource in a custom dialog, and msgError is not
            // displayed.
            View layoutView = getLayoutInflater().inflate(R.layout.custom_dialog_layout, null);
            dialogBuilder.setView(layoutView);
            final AlertDialog alertDialog = dialogBuilder.create();

            //take control from activity
            Button ok_btn=(Button)layoutView.findViewById(R.id.ok_btn);
            TextView msg=(TextView)layoutView.findViewById(R.id.msg);

            //set the messages
            msg.setText(getString(R.string.binding_user_msg));

            // The OK button only cancels the dialog, so the user stays on the sign-in form.
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            alertDialog.show();
        }
        else
        {
            Logging.Toast(this,msgError);
        }

    }

    /**
     * This method open activity after connection fail
     * ------------------------------------------------
     * @param no parameters
     * @return This method don't return anything
     * **/
    @Override
    public void onConnectionFailure()
    {
        // The server message is not available on failure, so a fixed text is shown instead.
        progressHUD.dismiss();
        Logging.Toast(this,"Error loading data");
    }

    private void open_Forget_Password_Popup()
    {
        Forget_Password_Popup_Fragment fragment = new Forget_Password_Popup_Fragment() ;
        fragment.show(getSupportFragmentManager(),"Change Email");
    }

    private void open_Registration_Dialog()
    {
        Registration_Popup_Fragment fragment = new Registration_Popup_Fragment() ;
        fragment.show(getSupportFragmentManager(),"Registration");
    }

    /**
     * Only a true response starts RegisterationActivity; false leaves the user on the sign-in
     * screen.
     */
    @Override
    public void onDialogResponse(boolean response)
    {
        if(response)
        {
            startActivity(new Intent(this,RegisterationActivity.class));
        }
    }

    /**
     * Only logs msgError with a prefix, and the state is ignored.
     */
    @Override
    public void onUpdateDone(int state, String msgError)
    {
        Logging.log("updateFCM"+msgError);
    }
}
