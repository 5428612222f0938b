/*
 * Drives the app's home screen. Each resume requests updated main data from the web service; a
 * good reply refreshes the shared lists in MyApplication and rewrites the SQLite tables, and a
 * failed or negative reply reloads those lists from SQLite. setControls then binds the
 * calculators, the news, the user's name and avatar, and a greeting image chosen by time of day.
 * After a successful reply it also signs the user into Firebase Auth; if sign-in fails it creates
 * the account and a users node, then follows the users entry matched by e-mail to copy the chat
 * id, dialogs, groups and message counter into the shared profile. Like and favourite taps from
 * the news adapter go through separate APIs, and the tapped row is held in news_index and
 * news_status so the reply callbacks can patch that row. The host activity must be a MainActivity
 * and implement OnMessageCounterListener, which receives unread-message counts.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.APIControllers.ChatAPI;
import de.quararo.msapp.googleplay.APIControllers.FavoriteAPI;
import de.quararo.msapp.googleplay.APIControllers.LikeAPI;
import de.quararo.msapp.googleplay.APIControllers.UpdateMainDataFetcher;
import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Adapters.CalculatorsRecycleViewAdapter;
import de.quararo.msapp.googleplay.Adapters.NewsRecycleViewAdapter;
import de.quararo.msapp.googleplay.DBHelper.CalculatorsTable;
import de.quararo.msapp.googleplay.DBHelper.MerckLinksTable;
import de.quararo.msapp.googleplay.DBHelper.MerckSpaceTable;
import de.quararo.msapp.googleplay.DBHelper.NewsCountersTable;
import de.quararo.msapp.googleplay.DBHelper.NewsTable;
import de.quararo.msapp.googleplay.DBHelper.PhysicianTable;
import de.quararo.msapp.googleplay.FirebaseChat.User;
import de.quararo.msapp.googleplay.Models.News;
import de.quararo.msapp.googleplay.Models.NewsCounters;
import de.quararo.msapp.googleplay.PopupFragments.Update_Application_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;
import de.quararo.msapp.googleplay.Utilities.RoundedImageView;

import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives results from the main-data, like and favourite APIs. Every UI helper casts
 * getActivity() to MainActivity, so the fragment only works inside that host.
 */
public class MainPageFragment extends Fragment implements UpdateMainDataFetcher.UpdateMainDataListener, LikeAPI.SetNewsLikeListener, FavoriteAPI.SetNewsFavoriteListener, ChatAPI.ChatAPIListener
{
    /**
     * Root view inflated in onCreateView. setControls finds every child through it, so it must be
     * set before any data callback arrives.
     */
    private View v;

    private UpdateMainDataFetcher updateDataFetcher;
    private LikeAPI likeApi;
    private FavoriteAPI favoriteAPI;

    /**
     * Each request method shows a new instance and stores it here, and the matching callback
     * dismisses the stored one.
     */
    private ProgressHUD progressHUD;

    // UI Controls
    private TextView calc_title;
    private TextView user_name;
    private RoundedImageView user_img;
    private ImageView greetings_img;
    private RelativeLayout user_data;

    private RecyclerView calcRecyclerView;
    private RecyclerView newsRecyclerView;

    private CalculatorsRecycleViewAdapter calcs_adapter;
    private NewsRecycleViewAdapter news_adapter;

    /**
     * Row position of the pending like or favourite request. setNewsLikeStatus and
     * setNewsFavoriteStatus write it, and onLikeDone and onFavoriteDone read it back. It is -1
     * until the first tap.
     */
    private int news_index = -1;
    /**
     * Like or favourite value that was requested for that row, written into News_List once the
     * server confirms it.
     */
    private boolean news_status = false;

    private FirebaseDatabase firebaseDatabase;
    /**
     * Points at the top-level users node. registerUserOnFirebase writes new entries under it.
     */
    private DatabaseReference reference;
    /**
     * Push key for this user's node. It is generated on the first registration in this fragment
     * instance and reused after that.
     */
    private String userFirebaseId;

