/*
 * Shows a contact form where the user picks one request option from radio buttons and, for the
 * first option only, types a message, then sends both through MercRequestAPIs. Options come from
 * ContactMerckOptionsTable into the shared static MyApplication.Options_List. When the table is
 * empty, they are requested from the network instead. In that case onConnectionDone with a result
 * of "-1" writes the list back to the table and builds the controls, and any other result is
 * treated as a send outcome. A ProgressHUD is shown before each request and dismissed in whichever
 * callback fires.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.quararo.msapp.googleplay.APIControllers.MercRequestAPIs;
import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.DBHelper.ContactMerckOptionsTable;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactMerckFragment extends BaseFragment implements MercRequestAPIs.MercRequestListener {


    private View v;
    private EditText msg_Text;
    private ImageView send_btn;
    private RadioGroup radioGroup;
    /**
     * -1 means nothing is selected, and sendToMerck refuses to send in that state. Index 0 is the
     * option that shows the message field, and a successful send resets the value to -1.
     */
    private int radio_btn_index = -1;
    private TextView radio_title;

    private MercRequestAPIs mercRequestAPIs;
    private ProgressHUD progressHUD;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_contact_merk, container, false);
        ((MainActivity) getActivity()).change_toolbar(getContext().getResources().getString(R.string.contact_merk));


        increaseScreenCounter(2,0);
        // Runs after v is inflated because setControls looks up every view in v, either right away
        // or later from onConnectionDone.
        getMercRequests();
        return v;
    }

    private void getMercRequests() {

        // Clearing empties the list object currently held before the field is pointed at the
        // table's result.
        MyApplication.Options_List.clear();
        MyApplication.Options_List = ContactMerckOptionsTable.getAllMerckOptions();

        // Only an empty table triggers the network fetch, and the controls are then built from the
        // callback instead of here.
        if (MyApplication.Options_List.size() == 0) {

            mercRequestAPIs = new MercRequestAPIs(getContext(), this);
            progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);
            mercRequestAPIs.getMercRequest();
        } else {
            setControls();
        }

    }

    private void setControls() {
        msg_Text = (EditText) v.findViewById(R.id.msg_txt);
        send_btn = (ImageView) v.findViewById(R.id.send_msg_btn);
        radioGroup = (RadioGroup) v.findViewById(R.id.msg_radio_group);
        radio_title = (TextView) v.findViewById(R.id.radio_title);

        radio_title.setTypeface(MyApplication.merckFont);



            if (MyApplication.Options_List.size() > 0) {

                // Density converts dp to pixels. At density 1.75, leftPadding is 17.5 and margin
                // is (int)10.5 = 10. The +0.5f below rounds 17.5 up to 18.
                final float scale = getResources().getDisplayMetrics().density;
                float leftPadding = 10 * scale;
                RadioGroup.LayoutParams Params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                int margin = (int) (6 * scale);
                Params.setMargins(margin, margin, margin, margin);

                // Buttons are added in list order, so child position i matches Options_List index
                // i. sendToMerck relies on this to pick the RequestId.
                for (int i = 0; i < MyApplication.Options_List.size(); i++) {
                    RadioButton r = new RadioButton(getContext());
                    r.setText(MyApplication.Options_List.get(i).getText());
                    r.setTextColor(getResources().getColor(android.R.color.white));
                    r.setTextSize(16f);
                    r.setButtonDrawable(R.drawable.custom_radio_button);
                    r.setPadding(r.getPaddingLeft() + (int) (leftPadding + 0.5f), r.getPaddingTop(), r.getPaddingRight(), r.getPaddingBottom());
                    r.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                    radioGroup.addView(r, Params);
                }


                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        choose_Option(checkedId);
                    }
                });
            }


        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToMerck();
            }
        });
    }

    private void choose_Option(int checkedId) {

        // checkedId is a view id, so it is turned into a position in the group. clearCheck reports
        // -1, findViewById(-1) yields null, and indexOfChild(null) gives -1, which puts the form
        // back in the unselected state.
        radio_btn_index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));

        if (radio_btn_index == 0) {
            msg_Text.setVisibility(View.VISIBLE);
        } else {
            // Other options carry no typed text, so the field is emptied and ReqMessage is sent
            // empty for them.
            msg_Text.setText("");
            msg_Text.setVisibility(View.GONE);
        }
        msg_Text.setError(null);

    }

    private void sendToMerck() {

        // Counts failed checks so a missing selection and an empty message can both be reported in
        // one tap. The request goes out only when the count stays 0.
        int count = 0;

        if (radio_btn_index == -1) {
            Logging.Toast(getContext(), "Must Select an option");
            count++;
        }

        // Whitespace-only text counts as empty. This check applies only when the first option is
        // selected.
        if (msg_Text.getText().toString().trim().isEmpty() && radio_btn_index == 0) {
            msg_Text.setError(getString(R.string.empty_field));
            count++;
        } else {
            msg_Text.setError(null);
        }

        if (count == 0) {

            JSONObject msgDetail = new JSONObject();
            try {
                msgDetail.put("token", new LoginParams().getUserToken(getContext()));
                // The radio position doubles as the list index, based on the build order in
                // setControls.
                msgDetail.put("RequestId", MyApplication.Options_List.get(radio_btn_index).getId());
                msgDetail.put("ReqMessage", msg_Text.getText().toString().trim());
            } catch (JSONException e) {
                // A JSON failure is only logged, and the request is still sent with whichever
                // fields were added.
                Logging.log(e.getMessage());
            }
            mercRequestAPIs = new MercRequestAPIs(getContext(), this);
            progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);
            mercRequestAPIs.contactMerck(msgDetail);
        }

    }

    @Override
    public void onConnectionDone(int responseCode, String messageResult) {
        progressHUD.dismiss();
        // This branch rebuilds the table from whatever Options_List holds, then adds the radio
        // buttons.
        if (messageResult.equalsIgnoreCase("-1")) {
            ContactMerckOptionsTable.clearTable();
            ContactMerckOptionsTable.AddContactMerckOptions(MyApplication.Options_List);
            setControls();
        } else {

            // A responseCode of 0 is taken as a successful send, and any other code shows the
            // failure toast.
            if (responseCode == 0) {

                // The confirmation text differs between the message option and the other options.
                if(radio_btn_index == 0) {
                    MyApplication.createAlertDialogue(getContext(), "", getContext().getString(R.string.send_request_success_msg1), "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                }else {
                    MyApplication.createAlertDialogue(getContext(), "", getContext().getString(R.string.send_request_success_msg2), "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                }

                // Resets the form so the next send needs a fresh selection. The triggered listener
                // sees -1 and hides the message field.
                radioGroup.clearCheck();
                msg_Text.setText("");
                radio_btn_index = -1;
            } else {
                Logging.Toast(getContext(), getContext().getString(R.string.send_request_failed_msg));
            }
        }

    }

    @Override
    public void onConnectionFailure() {
        // Covers both the option fetch and a send. After a failed fetch setControls is never
        // called, so no options or send listener exist.
        progressHUD.dismiss();
        Logging.Toast(getContext(),getContext().getString(R.string.send_request_failed_msg));
    }
}
