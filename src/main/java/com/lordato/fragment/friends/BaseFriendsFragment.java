/*
 * Supplies friend-related network calls to the fragments that extend it. Each helper reads the
 * logged-in user id from SessionHandler where it needs one, fills a fresh FriendsRequestModel,
 * builds a new FriendsController around the current activity and the caller's
 * FriendsReceiverListener, and makes one controller call. No state is kept between calls, so each
 * request carries only its arguments and the session id read at that moment.
 */
package com.lordato.fragment.friends;

import com.lordato.data.SessionHandler;
import com.lordato.data.controller.FriendsController;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.InputHandler;

import org.json.JSONArray;

public class BaseFriendsFragment extends BaseContainerFragment {


    /**
     * Fixed tag string that subclasses can read.
     */
    protected final String LoadingFriendsList = "LoadingFriendsList";

    /**
     * Lists for the logged-in user: the session id fills UserID, apiType picks the list kind, and
     * the request status is always 0; unlike getUsersFriendsList it also hides the soft keyboard.
     */
    protected void getFriendsList(int apiType, FriendsReceiverListener receiver) {
        FriendsController friendsController = new FriendsController(getActivity(), receiver);
        // The tag is the endpoint path plus apiType, e.g. apiType 3 gives
        // "api/FriendRequests/GetList3"; cancelRequest runs before getUserListings is issued for
        // the same apiType.
        friendsController.cancelRequest("api/FriendRequests/GetList" + apiType);
        InputHandler.hideSoftKeyboard(getActivity());

        String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
        FriendsRequestModel friendsRequestModel = new FriendsRequestModel();
        friendsRequestModel.setUserID(loggedUserId);
        friendsRequestModel.setAPIType(apiType);
        friendsRequestModel.setRequestStatus(0);
        friendsController.getUserListings(friendsRequestModel);
    }


    /**
     * Lists for another user: userID fills UserID and the session id goes into LoggedUserID; same
     * tag and status 0 as getFriendsList, but the keyboard is left alone.
     */
    protected void getUsersFriendsList(int apiType, String userID, FriendsReceiverListener receiver) {
        FriendsController friendsController = new FriendsController(getActivity(), receiver);
        friendsController.cancelRequest("api/FriendRequests/GetList" + apiType);

        String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
        FriendsRequestModel friendsRequestModel = new FriendsRequestModel();
        friendsRequestModel.setUserID(userID);
        friendsRequestModel.setAPIType(apiType);
        friendsRequestModel.setRequestStatus(0);
        friendsRequestModel.setLoggedUserID(loggedUserId);
        friendsController.getUserListings(friendsRequestModel);
    }


    /**
     * Arguments map onto the model as follows: requestStatus becomes Action, requestType becomes
     * Id and message becomes RequestID, with the session id as UserID and friendId as FriendID;
     * userProfileModel goes to the controller alongside the model.
     */
    public void processRequest(int requestStatus, int requestType, String friendId, UserProfileModel userProfileModel, FriendsReceiverListener friendsReceiverListener, String message) {
        String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
        FriendsRequestModel friendsRequestModel = new FriendsRequestModel();
        friendsRequestModel.setAction(requestStatus);
        friendsRequestModel.setUserID(loggedUserId);
        friendsRequestModel.setFriendID(friendId);
        friendsRequestModel.setId(requestType);
        friendsRequestModel.setRequestID(message);

        FriendsController friendsController = new FriendsController(getActivity(), friendsReceiverListener);
        friendsController.processFriendsRequest(friendsRequestModel, userProfileModel);
    }


    /**
     * Builds a request from the logged-in user to requestReceiverId with requestStatus as its
     * action; no request type or message is set.
     */
    public void sendFriendsRequest(String requestReceiverId, int requestStatus, FriendsReceiverListener friendsReceiverListener) {
        String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
        FriendsRequestModel friendsRequestModel = new FriendsRequestModel();
        friendsRequestModel.setUserID(loggedUserId);
        friendsRequestModel.setAction(requestStatus);
        friendsRequestModel.setFriendID(requestReceiverId);

        FriendsController friendsController = new FriendsController(getActivity(), friendsReceiverListener);
        friendsController.sendFriendRequest(friendsRequestModel);
    }


    /**
     * Sends the endorsement id with the session id and apiType; unlike the list helpers, no
     * cancelRequest call comes first.
     */
    protected void getTagFriendsList(int endorsementId, int apiType, FriendsReceiverListener receiver) {
        String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
        FriendsRequestModel friendsRequestModel = new FriendsRequestModel();
        friendsRequestModel.setUserID(loggedUserId);
        friendsRequestModel.setEndorsementID(endorsementId);
        friendsRequestModel.setAPIType(apiType);
        FriendsController friendsController = new FriendsController(getActivity(), receiver);
        friendsController.getTagFriendsList(friendsRequestModel);
    }


    /**
     * Hands the contact's name and number straight to the controller without reading the session.
     */
    public void invitePhoneContactRequest(String requestName, String phoneNumber, FriendsReceiverListener friendsReceiverListener) {
        FriendsController friendsController = new FriendsController(getActivity(), friendsReceiverListener);
        friendsController.inviteContact(requestName, phoneNumber);
    }

    /**
     * Passes the id array, action type, request tag and viewAll flag through unchanged; the same
     * tag strings appear in the callback switches of ConnectFriendsFragment.
     */
    public void sendConnectRequest(JSONArray connectArray, int actionType, String requestType, FriendsReceiverListener receiver, boolean viewAll) {
        FriendsController friendsController = new FriendsController(getActivity(), receiver);
        friendsController.sendConnectAPI(connectArray, actionType, requestType, viewAll);
    }
}
