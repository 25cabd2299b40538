/*
 * Public static fields serve as process-wide slots for passing models, lists and an Activity
 * between parts of the app. Each is null until assigned and keeps the last value written, with no
 * locking. GuestUserCheckList.isGuestAllowed writes activityInstance.
 */
package com.lordato.utils;

import android.app.Activity;

import com.lordato.model.BookListingModel;
import com.lordato.model.DuaModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.PlaceObjectModel;

import java.util.ArrayList;
import java.util.List;

public class Globel_Endorsement {

    public static EndorsementListingModel end_obj;
    public static EndorsementListingModel end_obj_chat;
    public static String endorsement_click_type;
    public static PlaceObjectModel addPlaceObject;
    public static Activity activityInstance;
    public static PlaceAutocompleteModel nearbyMosqueModel;
    public static List<ImageListingModel> bitmap_images;
    public static BookListingModel bookListingModel;
    public static DuaModel duaDetailModel;
    /**
     * Declares two separate lists, each null until assigned.
     */
    public static ArrayList<PhoneBookContacts> groupContacts,groupParticipants;
    public static PhoneBookContacts chatSelectedContact;
    public Globel_Endorsement() {

    }


}
