/*
 * Holds a quiz detail request's language code and user id as plain set-then-read values.
 */
package com.lordato.data.remote.request;

/**
 * Here define all the request models fields here
 */

public class QuizDetailRequestModel {
    private int Language ;

    public int getLanguage() {
        return Language;
    }

    public void setLanguage(int language) {
        Language = language;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    private String UserID ;
}
