/*
 * Shows a fixed disclaimer dialog with one OK button that closes it. The boolean "flag" argument
 * chooses between the patient text and the ask-expert text. The window fills the screen width and
 * wraps its content in height.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class PatientPopUpFragment extends DialogFragment {

    TextView tv_title, tv_body;
    Button btn_ok;

    // access dynamic body and title either the popup open for patient or expert (ask expert)

    boolean flag; // true for patient and false for expert when open ask expert the popup display

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.patient_pop_up_fragment, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Tapping outside does not close the disclaimer; the OK button dismisses it.
        getDialog().setCanceledOnTouchOutside(false);

        // Bundle.getBoolean returns false when the key is absent, so a missing argument shows the
        // ask-expert text.
        flag = getArguments().getBoolean("flag");

        SetControls(view);
        return view;
    }

    private void SetControls(View view) {

        tv_title = (TextView)view.findViewById(R.id.tv_title);
        tv_title.setTypeface(MyApplication.verdanaFont);

        tv_body = (TextView)view.findViewById(R.id.text_body);
        tv_body.setTypeface(MyApplication.verdanaFont);

        // True selects the patient disclaimer title with the patient info body; false selects the
        // general disclaimer title with the ask-expert body.
        if(flag)
        {
            tv_title.setText(getString(R.string.patient_disclaimer_popup_title));
            tv_body.setText(getString(R.string.patient_info));
        }
        else
        {
            tv_title.setText(getString(R.string.disclaimer_popup_title));
            tv_body.setText(getString(R.string.ask_expert_info));
        }


        btn_ok = (Button)view.findViewById(R.id.btn_ok);
        btn_ok.setTypeface(MyApplication.merckFont);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

    }

    // set width and height to the dialog programatically
    @Override
    public void onResume() {
        super.onResume();
        // The window's own attributes are edited and written back with width MATCH_PARENT and
        // height WRAP_CONTENT; this is done in onResume, once the dialog window exists.
        android.view.ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

}