    private FirebaseAuth auth;
    private FirebaseDatabase countMessage;

    /**
     * Firebase Auth uid, captured after a new account is created.
     */
    private String uid;

    /**
     * The host activity, cast in onAttach. It receives the user_counter value read from Firebase.
     */
    private OnMessageCounterListener mCallback;

    /**
     * Query and listener of the live e-mail lookup that getUser starts. onPause uses both to
     * detach it.
     */
    private Query userQuery;
    private ValueEventListener userListener;

    /**
     * Inflates the layout and gets the Firebase handles only. Data loading waits for onResume, so
     * it runs again every time the user returns to this page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_main_page, container, false);

        ((MainActivity) getActivity()).setPageTitle();

        firebaseDatabase = FirebaseDatabase.getInstance();
        // Reference to the users node, used for registration and for the read-back.
        reference = firebaseDatabase.getReference("users");

        auth = FirebaseAuth.getInstance();

        return v;
    }

    /**
     * Re-binds the toolbar icon actions and starts a fresh data request. If a chat id is already
     * known, it also does a one-shot read of user_counter to update the host's badge.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Set Chat Icon Action
        ((MainActivity) getActivity()).setChat_Icon_action();

        // Set Notification Icon Action
        ((MainActivity) getActivity()).setNotificationIconAction();


        update_Main_Data();


        // The counter read is skipped while no chat id exists yet. First-time users get one later
        // through getUser or the registration read-back.
        if(MyApplication.UserProfile.getFirebaseChatID() != null) {
            FirebaseDatabase.getInstance().getReference().child("users")
                    .child(MyApplication.UserProfile.getFirebaseChatID())
                    .child("user_counter").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.getValue() != null) {
                        // Realtime Database returns whole numbers as Long, so the value is cast to
                        // long and then narrowed to int. For example, a stored 3 arrives as 3L and
                        // is passed on as 3.
                        long value = (long) dataSnapshot.getValue();
                        mCallback.onCounter((int) value);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The user listener is added again by the next resume's data update
        if (userListener != null) {
            // Removal must go through the same query object the listener was added on. Nulling the
            // field keeps the next pause from trying to remove it a second time.
            userQuery.removeEventListener(userListener);
            userListener = null;
        }
    }

    /**
     * Makes the main container visible and binds all page content from MyApplication's shared
     * lists. It must run after those lists are filled from the network or from SQLite. An empty
     * calculator or news list leaves its RecyclerView without an adapter.
     */
    private void setControls()
    {
        // Set Main Container Visibility to VISIBLE
        LinearLayout main_container = (LinearLayout) v.findViewById(R.id.main_container);
        main_container.setVisibility(View.VISIBLE);

        // 1) Set Calculators Data
        if (MyApplication.Calculators_List.size() > 0)
        {
            // Calculator Title
            calc_title = (TextView) v.findViewById(R.id.calc_title);
            calc_title.setTypeface(MyApplication.verdanaFont);

            // Set Adapter
            calcs_adapter = new CalculatorsRecycleViewAdapter(getContext(), MyApplication.Calculators_List, "-1");

            // Set Layout Manager
            calcRecyclerView = (RecyclerView) v.findViewById(R.id.calc_recycler_view);
            // Calculator cards are laid out as a horizontal strip.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            calcRecyclerView.setLayoutManager(mLayoutManager);
            calcRecyclerView.setAdapter(calcs_adapter);
        }

        // 2) User Name + ImageView
        user_name = (TextView) v.findViewById(R.id.user_name);
        user_name.setTypeface(MyApplication.merckFont);
        user_img = (RoundedImageView) v.findViewById(R.id.user_image);
        greetings_img = (ImageView) v.findViewById(R.id.greetings_img);
        user_data = (RelativeLayout) v.findViewById(R.id.user_data);

        // 3) SET News Data
        Logging.log("Main Page :: News Count == " + MyApplication.News_List.size());
        if (MyApplication.News_List.size() > 0)
        {
            // The fragment is passed as the adapter's callback target. setNewsLikeStatus and
            // setNewsFavoriteStatus below are the entry points for its taps.
            news_adapter = new NewsRecycleViewAdapter(getContext(), MyApplication.News_List, MyApplication.News_Counters_List, this);

            newsRecyclerView = (RecyclerView) v.findViewById(R.id.news_recycler_view);

            // With nested scrolling off, the vertical list scrolls together with the page around
            // it instead of on its own.
            newsRecyclerView.setNestedScrollingEnabled(false);

            LinearLayoutManager newsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            newsRecyclerView.setLayoutManager(newsLayoutManager);
            newsRecyclerView.setAdapter(news_adapter);
        }

        // Set Login Flag to FALSE
        if (MyApplication.Login_Flag)
        {
            // Set Navigation Drawer Image and Name
            ((MainActivity) getActivity()).setNavImage_Name();

            // The navigation drawer header is refreshed only on the first page build after a
            // login. Clearing the flag keeps later resumes from doing it again.
            MyApplication.Login_Flag = false;
        }

        if (MyApplication.UserProfile != null)
        {
            user_name.setText(MyApplication.UserProfile.getFullName());

            // A profile image is only loaded when the URL is non-empty; otherwise the layout's own
            // image stays.
            if (!MyApplication.UserProfile.getImageUrl().isEmpty())
            {
                // Spaces are percent-encoded before Picasso loads the URL, so "a b.png" becomes
                // "a%20b.png". If the load fails, the avatar drawable is shown instead.
                Picasso.with(getContext()).load(MyApplication.UserProfile.getImageUrl().replaceAll(" ", "%20")).into(user_img, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // Set Default ImageView
                        user_img.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
                    }
                });
            }
        }

        // -- Set Greetings Image
        Time time = new Time(System.currentTimeMillis());
        // java.sql.Time wraps the current epoch millis, and getHours gives the hour 0-23 in the
        // device's default time zone.
        int now = time.getHours();

        // Hour buckets: 0-11 picks greeting_01, 12-15 picks greeting_02, 16-19 picks greeting_03,
        // and 20-23 falls through to greeting_04. For example, hour 17 fails the first two tests
        // and matches evening. The non-short-circuit & gives the same result as && here.
        boolean midnight = (now >= 0) & (now < 12);
        boolean noon = (now >= 12) & (now < 16);
        boolean evening = (now >= 16) & (now < 20);
        if (midnight)
        {
            greetings_img.setImageResource(R.drawable.greeting_01);
        }
        else if (noon)
        {
            greetings_img.setImageResource(R.drawable.greeting_02);
        }
        else if (evening)
        {
            greetings_img.setImageResource(R.drawable.greeting_03);
        }
        else
        {
            greetings_img.setImageResource(R.drawable.greeting_04);
        }

        // -- User Data Action
        user_data.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Open User Profile Page
                ((MainActivity) getActivity()).open_User_Profile_Page();
            }
        });

    }

    // ==================   WebService call related Methods
    private void update_Main_Data()
    {
        // Call the API
        updateDataFetcher = new UpdateMainDataFetcher(getContext(), this);

        // Set API Value
        JSONObject apiValue = new JSONObject();
        // Builds the request from the stored token, the saved last-modified date and the device
        // id, shows the spinner, then calls getMainData. The reply arrives through
        // onUpdateMainDataDone or onConnectionFailure.
        LoginParams appParam = new LoginParams();

        // This value is only logged; the request body reads the date again below.
        String LastModifiedDate = appParam.getLastModifiedDate(getContext());

        Logging.log("SAVED Last Modified Date :: " + LastModifiedDate);
        Logging.log("NEW   Last Modified Date :: " + MyApplication.New_Modified_Date);

        Logging.log("Updates EXIST -- GET Data from Internet...!!!!!!!!!!");

        try
        {
            apiValue.put("token", appParam.getUserToken(getContext()));
            apiValue.put("LastModifieddate", appParam.getLastModifiedDate(getContext()));
            apiValue.put("UserIMEI", MyApplication.getDeviceID(getContext()));
        } catch (JSONException e)
        {
            Logging.log(e.getMessage());
        }
        // Show ProgressHUD
        progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);

        // Make API Call
        updateDataFetcher.getMainData(apiValue);
    }

    /**
     * Network-failure path: the page falls back to the SQLite copies and binds them. Neither the
     * Firebase sign-in nor the version check runs on this path.
     */
    @Override
    public void onConnectionFailure()
    {
        // Dismiss Progress Dialog
        progressHUD.dismiss();

        Logging.Toast(getContext(), "Error loading data");

        GetDataFromDB();
        setControls();
    }

    /**
     * No work is done here; main-data results arrive through onUpdateMainDataDone.
     */
    @Override
    public void onConnectionDone(int webserviceCode, String result)
    {
    }

    /**
     * A responseCode of 0 means success. Any other code only shows result as a toast and leaves
     * the page unbound, without reading from SQLite.
     */
    @Override
    public void onUpdateMainDataDone(int responseCode, String result)
    {
        // Dismiss Progress Dialog
        progressHUD.dismiss();

        if (responseCode == 0)
        {
            try
            {
                // Parse JSON Data
                JSONObject resultObj = new JSONObject(result);
                // parseMainData fills the shared lists. Its boolean decides whether those lists
                // are saved to SQLite or replaced by the stored copies.
                if (ParseJSONData.parseMainData(resultObj))
                {
                    //==== Update New Data in DB
                    UpdateDataInDB();
                    // Update Lists in MyApplication
                    new MyApplication().setAppAbout(getContext());
                }
                else
                {
                    Logging.log("Getting DATA from SQLite DB.........");
                    //==== Get News Data from DB
                    GetDataFromDB();
                }
                // Runs after either branch, so an update dialog can appear whether the data came
                // from the server or from the database.
                check_Application_Version();

                // Signs into Firebase with the profile e-mail and a constant password. On success
                // it goes on to getUser. On failure it tries to create the account, and if that
                // works it registers a users node.
                auth.signInWithEmailAndPassword(MyApplication.UserProfile.getEmail(), "FIREBASE_USER_PASSWORD_PLACEHOLDER").addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()){
                            getUser();
                        } else {
                            // This listener is bound to the activity, and Firebase drops
                            // activity-scoped listeners when the activity stops, so registration
                            // is skipped if that happens first.
                            auth.createUserWithEmailAndPassword(MyApplication.UserProfile.getEmail(), "FIREBASE_USER_PASSWORD_PLACEHOLDER").addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        FirebaseUser user = auth.getCurrentUser();
                                        // The Auth uid is kept in a field, while the chat node
                                        // itself is keyed by a separate push key.
                                        uid = user.getUid();
                                        registerUserOnFirebase();
                                    }
                                }
                            });
                        }
                    }
                });


                // Set NewModified Date
                new LoginParams().setLastModifiedDate(getContext(), MyApplication.New_Modified_Date);

                // By this point the new modified date has been saved for the next request, while
                // the Firebase sign-in may still be pending.
                setControls();
            } catch (JSONException e)
            {
                // An unparseable reply falls back to SQLite the same way a connection failure
                // does, with no version check or sign-in.
                Logging.log("Error Parsing Response :: " + e.toString());
                GetDataFromDB();
                setControls();
            }

        }
        else
        {
            Logging.Toast(getContext(), result);
        }
    }

    /**
     * Applies a confirmed like to the row remembered in news_index. The shared list and the
     * adapter item take news_status, then the counters from the reply replace that row's counters.
     * A non-zero code changes nothing and shows no message.
     */
    @Override
    public void onLikeDone(int responseCode, String result)
    {
        // Dismiss Progress Dialog
        progressHUD.dismiss();

        if (responseCode == 0)
        {
            // A bare News object that carries only the like flag. It is passed with true here and
            // with false in onFavoriteDone.
            News tmp_news = new News();

            // Update Like Property Value in News Items List
            tmp_news.setLike(news_status);
            MyApplication.News_List.get(news_index).setLike(news_status);

            news_adapter.updateNewsItem(news_index, tmp_news, true);

            // Get News Like, Fav Counters
            ArrayList<Integer> likeFav_resp = ParseJSONData.parseNews_Like_Favorite_Count_Response(result);

            // Counters are read by index as likes, favourites and views (0, 1, 2), so a non-empty
            // result must hold at least three entries.
            if (likeFav_resp.size() > 0)
            {
                NewsCounters tmp_counter = new NewsCounters();
                tmp_counter.setLikes_cnt(likeFav_resp.get(0));
                tmp_counter.setFavs_cnt(likeFav_resp.get(1));
                tmp_counter.setViews_cnt(likeFav_resp.get(2));

                news_adapter.updateNewsItemCounters(news_index, tmp_counter);

            }

            // Notify Adapter
            news_adapter.notifyDataSetChanged();
        }

    }

    /**
     * Mirrors onLikeDone for the favourite flag, except that a non-zero code shows result as a
     * toast.
     */
    @Override
    public void onFavoriteDone(int responseCode, String result)
    {
        // Dismiss Progress Dialog
        progressHUD.dismiss();

        if (responseCode == 0)
        {
            News tmp_news = new News();

            // Update Fav Property Value in News Items List
            tmp_news.setFav(news_status);
            MyApplication.News_List.get(news_index).setFav(news_status);

            news_adapter.updateNewsItem(news_index, tmp_news, false);

            // Get News Like, Fav Counters
            ArrayList<Integer> likeFav_resp = ParseJSONData.parseNews_Like_Favorite_Count_Response(result);

            if (likeFav_resp.size() > 0)
            {
                NewsCounters tmp_counter = new NewsCounters();
                tmp_counter.setLikes_cnt(likeFav_resp.get(0));
                tmp_counter.setFavs_cnt(likeFav_resp.get(1));
                tmp_counter.setViews_cnt(likeFav_resp.get(2));

                news_adapter.updateNewsItemCounters(news_index, tmp_counter);

            }

            // Notify Adapter
            news_adapter.notifyDataSetChanged();
        }
        else
        {
            // Show Error Msg
            Logging.Toast(getContext(), result);
        }
    }


    // =============    Interface Adapter method Implementation.
    public void setNewsLikeStatus(int id, boolean like, int pos)
    {
        // Called for a like tap. pos and like are saved because onLikeDone has no other way to
        // know which row and value the reply belongs to. A second tap before the reply overwrites
        // them.
        news_index = pos;
        news_status = like;

        likeApi = new LikeAPI(getContext(), this);

        // Set API Value
        JSONObject apiValue = new JSONObject();

        try
        {
            // Keys are case-sensitive and differ from the main-data request, which uses "token"
            // rather than "Token".
            apiValue.put("Token", new LoginParams().getUserToken(getContext()));
            apiValue.put("ContentID", id);
            apiValue.put("LikeStatus", like);
        } catch (JSONException e)
        {
            Logging.log(e.getMessage());
        }

        progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);

        // Make API Call
        likeApi.setNewsLike(apiValue);
    }

    /**
     * Same flow as setNewsLikeStatus, but through FavoriteAPI, with the status sent under the key
     * Favorstatus.
     */
    public void setNewsFavoriteStatus(int id, boolean fav, int pos)
    {
        news_index = pos;
        news_status = fav;

        favoriteAPI = new FavoriteAPI(getContext(), this);

        // Set API Value
        JSONObject apiValue = new JSONObject();

        try
        {
            apiValue.put("Token", new LoginParams().getUserToken(getContext()));
            apiValue.put("ContentID", id);
            apiValue.put("Favorstatus", fav);
        } catch (JSONException e)
        {
            Logging.log(e.getMessage());
        }

        progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);

        // Make API Call
        favoriteAPI.setNewsFavorite(apiValue);
    }

    // =======================  DB related Methods
    private void UpdateDataInDB()
    {
        // Each table is cleared and then refilled from the shared lists. News and news counters
        // are only replaced when the reply holds news, so an empty news list keeps the stored
        // news. The physician, calculator, links and space tables are always replaced.
        if (MyApplication.News_List.size() > 0)
        {
            Logging.log("MainPageFragment :: Returned News items count == " + MyApplication.News_List.size() + " -- Clear OLD NEWs DATA..........");

            // Clear old News Data in db
            NewsTable.clearTable();

            // Add News to db
            NewsTable.AddNews(MyApplication.News_List);

            // Clear old News Counters Data in db
            NewsCountersTable.clearTable();

            // Add News Counters to db
            NewsCountersTable.AddNewsCounters(MyApplication.News_Counters_List);
        }

        // Delete old Data of Table in DB
        PhysicianTable.clearTable();

        // Add Data To Sqlite DB
        PhysicianTable.AddPhysician(MyApplication.UserProfile);

        // =========================================
        // =========================================
        // Calculators Data
        // Delete old Data of Table in DB
        CalculatorsTable.clearTable();

        // Add Data To Sqlite DB
        CalculatorsTable.AddCalculators(MyApplication.Calculators_List);

        // =========================================
        // =========================================
        // Useful Links Data
        // Delete old Data of Table in DB
        MerckLinksTable.clearTable();

        // Add Data To Sqlite DB
        MerckLinksTable.AddMerckLinks(MyApplication.Useful_Links_List);

        // =========================================
        // =========================================
        // Merck Space Data
        // Delete old Data of Table in DB
        MerckSpaceTable.clearTable();

        // Add Data To Sqlite DB
        MerckSpaceTable.AddMerckSpace(MyApplication.MerckSpaceObj);
    }

    /**
     * Replaces every shared list and object with its SQLite copy. clear() empties the old list
     * object before the field is pointed at the new one, so any other holder of the old reference
     * sees it empty.
     */
    private void GetDataFromDB()
    {
        // Get All News From DB
        MyApplication.News_List.clear();
        MyApplication.News_List = NewsTable.getAllNews();

        Logging.log("Main Page :: Get News FROM DB ==>> News Count == " + MyApplication.News_List.size());

        // Get All News Counters From DB
        MyApplication.News_Counters_List.clear();
        MyApplication.News_Counters_List = NewsCountersTable.getAllNewsCounters();

        // Get Data From DB
        MyApplication.UserProfile = PhysicianTable.getPhysicianData();

        // Get Calculators From DB
        MyApplication.Calculators_List.clear();
        MyApplication.Calculators_List = CalculatorsTable.getAllCalculators();

        // Get Usefull Links From DB
        MyApplication.Useful_Links_List.clear();
        MyApplication.Useful_Links_List = MerckLinksTable.getAllMerckLinks();

        // Get Merck Space Data From DB
        MyApplication.MerckSpaceObj = MerckSpaceTable.getMerckSpaceData();
    }


    /**
     * Writes a new users entry for this profile under a push key, with the counter at 0 and chat
     * disabled, then reads it back once to fill the shared profile. The key is kept in
     * userFirebaseId, so a repeat call in the same fragment overwrites the same entry.
     */
    private void registerUserOnFirebase() {
        if (TextUtils.isEmpty(userFirebaseId)) {
            userFirebaseId = reference.push().getKey();
        }

        User user = new User();
        user.setName(MyApplication.UserProfile.getFullName());
        user.setE_mail(MyApplication.UserProfile.getEmail());
        user.setImage_url(MyApplication.UserProfile.getImageUrl());
        user.setUid(userFirebaseId);
        user.setFcmToken(new LoginParams().getFCMtoken(getContext()));
        user.setUser_counter(0);
        user.setAllowChat(false);
        // The write is not awaited before the read-back below.
        reference.child(userFirebaseId).setValue(user);

        addUserChangeListener();
    }

    /**
     * One-shot read of the user's node. It copies the uid, dialogs, allowChat and counter into
     * MyApplication and dismisses the spinner. addListenerForSingleValueEvent fires once, so later
     * changes to the node are not picked up here.
     */
    private void addUserChangeListener() {
        // User data change listener
        reference.child(userFirebaseId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                MyApplication.UserProfile.setFirebaseChatID(user.getUid());
                MyApplication.UserDialogsIDs = user.getUserDialogs();
                MyApplication.UserProfile.setAllowChat(user.isAllowChat());
                MyApplication.messageCounter = user.getUser_counter();
                progressHUD.dismiss();


            }

            @Override
            public void onCancelled(DatabaseError error) {
                Logging.log(error.toString());
            }
        });
    }

    /**
     * Scans every child of users on each change and applies the entry whose e_mail matches the
     * profile, in the same way as getUser but without a query filter on the server side.
     */
    private void getCurrentUserData(){
        FirebaseDatabase.getInstance().getReference().child("users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressHUD.dismiss();

                for (DataSnapshot userSnapshot: dataSnapshot.getChildren()) {
                    String email = (String) userSnapshot.child("e_mail").getValue();
                    if (email.equals(MyApplication.UserProfile.getEmail())) {
                        String uid = (String) userSnapshot.child("uid").getValue();
                        boolean isAllowChat = (boolean) userSnapshot.child("allowChat").getValue();
                        String token = (String) userSnapshot.child("fcmToken").getValue();

                        if (MyApplication.UserDialogsIDs != null) {
                            MyApplication.UserDialogsIDs.clear();
                        }
                        if (MyApplication.UserGroupsIDs != null) {
                            MyApplication.UserGroupsIDs.clear();
                        }

                        MyApplication.UserDialogsIDs = (HashMap) userSnapshot.child("userDialogs").getValue();
                        MyApplication.UserGroupsIDs = (HashMap) userSnapshot.child("userGroups").getValue();

                        MyApplication.UserProfile.setFirebaseChatID(uid);
                        MyApplication.UserProfile.setAllowChat(isAllowChat);

                        if (userSnapshot.child("user_counter").getValue() != null) {
                            long value = (long) userSnapshot.child("user_counter").getValue();
                            mCallback.onCounter((int) value);
                        }

                        if (getContext() != null) {
                            setFCmToken();
                        }
                        MyApplication.UserProfile.setUserFCMToken(token);
                    }

                    Log.e("email", email);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Pushes the locally stored FCM token to the user's fcmToken child, but only when a non-empty
     * token is stored. The path uses the chat id that the caller has just set.
     */
    private void setFCmToken(){

        if (new LoginParams().getFCMtoken(getContext()) != null && !new LoginParams().getFCMtoken(getContext()).isEmpty()) {
            FirebaseDatabase.getInstance().getReference().child("users").child(MyApplication.UserProfile.getFirebaseChatID())
                    .child("fcmToken").setValue(new LoginParams().getFCMtoken(getContext()));
        }
    }


    /**
     * A host that does not implement OnMessageCounterListener fails here, with a message naming
     * the interface, instead of at the first counter callback.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        try {
            mCallback = (OnMessageCounterListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +" must implement OnMessageCounterListener");
        }
    }

    /**
     * Implemented by the host activity to receive the user_counter value read from Firebase.
     */
    public interface OnMessageCounterListener{
        public void onCounter(int counter);
    }


    /**
     * Runs a live query for users whose e_mail equals the profile e-mail. On each change, the
     * first match supplies the chat id, allowChat, the dialog and group maps, the counter and the
     * server-side token. The listener stays attached until onPause removes it.
     */
    private void getUser(){
        userQuery = FirebaseDatabase.getInstance().getReference().child("users").orderByChild("e_mail").equalTo(MyApplication.UserProfile.getEmail());
        userListener = userQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Only the first matching user is used
                    Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                    if (iterator.hasNext()){
                        DataSnapshot userSnapshot = iterator.next();
                        String uid = (String) userSnapshot.child("uid").getValue();
                        // allowChat must be present on the node, because a missing value makes the
                        // unboxing cast throw.
                        boolean isAllowChat = (boolean) userSnapshot.child("allowChat").getValue();
                        String token = (String) userSnapshot.child("fcmToken").getValue();

                        // The old maps are cleared and then replaced by the snapshot's maps, which
                        // are null when the child is missing.
                        if (MyApplication.UserDialogsIDs != null) {
                            MyApplication.UserDialogsIDs.clear();
                        }
                        if (MyApplication.UserGroupsIDs != null) {
                            MyApplication.UserGroupsIDs.clear();
                        }

                        MyApplication.UserDialogsIDs = (HashMap) userSnapshot.child("userDialogs").getValue();
                        MyApplication.UserGroupsIDs = (HashMap) userSnapshot.child("userGroups").getValue();

                        MyApplication.UserProfile.setFirebaseChatID(uid);
                        MyApplication.UserProfile.setAllowChat(isAllowChat);

                        if (userSnapshot.child("user_counter").getValue() != null) {
                            long value = (long) userSnapshot.child("user_counter").getValue();
                            mCallback.onCounter((int) value);
                        }

                        // getContext() returns null once the fragment is detached, and setFCmToken
                        // needs a context to read LoginParams.
                        if (getContext() != null) {
                            setFCmToken();
                        }
                        // The profile keeps the token read from the server, even when setFCmToken
                        // has just written the local token to the node.
                        MyApplication.UserProfile.setUserFCMToken(token);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Compares the installed versionName with the store version from the main data,
     * case-insensitively and with the store side trimmed, so " 2.1 " matches "2.1". The update
     * popup appears only on a mismatch with androidForceUpdate set and while
     * Display_Update_Application_Dialog is still true. That flag is cleared after every check, so
     * later checks skip the popup unless something sets the flag again.
     */
    private void check_Application_Version()
    {
        if (MyApplication.appVersion != null)
        {
            // String Compare Android Version and return value
            try
            {
                String androidCurrentVersion = this.getContext().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0).versionName;

                Logging.log("MainPageFragment :: Current Version is == " + androidCurrentVersion + " && Store Version == " + MyApplication.appVersion.androidVersion);

                // Android Version Update
                if (!MyApplication.appVersion.androidVersion.trim().equalsIgnoreCase(androidCurrentVersion))
                {
                    // Display Update Application Dialog
                    if (MyApplication.appVersion.androidForceUpdate && MyApplication.Display_Update_Application_Dialog)
                    {
                        // An empty tag is used, so the popup cannot be looked up by tag later.
                        new Update_Application_Popup_Fragment().show(getFragmentManager(), "");
                    }
                }

                // Set Flag to False
                MyApplication.Display_Update_Application_Dialog = false;
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Set Flag to False
            MyApplication.Display_Update_Application_Dialog = false;
            // Without version data no comparison is possible, but the flag is still cleared so
            // later resumes do not try to show the dialog.
            Logging.log("MainPageFragment :: AppVersion object is NULL.............................");
        }
    }
}
