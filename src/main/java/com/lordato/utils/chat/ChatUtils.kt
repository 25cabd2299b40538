/*
 * Connects the app's login session, cached settings and friend data to the chat SDK and its XMPP
 * connection. Building a ChatUtils copies chat server settings from the cached app settings into
 * static SDK fields, takes the SDK singletons and sets itself as the SDK's listener for session
 * clicks, swipes and buyer approaches. The companion's getInstance stores its context in a shared
 * static field, which several methods use instead of a parameter, so it must run before those
 * methods. A non-empty apiPassword preference marks a user as already registered for chat:
 * registration runs only without it, while connecting and syncing run only with it.
 */
package com.lordato.utils.chat

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.zalvevio.chatui.MainGroupChatActivity
import com.zalvevio.database.models.contact.Contact
import com.zalvevio.messenger.MessengerActivity
import com.zalvevio.recentchat.RecentChat
import com.zalvevio.recentchat.RecentChatsAdapter
import com.zalvevio.sdk.QChatCreateChatGroup
import com.zalvevio.sdk.QChatRegisterUser
import com.zalvevio.sdk.QChatSDK
import com.zalvevio.sdk.QChatUI
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.zalvevio.utils.apputilities.OneToOneChatUtility
import com.zalvevio.utils.apputilities.PreferencesHandler
import com.zalvevio.utils.xmpputils.SettingsChatApp
import com.zalvevio.xmpp.MyXMPP
import com.lordato.application.AppLifecycleObserver
import com.lordato.application.EndorsementApplication
import com.lordato.data.SessionHandler
import com.lordato.data.controller.FriendsController
import com.lordato.listener.FriendsReceiverListener
import com.lordato.model.FriendsRequestModel
import com.lordato.model.UserFriendsModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import com.lordato.view.R

import org.json.JSONArray

/**
 * The constructor's context is used only by init; other methods use either their own context
 * parameter or the companion's shared one.
 */
