/*
 * Stores one survey: id, title, image address, date, a status string, the showAnswer flag and its
 * SurveyQuestion list. All of these are set and read through accessors with no logic.
 */
package de.quararo.msapp.googleplay.Models;

import java.util.ArrayList;

/**
 * A survey with its questions; status tells whether it was answered, showAnswer whether the
 * answers are shown.
 */
public class Survey {

    private int id;
    private String title;
    private String imageUrl;
    private String date;
    /**
     * status is a free string; which values mean answered or open is not fixed in this class.
     */
    private String status;
    private boolean showAnswer;
    /**
     * Starts null; setQuestions stores the given list object itself.
     */
    private ArrayList<SurveyQuestion> questions;

    public Survey() {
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

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public ArrayList<SurveyQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<SurveyQuestion> questions) {
        this.questions = questions;
    }
}
