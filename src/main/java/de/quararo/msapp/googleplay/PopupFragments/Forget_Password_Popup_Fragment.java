/*
 * Lets the user request a password reset by email. setControls wires cancel to close the dialog
 * and send to validate the typed address. A valid address is passed to ForgetPasswordAPI, whose
 * listener callbacks land back in this fragment. Sending shows a progress overlay that each
 * callback dismisses, so a callback is expected only after a request has started. A finished
 * request, success or not, reports through a toast and closes the dialog, while a connection
 * failure leaves it open for another try.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.APIControllers.ForgetPasswordAPI;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;
import de.quararo.msapp.googleplay.Utilities.Utile;

public class Forget_Password_Popup_Fragment extends DialogFragment implements ForgetPasswordAPI.ForgetPasswordAPIListener {

    private TextView page_title;
    private EditText email_edt;
    private Button cancel_btn,send_btn;

    // server connection

    private ForgetPasswordAPI forgetPasswordAPI;
    private String email;
    private ProgressHUD progressHUD;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popup_fragment_forget_password, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Tapping outside the dialog does not close it, so the form is left through the buttons or
        // the request outcome.
        getDialog().setCanceledOnTouchOutside(false);

        forgetPasswordAPI = new ForgetPasswordAPI(getContext(),this);

        setControls(view);

        return view;
    }

    private void setControls(View v) {

        page_title = (TextView)v.findViewById(R.id.title_txt);
        page_title.setTypeface(MyApplication.merckFont);

        email_edt = (EditText)v.findViewById(R.id.edt_txt_email);

        cancel_btn = (Button)v.findViewById(R.id.cancel_btn);
        send_btn = (Button)v.findViewById(R.id.send_btn);

        cancel_btn.setTypeface(MyApplication.verdanaFont);
        send_btn.setTypeface(MyApplication.verdanaFont);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_Forget_Password_Request();
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // The window's own attributes are edited and written back, with width filling the screen
        // and height fitted to the content; this is done in onResume, once the dialog's window
        // exists.
        android.view.ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    // email validation part

    private void send_Forget_Password_Request()
    {

        // Because of the trim, an address made only of spaces counts as empty and gets the
        // empty-field error, not the format error.
        email = email_edt.getText().toString().trim();

        if(email.isEmpty())
        {
            email_edt.setError(getString(R.string.empty_field2));
        }
        else if(!Utile.isValidEmail(email))
        {
            email_edt.setError(getString(R.string.invalid_email_error_msg));
        }
        else // success
        {
            // Clears an error left from an earlier failed attempt.
            email_edt.setError(null);

            forgetPasswordAPI.forgetPassword(email);

            // This is the overlay that both listener callbacks dismiss.
            progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);
        }

    }



    @Override
    public void onConnectionFailure() {

        progressHUD.dismiss();
        Logging.Toast(getContext(),getString(R.string.api_request_error_msg));

    }

    @Override
    public void onConnectionDone(int responseCode, String errorMsg) {

        progressHUD.dismiss();

        // A zero code is treated as success and shows the fixed success text; any other code shows
        // the message the API returned.
        if(responseCode == 0) // success
        {
            Logging.Toast(getContext(),getString(R.string.forget_password_success_msg));
        }
        else
        {
            Logging.Toast(getContext(),errorMsg);
        }

        dismiss();
    }
}
