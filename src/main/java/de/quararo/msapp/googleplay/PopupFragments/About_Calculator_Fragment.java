/*
 * Shows a dialog that renders an HTML description in a WebView with enlarged text, plus an OK
 * button that only dismisses it. onCreateView copies the "description" and "calc_id" arguments
 * into fields before setControls runs, because setControls reads both. So the arguments must be
 * set before the dialog is shown. calc_id picks the OK button's background and text colour. Any id
 * without a case, including the field's default of -1, keeps the layout's own styling. onResume
 * sizes the window to 98% of the display width and 80% of its height, centred.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class About_Calculator_Fragment extends DialogFragment {

    private String about_str = "";
    private int calc_id = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_about_calc_popup, container, false);

        // The title feature has to be requested before the dialog's content is installed, so it is
        // done here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);



        about_str = getArguments().getString("description");
        // getInt yields 0 when "calc_id" is absent, and 0 matches no case below, so the button
        // keeps its layout styling.
        calc_id = getArguments().getInt("calc_id");
        setControls(v);

        return v;
    }

    private void setControls(View v) {


        WebView webView = (WebView)v.findViewById(R.id.about_calculator);
        Button ok_btn = (Button)v.findViewById(R.id.ok_btn);

        ok_btn.setTypeface(MyApplication.verdanaFont);

        // Button style depends on the calculator that opened this popup
        switch (calc_id)
        {
            // Ids 2 and 4 share one background drawable and differ only in text colour.
            case 2:
                ok_btn.setBackgroundResource(R.drawable.btn_bg_rio_mod_calc);
                ok_btn.setTextColor(getResources().getColor(R.color.headerTitleColor));
                break;
            case 3:
                ok_btn.setBackgroundResource(R.drawable.btn_bg_rio_calc);
                ok_btn.setTextColor(getResources().getColor(R.color.merckColorMain));
                break;
            case 4:
                ok_btn.setBackgroundResource(R.drawable.btn_bg_rio_mod_calc);
                ok_btn.setTextColor(getResources().getColor(R.color.merckColorYellow));
                break;
            case 7:
                ok_btn.setBackgroundResource(R.drawable.btn_bg_fss_calc);
                ok_btn.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
            case 8:
                ok_btn.setBackgroundResource(R.drawable.btn_bg_calc_mri);
                ok_btn.setTextColor(getResources().getColor(R.color.merckColorPink));
                break;
            case 9:
                ok_btn.setBackgroundResource(R.drawable.btn_bg_calc_cladribine);
                ok_btn.setTextColor(getResources().getColor(R.color.merckColorYellow));
                break;
            case 10:
                ok_btn.setBackgroundResource(R.drawable.btn_bg_calc_cladribine);
                ok_btn.setTextColor(getResources().getColor(R.color.merckColorYellow));
                break;
        }

        WebSettings webSettings = webView.getSettings();
        // Text zoom is a percentage, so from the default of 100 this gives 115, making the text
        // 15% larger than the current setting.
        int current_font_size = webSettings.getTextZoom();
        webSettings.setTextZoom(current_font_size + 15);

        // The description string goes in as inline HTML with no base URL, so the WebView has no
        // origin for resolving relative links or images.
        webView.loadData(about_str, "text/html; charset=utf-8", "utf-8");

        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closePopup();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();

        // Sizes are in pixels. For example, a 1080x1920 display gives 1080*0.98 = 1058.4,
        // truncated by intValue to 1058 wide, and 1920*0.8 = 1536 high.
        Display display = window.getWindowManager().getDefaultDisplay();
        int wh = display.getHeight();
        Double w = display.getWidth() * 0.98;
        Double h = wh * 0.8;
        // This runs in onResume, after the dialog window exists, and is reapplied each time the
        // dialog returns to the foreground.
        window.setLayout(w.intValue(), h.intValue());
        window.setGravity(Gravity.CENTER);

    }

    private void closePopup() {
        dismiss();
    }
}