class ChatUtils(context: Context) : QChatSDK.OnChatSessionClickListener,
    QChatSDK.ChatSwipeListener, QChatSDK.OnBuyerApproachListener {
    private val qChatRegisterUser: QChatRegisterUser
    private val qChatUI: QChatUI


    companion object {
        /**
         * Reading this before getInstance has set it throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        /**
         * Returns a new instance on every call instead of caching one. Each construction registers
         * itself again as the SDK listener, so the most recent instance receives the callbacks.
         */
        @JvmStatic
        fun getInstance(newContext: Context): ChatUtils {
            context = newContext
            return ChatUtils(context)
        }

        var staticGroupID = "group1234"
    }


    /**
     * Any exception is caught and printed, including a NullPointerException from a missing profile
     * or userId, so a failed attempt leaves nothing set up and the caller is not told.
     */
    fun registerUserForChat(context: Context) {

        try {

            val userId = SessionHandler.getProfile()!!.userId

            val anyUserInfo = PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword)
            // A stored apiPassword means the user is already registered, and the method then does
            // nothing; an empty userId also skips registration.
            if (anyUserInfo.length == 0) {
                if (userId!!.isNotEmpty()) {
                    // Before registering, the userId serves as both chat number and chat password.
                    SettingsChatApp.UserMSISDN = userId
                    SettingsChatApp.UserChatPassword = userId
                    QChatSDK.killAllProcesses = false
                    qChatRegisterUser.registerNumber(
                        context,
                        userId,
                        object : QChatRegisterUser.OnRegisterUserListener {
                            // After success, the credentials are replaced by the stored msisdn and
                            // chatPassword preferences. Only then are the XMPP connection and the
                            // session sync started.
                            override fun onUserRegistered() {
                                SettingsChatApp.UserMSISDN =
                                    PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn)
                                SettingsChatApp.UserChatPassword =
                                    PreferencesHandler.getStringPreferences(ChatApplicationConstants.chatPassword)
                                ChatApplicationConstants.connectXMPP(true, context)
                                startSyncing(context)
                                Log.d("---> connection registered:", "true")

                            }

                            override fun onErrorEncountered(errorEncountered: String?) {
                                Log.d("---> connection failed:", errorEncountered)

                            }
                        },
                        (SessionHandler.getProfile()!!).firstName
                    )
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setTransferStatus(jid: String) {
        // Clears the flag whatever jid is passed.
        ChatApplicationConstants.isTransferable = false
    }

    fun isChatIdAvailable(): Boolean {
        // True when a profile with a non-null userId exists; an empty userId still counts as
        // available.
        return if (SessionHandler.getProfile() != null && SessionHandler.getProfile()?.userId != null)  true else false
    }

    internal fun startSyncing(context: Context) {
        // Skips the sync when sessions are already synced or a sync is running, so repeated calls
        // cannot start a second sync.
        if (!QChatSDK.isChatSynced(context) && !QChatSDK.isChatSycing) {
            QChatSDK.syncChatSessions(context, true)
        }
    }


    fun areGroupSynced(): Boolean {
        return QChatSDK.isChatSynced(ChatUtils.context)
    }


    init {
        // The settings are read again for each field. Every field is set only when both the
        // settings and spChatSetting exist; otherwise the SDK keeps whatever static values it had
        // before.
        if (LocalCacheDataHandler.getAppSettings(context) != null
            && LocalCacheDataHandler.getAppSettings(context).spChatSetting != null
        ) {
            ChatApplicationConstants.BaseUrl =
                LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatBaseUrl
            ChatApplicationConstants.DownloadBaseUrl =
                LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatBaseDownloadUrl
            ChatApplicationConstants.FileUpload =
                LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatFileBaseUrl


            // The server and the domain both take chatDomain.
            QChatSDK.chatServer = LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatDomain
            QChatSDK.chatDomain = LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatDomain
            QChatSDK.portNumber = LocalCacheDataHandler.getAppSettings(context).spChatSetting.portNumber
            QChatSDK.chatGroupDomain = LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatGroupDomain
            QChatSDK.uploadOnS3 = true
            QChatSDK.chatGroupDomain = LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatGroupDomain
        }
        qChatRegisterUser = QChatRegisterUser.getInstance(context)
        qChatUI = QChatUI.getInstance()
        qChatUI.setGalleryTheme(qChatUI.themeNoTitleBar)
        qChatUI.chatToolbarBackgroundColor = R.color.colorAccent
        qChatUI.contactsUIHidden = false //true will hide contacts list in the application;
        // These are static SDK fields, so the latest ChatUtils replaces any earlier listener.
        QChatSDK.onChatSessionClickListener = this
        QChatSDK.chatDragListener = this    // for swipe actions
        QChatSDK.onBuyerApproachListener = this
        QChatSDK.showLogs = false
        QChatSDK.isDebug = false
    }

    fun clearChatData(context: Context) {
        QChatSDK.clearChatData(context)
    }

    fun clearSocketConnection(context: Context){
        // The app's visibility is passed on so the SDK can tell a disconnect in the foreground
        // from one in the background.
        QChatSDK.disconnect(context , AppLifecycleObserver.isApplicationVisible)
    }

    fun openChatHistory(
        context: Context
    ) {
        val anyUserInfo = PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword)
        // Without a stored apiPassword, registration has not finished yet, so the user only sees a
        // wait message.
        if (anyUserInfo.isNotEmpty()) {
            forceReConnect()
            startSyncing(context)
            val intent = Intent(context, MessengerActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context, such as
            // the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ContextCompat.startActivity(context, intent, null)
        } else {
            Toast.makeText(context, context.resources.getString(R.string.txt_please_wait), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * To inject contacts into chat sdk
     */
    public fun syncContactsToChatSDK(context: Context, list: ArrayList<Contact>) {

        QChatSDK.syncContacts(list, context)

    }

    public fun convertSPFriendListtoChatContact(friendList: ArrayList<UserFriendsModel>): ArrayList<Contact> {
            var contactList = ArrayList<Contact>()
            // A missing friendUser or a null name or file name becomes "". Every contact is
            // created with true, and friendUserId is its chat id. For example, a friend with id
            // "42" and no friendUser becomes Contact("", "42", true, "").
            for (model in friendList){
                val firstName =
                    if (model.friendUser != null) if (model.friendUser.firstName != null) model.friendUser.firstName else "" else ""
                val fileName =
                    if (model.friendUser != null) if (model.friendUser.fileName != null) model.friendUser.fileName else "" else ""
                contactList.add(Contact(firstName, model.friendUserId, true, fileName))
            }
            return contactList
    }

    public fun redirectToGroup (groupTitle: String, groupID: String, createNew: Boolean){
        ChatApplicationConstants.ToUserMSISDN =
            groupID + "@" + QChatSDK.chatGroupDomain as String?
        ChatApplicationConstants.ToUserName = groupTitle
        // Uses the companion's shared context, so getInstance must have run first.
        val `in` =  Intent(context, MainGroupChatActivity::class.java)
        `in`.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        `in`.putExtra(ChatApplicationConstants.create_group, createNew)
        context.startActivity(`in`)
    }


    fun checkIfConnected (): Boolean{

       // The null check must come first, since the later checks dereference the connection.
       return MyXMPP.connection != null
               && MyXMPP.connection.isConnected
               && MyXMPP.connection.isAuthenticated

    }

    private fun forceReConnect() {
        if (!checkIfConnected()) {
            // Reconnects only when the connection is missing, dropped or unauthenticated, using
            // the shared context.
            ChatApplicationConstants.connectXMPP(false, ChatUtils.context)
        }
    }

    override fun onChatListTransferClicked(recentChat: RecentChat?) {
    }

    override fun onChatListViewClicked(recentChat: RecentChat?) {
        // Keeps the part of misdin before "@" and uses "" when there is no "@". The result is
        // passed to setTransferStatus, which clears the transfer flag in either case.
        val from = if (recentChat!!.misdin.contains("@")) recentChat.misdin.split("@")[0] else ""
        setTransferStatus(from)
    }


    override fun onSwipeListenerChat(
        recentChat: RecentChat?,
        holder: RecentChatsAdapter.MyViewHolder?
    ) {
        val from = recentChat!!.misdin.split("@")[0]

    }

    override fun onChatDetailScreenTransferBtnClicked(jid: String?) {
    }

    override fun onBuyerApproach(jid: String?) {
    }


    public fun createGroup(
        chatGroupJID: String,
        chatTitle: String,
        contacts: ArrayList<Contact>
    ){
        // Creates the group under the caller's JID with a null fifth argument, an empty string and
        // false, using the shared context.
        QChatCreateChatGroup.getInstance().createGroupForJID(ChatUtils.context, chatGroupJID, chatTitle, contacts, null, "", false,
            object : QChatCreateChatGroup.OnGroupCallbackListener{
                override fun onGroupCreated() {

                }

                // On failure it waits 2000 ms and then opens the group anyway, as an existing
                // group (createNew false), through the application's ChatUtils. Handler() binds to
                // the calling thread's Looper and throws if that thread has none.
                override fun onFailed(reason: String?) {
                    Handler().postDelayed({
                        EndorsementApplication.getChatUtils().redirectToGroup(chatTitle, chatGroupJID, false)
                    }, 2000)
                }
            })

    }

    public fun startOneToOneChat(userId: String, firstName: String, context: Context, isFromVideoAd: Boolean) {
        // Passes the call straight to OneToOneChatUtility.
        return OneToOneChatUtility.initiateOneToOneChat(userId, firstName, context, isFromVideoAd)
    }

    public fun syncContactToChatSDK(context: Context, contact: Contact) {
        QChatSDK.syncContact(contact, context)
    }

    fun syncUpdatedListForSPFriends() {
        // The listener's callbacks have empty bodies, so nothing in this method acts on the
        // response.
        val controller = FriendsController(null, object : FriendsReceiverListener {
            override fun onDataReceived(arrayList: ArrayList<UserFriendsModel>?) {

            }

            override fun onError(error: String?) {

            }

            override fun onError(error: String?, type: String?, searchArray: JSONArray?) {

            }

            override fun onConnectRequestProcess(requestType: String?, connectIds: JSONArray?) {

            }

            override fun onRequestProcess(friendsRequestModel: FriendsRequestModel?) {

            }

        })
        // Cancels any pending request with this key before issuing a new one, so overlapping calls
        // do not stack up requests.
        controller.cancelRequest("api/FriendRequests/GetList0");

        val loggedUserId = SessionHandler.getLoggedUserId()
        val friendRequest = FriendsRequestModel()
        friendRequest.userID = loggedUserId
        // apiType and requestStatus are both sent as 0, together with the logged-in user's id.
        friendRequest.apiType = 0
        friendRequest.requestStatus = 0

        controller.getUserListings(friendRequest)
    }

    fun syncSPFirendList (context: Context){
    }

        /**
         * Restores a registered user's credentials from preferences and reconnects. The shared
         * context is used for both the connection and the sync.
         */
        fun setIfLoggedInUser(){
            val anyUserInfo = PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword)
            if (anyUserInfo.isNotEmpty()){

                SettingsChatApp.UserMSISDN = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn)
                SettingsChatApp.UserChatPassword = PreferencesHandler.getStringPreferences(ChatApplicationConstants.chatPassword)
              // When the app is not visible, connectXMPP gets an extra false argument; in the
              // foreground it uses the two-argument call.
              if (AppLifecycleObserver.isApplicationVisible)
                  ChatApplicationConstants.connectXMPP(false, context)
              else
                  ChatApplicationConstants.connectXMPP(false, context, false)
                startSyncing(context)
          }
        }

        /**
         * Repeats init's copy of the chat URLs and domains, using the shared context, so settings
         * can be applied again after they change. Unlike init, it does not set uploadOnS3.
         */
        fun initializeUrl() {

            if (LocalCacheDataHandler.getAppSettings(context) != null
                && LocalCacheDataHandler.getAppSettings(context).spChatSetting != null
            ) {
                ChatApplicationConstants.BaseUrl =
                    LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatBaseUrl
                ChatApplicationConstants.DownloadBaseUrl =
                    LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatBaseDownloadUrl
                ChatApplicationConstants.FileUpload =
                    LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatFileBaseUrl


                QChatSDK.chatServer = LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatDomain
                QChatSDK.chatDomain = LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatDomain
                QChatSDK.portNumber = LocalCacheDataHandler.getAppSettings(context).spChatSetting.portNumber
                QChatSDK.chatGroupDomain = LocalCacheDataHandler.getAppSettings(context).spChatSetting.chatGroupDomain
            }
        }


    }
