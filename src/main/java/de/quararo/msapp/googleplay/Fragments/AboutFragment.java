/*
 * Shows the app's About page: it inflates fragment_about, sets the toolbar title, records a visit
 * to screen 10 with reference 0 through BaseFragment, and loads HTML from
 * MyApplication.getAppAbout into a WebView.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class AboutFragment extends BaseFragment {

    public AboutFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        ((MainActivity) getActivity()).change_toolbar(this.getContext().getResources().getString(R.string.about));
        // Safe here because onCreate, which creates the counter API in BaseFragment, runs before
        // onCreateView.
        increaseScreenCounter(10, 0);
        setControls(rootView);
        return rootView;
    }

    private void setControls(View v) {
        WebView webView = (WebView) v.findViewById(R.id.about_view);
        WebSettings webSettings = webView.getSettings();
        int currentWebTextZoom = webSettings.getTextZoom();
        // Raises the text zoom by 20 percentage points over the current value, for example from
        // 100 to 120 percent.
        webSettings.setTextZoom(currentWebTextZoom + 20);
        MyApplication app = new MyApplication();
        // The charset in the MIME type lets non-ASCII text in the HTML display correctly.
        webView.loadData(app.getAppAbout(getContext()), "text/html; charset=utf-8", "utf-8");
    }
}
