/*
 * One survey answer option with an id, its text, a result string and rating value and average
 * strings, plus a flag for an "other" answer.
 */
package de.quararo.msapp.googleplay.Models;

public class SurveyQuestionAnswer {

    private int id;
    private String answer;
    /**
     * Neither constructor sets this flag, so it stays false until setOther is called.
     */
    private boolean isOther;
    /**
     * Reached only through getAnswer_result and setAnswer_result; the five-argument constructor
     * fills it from its answer_result parameter.
     */
    private String Answer_result;
    private String rate_value;
    private String rate_average;

    /**
     * Sets every field except isOther.
     */
    public SurveyQuestionAnswer(int _id, String _answer, String answer_result, String rate_value, String rate_average) {
        this.id = _id;
        this.answer = _answer;
        this.Answer_result = answer_result;
        this.rate_value = rate_value;
        this.rate_average = rate_average;
    }

    public SurveyQuestionAnswer() {
    }

    public String getRate_value() {
        return rate_value;
    }

    public void setRate_value(String rate_value) {
        this.rate_value = rate_value;
    }

    public String getRate_average() {
        return rate_average;
    }

    public void setRate_average(String rate_average) {
        this.rate_average = rate_average;
    }

    public String getAnswer_result() { return Answer_result; }

    public void setAnswer_result(String answer_result) {
        this.Answer_result = answer_result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isOther() {
        return isOther;
    }

    public void setOther(boolean other) {
        isOther = other;
    }

}
