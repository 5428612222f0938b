/*
 * Drives MainActivity's navigation drawer and its toolbar chat item under Robolectric, starting
 * from the signed-in home page that home() provides. select opens the drawer, finds the row for a
 * menu id by walking the NavigationView's list, clicks it and calls settle(). row returns null
 * when the entry is not in the list, which is how the tests check that the calculator group is
 * collapsed. Tests then check either the fragment that replaced the home page, with its toolbar
 * title and MyApplication.Page_Index, or the Intent the activity started. The chat tests write a
 * counter under the user's Firebase node and replay leaving and returning to the page before
 * reading the badge.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

import de.quararo.msapp.googleplay.Activities.AskTheExpertActivity;
import de.quararo.msapp.googleplay.Activities.Chat_Main_Activity;
import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Cladribine_Activity_2;
import de.quararo.msapp.googleplay.Activities.New_Calc_Cladribine_Check_List_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_EDSS_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_FSS_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Rio_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Rio_Modified_Activity;
import de.quararo.msapp.googleplay.Activities.SignInActivity;
import de.quararo.msapp.googleplay.Activities.Webinars_List_Activity;
import de.quararo.msapp.googleplay.Fragments.AboutFragment;
import de.quararo.msapp.googleplay.Fragments.ContactMerckFragment;
import de.quararo.msapp.googleplay.Fragments.MainPageFragment;
import de.quararo.msapp.googleplay.Fragments.PatientsListFragment;
import de.quararo.msapp.googleplay.Fragments.UsefulLinksFragment;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Each drawer entry, and the chat item of the home toolbar, from the signed-in home page. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppScreens {

    /** Opens the drawer and taps the entry's row in the NavigationView's list, as the user does. */
    private static void select(MainActivity m, int item) throws Exception {
        // The failure message uses the resource entry name, so a failing test names the missing
        // entry.
        View row = row(m, item);
        assertNotNull("no row " + m.getResources().getResourceEntryName(item), row);
        // Clicking the row view, rather than invoking the selection listener directly, goes
        // through the same path as a tap.
        row.performClick();
        settle();
    }

    /** The row of a drawer entry in the open drawer's list, or null while the list shows none. */
    private static View row(MainActivity m, int item) throws Exception {
        DrawerLayout drawer = m.findViewById(R.id.drawer_layout);
        // Opening without animation lets one idle() call leave the list laid out.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        // The cast assumes the NavigationView's first child is its menu RecyclerView.
        RecyclerView list = (RecyclerView) ((NavigationView) m.findViewById(R.id.nav_view)).getChildAt(0);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View v = card(list, p);
            // Header and separator rows are not MenuView.ItemView, so they are skipped; only item
            // rows carry getItemData.
            if (v instanceof MenuView.ItemView && ((MenuView.ItemView) v).getItemData().getItemId() == item) {
                // A matching row must also be on screen, not merely present in the adapter.
                assertTrue(v.isShown());
                return v;
            }
        }
        return null;
    }

    /** The started activity's intent, checked to be one started for request code 1. */
    private static Intent startedForResult(MainActivity m, Class<?> cls) throws Exception {
        // The start is checked twice: once as the next started activity and once as a for-result
        // start, whose request code must be 1.
        Intent intent = started(m);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        assertEquals(1, r.requestCode);
        return intent;
    }

    @Test
    public void drawerPagesReplaceTheHomePage() throws Exception {
        MainActivity m = home();
        // The three arrays are parallel, and entry i is expected to set Page_Index to i + 1:
        // patients 1, about 2, contact 3, useful links 4.
        int[] items = {R.id.nav_patient, R.id.nav_about, R.id.nav_contact_merk, R.id.nav_useful_links};
        Class<?>[] pages = {PatientsListFragment.class, AboutFragment.class, ContactMerckFragment.class, UsefulLinksFragment.class};
        int[] titles = {R.string.patient_list, R.string.about, R.string.contact_merk, R.string.useful_links};
        for (int i = 0; i < items.length; i++) {
            select(m, items[i]);
            assertEquals(pages[i], page(m).getClass());
            assertEquals(m.getString(titles[i]), text(m, R.id.toolbar_title));
            assertEquals(i + 1, MyApplication.Page_Index);
        }
        // Returning home sets Page_Index back to 0 and restores the home title.
        select(m, R.id.nav_home);
        assertEquals(MainPageFragment.class, page(m).getClass());
        assertEquals(m.getString(R.string.home), text(m, R.id.toolbar_title));
        assertEquals(0, MyApplication.Page_Index);
    }

    @Test
    public void drawerScreensAndLogOutStartTheirActivities() throws Exception {
        MainActivity m = home();
        // Before the group header is tapped, the calculator rows are absent, so row gives null.
        assertNull(row(m, R.id.nav_calc_edss));
        select(m, R.id.calcs_group_header);   // shows the calculators

        // by position in the stub's list 9, 10, 2, 3, 4, 7
        int[] items = {R.id.nav_calc_clad_dosage, R.id.nav_calc_clad_checklist, R.id.nav_calc_edss,
                R.id.nav_calc_rio, R.id.nav_calc_rio_modified, R.id.nav_calc_fss};
        Class<?>[] screens = {New_Calc_Cladribine_Activity_2.class, New_Calc_Cladribine_Check_List_Activity.class,
                New_Calc_EDSS_Activity.class, New_Calc_Rio_Activity.class, New_Calc_Rio_Modified_Activity.class,
                New_Calc_FSS_Activity.class};
        int[] ids = {9, 10, 2, 3, 4, 7};
        for (int i = 0; i < items.length; i++) {
            select(m, items[i]);
            Intent intent = started(m);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // With 0 as the default, a missing extra fails the check instead of passing by
            // accident.
            assertEquals(ids[i], intent.getIntExtra("calc_id", 0));
            // Starts from the drawer pass -1 as patient_id.
            assertEquals(-1, intent.getIntExtra("patient_id", 0));
        }
        select(m, R.id.calcs_group_header);   // hides them again
        assertNull(row(m, R.id.nav_calc_edss));

        // Experts and webinars are both started for a result with request code 1.
        select(m, R.id.nav_experts);
        startedForResult(m, AskTheExpertActivity.class);
        select(m, R.id.nav_webinar);
        startedForResult(m, Webinars_List_Activity.class);

        select(m, R.id.nav_log_out);
        Intent signIn = started(m);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in intent must carry FLAG_ACTIVITY_CLEAR_TOP, home must be finishing, and the
        // stored login status must be false afterwards.
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(m.isFinishing());
        assertFalse(new MyApplication().getLoginStatus(m));
    }

    @Test
    public void homeChatItemOpensChatAndShowsTheUnreadCount() throws Exception {
        MainActivity m = home();
        // The chat entry is a menu item with a custom action view, so its label and badge are
        // looked up inside that view.
        MenuItem chat = ((Toolbar) m.findViewById(R.id.custom_tool_bar)).getMenu().findItem(R.id.btn_chat);
        View item = chat.getActionView();
        assertTrue(chat.isVisible() && item.isShown());
        assertEquals(m.getString(R.string.chat), text(item, R.id.chat_word));
        TextView badge = item.findViewById(R.id.txtcount);
        // With no unread counter yet, the badge is hidden.
        assertFalse(badge.isShown());

        item.performClick();
        startedForResult(m, Chat_Main_Activity.class);

        // two messages came in meanwhile: back on the home page the badge counts them
        FirebaseDatabase.getInstance().getReference("users")
                .child(MyApplication.UserProfile.getFirebaseChatID()).child("user_counter").setValue(2);
        // The badge is checked only after the page is left and shown again, so the test replays
        // the whole pause-to-resume cycle.
        controller(m).pause().stop().restart().start().resume();
        settle();
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void homeResumesForAChatUserWithoutACounter() throws Exception {
        MainActivity m = home();
        // With the counter removed, resuming must still show the chat item and keep the badge
        // hidden instead of failing on the missing value.
        FirebaseDatabase.getInstance().getReference("users")
                .child(MyApplication.UserProfile.getFirebaseChatID()).child("user_counter").removeValue();
        controller(m).pause().stop().restart().start().resume();
        settle();
        MenuItem chat = ((Toolbar) m.findViewById(R.id.custom_tool_bar)).getMenu().findItem(R.id.btn_chat);
        assertTrue(chat.getActionView().isShown());
        assertFalse(chat.getActionView().findViewById(R.id.txtcount).isShown());
    }
}
