package de.quararo.msapp.googleplay.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Patterns;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers: dates as the screens write them (day-month-year with dashes), e-mail
 * check, spinner error and the runtime permission check.
 */
public class Utile {

    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Adds days to a "d-M-yyyy" date (e.g. "5-3-2024", zero-padded also accepted) and returns
     * the result as "dd-MM-yyyy"; a date that cannot be read is returned unchanged.
     */
    public static String addDay(String date, int days) {
        // SimpleDateFormat is not thread-safe, so each call makes its own. Single-digit days and
        // months still parse before a dash.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // Months and years roll over: "28-02-2024" plus 2 gives "01-03-2024", since 2024 is a
            // leap year. Negative days go back.
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            Logging.log("Utile.addDay :: ParseException ==> " + e.toString());
            return date;
        }
    }

    /**
     * Returns the permission state (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED); when
     * it is denied and the context is an Activity, the permission is asked for, and the caller's
     * onRequestPermissionsResult gets the answer.
     */
    public static int checkDevicePermission(Context context, String permission) {
        int state = ContextCompat.checkSelfPermission(context, permission);
        // Only an Activity can show the system request, so any other context just gets the state.
        if (state == PackageManager.PERMISSION_DENIED && context instanceof Activity) {
            // Every permission uses the same code, 1. The result is told apart by its permissions
            // array.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
        return state;
    }

    /**
     * True when the two "dd-MM-yyyy" dates are in the wrong order, i.e. the first (birth date)
     * is after the second (diagnosis date).
     */
    public static boolean compare_Dates(String firstDate, String secondDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        try {
            Date first = format.parse(firstDate);
            Date second = format.parse(secondDate);
            // Equal dates are not "after", so the same day counts as in order. An unreadable date
            // also returns false.
            return first.after(second);
        } catch (ParseException e) {
            Logging.log("Utile.compare_Dates :: ParseException ==> " + e.toString());
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        // The email must not be null; the matcher throws on null.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows the error on the spinner's selected item: the error icon and the text in red.
     */
    public static void setSpinnerError(Spinner spinner, String error) {
        View selectedView = spinner.getSelectedView();
        if (selectedView instanceof TextView) {
            TextView selectedTextView = (TextView) selectedView;
            selectedTextView.setError(error);
            selectedTextView.setTextColor(Color.RED);
            selectedTextView.setText(error);
        }
    }

    /**
     * True when the picked date (month 0-based, as DatePicker gives it) is not in the future.
     */
    public static boolean validate_Date(int year, int month, int day) {
        Calendar picked = Calendar.getInstance();
        // set() keeps the current time of day, and picked is created first, so today counts as not
        // in the future.
        picked.set(year, month, day);
        return !picked.after(Calendar.getInstance());
    }
}
