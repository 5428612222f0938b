/*
 * Asks a registration question in a dialog and reports the answer to the host activity, which must
 * implement OnPopupDialogListener. The ok button reports false and the yes button reports true,
 * and each then closes the dialog. The no button instead swaps the visible button area and
 * replaces the message with a second text, without reporting anything. The listener is taken from
 * the activity in onAttach, so it is set before any button can be pressed.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.R;

public class Registration_Popup_Fragment extends DialogFragment {

    private TextView msg;
    private Button ok_btn;
    private Button yes_btn,no_btn;
    private LinearLayout btn_area1,btn_area2;

    /**
     * The host activity, cast in onAttach; the ok and yes handlers report through it.
     */
    private OnPopupDialogListener mListener;

    public interface OnPopupDialogListener {
        /**
         * Receives true from yes and false from ok; no does not call it.
         */
        public void onDialogResponse(boolean response);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popup_fragment_registration, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        setControls(view);

        return view;
    }

    private void setControls(View v) {

        msg = (TextView)v.findViewById(R.id.txt);

        ok_btn = (Button)v.findViewById(R.id.ok_btn);
        yes_btn = (Button)v.findViewById(R.id.yes_btn);
        no_btn = (Button)v.findViewById(R.id.no_btn);

        btn_area1 = (LinearLayout)v.findViewById(R.id.btn_area1);
        btn_area2 = (LinearLayout)v.findViewById(R.id.btn_area2);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogResponse(false);
                dismiss();
            }
        });


        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogResponse(true);
                dismiss();
            }
        });


        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the first button area and shows the second, keeping the dialog open with
                // the second message.
                btn_area1.setVisibility(View.GONE);
                btn_area2.setVisibility(View.VISIBLE);
                msg.setText(getString(R.string.registration_dialog_msg2));
            }
        });
    }

    // set width and height to the dialog programatically

    @Override
    public void onResume() {

        super.onResume();
        setLayout_Width_Height();

    }

    private void setLayout_Width_Height() {

        // The window fills the screen width with its height fitted to the content, and this is
        // reapplied on each resume.
        android.view.ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Keep the host activity as the listener so events can be sent to it
            mListener = (OnPopupDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement OnPopupDialogListener");
        }
    }
}
