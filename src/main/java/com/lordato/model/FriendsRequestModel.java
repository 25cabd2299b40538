/*
 * Carries values for friend-related calls and also serves as a parsed response, since it extends
 * AbstractApiResponse. Gson's @SerializedName lets one field be filled from either of two JSON
 * names. Paging starts at page 1 with 10 items, and the two-argument constructor presets a title
 * and an API type. All other fields are plain values with no checks: the acting user, friend,
 * search text, counts, phonebook entries and suggestions.
 */
package com.lordato.model;

import com.google.gson.annotations.SerializedName;
import com.lordato.data.remote.response.AbstractApiResponse;

import java.util.ArrayList;

public class FriendsRequestModel extends AbstractApiResponse {
    /**
     * Gson fills RequestId from the JSON key RequestId or from the alternate key Data. The getter
     * and setter spell it RequestID, with a capital D.
     */
    @SerializedName(alternate = "Data", value = "RequestId")
    private String RequestId;
    private String SearchParam;
    /**
     * These defaults give page 1 of size 10 when a caller sets neither.
     */
    private int PageNo = 1;
    private int PageSize = 10;
    private int Action;
    /**
     * Count is a string, not a number, so callers must parse it for arithmetic.
     */
    private String UserID, Count;
    private int APIType;
    private String LoggedUserID;

    public String getLoggedUserID() {
        return LoggedUserID;
    }

    public void setLoggedUserID(String loggedUserID) {
        LoggedUserID = loggedUserID;
    }

    public FriendsRequestModel() {
    }

    /**
     * Only title and APIType are set here; every other field keeps its default, including the
     * paging defaults.
     */
    public FriendsRequestModel(String title, int APIType) {
        setTitle(title);
        setAPIType(APIType);
    }

    private int Id;
    private int EndorsementID;
    private String FriendID;
    private ArrayList<ContactSyncModel> Phonebook;
    private ArrayList<ContactSuggestionModel> ConnectSuggestions;

    public ArrayList<ContactSyncModel> getPhonebook() {
        return Phonebook;
    }

    public void setPhonebook(ArrayList<ContactSyncModel> phonebook) {
        this.Phonebook = phonebook;
    }

    public ArrayList<ContactSuggestionModel> getConnectSuggestions() {
        return ConnectSuggestions;
    }

    public void setConnectSuggestions(ArrayList<ContactSuggestionModel> connectSuggestions) {
        this.ConnectSuggestions = connectSuggestions;
    }

    public ArrayList<UserFriendsModel> getFriends() {
        return Friends;
    }

    public void setFriends(ArrayList<UserFriendsModel> friends) {
        this.Friends = friends;
    }

    public UserProfileModel getFriendUser() {
        return FriendUser;
    }

    public void setFriendUser(UserProfileModel friendUser) {
        this.FriendUser = friendUser;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public int getPageNo() {
        return PageNo;
    }

    public void setPageNo(int pageNo) {
        this.PageNo = pageNo;
    }

    public String getSearchParam() {
        return SearchParam;
    }

    public void setSearchParam(String SearchParam) {
        this.SearchParam = SearchParam;
    }

    public int getEndorsementID() {
        return EndorsementID;
    }

    public void setEndorsementID(int endorsementID) {
        EndorsementID = endorsementID;
    }

    /**
     * Unlike most fields, title is lowercase, so Gson maps it to a JSON key named title.
     */
    private String title;
    private UserProfileModel FriendUser;
    /**
     * Gson reads the list from Friends or from the alternate key Users, so both response shapes
     * land in the same list.
     */
    @SerializedName(alternate = "Users", value = "Friends")
    private ArrayList<UserFriendsModel> Friends;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAction() {
        return Action;
    }

    public void setAction(int Action) {
        this.Action = Action;
    }

    public String getRequestID() {
        return RequestId;
    }

    public void setRequestID(String RequestID) {
        this.RequestId = RequestID;
    }


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    private int RequestStatus;

    public int getRequestStatus() {
        return RequestStatus;
    }

    public void setRequestStatus(int RequestStatus) {
        this.RequestStatus = RequestStatus;
    }

    public int getAPIType() {
        return APIType;
    }

    public void setAPIType(int APIType) {
        this.APIType = APIType;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getFriendID() {
        return FriendID;
    }

    public void setFriendID(String FriendID) {
        this.FriendID = FriendID;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }
}
