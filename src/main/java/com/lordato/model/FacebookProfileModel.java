package com.lordato.model;

/**
 * The Facebook profile fields the sign-up asks for (Graph "me" request): id, name and email.
 */
public class FacebookProfileModel {
    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
