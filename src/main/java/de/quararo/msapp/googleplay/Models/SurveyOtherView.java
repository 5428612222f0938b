/*
 * Pairs an EditText with an integer index. The no-arg constructor leaves edtTxt null and index 0
 * until the setters are called.
 */
package de.quararo.msapp.googleplay.Models;

import android.widget.EditText;

public class SurveyOtherView {

    private EditText edtTxt;
    private int index;

    public SurveyOtherView() {

    }

    public SurveyOtherView(EditText _edt, int _i) {
        this.edtTxt = _edt;
        this.index = _i;
    }

    public EditText getEdtTxt() {
        return edtTxt;
    }

    public void setEdtTxt(EditText edtTxt) {
        this.edtTxt = edtTxt;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
