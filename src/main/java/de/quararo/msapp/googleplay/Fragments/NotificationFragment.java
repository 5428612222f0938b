/*
 * Shows the user's notifications and marks opened ones as seen. onCreateView sets the toolbar
 * title, inflates the layout and starts a notification request. The list is wired up only when the
 * listener callback reports response code 0, and it is built over the shared
 * MyApplication.Notification_List. Opening an item sends a seen-status update to the server with
 * the user's token, flags the same list entry as seen locally and refreshes the adapter. The
 * server's reply to that update is only logged.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.quararo.msapp.googleplay.APIControllers.NotificationAPI;
import de.quararo.msapp.googleplay.APIControllers.UpdateNotificationStatus;
import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Adapters.NotificationRecyclerViewAdapter;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class NotificationFragment extends BaseFragment implements NotificationAPI.NotificationsAPIListener, NotificationRecyclerViewAdapter.onOpenNotification, UpdateNotificationStatus.UpdateNotificationStatusListener {
    private View root_view;
    NotificationAPI notificationAPI;
    RecyclerView recyclerView;
    NotificationRecyclerViewAdapter adapter;
    UpdateNotificationStatus updateNotificationStatus;

    public NotificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((MainActivity) getActivity()).change_toolbar(getContext().getResources().getString(R.string.notification));
        root_view = inflater.inflate(R.layout.fragment_notification, container, false);
        // The API is given this fragment as its listener, so results come back through
        // onConnectionDone or onConnectionFailure. The view returned below holds no list until
        // then.
        notificationAPI = new NotificationAPI(getContext(), this);
        notificationAPI.get_Notifications();
        increaseScreenCounter(17,0);
        return root_view;
    }

    /**
     * Needs adapter to be assigned before it runs. It is called only from the success branch of
     * onConnectionDone, right after the adapter is built.
     */
    private void setControls() {
        recyclerView = root_view.findViewById(R.id.notification_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConnectionDone(int responseCode, String errorMsg) {
        // A response code of 0 counts as success. Any other code shows errorMsg as a toast and
        // leaves the list unset, and onConnectionFailure does nothing at all.
        if (responseCode == 0)
        {
            adapter = new NotificationRecyclerViewAdapter(getContext(), getActivity(), this, MyApplication.Notification_List);
            setControls();
        }else
        {
            Logging.Toast(getContext(), errorMsg);
        }
    }

    @Override
    public void onConnectionFailure() {
    }

    @Override
    public void onOpen(int id, int position) {
        // Mark the notification as seen on the server and in the list
        updateNotificationStatus = new UpdateNotificationStatus(getContext(), this);
        updateNotificationStatus.updateNotificationStatus(new LoginParams().getUserToken(getContext()), id, true);
        // position indexes the same shared list the adapter was built on, so setting the flag here
        // and notifying redraws the item without waiting for the server.
        MyApplication.Notification_List.get(position).setSeen(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateNotificationDone(int responseCode, String errorMsg) {
        // errorMsg is logged whatever responseCode says, so a failed status update only leaves a
        // log line.
        Logging.log(errorMsg);
    }
}
