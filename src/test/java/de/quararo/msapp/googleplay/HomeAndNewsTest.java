/*
 * Drives the home screen with Robolectric and checks both what it shows and what BackendStub
 * records. News card taps change like and favourite counts, calculator cards hide, show and open
 * their screens, and the news details screen counts a view and opens its links. A server-demanded
 * version raises an update popup, and the news stay listed when the server is down. Each test
 * starts from home(). After a click it waits through the inherited helpers, because the app's
 * replies arrive only after the click returns.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Cladribine_Activity_2;
import de.quararo.msapp.googleplay.Activities.New_Calc_Cladribine_Check_List_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_EDSS_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_FSS_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_MRI_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Rio_Activity;
import de.quararo.msapp.googleplay.Activities.New_Calc_Rio_Modified_Activity;
import de.quararo.msapp.googleplay.Activities.News_Activity;
import de.quararo.msapp.googleplay.PopupFragments.Update_Application_Popup_Fragment;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home page's news and calculator cards, the news details, and the forced-update popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndNewsTest extends AppScreens {

    /**
     * Clicks and then settles, so whatever work the click queued has run before the caller reads
     * the screen.
     */
    private static void tap(View v) throws Exception {
        v.performClick();
        settle();
    }

    @Test
    public void aNewsCardsLikeAndFavouriteChangeItsCounts() throws Exception {
        RecyclerView news = home().findViewById(R.id.news_recycler_view);
        // Card 1 is used throughout, and its counts start at zero, since the first tap must give
        // exactly "1 Likes".
        tap(card(news, 1).findViewById(R.id.like_btn));
        assertEquals("1 Likes", text(card(news, 1), R.id.likes_cnt));
        tap(card(news, 1).findViewById(R.id.fav_btn));
        assertEquals("1 Favorites", text(card(news, 1), R.id.favs_cnt));
        tap(card(news, 1).findViewById(R.id.like_btn));   // a second tap takes the like back
        assertEquals("0 Likes", text(card(news, 1), R.id.likes_cnt));
        assertEquals("1 Favorites", text(card(news, 1), R.id.favs_cnt));
        // Card 0 still reads zero, which shows the taps changed only the card they were made on.
        assertEquals("0 Likes", text(card(news, 0), R.id.likes_cnt));
        JSONObject server = BackendStub.snapshot();
        // The stub keeps likes and favourites per news id as a string key, each an array whose
        // length is the count. Here card 1 is news "2", so like, favourite, unlike leaves 0 and 1
        // entries.
        assertEquals(0, server.getJSONObject("likes").getJSONArray("2").length());
        assertEquals(1, server.getJSONObject("favorites").getJSONArray("2").length());
    }

    @Test
    public void aCardHiddenForAnInactiveCalculatorShowsAgainForAnActiveOne() throws Exception {
        MainActivity m = home();
        RecyclerView calcs = m.findViewById(R.id.calc_recycler_view);
        // The holder is taken before the data changes, so the same view can be rebound by hand the
        // way RecyclerView reuses a card for another position.
        RecyclerView.ViewHolder holder = calcs.findViewHolderForAdapterPosition(1);
        MyApplication.Calculators_List.get(1).setActive(false);       // the checklist switched off
        rebind(calcs, holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.card_view).getVisibility());
        rebind(calcs, holder, 2);                                      // the card reused for EDSS
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.card_view).getVisibility());
        // The reused card must now open EDSS, the calculator at position 2, and not the hidden
        // checklist it was first bound to.
        holder.itemView.findViewById(R.id.card_view).performClick();
        assertEquals(New_Calc_EDSS_Activity.class.getName(), started(m).getComponent().getClassName());
    }

    @Test
    public void aCalculatorCardOpensItsCalculatorWithNoPatient() throws Exception {
        MainActivity m = home();
        RecyclerView calcs = m.findViewById(R.id.calc_recycler_view);
        // the stub's calculators in its order 9, 10, 2, 3, 4, 7, 8: the cards map them by id
        Class<?>[] screens = {New_Calc_Cladribine_Activity_2.class, New_Calc_Cladribine_Check_List_Activity.class,
                New_Calc_EDSS_Activity.class, New_Calc_Rio_Activity.class, New_Calc_Rio_Modified_Activity.class,
                New_Calc_FSS_Activity.class, New_Calc_MRI_Activity.class};
        // Kept in the same order as screens, so screens[i] and ids[i] describe card i.
        int[] ids = {9, 10, 2, 3, 4, 7, 8};
        for (int i = 0; i < screens.length; i++) {
            card(calcs, i).performClick();
            Intent intent = started(m);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // A missing extra would read as the default 0, which matches none of the expected ids.
            assertEquals(ids[i], intent.getIntExtra("calc_id", 0));
            // The patient id travels as a string, and "-1" is what a card sends when no patient is
            // chosen.
            assertEquals("-1", intent.getStringExtra("patient_id"));
            @SuppressWarnings("unchecked")
            Activity calc = launch((Class<Activity>) screens[i], intent);
            assertFalse(calc.isFinishing());
        }
    }

    @Test
    public void newsDetailsCountAViewTakeALikeAndAFavouriteAndOpenTheItemsLinks() throws Exception {
        MainActivity m = home();
        card(m.findViewById(R.id.news_recycler_view), 0).performClick();
        News_Activity n = next(m, News_Activity.class);
        assertEquals("New MRI monitoring recommendations", text(n, R.id.news_title));
        // Opening the details counts one view, so the screen reads "1 Views" and the stub records
        // it below.
        assertEquals("1 Views", text(n, R.id.news_views_cnt));

        Toolbar bar = n.findViewById(R.id.custom_tool_bar);
        // The like and favourite buttons are action views inside the toolbar menu, so they are
        // reached through their menu items.
        tap(bar.getMenu().findItem(R.id.btn_like).getActionView());
        assertEquals("1 Likes", text(n, R.id.news_likes_cnt));
        tap(bar.getMenu().findItem(R.id.btn_fav).getActionView());
        assertEquals("1 Favorites", text(n, R.id.news_favs_cnt));
        JSONObject server = BackendStub.snapshot();
        // Views nest two keys deep, news "1" then "1", and hold a count, whereas likes hold an
        // array.
        assertEquals(1, server.getJSONObject("views").getJSONObject("1").getInt("1"));
        assertEquals(1, server.getJSONObject("likes").getJSONArray("1").length());

        click(n, R.id.external_links_btn);
        // The links dialog is looked up by its fragment tag, so this lookup depends on the tag it
        // is shown with.
        DialogFragment links = (DialogFragment) n.getSupportFragmentManager().findFragmentByTag("External Links");
        RecyclerView list = links.getDialog().findViewById(R.id.external_links_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Lesion counting", text(card(list, 1), R.id.link_title));
        // The click goes to link_container, the row's clickable part, and must fire ACTION_VIEW
        // for that row's URL.
        card(list, 0).findViewById(R.id.link_container).performClick();
        Intent browser = started(n);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://guidelines.example.org/mri"), browser.getData());
    }

    @Test
    public void theUpdatePopupAppearsWhenTheServerDemandsANewVersion() throws Exception {
        BackendStub.setAppVersion("2.2.0", true);   // the installed versionName is 2.1.2
        MainActivity m = home();
        // The popup is found by its type among all fragments, without relying on a tag.
        DialogFragment popup = (DialogFragment) m.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Update_Application_Popup_Fragment).findFirst().get();
        assertTrue(popup.getDialog().isShowing());
        // Not cancelable, so it cannot be dismissed without taking the update.
        assertFalse(popup.isCancelable());
        View v = popup.getDialog().getWindow().getDecorView();
        assertTrue(text(v, R.id.msg_txt), text(v, R.id.msg_txt).contains("2.2.0"));
        v.findViewById(R.id.update_btn).performClick();
        Intent store = started(m);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data must end in "id=" plus the package name, so it points at this app's own store
        // listing whatever the package is.
        assertTrue(store.getDataString().endsWith("id=" + m.getPackageName()));
    }

    @Test
    public void homeKeepsItsNewsWhenTheServerCannotBeReached() throws Exception {
        MainActivity m = home();
        // Stopping the stub before a full pause-to-resume cycle makes the reload on return fail,
        // which the toast reports.
        BackendStub.stop();
        controller(m).pause().stop().restart().start().resume();
        settle();
        assertEquals("Error loading data", ShadowToast.getTextOfLatestToast());
        RecyclerView news = m.findViewById(R.id.news_recycler_view);
        // The three news loaded before the stop stay in the adapter, and the main container stays
        // visible.
        assertEquals(3, news.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, m.findViewById(R.id.main_container).getVisibility());
    }
}
