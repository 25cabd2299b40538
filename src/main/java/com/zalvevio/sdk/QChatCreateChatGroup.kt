/*
 * Creates a chat group as a chain of asynchronous steps: an optional group picture upload, group
 * creation over XMPP on an IO thread, a POST to the server's groupchat/create_group endpoint, and
 * finally opening the group chat screen. createGroupForJID stores the title, jid, image URL and
 * participants in the shared instance's fields, and createGroup and startGroupChat read them from
 * there, so createGroupForJID must be the entry point. A progress dialog is shown at the start and
 * dismissed on the failure branches or when the server replies. Results reach the caller through
 * OnGroupCallbackListener.
 */
package com.zalvevio.sdk

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.zalvevio.chatui.MainGroupChatActivity
import com.zalvevio.database.models.contact.Contact
import com.zalvevio.database.repositories.ContactsRepository
import com.zalvevio.logger.QChatLogger
import com.zalvevio.network.ChatDataListener
import com.zalvevio.network.ChatNetworkController
import com.zalvevio.sdk.translation.QChatSDKTranslations
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.zalvevio.utils.apputilities.ChatLogs
import com.zalvevio.utils.apputilities.PreferencesHandler
import com.zalvevio.utils.xmpputils.Constants
import com.zalvevio.xmpp.MyXMPP
import com.zalvevio.xmpp.XmppUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so callers use getInstance and share one instance whose fields
 * persist between calls.
 */
class QChatCreateChatGroup private constructor() {
    private var arrayList: ArrayList<String>? = null
    /**
     * Read by createGroup to build both member lists and, after server success, saved to
     * ContactsRepository; reading it before createGroupForJID sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var arrayListParticipants: ArrayList<Contact>
    /**
     * Used as the XMPP group name, the server "detail" value, the group_created message text and
     * the chat screen extra.
     */
    lateinit var groupTitle: String
    private lateinit var groupJid: String
    /**
     * Sent unchanged as the server's "dp" parameter.
     */
    private lateinit var grpImageUrl: String
    /**
     * Holds the subscription to the XMPP creation step and is replaced on each createGroup call.
     */
    private var createGroupDisposable: Disposable? = null

    init {
        arrayList = ArrayList()
    }

