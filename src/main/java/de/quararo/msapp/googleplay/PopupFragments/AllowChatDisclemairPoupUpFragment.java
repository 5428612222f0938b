/*
 * Asks the user to accept or decline a chat disclaimer and reports the answer to the hosting
 * activity through Choice. onAttach casts the activity to Choice, so a host that does not
 * implement it fails at attach time. The accept button reports (1, true). The cancel button and
 * the back key both report (0, false). Touching outside the dialog is disabled, so the user has to
 * answer through a button or the back key. Closing through a button uses dismiss, which does not
 * trigger onCancel, so a button press does not report twice.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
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

public class AllowChatDisclemairPoupUpFragment extends DialogFragment {

    Choice lisChoice;
    TextView title_tv, body_tv;
    Button btn_accpt, btn_cancel;
    Bundle bundle;

    /**
     * Both arguments carry the same answer: 1 with true means accepted, 0 with false means
     * declined.
     */
    public interface Choice {
        public void choose(int choice, boolean isAllowed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.allow_chat_disclamir, container,
                false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog would otherwise close it without any choice reaching the host.
        getDialog().setCanceledOnTouchOutside(false);


        SetControls(v);

        return v;
    }

    private void SetControls(View v) {

        title_tv = (TextView) v.findViewById(R.id.tv_title);
        title_tv.setTypeface(MyApplication.verdanaFont);

        body_tv = (TextView) v.findViewById(R.id.desclamir);
        body_tv.setTypeface(MyApplication.verdanaFont);
        // LinkMovementMethod lets link spans in the body respond to taps instead of being inert
        // text.
        body_tv.setMovementMethod(LinkMovementMethod.getInstance());
        body_tv.setText(getString(R.string.chat_disclaimer));

        btn_accpt = (Button) v.findViewById(R.id.submit_btn);
        btn_accpt.setTypeface(MyApplication.verdanaFont);
        btn_accpt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The host is notified before dismiss, while the fragment is still attached.
                lisChoice.choose(1, true);

                closePopup();
            }
        });

        btn_cancel = (Button) v.findViewById(R.id.reset_btn);
        btn_cancel.setTypeface(MyApplication.verdanaFont);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                lisChoice.choose(0, false);
                closePopup();

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // A dialog window's attributes are WindowManager.LayoutParams, so the cast back below
        // holds. The dialog fills the width and its height follows the content.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message naming the activity, so the missing
            // interface is easy to spot.
            lisChoice = (Choice) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Choice");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The back key declines, as the cancel button does.
        lisChoice.choose(0, false);
    }

    private void closePopup() {
        dismiss();
    }

}
