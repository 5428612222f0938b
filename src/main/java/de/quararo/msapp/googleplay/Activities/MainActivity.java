/*
 * Runs the app's main screen: a navigation drawer, a toolbar with chat and notification badges,
 * and one frame whose body fragment is swapped as the user navigates. Drawer items, toolbar items
 * and badge clicks each replace the body fragment, set the toolbar title, adjust the shared
 * MyApplication.Page_Index counter and call setToolbarIcons, which rebuilds the toolbar menu for
 * that page. onBackPressed reads Page_Index to decide between popping a fragment and leaving to
 * the home screen, so every path that pushes a page must keep that counter in step. Badge counts
 * come back through listener callbacks from the notification-count request and from
 * MainPageFragment. At start-up the stored FCM token is sent to the server when present.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import de.quararo.msapp.googleplay.APIControllers.GetNotificationCountAPI;
import de.quararo.msapp.googleplay.APIControllers.UpdateFcmToken;
import de.quararo.msapp.googleplay.Adapters.Navigation_Menu_Adapter;
import de.quararo.msapp.googleplay.Fragments.AboutFragment;
import de.quararo.msapp.googleplay.Fragments.ContactMerckFragment;
import de.quararo.msapp.googleplay.Fragments.MainPageFragment;
import de.quararo.msapp.googleplay.Fragments.NotificationFragment;
import de.quararo.msapp.googleplay.Fragments.PatientsListFragment;
import de.quararo.msapp.googleplay.Fragments.UsefulLinksFragment;
import de.quararo.msapp.googleplay.Fragments.UserProfileFragment;
import de.quararo.msapp.googleplay.Models.Calculator;
import de.quararo.msapp.googleplay.Models.NavigationMenuItem;
import de.quararo.msapp.googleplay.PopupFragments.PatientPopUpFragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for drawer item clicks, chat-message counts from MainPageFragment,
 * notification-count results and the FCM token update response.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
    MainPageFragment.OnMessageCounterListener, GetNotificationCountAPI.GetNotificationAPI,UpdateFcmToken.UpdateFcmListener {

  private Toolbar toolbar;
  private DrawerLayout drawerLayout;
  private NavigationView navigationView;
  private RelativeLayout nav_list_header_area;
  private ExpandableListView nav_expandable_list_view;
  private Navigation_Menu_Adapter expandableListAdapter;
  /**
   * Filled only by add_Header_Menu_Item, which pairs each header entry in childList with a null
   * child list.
   */
  private ArrayList<NavigationMenuItem> headerList = new ArrayList<NavigationMenuItem>();
  private HashMap<NavigationMenuItem, ArrayList<NavigationMenuItem>> childList = new HashMap<NavigationMenuItem, ArrayList<NavigationMenuItem>>();
  /**
   * close_flag is reset to true on every drawer click and cleared only by the calculator group
   * header, so the drawer stays open while that group is expanded or collapsed;
   * display_nav_calc_menu_items_flag mirrors whether the calculator group is visible.
   */
  private boolean close_flag = true, display_nav_calc_menu_items_flag = false;
  private TextView nav_user_name;
  /**
   * Badge TextViews taken from the toolbar action views; they stay null until a menu exists, and
   * the counter updates skip the view while they are null.
   */
  public TextView notification_counter, chat_message_counter;
  private CircularImageView nav_user_img;
  public TextView txtVuToolBarTitle;
  /**
   * Captured in onCreateOptionsMenu; while it is null, setToolbarIcons and both icon-binding
   * methods do nothing.
   */
  private Menu menu;
  private MainPageFragment mainFragment;
  GetNotificationCountAPI getNotificationCountAPI;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    toolbar = findViewById(R.id.custom_tool_bar);
    drawerLayout = findViewById(R.id.drawer_layout);
    navigationView = findViewById(R.id.nav_view);
    nav_expandable_list_view = findViewById(R.id.nav_expandable_list_view);
    txtVuToolBarTitle = findViewById(R.id.toolbar_title);
    disableNavigationViewScrollbars(navigationView);

    // Any non-null "flag" extra opens the notification list first instead of the home page;
    // Page_Index is not changed on this path.
    if (getIntent().getStringExtra("flag") != null) {
      NotificationFragment notificationFragment = new NotificationFragment();
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.main_bodyFrag_holder, notificationFragment).addToBackStack("5").commit();
      txtVuToolBarTitle.setText(getString(R.string.notification));
    } else {
      // The home fragment is added without a back-stack entry, so it is the bottom page that back
      // presses return to rather than pop.
      mainFragment = new MainPageFragment();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.main_bodyFrag_holder, mainFragment)
          .commit();
    }

    // Get FCM registration token
    MyApplication.FCMToken = new LoginParams().getFCMtoken(this);
    Logging.log("MainActivity :: Firebase Token == " + MyApplication.FCMToken);
    // The token update is sent only when a non-empty token was read; the request carries the user
    // token and the FCM token, and the reply is only logged in onUpdateDone.
    if (!MyApplication.FCMToken.isEmpty()){
        // update fcm token
        UpdateFcmToken updateFcmToken = new UpdateFcmToken(this,this);
        JSONObject post = new JSONObject();
        try {
            post.put("token",new LoginParams().getUserToken(this));
            post.put("FCMToken",MyApplication.FCMToken);
            updateFcmToken.UpdateFcm(post);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Sets the toolbar as the action bar before viewControllers builds the drawer toggle on that
    // same toolbar.
    setToolBar();
    viewControllers();

  }

  private void setToolBar() {
    // Clears the built-in title so that only the custom title TextView shows text.
    toolbar.setTitle("");
    txtVuToolBarTitle.setVisibility(View.VISIBLE);
    setPageTitle();

    txtVuToolBarTitle.setTypeface(MyApplication.merckFont);
    setSupportActionBar(toolbar);

  }

  private void viewControllers() {

    navigationView.setItemIconTintList(null);   // To add Custom icons on menu items without filter

    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
        R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    // With the default drawer indicator disabled, a toolbar navigation click goes to the listener
    // below, which opens or closes the drawer itself and shows the custom side-menu icon.
    toggle.setDrawerIndicatorEnabled(false);
    toggle.setHomeAsUpIndicator(R.drawable.side_menu_ico);
    toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
          drawerLayout.closeDrawer(GravityCompat.START);
        } else {
          drawerLayout.openDrawer(GravityCompat.START);
        }
      }
    });
    drawerLayout.addDrawerListener(toggle);
    // Brings the toggle's indicator in line with the drawer's current open or closed state.
    toggle.syncState();

    navigationView.setNavigationItemSelectedListener(this);

    // The header is inflated here, so setNavImage_Name must not run before viewControllers has set
    // nav_user_name and nav_user_img.
    nav_list_header_area = (RelativeLayout) navigationView.inflateHeaderView(R.layout.nav_header);
    nav_user_name = nav_list_header_area.findViewById(R.id.userNametxtVue);
    nav_user_img = nav_list_header_area.findViewById(R.id.imageView);

  }

  /**
   * Returns false, which tells NavigationView not to show the clicked item as selected. Every
   * branch that swaps the body fragment also sets the title, Page_Index and toolbar icons.
   */
  @SuppressWarnings("StatementWithEmptyBody") @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    // Handle navigation view item clicks here.

    close_flag = true;

    switch (item.getItemId()) {
      case R.id.nav_log_out:
        logout();
        break;

      // Home sets Page_Index back to 0 instead of incrementing it, so the next back press follows
      // the exit path even though this replacement sits on the back stack.
      case R.id.nav_home:
        MainPageFragment mainPageFragment = new MainPageFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_bodyFrag_holder, mainPageFragment).addToBackStack("0").commit();
        setPageTitle();
        MyApplication.Page_Index = 0;
        setToolbarIcons(0);
        increaseScreenCounter(1, 0);
        break;

      case R.id.nav_patient:
        PatientsListFragment listFragment = new PatientsListFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_bodyFrag_holder, listFragment).addToBackStack("7").commit();
        txtVuToolBarTitle.setText(getString(R.string.patient_list));
        MyApplication.Page_Index++;
        setToolbarIcons(2);
        break;

      // Each calculator item opens only when Calculators_List holds an entry at its index; for
      // example, with three loaded calculators EDSS (index 2) opens, while Rio (index 3) does
      // nothing but still closes the drawer.
      case R.id.nav_calc_clad_dosage:
        if (MyApplication.Calculators_List.size() > 0) {
          open_Calculator_Page(0);
        }
        break;

      case R.id.nav_calc_clad_checklist:
        if (MyApplication.Calculators_List.size() > 1) {
          open_Calculator_Page(1);
        }
        break;

      case R.id.nav_calc_edss:
        if (MyApplication.Calculators_List.size() > 2) {
          open_Calculator_Page(2);
        }
        break;

      case R.id.nav_calc_rio:
        if (MyApplication.Calculators_List.size() > 3) {
          open_Calculator_Page(3);
        }
        break;

      case R.id.nav_calc_rio_modified:
        if (MyApplication.Calculators_List.size() > 4) {
          open_Calculator_Page(4);
        }
        break;

      case R.id.nav_calc_fss:
        if (MyApplication.Calculators_List.size() > 5) {
          open_Calculator_Page(5);
        }
        break;

      // Expands or collapses the calculator group, and clears close_flag so the drawer stays open.
      case R.id.calcs_group_header:
        if (!display_nav_calc_menu_items_flag) {
          navigationView.getMenu().setGroupVisible(R.id.nav_calc_group, true);
          display_nav_calc_menu_items_flag = true;
        } else {
          navigationView.getMenu().setGroupVisible(R.id.nav_calc_group, false);
          display_nav_calc_menu_items_flag = false;
        }
        close_flag = false;
        break;

      // Request code 1 routes the result to onActivityResult, where a "back" result rebuilds the
      // home page.
      case R.id.nav_experts:
        Intent intent = new Intent(MainActivity.this, AskTheExpertActivity.class);
        startActivityForResult(intent, 1);
        break;

      case R.id.nav_about:
        AboutFragment aboutFragment = new AboutFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_bodyFrag_holder, aboutFragment).addToBackStack("3").commit();
        txtVuToolBarTitle.setText(getString(R.string.about));
        MyApplication.Page_Index++;
        setToolbarIcons(3);
        break;

      case R.id.nav_contact_merk:
        ContactMerckFragment contactMerckFragment = new ContactMerckFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_bodyFrag_holder, contactMerckFragment).addToBackStack("2").commit();
        txtVuToolBarTitle.setText(getString(R.string.contact_merk));
        MyApplication.Page_Index++;
        setToolbarIcons(3);
        break;

      case R.id.nav_useful_links:
        UsefulLinksFragment fragment = new UsefulLinksFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_bodyFrag_holder, fragment).addToBackStack("1").commit();
        txtVuToolBarTitle.setText(getString(R.string.useful_links));
        MyApplication.Page_Index++;
        setToolbarIcons(3);
        break;

        case R.id.nav_webinar:
        Intent webinarIntent = new Intent(MainActivity.this, Webinars_List_Activity.class);
        startActivityForResult(webinarIntent, 1);
        break;
      default:
        break;
    }

    if (close_flag) {
      drawerLayout.closeDrawer(GravityCompat.START);
    }
    return false;
  }

  /**
   * Clears and reinflates the toolbar menu, then rebinds the chat and notification action views,
   * which also requests a new notification count. Indicator 0 shows chat and notification, 1 shows
   * edit profile, 2 shows patient info, and any other value, such as the 3 that callers pass,
   * hides all four.
   */
  public void setToolbarIcons(int indicatior) {
    if (menu != null) {
      menu.clear();
    }

    if (menu != null) {
      getMenuInflater().inflate(R.menu.main_toolbar_menu, menu);
      setChat_Icon_action();
      setNotificationIconAction();

      MenuItem chat_item = menu.findItem(R.id.btn_chat);
      MenuItem notification_item = menu.findItem(R.id.btn_notifications);
      MenuItem edit_profile_item = menu.findItem(R.id.btn_edit_profile);
      MenuItem patient_info_item = menu.findItem(R.id.btn_info);

      if (indicatior == 0) {   // For main page
        chat_item.setVisible(true);
        notification_item.setVisible(true);
        edit_profile_item.setVisible(false);
        patient_info_item.setVisible(false);
      } else if (indicatior == 1) {  // For user profile
        chat_item.setVisible(false);
        notification_item.setVisible(false);
        edit_profile_item.setVisible(true);
        patient_info_item.setVisible(false);
      } else if (indicatior == 2) {    // For patient list
        chat_item.setVisible(false);
        notification_item.setVisible(false);
        edit_profile_item.setVisible(false);
        patient_info_item.setVisible(true);
      } else {
        chat_item.setVisible(false);
        notification_item.setVisible(false);
        edit_profile_item.setVisible(false);
        patient_info_item.setVisible(false);
      }
    }
  }

  /**
   * Keeps the menu for later rebuilds; edit-profile and patient-info start hidden, and chat and
   * notification keep whatever visibility the menu resource gives them.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.

    this.menu = menu;
    getMenuInflater().inflate(R.menu.main_toolbar_menu, menu);

    setChat_Icon_action();

    setNotificationIconAction();

    MenuItem edit_profile_item = menu.findItem(R.id.btn_edit_profile);
    MenuItem patient_info_item = menu.findItem(R.id.btn_info);

    edit_profile_item.setVisible(false);
    patient_info_item.setVisible(false);

    return true;
  }

  /**
   * Chat clicks are handled by the action-view listener bound in setChat_Icon_action, so only
   * these three ids are handled here.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();

    switch (id) {
      case R.id.btn_notifications:
        NotificationFragment notificationFragment = new NotificationFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_bodyFrag_holder, notificationFragment).addToBackStack("5").commit();
        txtVuToolBarTitle.setText(getString(R.string.notification));
        MyApplication.Page_Index++;
        setToolbarIcons(3);
        return true;
      case R.id.btn_edit_profile:
        startActivity(new Intent(MainActivity.this, Edit_User_Profile_Activity.class));
        return true;
      case R.id.btn_info:
        // The popup gets "flag" set to true and is shown as a dialog with an empty tag.
        Bundle patient_bundle = new Bundle();
        patient_bundle.putBoolean("flag", true);
        PatientPopUpFragment patientPopUpFragment = new PatientPopUpFragment();
        patientPopUpFragment.setArguments(patient_bundle);
        patientPopUpFragment.show(getSupportFragmentManager(), "");
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Worked case: home (0), open About (1), press back; Page_Index drops to 0, the icons reset to
   * the home set, and super pops About. A second back press at 0 with the drawer hidden leaves the
   * app.
   */
  @Override public void onBackPressed() {

    if (drawerLayout.isShown()) {
      drawerLayout.closeDrawers();
    }

    if (MyApplication.Page_Index == 0) {
      if (navigationView.isShown()) {
        drawerLayout.closeDrawers();
      } else {
        // At the root with the drawer hidden, this launches the launcher home screen, finishes
        // this activity and ends the process through System.exit(0).
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
      }
    } else {
      // The counter is decremented before super pops the fragment, so the toolbar icons already
      // match the page being returned to; for example, 2 becomes 1 and all icons stay hidden.
      MyApplication.Page_Index = MyApplication.Page_Index - 1;

      if (MyApplication.Page_Index == 0) {
        setToolbarIcons(0);
      } else {
        setToolbarIcons(3);
      }
      super.onBackPressed();
    }
  }

  /**
   * Sets Login_Flag, stores the logged-out status, then opens sign-in with CLEAR_TOP and finishes
   * this activity.
   */
  private void logout() {
    MyApplication.Login_Flag = true;
    new MyApplication().setLoginStatus(this, false);

    Intent intent = new Intent(this, SignInActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * Fills the drawer header from MyApplication.UserProfile and makes the avatar open the profile
   * page; when no profile is set, the name and image are left unchanged.
   */
  public void setNavImage_Name() {
    nav_user_name.setTypeface(MyApplication.merckFont);

    nav_user_img.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        open_User_Profile_Page();
        drawerLayout.closeDrawers();
      }
    });

    if (MyApplication.UserProfile != null) {
      nav_user_name.setText(MyApplication.UserProfile.getFullName());
      if (MyApplication.UserProfile.getImageUrl() != null) {
        try {
          // Spaces in the image URL are encoded as %20 before loading; the avatar drawable serves
          // as both placeholder and error image.
          Picasso.with(this)
              .load(MyApplication.UserProfile.getImageUrl().replaceAll(" ", "%20"))
              .placeholder(getResources().getDrawable(R.drawable.avatar))
              .error(getResources().getDrawable(R.drawable.avatar))
              .into(nav_user_img);
        } catch (IllegalArgumentException e) {
          // An IllegalArgumentException from the Picasso request is only logged, and the image
          // view is left as it was.
          Logging.log("Exception loading image :: " + e.toString());
        }
      }
    }
  }

  /**
   * Lets other code set the toolbar title directly, without touching Page_Index or the icons.
   */
  public void change_toolbar(String title) {
    txtVuToolBarTitle.setText(title);
  }

  /**
   * Stores the count in MyApplication.NotificationCounter even when no badge view is bound. A
   * count of 0 hides the badge, and any other value is shown as is, with no 9+ cap.
   */
  private void update_notification_counter(int counter) {
    MyApplication.NotificationCounter = counter;
    if (notification_counter != null) {
      if (counter == 0) {
        notification_counter.setVisibility(View.GONE);
      } else {
        notification_counter.setVisibility(View.VISIBLE);
        notification_counter.setText(counter + "");
      }
    }
  }

  /**
   * Chat badge rules: 0 hides it; 10 or more shows "9+", so 12 becomes "9+"; 1 to 9 show the
   * number, so 7 shows "7".
   */
  public void UpdateCounter(int chat_counter) {

    if (chat_message_counter != null) {
      if (chat_counter == 0) {
        chat_message_counter.setVisibility(View.GONE);
      } else if (chat_counter < 0) {
        chat_message_counter.setVisibility(View.GONE);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference();
        reference.child("users")
            .child(MyApplication.UserProfile.getFirebaseChatID())
            .child("user_counter")
            .setValue(0);
      } else if (chat_counter >= 10) {
        chat_message_counter.setVisibility(View.VISIBLE);
        chat_message_counter.setText("9+");
      } else {
        chat_message_counter.setVisibility(View.VISIBLE);
        chat_message_counter.setText(chat_counter + "");
      }
    }
  }

  /**
   * A connection failure leaves the badges and the screen as they are.
   */
  @Override public void onConnectionFailure() {

  }

  /**
   * Treats the NavigationView's first child as its NavigationMenuView and turns off its vertical
   * scrollbar; the null checks skip this when the view or that child is missing.
   */
  private void disableNavigationViewScrollbars(NavigationView navigationView) {
    if (navigationView != null) {
      NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
      if (navigationMenuView != null) {
        navigationMenuView.setVerticalScrollBarEnabled(false);
      }
    }
  }

  /**
   * Builds a header entry with the flags true and false and registers it in childList with no
   * children.
   */
  private void add_Header_Menu_Item(String item_name) {

    NavigationMenuItem header_item = new NavigationMenuItem(item_name, true, false);
    headerList.add(header_item);
    childList.put(header_item, null);
  }

  /**
   * Maps a calculator position to its activity and passes the calculator's id and description from
   * Calculators_List at that same position, with patient_id -1. A position outside 0 to 5 leaves
   * intent null and shows an error toast instead.
   */
  private void open_Calculator_Page(int position) {

    if (MyApplication.Calculators_List.size() > 0) {
      Intent intent = null;
      switch (position) {
        case 0:
          intent = new Intent(MainActivity.this, New_Calc_Cladribine_Activity_2.class);
          break;

        case 1:
          intent = new Intent(MainActivity.this, New_Calc_Cladribine_Check_List_Activity.class);
          break;

        case 2:
          intent = new Intent(MainActivity.this, New_Calc_EDSS_Activity.class);
          break;

        case 3:
          intent = new Intent(MainActivity.this, New_Calc_Rio_Activity.class);
          break;

        case 4:
          intent = new Intent(MainActivity.this, New_Calc_Rio_Modified_Activity.class);
          break;

          case 5:
          intent = new Intent(MainActivity.this, New_Calc_FSS_Activity.class);
          break;
      }

      if (intent != null) {
        Calculator calculator = MyApplication.Calculators_List.get(position);
        intent.putExtra("calc_id", calculator.getId());
        intent.putExtra("calc_desc", calculator.getDesc());
        intent.putExtra("patient_id", -1);
        startActivity(intent);
      } else {
        Logging.Toast(MainActivity.this, getString(R.string.new_calculator_error_msg));
      }
    }
  }

  /**
   * Request code 1 is used for the expert, webinar and chat activities; a result with "back" set
   * returns to a fresh home page and resets the page count to zero.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        // A true "back" extra discards the page count: Page_Index becomes 0, the home icons
        // return, and a new home page is pushed with back-stack name "0".
        boolean back = data.getBooleanExtra("back", false);
        if (back) {
          MyApplication.Page_Index = 0;
          setToolbarIcons(0);
          MainPageFragment fragment = new MainPageFragment();
          getSupportFragmentManager().beginTransaction()
              .replace(R.id.main_bodyFrag_holder, fragment).addToBackStack("0")
              .commit();
          setPageTitle();
        }
      }
    }
  }

  /**
   * Opens the profile as a new back-stack page, increments Page_Index and shows only the
   * edit-profile icon.
   */
  public void open_User_Profile_Page() {
    UserProfileFragment fragment = new UserProfileFragment();
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.main_bodyFrag_holder, fragment).addToBackStack("8")
        .commit();
    txtVuToolBarTitle.setText(getString(R.string.user_profile_page_title));
    MyApplication.Page_Index++;
    setToolbarIcons(1);
  }


  /**
   * Rebinds the badge views and refetches the notification count on every resume, but only after
   * onCreateOptionsMenu has stored the menu.
   */
  @Override protected void onResume() {
    super.onResume();
    setChat_Icon_action();

    setNotificationIconAction();
  }

  /**
   * Expects the chat item's action view to be a RelativeLayout that contains a txtcount TextView;
   * clicking it opens the chat screen with request code 1.
   */
  public void setChat_Icon_action() {
    if (menu != null) {
      MenuItem chat_item = menu.findItem(R.id.btn_chat);
      RelativeLayout action_view = (RelativeLayout) chat_item.getActionView();
      chat_message_counter = (TextView) action_view.findViewById(R.id.txtcount);

      action_view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          startActivityForResult(new Intent(MainActivity.this, Chat_Main_Activity.class), 1);
        }
      });
    }
  }

  /**
   * Each call creates a new GetNotificationCountAPI and starts a count request; its result reaches
   * onGetCount, which parses it and updates the badge.
   */
  public void setNotificationIconAction() {
    if (menu != null) {
      MenuItem notification_item = menu.findItem(R.id.btn_notifications);
      RelativeLayout action_view = (RelativeLayout) notification_item.getActionView();
      notification_counter = (TextView) action_view.findViewById(R.id.txtcount);

      getNotificationCountAPI = new GetNotificationCountAPI(MainActivity.this, this);
      getNotificationCountAPI.getNotificationCount();

      // Clicking the badge does what the btn_notifications menu case does: it pushes the
      // notification list, increments Page_Index and hides all toolbar icons.
      action_view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          NotificationFragment notificationFragment = new NotificationFragment();
          getSupportFragmentManager().beginTransaction()
              .replace(R.id.main_bodyFrag_holder, notificationFragment).addToBackStack("5").commit();
          txtVuToolBarTitle.setText(getString(R.string.notification));
          MyApplication.Page_Index++;
          setToolbarIcons(3);
        }
      });
    }
  }

  /**
   * Picks the home title by comparing the base_url string resource, ignoring case, with fixed
   * server addresses: one selects home_dev, two others select home_test, and anything else selects
   * home.
   */
  public void setPageTitle() {
    String base_url = getString(R.string.base_url);
    if (base_url.equalsIgnoreCase("http://api-dev.example/")) {
      txtVuToolBarTitle.setText(getString(R.string.home_dev));
    } else if (base_url.equalsIgnoreCase("http://api-test.example/")
        || base_url.equalsIgnoreCase("http://api-demo.example/")) {
      txtVuToolBarTitle.setText(getString(R.string.home_test));
    } else {
      txtVuToolBarTitle.setText(getString(R.string.home));
    }
  }

  /**
   * Counts from MainPageFragment go straight to the chat badge rules in UpdateCounter.
   */
  @Override public void onCounter(int counter) {
    UpdateCounter(counter);
  }

  /**
   * The response code is ignored, and only the parsed count from the result body updates the
   * badge.
   */
  @Override public void onGetCount(int code, String result) {
    int notification_count = ParseJSONData.parseNotificationCount(result);
    update_notification_counter(notification_count);
  }

  /**
   * The server reply to the FCM token update is only logged; nothing else on the screen depends on
   * it.
   */
  @Override
  public void onUpdateDone(int code, String result) {
    Logging.log("MainActivity :: Update Firebase Token Response == "+ result);
  }

}