    /*
    uploads the group picture first when one is given, then creates the group
     */
    fun createGroupForJID(
        context: Context,
        groupJid: String,
        groupTitle: String,
        arrayListParticipants: ArrayList<Contact>,
        pathImage: Bitmap?,
        grpImageUrl: String,
        navigateToGroupsOnBackPress: Boolean,
        onGroupCallbackListener: OnGroupCallbackListener?
    ) {
        // Shown before any work starts so every later branch has a dialog to dismiss.
        ChatApplicationConstants.showProgress(context)
        // The fields are set before branching because createGroup and startGroupChat read these
        // fields rather than parameters.
        this.arrayListParticipants = arrayListParticipants
        this.groupTitle = groupTitle
        this.groupJid = groupJid
        this.grpImageUrl = grpImageUrl

        // With no bitmap, the upload is skipped; otherwise group creation waits for the upload
        // callback to report status "successful".
        if (pathImage == null)
            createGroup(context, onGroupCallbackListener) else
            XmppUtils.uploadGroupDp(
                pathImage,
                context,
                groupTitle,
                "group_created",
                QChatSDKTranslations.textPrivateChat.toString()
            )
            { jsonObject ->
                if (jsonObject != null) {
                    try {
                        // getString throws JSONException when "status" is absent, which lands in
                        // the catch below.
                        if (jsonObject.getString("status") == "successful") {
                            createGroup(context, onGroupCallbackListener)
                        } else {
                            ChatApplicationConstants.dismissProgress()
                            onGroupCallbackListener?.onFailed("Dp Upload & Group Creation Failed or Invalid bitmap provided")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        ChatApplicationConstants.dismissProgress()
                        onGroupCallbackListener?.onFailed(e.toString())
                    }
                } else {
                    // A null upload response is treated the same as an unsuccessful upload.
                    ChatApplicationConstants.dismissProgress()
                    onGroupCallbackListener?.onFailed("Dp Upload & Group Creation Failed or Invalid bitmap provided")
                }
            }
    }


    /**
     * Builds two participant views: a JSON array for the server, where each contact has is_admin
     * "0" and the current user is appended last with "1", and a map for XMPP holding only the
     * contacts. For contacts A and B, this gives [{A,"0"},{B,"0"},{self,"1"}] and {A=false,
     * B=false}.
     */
    private fun createGroup(context: Context, onGroupCallbackListener: OnGroupCallbackListener?) {
        var arrayParticipants = JSONArray()

        var groupMember = HashMap<String, Boolean>()
        val chatNetworkController = ChatNetworkController.getInstance()

        for (i in arrayListParticipants.indices) {
            val jsonObject = JSONObject()
            jsonObject.put("msisdn", arrayListParticipants[i].number)
            jsonObject.put("is_admin", "0")
            arrayParticipants.put(jsonObject)
            // A number listed twice gets two JSON entries but only one map key.
            groupMember[arrayListParticipants[i].number] = false
        }

        val jsonObject = JSONObject()
        // The current user's number comes from preferences and goes only into the server list, not
        // into groupMember.
        jsonObject.put("msisdn", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn))
        jsonObject.put("is_admin", "1")
        arrayParticipants.put(jsonObject)

        // fromCallable runs CreateChatGroup on an IO thread, and observeOn delivers its Boolean
        // result on the main thread, so the dialog and listener calls below happen on the UI
        // thread.
        createGroupDisposable = Single.fromCallable { MyXMPP.CreateChatGroup(context, groupMember, groupTitle, groupJid) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { successful ->
                    run {
                        // A false result from XMPP is reported to the listener as invalid
                        // credentials.
                        if (successful) {
                            val params = HashMap<String, String>()
                            params["MSISDN"] = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn)
                            params["api_password"] =
                                PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword)
                            // The server group id comes from Constants.UNIQUE_GROUP_ID, not from
                            // the groupJid argument; trim { it <= ' ' } strips leading and
                            // trailing spaces and control characters.
                            params["unique_group_id"] = Constants.UNIQUE_GROUP_ID.trim { it <= ' ' }
                            params["dp"] = grpImageUrl
                            params["detail"] = groupTitle.trim()
                            params["json_participants"] = arrayParticipants.toString().trim { it <= ' ' }

                            // Map minus key returns a copy without api_password, so the logged
                            // parameters omit the password.
                            ChatLogs.showErrorLog("", (params - "api_password").toString())

                            chatNetworkController.universalPost(
                                params,
                                ChatApplicationConstants.BaseUrl + "groupchat/create_group",
                                object : ChatDataListener {
                                    override fun onDataReceived(jsonObject: JSONObject?) {

                                    }

                                    // The string reply drives the outcome: the dialog closes
                                    // first, then the body is parsed and its "status" checked.
                                    override fun onDataReceived(string: String?) {
                                        ChatApplicationConstants.dismissProgress()
                                        try {
                                            val jsonObject = JSONObject(string)
                                            if (jsonObject.getString("status") == "successful") {
                                                // On success, the listener is notified first, then a
                                                // group_created message carrying the title is sent,
                                                // then the chat screen opens, and last the
                                                // participants are stored as contacts.
                                                onGroupCallbackListener?.onGroupCreated()
                                                MyXMPP.sendMessage(
                                                    "1", context, ChatApplicationConstants.ToUserMSISDN,
                                                    QChatSDKTranslations.textPrivateChat.toString(), "", "group_created",
                                                    groupTitle, "", "", "", "", null
                                                )
                                                startGroupChat(context)
                                                ContactsRepository.getInstance().addContacts(arrayListParticipants)
                                            } else {
                                                // On failure, the whole server JSON is passed to the
                                                // listener as the reason and logged.
                                                onGroupCallbackListener?.onFailed(jsonObject.toString())
                                                QChatLogger.logError(
                                                    "QChatCreateChatGroup",
                                                    jsonObject.toString()
                                                )
                                            }
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                            onGroupCallbackListener?.onFailed(e.toString())
                                        }
                                    }

                                    // An array reply only closes the dialog and calls neither
                                    // listener method.
                                    override fun onDataReceived(jsonArray: JSONArray?) {
                                        ChatApplicationConstants.dismissProgress()
                                    }

                                    // Transport errors pass their message straight to onFailed.
                                    override fun OnError(message: String?) {
                                        ChatApplicationConstants.dismissProgress()
                                        onGroupCallbackListener?.onFailed(message)
                                    }
                                },
                                context
                            )
                        } else {
                            ChatApplicationConstants.dismissProgress()
                            onGroupCallbackListener?.onFailed(QChatSDKTranslations.textInvalidCredentials.toString())
                        }
                    }
                },
                { t: Throwable ->
                    t.printStackTrace()
                    // Any exception thrown by CreateChatGroup ends up here instead of in the
                    // success branch.
                    ChatApplicationConstants.dismissProgress()
                    onGroupCallbackListener?.onFailed(t.toString())
                }
            )

    }

    /**
     * Opens MainGroupChatActivity with the stored title and create_group set to true.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and a null context throws at
     * the !! operator.
     */
    internal fun startGroupChat(context: Context?) {

        val intent = Intent(context, MainGroupChatActivity::class.java)
        intent.putExtra(ChatApplicationConstants.group_title, groupTitle)
        intent.putExtra(ChatApplicationConstants.create_group, true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context!!.startActivity(intent)
    }

    companion object {
        private var instance: QChatCreateChatGroup? = null

        @JvmStatic
        fun getInstance(): QChatCreateChatGroup {
            if (instance == null)
                instance =
                    QChatCreateChatGroup()
            return instance!!
        }
    }

    /**
     * onGroupCreated fires only after the server reports "successful"; onFailed receives a fixed
     * message, raw server JSON, a transport message or an exception string.
     */
    interface OnGroupCallbackListener {
        fun onGroupCreated()

        fun onFailed(reason: String?)
    }
}
