package de.quararo.msapp.googleplay.PopupFragments;

import android.content.Intent;
import android.net.Uri;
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

/**
 * Forced update: MainPageFragment shows it when the server's AppVersion asks for a forced update
 * and the installed version differs. It names the new version and cannot be closed; its button
 * opens the app's store page.
 */
public class Update_Application_Popup_Fragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popup_fragment_update_application, container, false);
        // The no-title feature must be requested before the window gets its content. onCreateView
        // runs before that happens, so the request goes here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // A forced update: neither back nor an outside touch closes it.
        setCancelable(false);

        TextView title_txt = (TextView) view.findViewById(R.id.title_txt);
        title_txt.setTypeface(MyApplication.merckFont);

        TextView msg_txt = (TextView) view.findViewById(R.id.msg_txt);
        msg_txt.setTypeface(MyApplication.verdanaFont);
        // MyApplication.appVersion must be set before this dialog is created, or this line throws.
        // The version is trimmed so stray spaces don't show in the message.
        msg_txt.setText(getString(R.string.update_app_msg, MyApplication.appVersion.androidVersion.trim()));

        Button update_btn = (Button) view.findViewById(R.id.update_btn);
        update_btn.setTypeface(MyApplication.merckFont);
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store link is built from the running package name rather than a fixed id.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized in onResume, once the dialog's window exists: full width, with the
        // height following the content.
        android.view.ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // A Window's attributes are WindowManager.LayoutParams, so this cast holds.
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }
}
