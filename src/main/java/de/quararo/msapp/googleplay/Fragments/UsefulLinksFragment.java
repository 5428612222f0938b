/*
 * Shows MyApplication.Useful_Links_List in a ListView through UsefulLinksListAdapter, after
 * setting the toolbar title and counting the screen visit.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Adapters.UsefulLinksListAdapter;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class UsefulLinksFragment extends BaseFragment {

    UsefulLinksListAdapter linksAdapter;
    ListView linksListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root_view = inflater.inflate(R.layout.fragment_useful_links, container, false);

        ((MainActivity) getActivity()).change_toolbar(this.getContext().getResources().getString(R.string.useful_links));

        // *** Increase Screen Counter ***
        increaseScreenCounter(7, 0);

        setControls(root_view);

        return root_view;
    }

    private void setControls(View v) {
        // With an empty list no adapter is set and the list view stays empty; the list view is
        // looked up only inside this branch.
        if (MyApplication.Useful_Links_List.size() > 0) {
            linksListView = (ListView) v.findViewById(R.id.useful_links_list);
            // The adapter receives this fragment along with the context and the shared list.
            linksAdapter = new UsefulLinksListAdapter(getContext(), MyApplication.Useful_Links_List, UsefulLinksFragment.this);

            linksListView.setAdapter(linksAdapter);
        }
    }

}
