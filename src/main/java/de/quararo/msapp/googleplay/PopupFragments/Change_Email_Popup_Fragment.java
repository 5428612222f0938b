/*
 * Lets the signed-in user change the account email. It shows the current address, validates the
 * new one and sends it through EditUserProfileAPI, with this fragment as the listener. On success
 * the new address is written to the in-memory profile, the physician table and the stored login
 * data, and then handed to the target fragment. A progress HUD is shown before the request and
 * dismissed in both callbacks. Failed validation marks the field and sends nothing.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.APIControllers.EditUserProfileAPI;
import de.quararo.msapp.googleplay.DBHelper.PhysicianTable;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;
import de.quararo.msapp.googleplay.Utilities.Utile;

public class Change_Email_Popup_Fragment extends DialogFragment implements EditUserProfileAPI.EditUserProfileAPIListener {

    /**
     * Result code passed to the target fragment on success so it can tell this result apart.
     */
    private final int RESULT_CODE = 100;

    private Button cancel_btn, send_btn, ok_btn;
    private TextView page_title;
    private EditText old_email,new_email;
    private LinearLayout password_area, disclaimer_area;
    private EditUserProfileAPI apiFetcher;
    private ProgressHUD progressHUD;
    /**
     * validate stores the trimmed input here, and onConnectionDone reads it, so the stored address
     * is exactly the one that was sent.
     */
    private String newEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.popup_fragment_change_email, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside taps cannot close the dialog while it is in use.
        getDialog().setCanceledOnTouchOutside(false);

        setControls(v);

        return v;
    }

    private void setControls(View v) {

        password_area = (LinearLayout)v.findViewById(R.id.password_area);
        disclaimer_area = (LinearLayout)v.findViewById(R.id.disclaimer_area);

        page_title = (TextView)v.findViewById(R.id.title_txt);
        old_email = (EditText)v.findViewById(R.id.edt_txt_old_email);
        new_email = (EditText)v.findViewById(R.id.edt_txt_new_email);

        page_title.setTypeface(MyApplication.merckFont);
        old_email.setTypeface(MyApplication.verdanaFont);
        new_email.setTypeface(MyApplication.verdanaFont);

        old_email.setText(MyApplication.UserProfile.getEmail());

        cancel_btn = (Button)v.findViewById(R.id.cancel_btn);
        send_btn = (Button)v.findViewById(R.id.send_btn);
        ok_btn = (Button)v.findViewById(R.id.ok_btn);

        cancel_btn.setTypeface(MyApplication.verdanaFont);
        send_btn.setTypeface(MyApplication.verdanaFont);
        ok_btn.setTypeface(MyApplication.verdanaFont);

        password_area.setVisibility(View.VISIBLE);
        // Only the input area is visible in this dialog. The disclaimer area stays hidden.
        disclaimer_area.setVisibility(View.GONE);

        page_title.setText(getString(R.string.change_email_title));

        // Sizing is applied once during setup and again in onResume, so the dialog stays full
        // width after returning to the foreground.
        this.setLayout_Width_Height();

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        send_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send_Change_Email_Request();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        setLayout_Width_Height();

    }

    private boolean validate() {

        boolean valid = true;

        // Trimming removes surrounding spaces before both checks and before the value is sent.
        newEmail = new_email.getText().toString().trim();

        // An empty field is checked first, then the format through Utile.isValidEmail. Only one
        // error message shows at a time.
        if (newEmail.isEmpty()) {

            new_email.setError(getString(R.string.empty_field2));
            valid = false;

        } else if (!Utile.isValidEmail(newEmail)) {

            new_email.setError(getString(R.string.invalid_email_error_msg));
            valid = false;

        } else {

            // Clearing the error removes a message left from an earlier failed attempt.
            new_email.setError(null);
        }

        return valid;
    }

    private void send_Change_Email_Request(){

        if (validate()) {

            apiFetcher = new EditUserProfileAPI(getContext(), this);
            // The HUD is shown before the request starts, and each callback dismisses it.
            progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);
            // The request is authorised with the token held by LoginParams.
            apiFetcher.changeEmailRequest(new LoginParams().getUserToken(getContext()), newEmail);

        }
    }

    @Override
    public void onConnectionFailure() {

        // On a connection failure the dialog stays open, so the user can retry.
        progressHUD.dismiss();
        Logging.Toast(getContext(), getString(R.string.email_change_failed_msg));
    }

    @Override
    public void onConnectionDone(int res, String errorMsg, int operation_indicator) {

        progressHUD.dismiss();

        // A res of 0 means success. Any other value shows errorMsg and keeps the dialog open with
        // the entered address.
        if (res == 0) {

            Logging.Toast(getContext(), getString(R.string.email_change_success_msg));
            MyApplication.UserProfile.setEmail(newEmail);
            // The profile is updated in memory first, then the local physician row, keyed by the
            // profile id.
            PhysicianTable.update_Physician_Email(MyApplication.UserProfile.getId(), newEmail);
            LoginParams loginParams = new LoginParams();
            // The stored user data string is split on "--". Its second part is passed back to
            // setUserData alongside the new email.
            String oldPssw = loginParams.getUserData(getContext()).split("--")[1];
            loginParams.setUserData(getContext(),newEmail,oldPssw);
            Intent intent = new Intent();
            intent.putExtra("EMAIL", newEmail);
            // Result goes directly to the target fragment with RESULT_CODE (100) as the result
            // code; setTargetFragment must have been called or this is null.
            getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE, intent);
            dismiss();

        } else {

            Logging.Toast(getContext(), errorMsg);
        }

    }

    private void setLayout_Width_Height() {

        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);

    }
}
