/*
 * Holds one calculation history record: the patient and calculation ids, plus the date, result,
 * extra info, comment and result detail, all kept as strings. It is built with the empty
 * constructor and then filled through the setters.
 */
package de.quararo.msapp.googleplay.Models;

public class ClacHistory {

    /**
     * These fields have package-private access, so other classes in this package can read or write
     * them without the accessors.
     */
    int patien_id;
    String calc_date;
    int calc_id;
    String result;
    String more_info;
    String comment;
    String result_detail;

    public ClacHistory() {
    }

    public String getResult_detail() {
        return result_detail;
    }

    public void setResult_detail(String result_detail) {
        this.result_detail = result_detail;
    }

    public int getPatien_id() {
        return patien_id;
    }

    public void setPatien_id(int patien_id) {
        this.patien_id = patien_id;
    }

    public int getCalc_id() {
        return calc_id;
    }

    public void setCalc_id(int calc_id) {
        this.calc_id = calc_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCalc_date() {
        return calc_date;
    }

    public void setCalc_date(String calc_date) {
        this.calc_date = calc_date;
    }

    public String getMore_info() {
        return more_info;
    }

    public void setMore_info(String more_info) {
        this.more_info = more_info;
    }
}
