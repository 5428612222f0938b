/*
 * Shows an explanatory image and text for a score chosen by the integer "msg" argument.
 * onCreateView picks the image and text in a switch and then styles the OK button. A value of -1
 * gets the btn_bg_rio_calc background with the main color, and every other value gets
 * btn_bg_rio_mod_calc with the yellow color. The window is resized to most of the screen on each
 * resume.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.R;

public class Rio_More_Popup_Fragment extends DialogFragment {

    private Button ok_btn;
    private ImageView more_image;
    private TextView more_text;

    /**
     * Overwritten in onCreateView; Bundle.getInt yields 0 when "msg" is absent, which selects the
     * score-0 image.
     */
    private int index = -2;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popup_fragment_rio_calc_more, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        ok_btn = (Button)view.findViewById(R.id.ok_btn);
        more_image = (ImageView)view.findViewById(R.id.more_img);
        more_text = (TextView)view.findViewById(R.id.more_txt);

        index = getArguments().getInt("msg");
        // Default text for every index; only -1 replaces it below.
        more_text.setText(getString(R.string.rio_mod_calc_more_txt));

        // 0 and 1 map to their own images, 2 and 3 share the score-2 image through fall-through,
        // and -1 swaps both text and image. Any other value keeps the layout's own image with the
        // default text.
        switch (index)
        {
            case 0 : more_image.setImageDrawable(getResources().getDrawable(R.drawable.mrio_score0)); break;
            case 1 : more_image.setImageDrawable(getResources().getDrawable(R.drawable.mrio_score1)); break;
            case 3 :
            case 2 : more_image.setImageDrawable(getResources().getDrawable(R.drawable.mrio_score2)); break;
            case -1 : more_text.setText(getString(R.string.rio_calc_more_txt));more_image.setImageDrawable(getResources().getDrawable(R.drawable.rio_score)); break;
        }

        if(index == -1)
        {
            ok_btn.setBackgroundResource(R.drawable.btn_bg_rio_calc);
            ok_btn.setTextColor(getResources().getColor(R.color.merckColorMain));
        }
        else
        {
            ok_btn.setBackgroundResource(R.drawable.btn_bg_rio_mod_calc);
            ok_btn.setTextColor(getResources().getColor(R.color.merckColorYellow));
        }

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }


    // set width and height to the dialog programatically
    @Override
    public void onResume() {

        super.onResume();
        Window window = getDialog().getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();

        // The window takes 98% of the display width and 80% of its height; a 1080 x 1920 display
        // gives 1058 x 1536 pixels.
        window.setLayout((int)(width*0.98), (int)(height*0.8));
        window.setGravity(Gravity.CENTER);

    }

}
