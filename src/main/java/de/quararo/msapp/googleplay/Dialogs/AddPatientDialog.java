package de.quararo.msapp.googleplay.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import de.quararo.msapp.googleplay.R;

/**
 * Asks whether a patient should be added although a patient with the same name exists; the
 * answer goes to the listener as 1 (add anyway) or 0 (do not add).
 */
public class AddPatientDialog extends Dialog {

    public interface dialogListener {
        void user_choice(int choice);
    }

    private dialogListener listener;

    public AddPatientDialog(Context context, dialogListener _listener) {
        super(context);
        listener = _listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_patient_dialog);

        Button yes_btn = findViewById(R.id.yes_btn);
        Button no_btn = findViewById(R.id.no_btn);
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss and must not be null. A back press cancels
                // the dialog without calling the listener, so neither 0 nor 1 arrives.
                listener.user_choice(1);
                dismiss();
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.user_choice(0);
                dismiss();
            }
        });
    }
}
