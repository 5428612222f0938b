/*
 * Lets the user pick one entry of a string array through radio buttons and returns the pick to the
 * host activity via OnCompleteListener. The "id" argument chooses the array in get_data, "title"
 * fills the header, and "selection" gives the index of the button checked at start. get_data has
 * to run before setControls, which creates one radio button per array entry. Submit passes the id,
 * the checked position and its label to the listener and then dismisses. Cancel dismisses without
 * calling the listener. onResume sizes the window to 95% of display width by 70% of height.
 */
package de.quararo.msapp.googleplay.PopupFragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

public class Calc_EDSS_Popup_Fragment extends DialogFragment {

    private OnCompleteListener mListener;
    private Button submit_btn,cancel_btn;
    private RadioGroup group;
    private String[] array;
    /**
     * id selects the string array and is echoed back on submit. selection_index is the child
     * position checked when the list is built.
     */
    private int selection_index,id;
    private  Bundle bundle;

    private TextView title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.calc_edss_popup_fragment, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

         bundle = getArguments();
         // id is read here because get_data needs it before setControls iterates array.
         id = bundle.getInt("id");
         get_data(id);

        setControls(v);

        return v;
    }

    private void setControls(View v) {

        title = (TextView) v.findViewById(R.id.tex_header);
        group = (RadioGroup)v.findViewById(R.id.radio_group);
        submit_btn = (Button)v.findViewById(R.id.submit_btn);
         cancel_btn = (Button)v.findViewById(R.id.cancel_btn);

        title.setTypeface(MyApplication.merckFont);
        title.setText(bundle.getString("title"));
        submit_btn.setTypeface(MyApplication.merckFont);
        cancel_btn.setTypeface(MyApplication.merckFont);

        submit_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                submit();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                closePopup();

            }
        });
        // getInt yields 0 when "selection" is absent, which targets the first button.
        selection_index = bundle.getInt("selection");

        // If array is still null (an id outside 1 to 8), array.length throws. If selection_index
        // is past the last button, getChildAt returns null and setChecked throws. Either way the
        // catch ends the setup, leaving whatever buttons were added and none checked.
        try{

            for (int i = 0; i <array.length; i++) {
                // density converts dp to pixels. At density 2.0 the margin is 6*2 = 12 px and the
                // left padding added is (int)(10*2 + 0.5) = 20 px.
                float dp = getResources().getDisplayMetrics().density;
                RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                int margin = (int) (6 * dp);
                param.setMargins(margin, margin, margin, margin);

                dp = getResources().getDisplayMetrics().density;
                RadioButton rb = new RadioButton(getContext());
                rb.setText(array[i]);
                float size = 14;
                rb.setTextSize(size);
                rb.setButtonDrawable(R.drawable.custom_radio_button_calculators);
                // Adding 0.5f before the int cast rounds to the nearest pixel instead of
                // truncating.
                int rbPadding = (int) (10 * dp + 0.5f);
                rb.setPadding(rb.getPaddingLeft() + rbPadding, rb.getPaddingTop(), rb.getPaddingRight(), rb.getPaddingBottom());

                RadioGroup.LayoutParams params =
                        new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);

                rb.setLayoutParams(params);
                rb.setGravity(Gravity.TOP);
                // addView with param makes these margins the button's layout params inside the
                // group.
                group.addView(rb,param);
            }

            RadioButton rbut;
            rbut = (RadioButton) group.getChildAt(selection_index);
            // Checking a child through setChecked updates the group's checked id, so submit has a
            // selection even if the user taps nothing.
            rbut.setChecked(true);

        }catch (Exception e){

        }

    }//end - setControls


    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        Display display = window.getWindowManager().getDefaultDisplay();
        int wh = display.getHeight();
        // For example, a 1080x1920 display gives 1080*0.95 = 1026 px wide and 1920*0.70 = 1344 px
        // high.
        Double w = display.getWidth() * 0.95;
        Double h = wh * 0.70;
        window.setLayout(w.intValue(), h.intValue());

        window.setGravity(Gravity.CENTER);

    }

    private void get_data(int id) {

        // Id 1 loads plantes_array_8, and ids 2 to 8 load planets_array_1 to planets_array_7. Any
        // other id leaves array null.
        switch (id) {

            case 1:

                array = getResources().getStringArray(R.array.plantes_array_8);
                break;
            case 2:
                array = getResources().getStringArray(R.array.planets_array_1);
                break;
            case 3:
                array = getResources().getStringArray(R.array.planets_array_2);
                break;
            case 4:
                array = getResources().getStringArray(R.array.planets_array_3);
                break;
            case 5:
                array = getResources().getStringArray(R.array.planets_array_4);
                break;
            case 6:
                array = getResources().getStringArray(R.array.planets_array_5);
                break;
            case 7:
                array = getResources().getStringArray(R.array.planets_array_6);
                break;
            case 8:
                array = getResources().getStringArray(R.array.planets_array_7);
                break;

        }// end - switch

    }

    private void closePopup() {
        dismiss();
    }

    private void submit() {

        // The checked button's view id is turned into its child position. That same position
        // indexes array for the label, e.g. the third button gives position 2 and array[2].
        mListener.onComplete(id,  group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())),
                array[group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()))]);
        // The listener is called before dismiss, while the fragment is still attached.
        dismiss();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnCompleteListener fails here at attach time rather
            // than on submit.
            mListener = (OnCompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }


    }
    /**
     * listItem receives the "id" argument, position the checked index, and value that entry's
     * text.
     */
    public interface OnCompleteListener {

        public void onComplete(int listItem,int position,String value);
    }

}
