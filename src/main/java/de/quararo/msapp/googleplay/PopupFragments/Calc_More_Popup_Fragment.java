/*
 * Shows an HTML message from the "msg" argument as styled, scrollable text with an OK button that
 * only dismisses the dialog. The "calcId" argument restyles the button: ids 3, 4 and 8 change its
 * background and text colour, and any other id keeps the layout's style. Outside taps do not close
 * the dialog. onResume makes it full width with content height.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class Calc_More_Popup_Fragment extends DialogFragment{

	Button ok_btn;
	TextView tv;
	int calc_id;

	String message ="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.popup_fragment_calc_more, container,
                false);


        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With outside taps disabled, only the OK button or the back key closes the dialog.
        getDialog().setCanceledOnTouchOutside(false);

        // The key here is "calcId", unlike the "calc_id" key used by the description popup.
        calc_id = getArguments().getInt("calcId");
        ok_btn = (Button)v.findViewById(R.id.ok_btn);

        ok_btn.setTypeface(MyApplication.verdanaFont);
        switch (calc_id) {

            case 3:

                ok_btn.setBackgroundResource(R.drawable.btn_bg_rio_calc);
                ok_btn.setTextColor(getResources().getColor(R.color.merckColorMain));
                break;
            case 4:

                ok_btn.setBackgroundResource(R.drawable.btn_bg_rio_mod_calc);
                ok_btn.setTextColor(getResources().getColor(R.color.merckColorYellow));
                break;
            case 8:

                ok_btn.setBackgroundResource(R.drawable.btn_bg_calc_mri);
                ok_btn.setTextColor(getResources().getColor(R.color.merckColorPink));
                break;
        }


        tv = (TextView) v.findViewById(R.id.details_txt);
        message = getArguments().getString("msg");
        // Html.fromHtml turns the markup into styled spans, so tags format the text rather than
        // showing literally.
        tv.setText(Html.fromHtml(message));
        // ScrollingMovementMethod lets the TextView scroll its own text when the message is taller
        // than the view.
        tv.setMovementMethod(new ScrollingMovementMethod());

        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window attributes are WindowManager.LayoutParams, so the cast back holds. Width
        // fills the screen and height follows the content.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

}
