/*
 * Shows a dialog with a calculator result that the user can submit to the server or cancel.
 * onCreateView reads calc_id and result from the arguments, and setControls fills the result field
 * and styles both buttons by calc_id. On submit a JSON body with the user token, calculator id, a
 * placeholder for input parameters and the result is sent through SubmitCalculatorAPI while a
 * progress HUD is shown. Both API callbacks dismiss the HUD and show a toast, and the dialog stays
 * open after either.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.APIControllers.SubmitCalculatorAPI;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class Submit_Result_Popup_Fragment extends DialogFragment implements SubmitCalculatorAPI.SubmitCalculatorListener{

    private Button cancel_btn,submit_btn;
    private EditText initials_edt_txt,notes_edt_txt,result_edt_txt;
    private SubmitCalculatorAPI submitAPI;
    /**
     * Starts at -1 but is overwritten in onCreateView; Bundle.getInt gives 0 when "calc_id" is
     * missing.
     */
    private int calc_id = -1;
    private ProgressHUD progressHUD;
    /**
     * The value shown in result_edt_txt and sent as "Result"; it comes from the arguments, not
     * from the field's text.
     */
    private String result="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_submit_calc_result_popup, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does not close it; only the cancel button or Back does.
        this.getDialog().setCanceledOnTouchOutside(false);

        // Requires arguments to be set; a fragment created without them fails here.
        calc_id = getArguments().getInt("calc_id");
        result = getArguments().getString("result");

        setControls(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        // Same sizing as the expert dialog, 95% of display width by 70% of height, e.g. 720x1280
        // gives 684x896.
        int deviceHeight = display.getHeight();
        window.setLayout((int)(display.getWidth()*.95), (int)(deviceHeight*.7));
        window.setGravity(Gravity.CENTER);

    }

    private void setControls(View v) {

        cancel_btn = v.findViewById(R.id.cancel_btn);
        submit_btn = v.findViewById(R.id.submit_btn);
        initials_edt_txt = v.findViewById(R.id.initials_edt_txt);
        notes_edt_txt = v.findViewById(R.id.notes_edt_txt);
        result_edt_txt = v.findViewById(R.id.result_edt_txt);

        result_edt_txt.setText(result);
        cancel_btn.setTypeface(MyApplication.merckFont);
        submit_btn.setTypeface(MyApplication.merckFont);

        // button styling depends on the calculator the result comes from
        switch(calc_id){
            // Only ids 3, 2, 4, 7 and 8 are styled; any other id keeps the button look from the
            // layout.
            case 3:
                cancel_btn.setBackgroundResource(R.drawable.btn_bg_rio_calc);
                cancel_btn.setTextColor(getResources().getColor(R.color.merckColorMain));
                submit_btn.setBackgroundResource(R.drawable.btn_bg_rio_calc);
                submit_btn.setTextColor(getResources().getColor(R.color.merckColorMain));
                break;
            case 2:
                cancel_btn.setBackgroundResource(R.drawable.btn_bg_rio_mod_calc);
                cancel_btn.setTextColor(getResources().getColor(R.color.headerTitleColor));
                submit_btn.setBackgroundResource(R.drawable.btn_bg_rio_mod_calc);
                submit_btn.setTextColor(getResources().getColor(R.color.headerTitleColor));
                break;
            case 4:
                cancel_btn.setBackgroundResource(R.drawable.btn_bg_rio_mod_calc);
                cancel_btn.setTextColor(getResources().getColor(R.color.merckColorRed));
                submit_btn.setBackgroundResource(R.drawable.btn_bg_rio_mod_calc);
                submit_btn.setTextColor(getResources().getColor(R.color.merckColorRed));
                break;
            case 7:
                cancel_btn.setBackgroundResource(R.drawable.btn_bg_fss_calc);
                cancel_btn.setTextColor(getResources().getColor(R.color.colorWhite));
                submit_btn.setBackgroundResource(R.drawable.btn_bg_fss_calc);
                submit_btn.setTextColor(getResources().getColor(R.color.colorWhite));
                break;

            case 8:
                cancel_btn.setBackgroundResource(R.drawable.btn_bg_calc_mri);
                cancel_btn.setTextColor(getResources().getColor(R.color.merckColorPink));
                submit_btn.setBackgroundResource(R.drawable.btn_bg_calc_mri);
                submit_btn.setTextColor(getResources().getColor(R.color.merckColorPink));
                break;
        }

        setControlsListener();
    }

    private void setControlsListener() {

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                close_Dialog();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit_Result();
            }
        });

    }

    private void close_Dialog() {
        dismiss();
    }

    private void submit_Result() {

        // calc_id is passed to the API as well as into the request body.
        submitAPI = new SubmitCalculatorAPI(getContext(),this,calc_id);

        JSONObject params=new JSONObject();
        try {

            // The token comes from the stored login data through LoginParams.
            params.put("token", new LoginParams().getUserToken(getContext()));
            // Sent as a string, e.g. 7 becomes "7".
            params.put("CalculatorID", calc_id+"");
            // A single space is sent for InputParameters.
            params.put("InputParameters", " ");
            params.put("Result", result);

        } catch (JSONException e) {
            // A JSONException is only logged, and the request is still sent with whatever keys
            // were added before it.
            Logging.log(e.getMessage());
        }

        // The HUD is dismissed only in the two callbacks below, so each submit relies on one of
        // them being called.
        progressHUD=ProgressHUD.show(getContext(),getString(R.string.submit_txt), false, null, null);

        submitAPI.submitCalculator(params);
    }

    @Override
    public void onConnectionDone(int responseCode, String errorMsg) {
        progressHUD.dismiss();
        // A responseCode of 0 counts as success; any other code shows the server's errorMsg.
        if(responseCode==0)
            Logging.Toast(getContext(),getString(R.string.submit_calc_success_msg));
        else
            Logging.Toast(getContext(),errorMsg);

    }

    @Override
    public void onConnectionFailure() {
        progressHUD.dismiss();
        // A connection failure shows a fixed failure message instead of a server message.
        Logging.Toast(getContext(),getString(R.string.submit_calc_falied_msg));
    }
}
