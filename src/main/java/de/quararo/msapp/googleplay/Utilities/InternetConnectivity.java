/*
 * Answers whether the device has an active network that is connected, as the system's
 * ConnectivityManager reports it.
 */
package de.quararo.msapp.googleplay.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a working network connection.
 */
public class InternetConnectivity {

    public static boolean checkOnlineState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline, as does a network that is still
        // connecting.
        return networkInfo != null && networkInfo.isConnected();
    }
}
