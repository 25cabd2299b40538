/*
 * Gson target for a registration response: first name, a code, a user list, an auth token and a
 * user id.
 */
package com.lordato.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.lordato.model.UserProfileModel;

import java.util.ArrayList;

public class RegistrationResponseModel extends AbstractApiResponse {
    /**
     * code is lowercase, so under default naming its key is "code".
     */
    private String
            FirstName,

            code;

    private ArrayList<UserProfileModel>
            Users;

    /**
     * Filled from "Auth_Token" or "AuthToken"; its accessors are named getAuthToken and
     * setAuthToken despite the underscored field.
     */
    @SerializedName(value = "Auth_Token", alternate = "AuthToken")
    private String
            Auth_Token;

    /**
     * Filled from "UserId" or "User_Id".
     */
    @SerializedName(value = "UserId", alternate = "User_Id")
    private String
            UserId;

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public String getAuthToken() {
        return Auth_Token;
    }

    public void setAuthToken(String authToken) {
        this.Auth_Token = authToken;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    public ArrayList<UserProfileModel> getUsers() {
        return Users;
    }

    public void setUsers(ArrayList<UserProfileModel> users) {
        this.Users = users;
    }
}
