/*
 * Shows a number picker limited to 1 to 7, preset from the "value" argument and titled from
 * "title". Done returns the picked number together with the "id" argument to the host activity
 * through OnCompleteListener. onAttach casts the host to that interface, so a host without it
 * fails at attach time. Cancel dismisses without calling the listener.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.R;

public class Calc_FSS_Popup_Fragment extends DialogFragment {

    private OnCompleteListener mListener;
    private NumberPicker picker;
    private int id ,value;
    private String title;
    private TextView title_tv;
    private Button cancel_btn,done_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_calc_fss_popup, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);



        picker = (NumberPicker)v.findViewById(R.id.no_picker);
        cancel_btn = (Button)v.findViewById(R.id.cancel_btn);
        done_btn = (Button)v.findViewById(R.id.done_btn);

        id = getArguments().getInt("id");
        value = getArguments().getInt("value");
        title = getArguments().getString("title");
        // The range is set before setValue so the preset value is applied against the 1 to 7
        // bounds.
        picker.setMinValue(1);
        picker.setMaxValue(7);
        picker.setValue(value);



        title_tv = (TextView) v.findViewById(R.id.title);
        title_tv.setText(title);

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closePopup();
            }
        });

        done_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendPickerNo();
            }
        });

        return v;
    }

    private void closePopup() {
        dismiss();
    }

    private void sendPickerNo() {
        // The picked value comes first and the id second, matching
        // OnCompleteListener.onComplete(value, id).
        mListener.onComplete(picker.getValue(),id);
        dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnCompleteListener) activity;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with the activity's name so the missing interface shows
            // in the message.
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }


    }
    /**
     * id is returned unchanged so the host can tell which field the number belongs to.
     */
    public interface OnCompleteListener {

        public void onComplete(int value,int id);
    }

}
