package de.quararo.msapp.googleplay.Utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import de.quararo.msapp.googleplay.R;

/**
 * The loading overlay: a small dialog with a spinner and a message, shown while a request runs and
 * dismissed by the caller.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    /**
     * Shows the overlay; its spinner always turns (indeterminate is not used). A null cancelable
     * counts as not cancelable, so the overlay stays until dismissed.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   Boolean cancelable, OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // This must come before setContentView, or requesting the window feature throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_hud);
        TextView messageView = (TextView) dialog.findViewById(R.id.progress_message);
        // A null or empty message hides the text view, so only the spinner shows.
        if (message == null || message.length() == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        dialog.setCancelable(cancelable != null && cancelable);
        // The listener only runs on a cancel, so it stays silent while the overlay is not
        // cancelable.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
