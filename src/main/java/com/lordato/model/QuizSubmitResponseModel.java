package com.lordato.model;

/**
 * The answer given to a quiz: the quiz, the chosen option, and whether it was submitted.
 */
public class QuizSubmitResponseModel {
    private String QuizId;
    private String OptionId;
    private boolean Submited;

    public String getQuizId() {
        return QuizId;
    }

    public void setQuizId(String quizId) {
        QuizId = quizId;
    }

    public String getOptionId() {
        return OptionId;
    }

    public void setOptionId(String optionId) {
        OptionId = optionId;
    }

    public boolean isSubmited() {
        return Submited;
    }

    public void setSubmited(boolean submited) {
        Submited = submited;
    }
}
