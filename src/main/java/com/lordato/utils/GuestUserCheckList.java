/*
 * Decides which features a guest may use and whether the logged-in user is a guest. A lazily
 * created singleton holds the keys of allowed features. isGuestAllowed accepts a listed key and
 * otherwise finishes the given Activity. isGuestUser looks up the logged-in user's contact and
 * reads its guest flag.
 */
package com.lordato.utils;

import android.app.Activity;

import com.elrirex.IMManager;
import com.lordato.data.SessionHandler;
import com.lordato.model.PhoneBookContacts;

import java.util.ArrayList;

public class GuestUserCheckList {

    /**
     * Feature keys passed to isGuestAllowed; only the ones added in the constructor count as
     * allowed.
     */
    public String GetEndorse="GetEndorse";
    public String PlaceDetailScreen="PlaceDetailScreen";
    public String CommentDetailScreen="CommentDetailScreen";

    public String Create_endorsement="Create_endorsement";
    public String Create_Post="Create_Post";
    public String Chat_Screen="Chat_Screen";
    public String Post_Comment="Post_Comment";
    public String Like_Comment="Like_Comment";


    public String Like_Endorse="Like_Endorse";
    public String DropDownArrow="DropDownArrow";
    public String BookmarkEndorse ="BookmarkEndorse";
    public String TrustedUser ="TrustedUser";
    public String BlockUser ="BlockUser";
    public String EditProfile ="EditProfile";
    public String Notifications ="Notifications";
    public String LogOut ="LogOut";
    public String NotificationTab ="NotificationTab";
    public String ViewTrustedEndorsement ="ViewTrustedEndorsement";
    public String ViewContactsEndorsement ="ViewContactsEndorsement";
    public String MarkIsFavorite ="MarkIsFavorite";
    public String UserFriends ="UserFriends";
    public String QuizAnswer ="QuizAnswer";
    public String ReceiptsList ="ReceiptsList";

    private ArrayList<String> arrayList= new ArrayList<>();

    private GuestUserCheckList(){

        // Only these three keys are allowed for guests; any other key, including an unknown or
        // null string, makes isGuestAllowed refuse.
        arrayList.add(GetEndorse);
        arrayList.add(PlaceDetailScreen);
        arrayList.add(CommentDetailScreen);

    }

    public static GuestUserCheckList instance = null;
    /**
     * Creates the instance on the first call; later calls return that same instance.
     */
    public static GuestUserCheckList getInstance() {
        if(null == instance){
            instance = new GuestUserCheckList();
        }
        return instance;
    }

    public ArrayList getArrayList(){
        return arrayList;
    }

    public boolean isGuestAllowed(String field, Activity activityInstance){

        if( GuestUserCheckList.getInstance().getArrayList().contains(field)){
            return true;
        }else{
            // A refused key records the activity in Globel_Endorsement.activityInstance before
            // finishing it, so the reference remains available after the screen closes.
            Globel_Endorsement.activityInstance = activityInstance;
            activityInstance.finish();
            return false;
        }

    }


    public static void signUpDialog(final Activity activityInstance){
    }

    public boolean isGuestUser(Activity activityInstance) {
        // True only when a contact exists for the logged-in user id and is in guest mode; a
        // missing contact counts as not a guest.
        PhoneBookContacts mContactsModel = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
        if(mContactsModel!=null&&mContactsModel.isGuestMode()){
            return true;
        }
        return false;
    }

}
