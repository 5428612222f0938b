package de.quararo.msapp.googleplay.Models;

/**
 * The answer the user chose for one survey question: the question's id and type, the answer text,
 * whether the "other" answer was taken and the index of the chosen answer.
 */
public class SurveyQuestionFinalAnswer {

    private int qId;
    private String qType;
    private String answer;
    private boolean hasOther;
    /**
     * answerIndex is the position of the chosen answer in the question's answer list.
     */
    private int answerIndex;

    /**
     * qId and qType are fixed here. The answer, the other flag and the index can change later
     * through the setters.
     */
    public SurveyQuestionFinalAnswer(int qId, String qType, String answer, boolean hasOther, int answerIndex) {
        this.qId = qId;
        this.qType = qType;
        this.answer = answer;
        this.hasOther = hasOther;
        this.answerIndex = answerIndex;
    }

    public int getqId() {
        return qId;
    }

    public String getqType() {
        return qType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isHasOther() {
        return hasOther;
    }

    public void setHasOther(boolean hasOther) {
        this.hasOther = hasOther;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }
}
