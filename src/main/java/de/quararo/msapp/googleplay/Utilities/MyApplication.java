/*
 * Application subclass that keeps process-wide state in public static fields, such as cached model
 * lists, counters, chat flags, the user profile, fonts and the database handler. It also offers
 * static helpers for alert dialogs, dp/px conversion and the device ID. onCreate prepares the
 * database handler, a ScreenCounterAPI, two asset fonts and Fresco, then registers the instance
 * with ProcessLifecycleOwner. Process-level start and stop events then reach onEnterForeground and
 * onEnterBackground, which funnel into isAppInBackground to notify the listener and report the
 * session state through PhysicianSessionAPI. A few flags are persisted in the same "msApp"
 * preferences file that LoginParams uses.
 */
package de.quararo.msapp.googleplay.Utilities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;

import de.quararo.msapp.googleplay.APIControllers.PhysicianSessionAPI;
import de.quararo.msapp.googleplay.APIControllers.ScreenCounterAPI;
import de.quararo.msapp.googleplay.DBHelper.DBHandler;
import de.quararo.msapp.googleplay.Models.AppVersion;
import de.quararo.msapp.googleplay.Models.Calculator;
import de.quararo.msapp.googleplay.Models.CityModel;
import de.quararo.msapp.googleplay.Models.ContactMerkMsgOption;
import de.quararo.msapp.googleplay.Models.CountryModel;
import de.quararo.msapp.googleplay.Models.Expert;
import de.quararo.msapp.googleplay.Models.MerckSpace;
import de.quararo.msapp.googleplay.Models.News;
import de.quararo.msapp.googleplay.Models.NewsCounters;
import de.quararo.msapp.googleplay.Models.Notification;
import de.quararo.msapp.googleplay.Models.Survey;
import de.quararo.msapp.googleplay.Models.UsefulLinks;
import de.quararo.msapp.googleplay.Models.UserProfile;
import de.quararo.msapp.googleplay.Models.Webinar;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application implements LifecycleObserver {

    public static MerckSpace MerckSpaceObj;
    /**
     * These static lists start empty and live as long as the process, so every screen that reads
     * them sees the same instances.
     */
    public static ArrayList<UsefulLinks> Useful_Links_List = new ArrayList<>();
    public static ArrayList<ContactMerkMsgOption> Options_List = new ArrayList<>();
    public static ArrayList<Calculator> Calculators_List = new ArrayList<>();
    public static ArrayList<News> News_List = new ArrayList<>();
    public static ArrayList<NewsCounters> News_Counters_List = new ArrayList<>();
    public static ArrayList<Expert> Experts_List = new ArrayList<>();
    public static ArrayList<Notification> Notification_List = new ArrayList<>();
    public static ArrayList<Survey> Surveys_List = new ArrayList<>();
    public static ArrayList<Webinar> Webinars_List = new ArrayList<>();
    public static ArrayList<CountryModel> countries = new ArrayList<>();
    public static ArrayList<CityModel> cities = new ArrayList<>();

    public static int Page_Index = 0;
    public static boolean Login_Flag = true;
    public static String New_Modified_Date = " ";

    public static Typeface merckFont;
    public static Typeface verdanaFont;
    public static int Unread_messages = 0;
    public static UserProfile UserProfile = new UserProfile();
    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static DBHandler dbHandler;
    public static String APP_ABOUT = "";
    public static boolean isChatting = false;
    public static String chatRoomId = "";
    public static String FCMToken = "";
    public static long messageCounter = 0;
    public static int NotificationCounter = 0;
    public static HashMap<String, String> UserDialogsIDs = new HashMap<>();
    public static HashMap<String, String> UserGroupsIDs = new HashMap<>();
    /**
     * Stays null until something assigns a version.
     */
    public static AppVersion appVersion = null;

    public static boolean Display_Update_Application_Dialog = true;
    /**
     * Set to this Application in onCreate.
     */
    private static Context mContext;
    /**
     * Created once in onCreate.
     */
    private static ScreenCounterAPI screenCounterAPI;
    /**
     * Gates isAppInBackground: while this is null, neither the listener call nor the session
     * report happens.
     */
    private ValueChangeListener visibilityChangeListener;
    /**
     * Created lazily by the first call to isAppInBackground.
     */
    private PhysicianSessionAPI physicianSessionAPI;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    /**
     * Builds and immediately shows a dialog with neutral, negative and positive buttons, each with
     * its own label and listener, and returns it so the caller can dismiss it later. The context
     * has to be one that can show a window, such as an Activity.
     */
    public static AlertDialog createAlertDialogue(Context context, String Title,
                                                  String Message, String btnText, DialogInterface.OnClickListener onClickListener,
                                                  String negativeBtnText,
                                                  DialogInterface.OnClickListener onNegativeClickListener,
                                                  String positiveButtonText,
                                                  DialogInterface.OnClickListener onPositiveBtnClickListener) {
        // in every activity call this method and pass on the callback
        // method. it will return instance of alert dialogue
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, btnText,
                onClickListener);

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeBtnText, onNegativeClickListener);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText, onPositiveBtnClickListener);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Multiplies by the logical density factor without rounding; for example, 16 dp at density 2.0
     * gives 32.0 px. Because of the throws clause, callers must catch or declare Exception.
     */
    public static float convertDpToPixels(int dp, Context context) throws Exception {
        Resources resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();

        float px = dp * metrics.density;

        return px;
    }

    public static int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the physical horizontal dpi over 160 rather than by the density bucket, so the
        // result can differ from convertDpToPixels; for example, 10 dp at xdpi 320 gives round(10
        // * 2.0) = 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public static int pxToDp(final int px, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Inverse of dpToPx using the same xdpi/160 ratio, rounded to the nearest int; for
        // example, 45 px at xdpi 320 gives round(22.5) = 23 dp.
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Variant with a single neutral button.
     */
    public static AlertDialog createAlertDialogue(Context context, String Title,
                                                  String Message, String btnText, DialogInterface.OnClickListener onClickListener) {
        // in every activity call this method and pass on the callback
        // method. it will return instance of alert dialogue
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, btnText,
                onClickListener);
        alertDialog.show();
        return alertDialog;
    }

    public static String getDeviceID(Context context) {
        // Returns the platform's ANDROID_ID string for this device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the static context refers to this Application before the remaining
        // setup runs.
        mContext = this;
        dbHandler = DBHandler.getInstance(this);
        // Called once during startup, before any screen uses the static dbHandler.
        dbHandler.getWritableDatabase();
        screenCounterAPI = new ScreenCounterAPI(this);
        // createFromAsset throws if the font file is missing from assets, which would abort
        // application startup.
        merckFont = Typeface
                .createFromAsset(getAssets(), "merck.ttf");
        verdanaFont = Typeface.createFromAsset(getAssets(), "verdana.ttf");

        // Initialize Fresco - Image Downloader:
        Fresco.initialize(this);

        // initialize the Observer
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Register Change Listener
        setOnVisibilityChangeListener(new ValueChangeListener() {
            @Override
            public void onChanged(Boolean isAppOnBackground) {
                // Logging.log discards its input, so this listener has no visible effect of its
                // own. Its only role is to be non-null, which lets isAppInBackground go on to
                // report the session.
                Logging.log("MyApplication :: Inside setOnVisibilityChangeListener() ................" + isAppOnBackground);
            }
        });
    }

    /**
     * Stored under "isFirstTime"; getIsFirstLogin returns true until false has been written.
     */
    public void setIsFirstLogin(Context context, boolean isFirstLogin) {
        sharedPreferences = context.getSharedPreferences("msApp", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("isFirstTime", isFirstLogin);
        editor.commit();
    }

    public boolean getIsFirstLogin(Context context) {
        sharedPreferences = context.getSharedPreferences("msApp", MODE_PRIVATE);
        return sharedPreferences.getBoolean("isFirstTime", true);
    }

    /**
     * Stored under "loginStatus"; getLoginStatus returns false until a value is written.
     */
    public void setLoginStatus(Context context, boolean isLoggedIn) {
        sharedPreferences = context.getSharedPreferences("msApp", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("loginStatus", isLoggedIn);
        editor.commit();
    }

    public boolean getLoginStatus(Context context) {
        sharedPreferences = context.getSharedPreferences("msApp", MODE_PRIVATE);
        return sharedPreferences.getBoolean("loginStatus", false);
    }

    /**
     * Persists whatever the static APP_ABOUT holds at call time, so it must be set before this is
     * called; getAppAbout returns a single space if nothing was saved.
     */
    public void setAppAbout(Context context) {
        sharedPreferences = context.getSharedPreferences("msApp", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("about", APP_ABOUT);
        editor.commit();
    }

    public String getAppAbout(Context context) {
        sharedPreferences = context.getSharedPreferences("msApp", MODE_PRIVATE);
        return sharedPreferences.getString("about", " ");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only three trim levels are logged; any other level falls through the switch with no
        // action, and nothing is freed here.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                Logging.log("MyApplication :: Application is in UI HIDDEN State ................");
                //This means that your UI is now not visible, this is a good place to free resources which are related to your UI.
                break;
            case TRIM_MEMORY_COMPLETE:
                Logging.log("MyApplication :: Application is in UI COMPLETE State ................");
                // This means your application is now in the most risky category to be killed by system.
                break;
            case TRIM_MEMORY_BACKGROUND:
                Logging.log("MyApplication :: Application is in BACKGROUND State ................");
                //Here your application is in background and the system is running low on memory and your process is near the beginning of the LRU list.
                // This is again a good place to free any resources that can impact performance.
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops both the notifications and the session
     * reports.
     */
    public void setOnVisibilityChangeListener(ValueChangeListener VisibilityChangeListener) {
        visibilityChangeListener = VisibilityChangeListener;
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the first activity of the process starts, so this
     * reports false (not in background).
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        Logging.log("MyApplication :: Application is in onEnterForeground() ................");
        isAppInBackground(false);
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP a short delay after the last activity stops, so a
     * rotation alone does not report background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        // Called when the app goes to background
        Logging.log("MyApplication :: Application is in onEnterBackground() ................");
        isAppInBackground(true);
    }

    /**
     * Acts only when a listener is set. The first call only creates PhysicianSessionAPI and sends
     * no report; each later call passes the profile id and the background flag to
     * register_Physician_Session. For example, the first ON_START creates the API, and the
     * following ON_STOP reports true.
     */
    private void isAppInBackground(Boolean IsAppInBackground) {
        // Notify the listener and report the session state
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onChanged(IsAppInBackground);

            if (physicianSessionAPI == null)
                physicianSessionAPI = new PhysicianSessionAPI(this);
            else
                physicianSessionAPI.register_Physician_Session(MyApplication.UserProfile.getId(), IsAppInBackground);
        }
    }

    /**
     * Receives true when the process moves to the background and false when it returns to the
     * foreground.
     */
    public interface ValueChangeListener {
        void onChanged(Boolean IsAppInBackground);
    }
}
