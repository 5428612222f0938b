package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import de.quararo.msapp.googleplay.APIControllers.LoginDataFetcher;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.InternetConnectivity;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

// This page is the checker page between Login form and MainPage

public class SplashActivity extends BaseActivity implements LoginDataFetcher.LoginDataListener
{

    /**
     * Wait in milliseconds before leaving for the sign-in page when no login is stored.
     */
    private static final int DELAY = 1000 ;

    private String userName = "" ;
    private String password = "" ;

    private LoginDataFetcher dataFetcher ;

    private ProgressHUD progressHUD ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


         /*
        if the saved login status is false the sign in activity is started after a short delay,
        otherwise the saved credentials are used to log in again
         */

        MyApplication myApplication = new MyApplication();
        // With no stored login the splash stays visible for DELAY. Otherwise openPage decides at
        // once whether the saved credentials can be used.
        boolean flag = myApplication.getLoginStatus(this) ;
        if(!flag)// if false start loginactivity
        {
            Handler mHandler = new Handler() ;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    LoginParams loginParams = new LoginParams();
                    // Resets the stored last-modified value before sign-in, so the next session
                    // starts from this fixed baseline.
                    loginParams.setLastModifiedDate(SplashActivity.this, "2017-05-01T14:31:39.0574403+02:00");

                    openSignInPage();
                    // finish() removes the splash from the back stack, so Back from sign-in does
                    // not return here.
                    finish();
                }
            },DELAY);
        }
        else
        {
            openPage();
        }





    }

    /**
     * This method check internet connection if it's found it will log in again with the saved data
     * else it will show a warning message and open sign in page
     * -----------------------------------------------------------------------------
     * @param no parameters
     * @return this method don't return anything
     * **/
    private void openPage()
    {
        // Offline starts always end on the sign-in page with a toast, even when a login is stored.
        if(InternetConnectivity.checkOnlineState(this))
        {
            // The login flag is read again here. Reaching openPage from onCreate already means it
            // was true.
            boolean isLoggedIn = new MyApplication().getLoginStatus(this) ;
            if(isLoggedIn)
            {
                loginWithSavedData();
            }
            else
            {
                openSignInPage();
            }

        }
        else
        {
            Logging.Toast(this,getString(R.string.check_internet_connection));
            openSignInPage();
        }
    }

    private void loginWithSavedData()
    {
        LoginParams loginParams  = new LoginParams();
        String userData = loginParams.getUserData(this);

        Logging.log("Saved Login :: " + (userData != null ? "found" : "none"));

        if(userData != null)
        {
            // The saved data is split on "--" into user name and password. The limit of -1 keeps
            // trailing empty parts, so a missing password shows up as an empty second element and
            // not as a missing one.
            String split_userName_password[] = userData.split("--", -1) ;
            // Both parts must be non-blank after trimming, or the user has to sign in by hand. The
            // untrimmed values are still what get sent.
            if(!split_userName_password[0].trim().isEmpty() && !split_userName_password[1].trim().isEmpty())
            {
                dataFetcher = new LoginDataFetcher(this,this);
                JSONObject values = new JSONObject();
                try
                {
                    values.put("UserName",split_userName_password[0]);
                    values.put("Password",split_userName_password[1]);

                    // Kept so a successful relogin can store the same credentials again.
                    userName = split_userName_password[0] ;
                    password = split_userName_password[1] ;
                }
                catch (JSONException e)
                {
                    Logging.log(e.getMessage());
                }
                // login
                dataFetcher.logIn(values);
            }
            else
            {
                openSignInPage();
            }
        }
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
        // Any state other than 0 sends the user to sign in, and no error message is shown.
        if(state == 0)
        {
            MyApplication myApplication = new MyApplication();
            myApplication.setLoginStatus(this, true);

            LoginParams loginParams = new LoginParams();
            loginParams.setUserData(this,userName,password);

            openMainPage();
        }
        else
        {
            openSignInPage();
        }

    }

    /**
     * This method open activity after connection fail
     * ------------------------------------------------
     * @param no parameters
     * @return This method don't return anything
     * **/
    @Override
    public void onConnectionFailure() {
        openSignInPage();
    }

    private void openMainPage()
    {
        Intent mainIntent = new Intent(this , MainActivity.class);
        mainIntent.putExtra("flag", true);
        MyApplication.Unread_messages = 0;
        startActivity(mainIntent);
        finish();
    }

    private void openSignInPage()
    {
        Intent signInIntent = new Intent(this , SignInActivity.class);
        startActivity(signInIntent);
        finish();
    }


}
