/*
 * Base for fragments that report screen visits: onCreate creates a ScreenCounterAPI from the
 * fragment's context, and increaseScreenCounter sends the logged-in user's id with a screen id and
 * a reference id. Subclasses must call increaseScreenCounter only after onCreate has run, and must
 * call super if they override onCreate, because otherwise screenCounterAPI is still null.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.quararo.msapp.googleplay.APIControllers.ScreenCounterAPI;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class BaseFragment extends Fragment {

    private ScreenCounterAPI screenCounterAPI;

    public BaseFragment(){

    }
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenCounterAPI = new ScreenCounterAPI(getContext());
    }


    /**
     * Logs the screen id, then passes the user id from MyApplication.UserProfile together with
     * both ids to the API.
     */
    public void increaseScreenCounter(int screen_id, int reference_id) {

        Logging.log("BaseFragment :: inside increaseScreenCounter() with Screen_ID == " + screen_id);
        screenCounterAPI.increaseScreenCounter(
                MyApplication.UserProfile.getId()
                , screen_id
                , reference_id
        );
    }
}
