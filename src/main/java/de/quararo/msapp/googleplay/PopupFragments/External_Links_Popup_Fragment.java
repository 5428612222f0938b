/*
 * Shows, in a dialog, the external links stored for one news item. onCreateView reads the news id
 * from the arguments and loads its links through NewsLinksTable, then setControls binds them to a
 * vertical list through External_Links_Adapter. onResume sizes the window relative to the screen,
 * and the close button dismisses the dialog.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.Adapters.External_Links_Adapter;
import de.quararo.msapp.googleplay.DBHelper.NewsLinksTable;
import de.quararo.msapp.googleplay.Models.NewsLinks;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class External_Links_Popup_Fragment extends DialogFragment {

    private Button close_btn;
    private RecyclerView external_links_rv;

    private ArrayList<NewsLinks> newsLinksList;
    private External_Links_Adapter adapter;

    /**
     * Placeholder until onCreateView overwrites it; Bundle.getInt returns 0, not this value, when
     * the "news_id" key is absent.
     */
    private int news_id = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pop_up_external_links, container, false);
        // Window.requestFeature must run before the window's content is set, which is why the
        // title bar is removed here while the view is still being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        news_id = getArguments().getInt("news_id");

        // The links are loaded before setControls so the adapter is built with the data already in
        // hand.
        newsLinksList = NewsLinksTable.getAllNewsLinks(news_id);

        setControls(view);

        return view;

    }

    private void setControls(View v) {

        close_btn = (Button)v.findViewById(R.id.close_btn);
        external_links_rv = (RecyclerView)v.findViewById(R.id.external_links_rv);

        // set adapter

        adapter = new External_Links_Adapter(getContext(),newsLinksList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        external_links_rv.setLayoutManager(mLayoutManager);
        external_links_rv.setAdapter(adapter);


        close_btn.setTypeface(MyApplication.verdanaFont);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });

    }

    @Override
    public void onResume() {

        super.onResume();
        Window window = getDialog().getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();

        // The window takes 98% of the display width and 60% of its height, truncated to whole
        // pixels; a 1080 x 1920 display gives 1058 x 1152.
        window.setLayout((int)(width*0.98), (int)(height*0.6));
        window.setGravity(Gravity.CENTER);

    }

    private void closePopup()
    {
        dismiss();
    }

}
