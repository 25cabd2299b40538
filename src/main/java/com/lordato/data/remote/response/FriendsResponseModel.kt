/*
 * Holds a Gson-mapped body for friend calls: friend IDs, connect suggestions and synced phone
 * contacts, plus user IDs, paging, search and request fields on the same object.
 */
package com.lordato.data.remote.response

import com.google.gson.annotations.SerializedName
import com.lordato.model.ContactSuggestionModel
import com.lordato.model.ContactSyncModel

import java.util.ArrayList

class FriendsResponseModel:AbstractApiResponse() {

    /**
     * Gson fills this list from either a "Friends" or a "Users" key, but always writes "Friends"
     * when serializing.
     */
    @SerializedName(value = "Friends", alternate = ["Users"])
    var Friends:ArrayList<String>?=null
    var ConnectSuggestions:ArrayList<ContactSuggestionModel>?=null

    var Phonebook:ArrayList<ContactSyncModel>?=null

    var Rejected: ArrayList<String>?=null
    var LoggedUserID:String?=null
    var FriendID:String?=null
    var UserID:String?=null
    var APIType: Int = 0
    /**
     * Paging defaults to page 1 with 10 items per page unless set.
     */
    var PageSize: Int = 10
    var PageNo: Int = 1
    var Count: String? = null
    var SearchParam: String? = null
    var title: String? = null
    var RequestID: Int = 0
    var Action: Int = 0
    var EndorsementID: Int = 0
    var RequestStatus: Int = 0
    var PendingRequestsCount : Int? = 0
}
