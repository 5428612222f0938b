/*
 * Stores one survey question: id, title, type string, the hasOther flag, the final answer text and
 * the list of SurveyQuestionAnswer choices. Each is set and read through plain accessors.
 */
package de.quararo.msapp.googleplay.Models;

import java.util.ArrayList;

/**
 * One question of a survey: its type, its answers (kept under the name questions), whether it
 * has an "other" answer, and the final answer.
 */
public class SurveyQuestion {

    private int id;
    private String title;
    private String type;
    private boolean hasOther;
    /**
     * A single string that stays null until setFinal_answer is called.
     */
    private String final_answer;
    /**
     * Starts null; setQuestions keeps the given list object itself.
     */
    private ArrayList<SurveyQuestionAnswer> questions;

    public SurveyQuestion() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHasOther() {
        return hasOther;
    }

    public void setHasOther(boolean hasOther) {
        this.hasOther = hasOther;
    }

    public String getFinal_answer() {
        return final_answer;
    }

    public void setFinal_answer(String final_answer) {
        this.final_answer = final_answer;
    }

    public ArrayList<SurveyQuestionAnswer> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<SurveyQuestionAnswer> questions) {
        this.questions = questions;
    }
}
