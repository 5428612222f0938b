/*
 * Static helpers: one shows a short Android toast, and the other accepts log messages but discards
 * them.
 */
package de.quararo.msapp.googleplay.Utilities;

import android.content.Context;
import android.widget.Toast;

public class Logging {

    public static void Toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // Logging output is disabled.
    public static void log(String msg) {
    }

}
