package de.quararo.msapp.googleplay.Activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import de.quararo.msapp.googleplay.APIControllers.ScreenCounterAPI;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

/**
 * Base for activities that report visits, the twin of Fragments/BaseFragment; screenCounterAPI is
 * created in onCreate, so it must not be used before then.
 */
public class BaseActivity extends AppCompatActivity {

    private ScreenCounterAPI screenCounterAPI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that report a visit in onCreate must call super.onCreate first.
        screenCounterAPI = new ScreenCounterAPI(this);
    }

    /**
     * Records a visit to screen_id for the current user; reference_id names a related item, and 0
     * is used when there is none.
     */
    public void increaseScreenCounter(int screen_id, int reference_id) {

        Logging.log("BaseActivity :: inside increaseScreenCounter() with Screen_ID == " + screen_id);
        // MyApplication.UserProfile must already be loaded when a visit is reported.
        screenCounterAPI.increaseScreenCounter(
                MyApplication.UserProfile.getId()
                , screen_id
                , reference_id
        );
    }
}
