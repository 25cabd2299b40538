package com.lordato.model;

/**
 * The Facebook profile values that fill the profile form: email, birthday, name and picture URL.
 */
public class FaceBookLoginModel {
    private final String email;
    private final String birthday;
    private final String name;
    private final String profileUrl;

    public FaceBookLoginModel(String email, String birthday, String name, String profileUrl) {
        this.email = email;
        this.birthday = birthday;
        this.name = name;
        this.profileUrl = profileUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getName() {
        return name;
    }

    public String getProfileUrl() {
        return profileUrl;
    }
}
