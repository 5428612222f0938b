/*
 * Shows a dialog where the user types the current password and the new one twice, checks them on
 * the device and sends the change to the server. The send button runs validate, which stores the
 * trimmed text in the three string fields. Only if validate passes does
 * send_Change_Password_Request create an EditUserProfileAPI with this fragment as listener, show a
 * progress overlay and send the request. The reply arrives through onConnectionFailure or
 * onConnectionDone, and each of them hides the overlay. The request uses oldPassword and
 * newPassword1, and the success handler reads newPassword1 again, so those fields must keep the
 * values validate gave them until the reply comes.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.APIControllers.EditUserProfileAPI;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

public class Change_Password_Popup_Fragment extends DialogFragment implements EditUserProfileAPI.EditUserProfileAPIListener {

    private TextView page_title;
    private EditText old_password, new_password1, new_password2;
    private Button cancel_btn, send_btn;
    private String oldPassword, newPassword1, newPassword2;
    private EditUserProfileAPI apiFetcher;
    private ProgressHUD progressHUD;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View v  = inflater.inflate(R.layout.popup_fragment_change_password, container, false);
        // The no-title feature has to be requested before the dialog gets its content view, which
        // DialogFragment sets after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the window does not close the dialog; the cancel button and a successful
        // change both call dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        setControls(v);
        return v;
    }

    private void setControls(View v){

        page_title = v.findViewById(R.id.title_txt);
        page_title.setTypeface(MyApplication.merckFont);

        old_password = v.findViewById(R.id.edt_txt_old_password);
        new_password1 = v.findViewById(R.id.edt_txt_new_password1);
        new_password2 = v.findViewById(R.id.edt_txt_new_password2);

        old_password.setTypeface(MyApplication.verdanaFont);
        new_password1.setTypeface(MyApplication.verdanaFont);
        new_password2.setTypeface(MyApplication.verdanaFont);

        //buttons
        cancel_btn = (Button) v.findViewById(R.id.cancel_btn);
        send_btn = (Button) v.findViewById(R.id.send_btn);
        cancel_btn.setTypeface(MyApplication.verdanaFont);
        send_btn.setTypeface(MyApplication.verdanaFont);

        //set listeners

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_Change_Password_Request();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The window's layout is set in onResume because the dialog window exists and is shown by
        // then; it becomes full width, while its height follows the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Each field gets at most one error: empty, a trimmed length outside 3 to 10 characters, or,
     * for the repeat field only, a mismatch with the first new password. Each failing field adds
     * one to counter, and any count above zero returns false. For example, old "abcd", new "xyz12"
     * and repeat "xyz13" all pass the length checks, but the mismatch makes counter 1, so the
     * result is false.
     */
    private boolean validate(){
        boolean valid = true;

        oldPassword = old_password.getText().toString().trim();
        newPassword1 = new_password1.getText().toString().trim();
        newPassword2 = new_password2.getText().toString().trim();

        int counter = 0;

        if(oldPassword.isEmpty()){
            counter++;

            old_password.setError(getString(R.string.empty_field2));
        }
        else if(oldPassword.length() < 3 || oldPassword.length() > 10){
            counter++;
            old_password.setError(getString(R.string.password_length_error_msg));
        }
        else {

            old_password.setError(null);

        }

        if(newPassword1.isEmpty()){
            counter++;

            new_password1.setError(getString(R.string.empty_field2));
        }
        else if(newPassword1.length() < 3 || newPassword1.length() > 10){
            counter++;
            new_password1.setError(getString(R.string.password_length_error_msg));
        }
        else {

            new_password1.setError(null);

        }

        if(newPassword2.isEmpty()){
            counter++;

            new_password2.setError(getString(R.string.empty_field2));
        }
        else if(newPassword2.length() < 3 || newPassword2.length() > 10){
            counter++;
            new_password2.setError(getString(R.string.password_length_error_msg));
        }
        else {

            // The match is only compared when the repeat field passed its own checks, and a
            // mismatch puts the same error on both new-password fields.
            if(newPassword1.equals(newPassword2)){
                new_password2.setError(null);
            }
            else {
                counter++;
                new_password1.setError(getString(R.string.new_password_mismatch_error_msg));
                new_password2.setError(getString(R.string.new_password_mismatch_error_msg));
            }

        }




        if(counter > 0){
            valid = false;
        }

        return valid;
    }

    private void send_Change_Password_Request(){

        // When validation fails, no request is sent and the field errors stay visible so the user
        // can correct them.
        if(validate()){

            // A new fetcher is created for each request, with this fragment passed as the object
            // that receives the reply.
            apiFetcher = new EditUserProfileAPI(getContext(), this);
            progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);
            // The session token is read from the stored login data and sent along with the old
            // password and the first copy of the new one.
            apiFetcher.changePasswordRequest(new LoginParams().getUserToken(getContext()), oldPassword, newPassword1);

        }


    }

    @Override
    public void onConnectionFailure() {
        // Hides the overlay that was shown when the request started, then reports the failure in a
        // toast.
        progressHUD.dismiss();
        Logging.Toast(getContext(), getString(R.string.password_change_failed_msg));

    }

    @Override
    public void onConnectionDone(int responseCode, String errorMsg, int operation_indicator) {
        progressHUD.dismiss();

        // A response code of 0 counts as success; any other code shows the errorMsg text sent back
        // by the server.
        if(responseCode == 0){
            Logging.Toast(getContext(), getString(R.string.password_change_success_msg));
            // keep the saved login ("email--password") valid for the next automatic sign-in
            LoginParams loginParams = new LoginParams();
            // The saved value is split at "--", and the part before the first separator is stored
            // again together with the new password.
            loginParams.setUserData(getContext(), loginParams.getUserData(getContext()).split("--")[0], newPassword1);
            // The dialog closes only on success, so after an error the typed fields stay in place
            // for another try.
            dismiss();
        }
        else {
            Logging.Toast(getContext(), errorMsg);
        }

    }
}
