/*
 * Fetches a user's chat sessions and message history from the chat server and writes them into the
 * local message and recent-chat stores through XmppUtils and Utilities, from one shared instance.
 * chatHistoryFetched stores a sessions reply in sessionsArray and sends the one-to-one contacts to
 * a profile request; syncAllChatHistory then starts getChatHistory at the last index. With
 * includingChat set, getChatHistory fetches one session's page at a time, and the error paths step
 * to the next lower index. Without it, the last messages of group sessions are saved in one loop.
 * An index below zero ends the sync with preference writes, a local "chatHistory" broadcast and a
 * MessageBatchCount event.
 */
package com.zalvevio.session.viewmodel

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zalvevio.base.BaseRepository
import com.zalvevio.chatui.listener.IChatFetchedListener
import com.zalvevio.logger.QChatLogger
import com.zalvevio.messenger.chat.MessageBatchCount
import com.zalvevio.network.ChatDataListener
import com.zalvevio.network.ChatNetworkController
import com.zalvevio.sdk.QChatSDK
import com.zalvevio.session.viewmodel.contracts.OnSessionNavigationListener
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.zalvevio.utils.apputilities.ChatLogs
import com.zalvevio.utils.apputilities.PreferencesHandler
import com.zalvevio.utils.xmpputils.SettingsChatApp
import com.zalvevio.utils.xmpputils.Utilities
import com.zalvevio.xmpp.XmppUtils
import com.lordato.view.R

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.jivesoftware.smack.packet.DefaultExtensionElement
import org.jivesoftware.smack.packet.Message
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor and the companion's instance getter make one shared object, so
 * sessionsArray, includingChat and userJId are common to every caller. A second sync started
 * before the first ends replaces sessionsArray under it. Request methods post form parameters
 * through ChatNetworkController and pass replies to anonymous ChatDataListener objects or to
 * listener classes that receive this repository.
 */
class SessionsRepository private constructor() : BaseRepository() {
    /**
     * Chooses getChatHistory's mode: true fetches each session's message pages, false saves only
     * the last messages of group sessions. Only getCallForRecentSession writes it.
     * getRecentSession passes its flag to its listener but leaves this field as the previous call
     * set it, which is false on a fresh instance.
     */
    private var includingChat = false
    private val chatNetworkController: ChatNetworkController = ChatNetworkController.getInstance()
    /**
     * getChatHistory disposes whatever this holds when the walk steps below index 0; while it is
     * null the ?. call does nothing.
     */
    private var disposable: Disposable? = null
    /**
     * JID of the signed-in user: the stored msisdn plus "@" plus SettingsChatApp.DOMAIN. The
     * parsers compare a message's sender with it to tell outgoing messages from received ones, and
     * each parser rebuilds it first.
     */
    private var userJId: String
    /**
     * Session list from the last successful sessions reply. Because it is lateinit,
     * getContactInformation, syncAllChatHistory and getChatHistory throw
     * UninitializedPropertyAccessException if chatHistoryFetched has never assigned it.
     * getChatHistory walks it by index from length - 1 down to 0.
     */
    private lateinit var sessionsArray: JSONArray
    /**
     * Optional UI hook. Every call on it uses ?., so with no listener set the sync still runs but
     * shows no progress and navigates nowhere.
     */
    private var onSessionNavigationListener: OnSessionNavigationListener? = null

    /**
     * Builds the user JID once at construction from whatever msisdn is stored then.
     * handleResponse, handleChatHistoryResponse, handleSingleResponse and saveSessions rebuild it
     * before comparing, so a msisdn stored later is used.
     */
    init {
        userJId = (PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn) + "@"
                + SettingsChatApp.DOMAIN)
    }

    fun setOnSessionNavigationListener(onSessionNavigationListener: OnSessionNavigationListener) {
        this.onSessionNavigationListener = onSessionNavigationListener
    }

    @JvmOverloads
    fun registerPushToken(context: Context?, deviceGuid: String, sendsLeft: Int = 3) {
        // Both stored credentials must be non-empty. Otherwise nothing is sent and no retry is
        // scheduled. The same two values go into the request below.
        if (PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn).isNotEmpty() && PreferencesHandler
                .getStringPreferences(ChatApplicationConstants.apiPassword).isNotEmpty()
        ) {
            val params: MutableMap<String, String> = HashMap()
            params["MSISDN"] = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn)
            params["api_password"] = PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword)
            params["DeviceGUID"] = deviceGuid // push token
            params["DeviceType"] = "1"
            // The reply is handled in the String overload of onDataReceived. The JSONArray and
            // JSONObject overloads are empty, so this request depends on the string form.
            chatNetworkController.universalPost(params, ChatApplicationConstants.BaseUrl + "security/add_device_guids", object : ChatDataListener {
                override fun onDataReceived(response: String) {
                    try {
                        val jsonObject = JSONObject(response)
                        ChatLogs.showErrorLog("session", "resp: $jsonObject")
                        // A reply that parses but has no "status" key, or has any value other than
                        // "successful", counts as a failed send and goes to the retry branch.
                        if (jsonObject.has("status") && jsonObject
                                .getString("status") == "successful"
                        ) {
                            Log.e("Push token", "sent")
                        } else if (sendsLeft > 1) {
                            // A response without status "successful" triggers the same request
                            // again right away, three sends in all. Errors reported through
                            // OnError are not retried.
                            registerPushToken(context, deviceGuid, sendsLeft - 1)
                        }
                    } catch (e: Exception) {
                        // A reply that is not valid JSON throws in the JSONObject constructor and
                        // lands here. It is printed and not retried, unlike a parsed reply that is
                        // not successful.
                        e.printStackTrace()
                    }
                }

                override fun onDataReceived(response: JSONArray) {}
                override fun onDataReceived(response: JSONObject) {}
                override fun OnError(message: String) {}
            }, context)
        }
    }

    /**
     * Requests the user's recent sessions from chat/recent and passes the reply to
     * RecentSessionDataListener with this repository, the context and includingChat. The work runs
     * on the io scheduler, so the method returns at once.
     */
    fun getRecentSession(context: Context, includingChat: Boolean) {
        Completable.fromAction(
                {
                    // Marks the stored sync state as not done before the request goes out.
                    // getChatHistory and syncAllChatHistory set "Sync" back to true when a sync
                    // ends.
                    PreferencesHandler
                            .updatePreferences("Sync", false)
                    val params: MutableMap<String, String> = HashMap()
                    params["MSISDN"] = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn)
                    params["api_password"] = PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword)
                    // includingChat goes to the listener only. The field that getChatHistory reads
                    // is not changed here.
                    chatNetworkController.universalPost(params, ChatApplicationConstants.BaseUrl + "chat/recent", RecentSessionDataListener(
                            this, context, includingChat
                    ), context)
                }).subscribeOn(Schedulers.io()).doOnError { }.subscribe()
    }

    /**
     * Asks groupchat/create_session for the session list with type "get". It first stores
     * includingChat in the field, so the later getChatHistory walk uses the same mode. It runs on
     * the io scheduler and returns at once; RecentSessionCallListener handles the reply.
     */
    fun getCallForRecentSession(context: Context, includingChat: Boolean) {
        Completable.fromAction(
                {
                    // Written inside the io action, so the field changes when the Completable
                    // runs, not when this method returns.
                    this.includingChat = includingChat
                    val params: MutableMap<String, String> = HashMap()
                    params["MSISDN"] =
                            PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn)
                    params["api_password"] =
                            PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword)
                    params["type"] = "get"
                    chatNetworkController.universalPost(
                            params,
                            ChatApplicationConstants.BaseUrl + "groupchat/create_session",
                            RecentSessionCallListener(
                                    this, context, includingChat
                            ),
                            context
                    )
                }
        )
                .subscribeOn(Schedulers.io())
                .doOnError { }.subscribe()
    }

    /**
     * Requests profiles for the comma-separated contacts built by getContactInformation, or goes
     * straight to syncAllChatHistory when there are none. UsersProfileListener receives this
     * repository, the context and the same list.
     */
    internal fun getUsersProfile(participantId: String?, context: Context) {
        // null and "" both take the else branch. A session list with only groups produces "" in
        // getContactInformation, so no profile request is sent.
        if (participantId != null && participantId.isNotEmpty()) {
            val params: MutableMap<String, String> = HashMap()
            params["MSISDN"] = PreferencesHandler
                    .getStringPreferences(ChatApplicationConstants.msisdn)
            params["api_password"] = PreferencesHandler
                    .getStringPreferences(ChatApplicationConstants.apiPassword)
            // target_MSISDN carries the whole list in one field, for example "111,222" for two
            // user sessions, so one request covers every contact.
            params["target_MSISDN"] = participantId
            chatNetworkController.universalPost(
                    params,
                    ChatApplicationConstants.BaseUrl + "customer/get_customer_profile_list",
                    UsersProfileListener(
                            context, this, participantId
                    ),
                    context
            )
        } else {
            syncAllChatHistory(context)
        }
    }

    /**
     * Takes a sessions reply body. When "status" is "successful" and "data" is present, that array
     * replaces sessionsArray and the contact lookup starts.
     */
    internal fun chatHistoryFetched(Response: String, context: Context) {
        try {
            val jsonObject = JSONObject(Response)
            // Any other status value ends the chain silently: no log, no preference change and no
            // navigation call.
            if (jsonObject.getString("status") == "successful") {
                if (jsonObject.has("data")) {
                    // Replaces the whole array. A walk still running from an earlier sync reads
                    // the new array from then on.
                    sessionsArray = jsonObject.getJSONArray("data")
                    getContactInformation(context)
                } else {
                    // With no "data" the chain also stops here. sessionsArray keeps its previous
                    // value, or stays unassigned on a first sync.
                    QChatLogger.logError("Sync", "Failed due to no chat sessions.")
                }
            }
        } catch (e: JSONException) {
            // JSONExceptions from getContactInformation also end up here, because it runs inside
            // this try; a session without "session_type" is one example. The sync then goes no
            // further.
            e.printStackTrace()
        }
    }

    /**
     * Collects the contacts of every "User" session in sessionsArray into one comma-separated,
     * lowercased string and passes it to getUsersProfile. A comma is appended after each entry,
     * and the last one is removed at the end.
     */
    private fun getContactInformation(context: Context) {
        val lastIndex = sessionsArray.length() - 1
        var whereCondition = ""
        for (itr in 0..lastIndex) {
            // The comparison with SessionType.USER.type ("User") is case-sensitive. Group
            // sessions, and any other spelling, add nothing.
            if (sessionsArray.getJSONObject(itr)
                        .getString("session_type") == SessionType.USER.type
            ) {
                // Sessions without session_with are skipped. getString above still throws on a
                // missing session_type.
                if (sessionsArray.getJSONObject(itr).has("session_with")) {
                    if (sessionsArray.getJSONObject(itr).getString("session_with")
                                    .split("@").isNotEmpty()
                    ) {
                        // Keeps the text before the first "@", or the whole value when there is
                        // none, lowercased with the default locale. Example: "111@domain" and
                        // "ABC@domain" give "111,abc," before the trailing comma is removed.
                        whereCondition += sessionsArray.getJSONObject(itr).getString("session_with").split("@")[0].lowercase(Locale.getDefault()) + ","
                    }
                }
            }
        }
        if (whereCondition.isNotEmpty()) {
            // dropLast(1) removes the single trailing comma. The guard keeps an empty string
            // empty.
            whereCondition = whereCondition.dropLast(1)
        }
        // An empty string sends getUsersProfile straight to syncAllChatHistory.
        getUsersProfile(whereCondition, context)
    }

    /**
     * Starts the per-session walk or, when the session list is empty, finishes the sync at once.
     * sessionsArray must already have been assigned by chatHistoryFetched.
     */
    internal fun syncAllChatHistory(context: Context) {
        if (sessionsArray.length() > 0) {
            // The listener receives the full array before any history request goes out.
            onSessionNavigationListener?.parseArrayForChatHistory(sessionsArray)
            Completable.fromAction(
                    {
                        // The walk begins at the last index with page 1 and steps down. Index 0 is
                        // the last session fetched, and index -1 runs the completion block in
                        // getChatHistory. Example: with three sessions the indexes go 2, 1, 0,
                        // then -1.
                        getChatHistory(context, sessionsArray.length() - 1, 1)
                    }
            )
                    .doOnError { onError(it) }
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, { onError(it) })
            // Logged as soon as the Completable is subscribed, without waiting for the io work. It
            // marks the start of the walk, not its end.
            ChatLogs.showErrorLog("Chat", "syncAllChatHistory")
        } else {
            // With no sessions, the same end state as a finished walk is written: "Sync" true and
            // "isSyncing" false.
            PreferencesHandler.updatePreferences("Sync", true)
            PreferencesHandler.updatePreferences("isSyncing", false)
            // The "chatHistory" action goes through LocalBroadcastManager, so only receivers
            // registered with it in this process get it.
            val intent = Intent("chatHistory")
            // send Broadcast
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            QChatLogger.logError("Sync", "Failed due to no chat sessions.")
            // Passes false to the navigation call. The completion path in getChatHistory does not
            // call it at all.
            onSessionNavigationListener?.navigateToMessengerActivity(false)
        }
    }

    /**
     * Requests one page of a group's history from groupchat/get_message_history and parses it with
     * handleResponse. sessionsArrayIndex is this session's position in sessionsArray and is
     * null-checked only on error. pageLimit and page go unchanged to the count handler.
     */
    fun fetchSessionGroupForJID(context: Context, JID: String, name: String, page: Int, sessionsArrayIndex: Int?,
                                dp: String, pageLimit: Int?) {
        val params = HashMap<String, String>()
        // Lowercasing affects only the "@" test. When the JID contains "@", group_id is
        // XmppUtils.getBareNumberFromJID of it; otherwise the value is sent as given.
        if (JID.lowercase().contains("@")) {
            params["group_id"] = XmppUtils.getBareNumberFromJID(JID)
        } else {
            params["group_id"] = JID
        }
        // The group request sends only api_password, without the MSISDN that the other requests
        // include.
        params["api_password"] = PreferencesHandler
                .getStringPreferences(ChatApplicationConstants.apiPassword)
        // The history window comes from ChatApplicationConstants. Both bounds are read each time a
        // page is requested, so each page of one session carries the window current at that
        // moment.
        val fromDate = ChatApplicationConstants.getFromDateForHistoryMsg()
        params["from_date"] = fromDate
        val toDate = ChatApplicationConstants.getToDateForHistoryMsg()
        params["to_date"] = toDate
        params["page"] = page.toString()
        // Pages are requested in sizes of 200 messages. The count handler gets the number that
        // actually came back.
        params["size"] = "200"
        QChatLogger.logDebug("Page #", page.toString())
        chatNetworkController.universalPost(params,
                ChatApplicationConstants.BaseUrl + "groupchat/get_message_history", object : ChatDataListener {
            override fun onDataReceived(response: String) {
                // handleResponse calls this handler with the page's message count. It receives
                // this session's index, page and pageLimit, so what follows a successful page is
                // decided inside it.
                val callback = SessionGroupMessageCountHandler(
                        sessionsArrayIndex,
                        this@SessionsRepository,
                        context,
                        pageLimit,
                        page,
                        JID,
                        name,
                        dp
                )
                // With QChatSDK.killAllProcesses set, the reply is dropped and the handler is
                // never called, so the walk does not move on. The parse runs on whichever thread
                // delivers the reply, not on the io scheduler that the one-to-one fetch uses.
                if (!QChatSDK.killAllProcesses) {
                    handleResponse(context, response, name, dp, callback, page)
                }

            }

            override fun onDataReceived(response: JSONArray) {}
            override fun onDataReceived(response: JSONObject) {}
            // An error ends this session's history without a retry, as its last page does: the
            // chain goes on to the next session, or ends the sync after the last one.
            override fun OnError(message: String?) {
                if (!QChatSDK.killAllProcesses && sessionsArrayIndex != null) getChatHistory(context, sessionsArrayIndex - 1, 1)
            }
        }, context)
    }


    @JvmOverloads
    fun OneToOneChatForJID(context: Context, name: String, fromDate: String, dp: String, chatFetchedListener: IChatFetchedListener, triesLeft: Int = 3) {
        val params: MutableMap<String, String> = HashMap()
        params["MSISDN"] = PreferencesHandler
                .getStringPreferences(ChatApplicationConstants.msisdn)
        params["api_password"] = PreferencesHandler
                .getStringPreferences(ChatApplicationConstants.apiPassword)

        // name is reduced with XmppUtils.getBareNumberFromJID before it is sent as contact.
        params["contact"] = XmppUtils.getBareNumberFromJID(name)
        params["from_date"] = fromDate
        chatNetworkController.universalPost(params, ChatApplicationConstants.BaseUrl + "chat/message_history", object : ChatDataListener {
            override fun onDataReceived(response: String) {
                // The parse and the listener call run on the io scheduler, not on the thread that
                // delivered the reply.
                val completable = Completable.fromAction({
                    handleChatHistoryResponse(context, response, name, dp)
                    // Called with true whatever handleChatHistoryResponse returned, so a "failure"
                    // reply or a body that fails to parse still reports ready. An exception other
                    // than JSONException thrown during the parse skips this call.
                    chatFetchedListener.onDatabaseReadyToLoadMsg(true)
                })
                // onError is empty, so a failure in the io action reaches only doOnError and is
                // never reported to chatFetchedListener.
                completable.doOnError(this@SessionsRepository::onError).subscribeOn(Schedulers.io()).subscribe()

            }

            override fun onDataReceived(response: JSONArray) {}
            override fun onDataReceived(response: JSONObject) {}
            // An error re-issues the identical request on the io scheduler, three tries in all.
            override fun OnError(message: String?) {
                if (triesLeft > 1) Completable.fromAction(
                        {
                            OneToOneChatForJID(
                                    context,
                                    name,
                                    fromDate,
                                    dp,
                                    chatFetchedListener,
                                    triesLeft - 1
                            )
                        }
                ).subscribeOn(Schedulers.io()).doOnError { }.subscribe()
            }
        }, context)
    }

    fun fetchSessionOneToOneChatForJID(context: Context, sessionWith: String, name: String, page: Int, sessionsArrayIndex: Int?,
                                       dp: String, pageLimit: Int?, triesLeft: Int = 3) {
        val params: MutableMap<String, String> = HashMap()
        params["MSISDN"] = PreferencesHandler
                .getStringPreferences(ChatApplicationConstants.msisdn)
        params["api_password"] = PreferencesHandler
                .getStringPreferences(ChatApplicationConstants.apiPassword)
        // page is also logged and passed to the handler. The retries below resend the same page
        // number.
        params["page"] = page.toString()
        params["contact"] = XmppUtils.getBareNumberFromJID(name)
        params["size"] = "200"
        QChatLogger.logDebug("Page #", page.toString())
        chatNetworkController.universalPost(params, ChatApplicationConstants.BaseUrl + "groupchat/messages", object : ChatDataListener {
            override fun onDataReceived(response: String) {
                try {
                    // Handler creation and parsing move to the io scheduler, unlike the group
                    // fetch, which parses on the delivering thread.
                    Completable.fromAction(
                            {
                                val callback = SessionOneToOneMessageCountHandler(
                                        sessionsArrayIndex,
                                        this@SessionsRepository,
                                        context,
                                        pageLimit,
                                        page,
                                        sessionWith,
                                        name,
                                        dp
                                )

                                // Same stop condition as the group fetch: with killAllProcesses
                                // set nothing is parsed and the walk does not advance past this
                                // session.
                                if (!QChatSDK.killAllProcesses) {
                                    handleResponse(context, response, name, dp, callback, page)
                                }
                            }
                    ).subscribeOn(Schedulers.io()).subscribe()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // An error re-issues the same page request on the io scheduler, three tries in all.
            // After the last, this session's history ends as a group's does on an error: the
            // chain goes on to the next session, or ends the sync after the last one.
            override fun OnError(message: String?) {
                if (triesLeft <= 1) {
                    if (!QChatSDK.killAllProcesses && sessionsArrayIndex != null) getChatHistory(context, sessionsArrayIndex - 1, 1)
                } else Completable.fromAction(
                        {
                            fetchSessionOneToOneChatForJID(
                                    context,
                                    sessionWith,
                                    name,
                                    page,
                                    sessionsArrayIndex,
                                    dp,
                                    pageLimit,
                                    triesLeft - 1
                            )
                        }
                ).subscribeOn(Schedulers.io())
                        .doOnError { }
                        .subscribe()

            }

            override fun onDataReceived(response: JSONArray) {}
            override fun onDataReceived(response: JSONObject) {}
        }, context)
    }

    /**
     * Writes one session's last message, read from messageObj.lastMessageDetails, into the message
     * store and the recent-chat entry for contact. It also updates last-message status and unread
     * counters. The branching follows handleResponse, but the recent entry is written without any
     * page check and there is no callback. JSONException propagates to the caller.
     */
    @Throws(JSONException::class)
    internal fun handleSingleResponse(context: Context, messageObj: JSONObject, contact: String, dp: String) {
        // Rebuilt from the stored msisdn so the sender comparison below uses the current account.
        userJId = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn) + "@" +
                SettingsChatApp.DOMAIN
        val lastMessageDetails = messageObj.getJSONObject("lastMessageDetails")
        val attr = lastMessageDetails.getJSONObject("@attributes")
        // fromJID holds the stanza's "to" attribute and toJID holds its "from". Every branch below
        // relies on this: toJID is the sender and fromJID is the other side.
        val fromJID = attr.getString("to")
        val toJID = attr.getString("from")
        val msgId = attr.getString("id")
        var groupFlag = 0
        // groupFlag is 1 only for type "groupchat", in any letter case. A missing type or any
        // other value gives 0.
        if (attr.has("type")) {
            if (attr.getString("type").equals("groupchat", ignoreCase = true)) {
                groupFlag = 1
            }
        }
        // Messages without customInfo are skipped entirely. With customInfo present, messageType
        // and sendTime are required, and getString throws JSONException if either is absent.
        if (lastMessageDetails.has("customInfo")) {
            val customeInfo = lastMessageDetails.getJSONObject("customInfo")
            val messageType = customeInfo.getString("messageType")
            val sendTime = customeInfo.getString("sendTime")
            // optString returns "" when there is no body, so media and location messages may carry
            // empty text.
            val messageBody = lastMessageDetails.optString("body")
            QChatLogger.logDebug("Group Chat Message:", "" + messageBody)
            // Compares getBareJID(toJID), the sender, with userJId to choose the outgoing branch.
            if (XmppUtils.getBareJID(toJID) == userJId) { // this message is sent by the user
                // status starts at 1 and becomes 3 when read_status is "1". Only otherwise does it
                // become 2 when delivery_status is "1". Example: read "1" and delivered "1" give
                // 3; read "0" and delivered "1" give 2; neither key present gives 1.
                var status = 1
                if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj.getString("read_status") == "1") {
                    status = 3
                }
                if (status != 3 && messageObj.has("delivery_status") && !messageObj.isNull("delivery_status") && messageObj
                                .getString("delivery_status") == "1"
                ) {
                    status = 2
                }
                // Only Text, Image, Audio, Video and Location are handled. Any other messageType
                // stores nothing and leaves recent entries untouched.
                when (messageType) {
                    "Text" -> {
                        // Outgoing rows use getBareJID(fromJID), the recipient, in both of the
                        // first two positions and pass 1 where received rows pass 0. toJID and the
                        // computed status go in the later positions.
                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID),
                                messageBody, 1, sendTime,
                                msgId, messageType, "", "",
                                "", "", "",
                                "",
                                toJID, "",
                                "",
                                status.toString())


                        //--------update recent db------------------
                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), messageBody, sendTime, "", "f", dp)

                        // The status is recorded twice: once under fromJID as given and once under
                        // getBareJID of the sender.
                        Utilities.updateLastMessageStatus(context, fromJID, status.toString())
                        Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), status.toString())
                    }
                    "Image" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                        // Media branches store nothing when mediaURL is missing or JSON null.
                        // Image rows pass "2" in the type position, where Text rows pass the
                        // messageType.
                        val message = Message()
                        message.from = fromJID
                        message.stanzaId = msgId
                        message.body = ""

                        val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                        packetExtension.setValue("sendTime", "" + sendTime)
                        message.addExtension(packetExtension)

                        XmppUtils.addChatMessageToDatabase(
                                context,
                                XmppUtils.getBareJID(fromJID),
                                XmppUtils.getBareJID(fromJID),
                                "" + messageBody,
                                1,
                                sendTime,
                                message.stanzaId,
                                "2", "",
                                customeInfo.getString("mediaURL"),
                                "", "", "", "",
                                toJID,
                                "", "", status.toString()
                        )
                        // The recent-chat preview for media is a localized string resource, not
                        // the message body.
                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), context.getString(R.string.photo), sendTime, "", "f", dp)
                        Utilities.updateLastMessageStatus(context, fromJID, status.toString())
                        Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), status.toString())
                    }
                    "Audio" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                        val message = Message()
                        message.from = fromJID
                        message.stanzaId = msgId
                        message.body = ""

                        val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                        packetExtension.setValue("sendTime", "" + sendTime)
                        message.addExtension(packetExtension)
                        // Audio rows pass "18" in the type position. The rest of the call matches
                        // the Image branch.
                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID),
                                "" + messageBody, 1, sendTime, message.stanzaId,
                                "18", "",
                                customeInfo.getString("mediaURL"),
                                "", "", "", "",
                                toJID, "", "",
                                status.toString())
                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), context.getString(R.string.audio), sendTime, "", "f", dp)
                        Utilities.updateLastMessageStatus(context, fromJID, status.toString())
                        Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), status.toString())
                    }
                    "Video" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                        val message = Message()
                        message.from = fromJID
                        message.stanzaId = msgId
                        message.body = ""

                        val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                        packetExtension.setValue("sendTime", "" + sendTime)
                        message.addExtension(packetExtension)
                        // Video rows pass "20" in the type position, with the media URL and the
                        // computed status.
                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID),
                                "" + messageBody, 1, sendTime, message.stanzaId,
                                "20", "",
                                customeInfo.getString("mediaURL")
                                , "", "", "", "", toJID, "", "", status.toString())
                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), context.getString(R.string.video), sendTime, "", "f", dp)
                        Utilities.updateLastMessageStatus(context, fromJID, status.toString())
                        Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), status.toString())
                    }
                    "Location" -> if (customeInfo.has("latitude") && !customeInfo.isNull("latitude")) {
                        // latitude is required to enter this branch. longitude is read with
                        // getString and throws JSONException if absent, which propagates out of
                        // this method.
                        val lat = customeInfo.getString("latitude")
                        val lng = customeInfo.getString("longitude")
                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID),
                                messageBody, 1, sendTime,
                                msgId, "Location",
                                "",
                                "",
                                "", "",
                                lat, lng,
                                toJID, "", "")
                        // The recent entry for an outgoing location gets an empty contact and the
                        // literal "Location" as preview. No last-message status is written.
                        XmppUtils.updateChatMessageInRecentDB(context, "", "", groupFlag, XmppUtils.getBareJID(fromJID), "Location", sendTime, "", "f", dp)
                    }
                }
            } else { // this message is received from another user
                // Received messages derive status the same way, but the last-message status calls
                // below pass "0" instead of this value.
                var status = 1
                if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj.getString("read_status") == "1") {
                    status = 3
                }
                if (status != 3 && messageObj.has("delivery_status") && !messageObj.isNull("delivery_status") && messageObj
                                .getString("delivery_status") == "1"
                ) {
                    status = 2
                }
                when (messageType) {
                    "Text" -> {
                        // Group text uses the sender (getBareJID(toJID)) and the group
                        // (getBareJID(fromJID)) in the first two positions and passes no status.
                        if (groupFlag == 1) {
                            XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(fromJID), messageBody
                                    , 0, sendTime, msgId, messageType, "", "", "", "", "", "", fromJID, "", "")

                            //--------update recent db------------------
                            XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), messageBody, sendTime, "", "f", dp)
                            // Group unread state is read from status.contact_0. If either object
                            // is missing, JSONException leaves this method after the row and the
                            // recent entry have already been written.
                            val statusObj = messageObj.getJSONObject("status")
                            val contactStatusObj = statusObj.getJSONObject("contact_0")
                            if (contactStatusObj.has("read_status") && !contactStatusObj.isNull("read_status") && contactStatusObj.getString("read_status")
                                            .equals("0", ignoreCase = true)
                            ) { // unread counter only for received messages?
                                // Raises the group's unread counter, keyed on getBareJID(fromJID).
                                Utilities.updateCounterValue(context, XmppUtils.getBareJID(fromJID))
                            }
                        } else {
                            // One-to-one text uses the sender in both positions and carries the
                            // computed status.
                            XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID), messageBody
                                    , 0, sendTime, msgId, messageType, "", "", "", "", "", "", fromJID, "", "", status.toString())

                            //--------update recent db------------------
                            XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(toJID), messageBody, sendTime, "", "f", dp)

                            // Received messages set last-message status "0" under both the raw
                            // fromJID and getBareJID of the sender.
                            Utilities.updateLastMessageStatus(context, fromJID, "0")
                            Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), "0")
                            // The unread counter is raised only when read_status is present,
                            // non-null and "0". A missing key leaves it unchanged.
                            if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj.getString("read_status")
                                            .equals("0", ignoreCase = true)
                            ) { // unread counter only for received messages?
                                Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                            }
                        }
                    }
                    "Image" -> if (groupFlag == 1) {
                        // Received images split on groupFlag. Group images keep the sender and the
                        // group apart in the first two positions; one-to-one images use the sender
                        // in both.
                        if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                            val message = Message()
                            message.from = fromJID
                            message.stanzaId = msgId
                            message.body = ""

                            val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                            packetExtension.setValue("sendTime", "" + sendTime)
                            message.addExtension(packetExtension)
                            // Group image rows take the sender and the group like group text, but
                            // also carry the computed status.
                            XmppUtils.addChatMessageToDatabase(
                                    context,
                                    XmppUtils.getBareJID(toJID),
                                    XmppUtils.getBareJID(fromJID),
                                    "" + messageBody,
                                    0,
                                    sendTime,
                                    message.stanzaId,
                                    "2", "",
                                    customeInfo.getString("mediaURL"),
                                    "", "", "", "",
                                    fromJID,
                                    "", "", status.toString()
                            )
                            XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), context.getString(R.string.photo), sendTime, "", "f", dp)

                            Utilities.updateLastMessageStatus(context, fromJID, "0")
                            Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), "0")

                            if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj.getString("read_status")
                                            .equals("0", ignoreCase = true)
                            ) { // unread counter only for received messages?
                                // Unlike group text, the counter raised here is keyed on the
                                // sender, not on the group.
                                Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                            }
                        }
                    } else {
                        // Received one-to-one images use the sender in both positions and set
                        // last-message status "0".
                        if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                            val message = Message()
                            message.from = toJID
                            message.stanzaId = msgId
                            message.body = ""

                            val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                            packetExtension.setValue("sendTime", "" + sendTime)
                            message.addExtension(packetExtension)
                            XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID),
                                    "" + messageBody, 0, sendTime, message.stanzaId,
                                    "2",
                                    "",
                                    customeInfo.getString("mediaURL"), "", "", "", ""
                                    , fromJID, "", "", status.toString())
                            XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(toJID), context.getString(R.string.photo), sendTime, "", "f", dp)
                            Utilities.updateLastMessageStatus(context, fromJID, "0")
                            Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), "0")
                            if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj.getString("read_status")
                                            .equals("0", ignoreCase = true)
                            ) { // unread counter only for received messages?
                                Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                            }
                        }
                    }
                    "Audio" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                        // Received audio has no group split. Every audio row uses the sender in
                        // both positions, whatever groupFlag is.
                        val message = Message()
                        message.from = toJID
                        message.stanzaId = msgId
                        message.body = ""

                        val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                        packetExtension.setValue("sendTime", "" + sendTime)
                        message.addExtension(packetExtension)
                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID),
                                "" + messageBody,
                                0, sendTime,
                                message.stanzaId,
                                "18",
                                "",
                                customeInfo.getString("mediaURL"),
                                "", "", "", "", fromJID, "", "", status.toString())
                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(toJID), context.getString(R.string.audio), sendTime, "", "f", dp)
                        Utilities.updateLastMessageStatus(context, fromJID, "0")
                        Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), "0")
                        if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj.getString("read_status")
                                        .equals("0", ignoreCase = true)
                        ) { // unread counter only for received messages?
                            Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                        }
                    }
                    "Video" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                        // Received video also ignores groupFlag for keying and passes "20" in the
                        // type position.
                        val message = Message()
                        message.from = toJID
                        message.stanzaId = msgId
                        message.body = ""

                        val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                        packetExtension.setValue("sendTime", "" + sendTime)
                        message.addExtension(packetExtension)
                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID),
                                "" + messageBody, 0, sendTime, message.stanzaId
                                , "20",
                                "",
                                customeInfo.getString("mediaURL"), "", "", "", "", fromJID, "", "", status.toString())
                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(toJID), context.getString(R.string.video), sendTime, "", "f", dp)
                        Utilities.updateLastMessageStatus(context, fromJID, "0")
                        Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), "0")
                        if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj.getString("read_status")
                                        .equals("0", ignoreCase = true)
                        ) { // unread counter only for received messages?
                            Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                        }
                    }
                    "Location" -> if (customeInfo.has("latitude") && !customeInfo.isNull("latitude")) {
                        // Received locations write a row and a recent entry but raise no unread
                        // counter and write no last-message status.
                        val lat = customeInfo.getString("latitude")
                        val lng = customeInfo.getString("longitude")
                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID),
                                messageBody, 0,
                                sendTime, msgId, "Location", "", "", "", "", lat, lng, fromJID, "", "")
                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(toJID), "Location", sendTime, "", "f", dp)
                    }
                }
            }
        }
    }

    /**
     * Parses one page of history for the session walk, writes each message, then calls callback
     * with the element count and returns true. It returns false for a "failure" status, for any
     * other status, or for a body that fails to parse, and in those cases callback is not called.
     * page and the element index decide which message updates the recent entry.
     */
    private fun handleResponse(context: Context, Response: String, contact: String, dp: String, callback: ((Int) -> Unit)?, page: Int): Boolean {
        try {
            // A body that is not a JSON object, or one without "status", throws here or at the
            // status read and goes to the outer catch.
            val jsonObject = JSONObject(Response)
            QChatLogger.log("Messages", Response)
            if (jsonObject.getString("status") == "successful") {
                val mainArray: JSONArray
                // result may be an array, used as is, or an object whose "data" is an object or an
                // array. Example: {"data": {"a": {...}, "b": {...}}} becomes a two-element array.
                // An object without "data" yields an empty array.
                mainArray = if (jsonObject["result"] is JSONArray) {
                    jsonObject.getJSONArray("result")
                } else {
                    val tempArray = JSONArray()
                    val tempObj = jsonObject.getJSONObject("result")
                    if (tempObj.optJSONObject("data") != null) {
                        val dataObj = tempObj.getJSONObject("data")
                        // Every value under data must be a JSON object. A single non-object value
                        // throws and goes to the outer catch, so the whole page returns false
                        // without the callback.
                        for (key in dataObj.keys()) tempArray.put(dataObj.getJSONObject(key))
                        tempArray
                    } else if (tempObj.optJSONArray("data") != null) {
                        val dataArr = tempObj.getJSONArray("data")
                        dataArr
                    } else {
                        tempArray
                    }
                }
                // Counted before any message is parsed, so messages skipped below for missing
                // fields still count toward the value the callback receives.
                val messagesArrayLength = mainArray.length()
                userJId = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn) + "@" +
                        SettingsChatApp.DOMAIN
                // The loop runs from the last element down to index 0, so element 0 is written
                // last. The page == 1 && itr == 0 checks below pick out that one element of the
                // first page.
                for (itr in messagesArrayLength - 1 downTo 0) {
                    // A JSONException from one message skips only that message. Other exception
                    // types are not caught here and leave the method.
                    try {
                    val messageObj = mainArray.getJSONObject(itr)
                    val detailsObj = messageObj.getJSONObject("details")
                    val attr = detailsObj.getJSONObject("@attributes")
                    // Same role swap as in handleSingleResponse: fromJID holds "to" and toJID
                    // holds "from", so toJID is the sender.
                    val fromJID = attr.getString("to")
                    val toJID = attr.getString("from")
                    val msgId = attr.getString("id")
                    var groupFlag = 0
                    if (attr.has("type")) {
                        if (attr.getString("type").equals("groupchat", ignoreCase = true)) {
                            groupFlag = 1
                        }
                    }
                    if (detailsObj.has("customInfo")) {
                        val customeInfo = detailsObj.getJSONObject("customInfo")
                        val messageType = customeInfo.getString("messageType")
                        val sendTime = customeInfo.getString("sendTime")
                        val messageBody = detailsObj.optString("body")
                        QChatLogger.logDebug("Group Chat Message:", "" + messageBody)
                        // Outgoing when getBareJID of the sender equals the current user's JID.
                        if (XmppUtils.getBareJID(toJID) == userJId) { // this message is sent by the user
                            var status = 1
                            if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                            .getString("read_status") == "1"
                            ) {
                                status = 3
                            }
                            if (status != 3 && messageObj.has("delivery_status") && !messageObj.isNull("delivery_status") && messageObj
                                            .getString("delivery_status") == "1"
                            ) {
                                status = 2
                            }
                            when (messageType) {
                                "Text" -> {
                                    // Outgoing text rows use the recipient in both positions and
                                    // carry the computed status. This call passes "" where
                                    // handleSingleResponse passes toJID.
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID),
                                            messageBody, 1, sendTime, msgId, messageType, "", "",
                                            "", "", "",
                                            "", "", "", "", status.toString())


                                    //--------update recent db------------------
                                    if (page == 1 && itr == 0) {
                                        // Only element 0 of page 1 writes the recent-chat entry
                                        // and last-message status for text. Other elements, and
                                        // later pages, store the row only.
                                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), messageBody, sendTime, "", "f", dp)
                                        Utilities.updateLastMessageStatus(context, fromJID, status.toString())
                                        Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), status.toString())
                                    }

                                }
                                "Image" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                    val message = Message()
                                    message.from = fromJID
                                    message.stanzaId = msgId
                                    message.body = ""

                                    val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                    packetExtension.setValue("sendTime", "" + sendTime)
                                    message.addExtension(packetExtension)
                                    // Outgoing image rows pass "2" in the type position along with
                                    // the media URL and the computed status.
                                    XmppUtils.addChatMessageToDatabase(
                                        context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID), "" + messageBody, 1,
                                            sendTime, message.stanzaId, "2", "",
                                            customeInfo.getString("mediaURL"),
                                            "", "", "", "", "", "", "", status.toString()
                                    )
                                    // After the row is stored, the image at mediaURL goes to
                                    // DownloadAndReadImage with the Message built above, whose
                                    // customInfo extension carries sendTime.
                                    XmppUtils.DownloadAndReadImage(true, "", message, context, customeInfo.getString("mediaURL"), "2", 1, toJID, null, null, null)

                                    if (page == 1 && itr == 0) {
                                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), context.getString(R.string.photo), sendTime, "", "f", dp)
                                        Utilities.updateLastMessageStatus(context, fromJID, status.toString())
                                        Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), status.toString())
                                    }

                                }

                                "Video" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                    val message = Message()
                                    message.from = fromJID
                                    message.stanzaId = msgId
                                    message.body = ""

                                    val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                    packetExtension.setValue("sendTime", "" + sendTime)
                                    message.addExtension(packetExtension)
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID),
                                            "" + messageBody, 1, sendTime, message.stanzaId,
                                            "20", "",
                                            customeInfo.getString("mediaURL"),
                                            "", "", "", "", "", "", "")
                                    // Video, unlike text and image, updates the recent entry for
                                    // every message on every page, not only for element 0 of page
                                    // 1.
                                    XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), context.getString(R.string.video), sendTime, "", "f", dp)
                                    // The video download receives the same kind of Message holder
                                    // with sendTime, plus toJID.
                                    XmppUtils.DownloadAndReadVideo(true, "0", message, context, customeInfo.getString("mediaURL"), "20", 1, toJID, null, null, null)
                                }

                                "Location" -> if (customeInfo.has("latitude") && !customeInfo.isNull("latitude")) {
                                    val lat = customeInfo.getString("latitude")
                                    val lng = customeInfo.getString("longitude")
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID), messageBody, 1,
                                            sendTime, msgId, "Location",
                                            "",
                                            "", "", "", lat, lng, "", "", "")
                                    // Outgoing location writes the recent entry with an empty
                                    // contact for every message, with no page check.
                                    XmppUtils.updateChatMessageInRecentDB(context, "", "", groupFlag, XmppUtils.getBareJID(fromJID), "Location", sendTime, "", "f", dp)
                                }
                            }
                        } else { // this message is received from another user
                            // Received status is derived the same way here. The image branches
                            // below derive it again before storing.
                            var status = 1
                            if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                            .getString("read_status") == "1"
                            ) {
                                status = 3
                            }
                            if (status != 3 && messageObj.has("delivery_status") && !messageObj.isNull("delivery_status") && messageObj
                                            .getString("delivery_status") == "1"
                            ) {
                                status = 2
                            }
                            when (messageType) {
                                "Text" -> {
                                    if (groupFlag == 1) {
                                        // Group received text passes no status argument and writes
                                        // the recent entry for every message, with no page check.
                                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(fromJID), messageBody,
                                                0, sendTime, msgId, messageType, "", "", "", "", "", "", "", "", "")

                                        //--------update recent db------------------
                                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), messageBody, sendTime, "", "f", dp)
                                        // Group received text takes its read flag from
                                        // status.contact_0, not from the top-level read_status.
                                        // getJSONObject throws when either object is missing,
                                        // which skips the rest of this message in the
                                        // JSONException handler.
                                        val statusObj = messageObj.getJSONObject("status")
                                        val contactStatusObj = statusObj.getJSONObject("contact_0")
                                        if (contactStatusObj.has("read_status") && !contactStatusObj.isNull("read_status") && contactStatusObj
                                                        .getString("read_status").equals("0", ignoreCase = true)
                                        ) { // unread counter only for received messages?
                                            Utilities.updateCounterValue(context, XmppUtils.getBareJID(fromJID))
                                        }
                                    } else {
                                        // One-to-one received text carries the computed status.
                                        // Its recent entry is written only for element 0 of page
                                        // 1.
                                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID), messageBody,
                                                0, sendTime, msgId, messageType, "", "", "", "", "", "", "", "", "", status.toString())

                                        //--------update recent db------------------
                                        if (page == 1 && itr == 0) {
                                            // The last-message status is set to "0" together with
                                            // the recent entry.
                                            XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(toJID), messageBody, sendTime, "", "f", dp)
                                            Utilities.updateLastMessageStatus(context, fromJID, "0")
                                            Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), "0")
                                        }

                                        if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                                        .getString("read_status").equals("0", ignoreCase = true)
                                        ) { // unread counter only for received messages?
                                            // Raised once per message whose read_status is "0". A
                                            // page with three such messages raises it three times,
                                            // keyed on the sender.
                                            Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                        }
                                    }
                                }
                                "Image" -> if (groupFlag == 1) {
                                    // Group received image: the row uses the sender and the group,
                                    // and the recent entry is written only for element 0 of page
                                    // 1.
                                    if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                        val message = Message()
                                        message.from = fromJID
                                        message.stanzaId = msgId
                                        message.body = ""

                                        val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                        packetExtension.setValue("sendTime", "" + sendTime)
                                        message.addExtension(packetExtension)
                                        status = 1
                                        if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                                        .getString("read_status") == "1"
                                        ) {
                                            status = 3
                                        }
                                        if (status != 3 && messageObj.has("delivery_status") && !messageObj.isNull("delivery_status") && messageObj
                                                        .getString("delivery_status") == "1"
                                        ) {
                                            status = 2
                                        }
                                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(fromJID),
                                                "" + messageBody, 0, sendTime, message.stanzaId, "2",
                                                "",
                                                customeInfo.getString("mediaURL"), "", "", "", "", "", "", "", status.toString())

                                        //--------update recent db------------------
                                        if (page == 1 && itr == 0) {
                                            XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), context.getString(R.string.photo), sendTime, "", "f", dp)
                                            Utilities.updateLastMessageStatus(context, fromJID, "0")
                                            Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), "0")
                                        }
                                        // The download receives groupFlag as text ("1" here) and
                                        // the raw fromJID, where the outgoing branch passes toJID.
                                        XmppUtils.DownloadAndReadImage(true, "" + groupFlag, message, context, customeInfo.getString("mediaURL"), "2", 0, fromJID, null, null, null)
                                        if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                                        .getString("read_status").equals("0", ignoreCase = true)
                                        ) { // unread counter only for received messages?
                                            // The unread counter is keyed on the sender here, as
                                            // in every received image branch of this method.
                                            Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                        }
                                    }
                                } else {
                                    if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                        // One-to-one received image: the Message holder takes the
                                        // sender as from, and the row uses the sender in both
                                        // positions.
                                        val message = Message()
                                        message.from = toJID
                                        message.stanzaId = msgId
                                        message.body = ""

                                        val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                        packetExtension.setValue("sendTime", "" + sendTime)
                                        message.addExtension(packetExtension)
                                        status = 1
                                        if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                                        .getString("read_status") == "1"
                                        ) {
                                            status = 3
                                        }
                                        if (status != 3 && messageObj.has("delivery_status") && !messageObj.isNull("delivery_status") && messageObj
                                                        .getString("delivery_status") == "1"
                                        ) {
                                            status = 2
                                        }
                                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID),
                                                "" + messageBody, 0, sendTime, message.stanzaId, "2", "",
                                                customeInfo.getString("mediaURL"), "", "", "", "", "", "", "", status.toString())

                                        //--------update recent db------------------
                                        if (page == 1 && itr == 0) {
                                            XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(toJID), context.getString(R.string.photo), sendTime, "", "f", dp)
                                            Utilities.updateLastMessageStatus(context, fromJID, "0")
                                            Utilities.updateLastMessageStatus(context, XmppUtils.getBareJID(toJID), "0")
                                        }
                                        XmppUtils.DownloadAndReadImage(true, "" + groupFlag, message, context, customeInfo.getString("mediaURL"), "2", 0, fromJID, null, null, null)
                                        if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                                        .getString("read_status").equals("0", ignoreCase = true)
                                        ) { // unread counter only for received messages?
                                            Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                        }
                                    }
                                }
                                "Video" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                    // Received video ignores groupFlag. Rows use the sender, and
                                    // the recent entry and the download run for every message.
                                    val message = Message()
                                    message.from = toJID
                                    message.stanzaId = msgId
                                    message.body = ""

                                    val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                    packetExtension.setValue("sendTime", "" + sendTime)
                                    message.addExtension(packetExtension)
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID), "" + messageBody,
                                            0, sendTime, message.stanzaId, "20", "",
                                            customeInfo.getString("mediaURL"), "", "", "", "", "", "", "")
                                    XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(toJID), context.getString(R.string.video), sendTime, "", "f", dp)
                                    XmppUtils.DownloadAndReadVideo(true, "0", message, context, customeInfo.getString("mediaURL"), "20", 0, fromJID, null, null, null)
                                    if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                                    .getString("read_status").equals("0", ignoreCase = true)
                                    ) { // unread counter only for received messages?
                                        Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                    }
                                }
                                "Location" -> if (customeInfo.has("latitude") && !customeInfo.isNull("latitude")) {
                                    // Received location writes the row and a recent entry for
                                    // every message and raises no counter.
                                    val lat = customeInfo.getString("latitude")
                                    val lng = customeInfo.getString("longitude")
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID)
                                            , messageBody, 0, sendTime, msgId,
                                            "Location", "",
                                            "", "", "", lat, lng, "", "", "")
                                    XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(toJID), "Location", sendTime, "", "f", dp)
                                }
                            }
                        }
                    }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // The callback receives the raw count, including 0 for an empty page. It is
                // reached only on status "successful" and when the page itself parsed.
                callback?.invoke(messagesArrayLength)
                // true tells the caller the page was parsed, even when some messages inside it
                // were skipped.
                return true
            } else if (jsonObject.getString("status") == "failure") {
                // "failure" returns false here. Any other status falls through to the false at the
                // end, so callers cannot tell the two apart.
                return false
            }
        } catch (e: JSONException) {
            // Parse failures of the page itself, such as a missing "status" or "result", are
            // printed and return false.
            e.printStackTrace()
        }
        return false
    }

    /**
     * Parses a chat/message_history reply for OneToOneChatForJID. It accepts the same result
     * shapes and uses the same per-message handling as handleResponse, but has no page and no
     * callback. Apart from locations and received group text, it stores rows without touching
     * recent-chat entries, and it writes no last-message status.
     */
    private fun handleChatHistoryResponse(context: Context, Response: String, contact: String, dp: String): Boolean {
        try {
            val jsonObject = JSONObject(Response)
            QChatLogger.log("Messages", Response)
            if (jsonObject.getString("status") == "successful") {
                val mainArray: JSONArray
                // Accepts the same three result shapes as handleResponse: an array, an object with
                // "data" as an object or array, or an object with neither, which gives no
                // messages.
                mainArray = if (jsonObject["result"] is JSONArray) {
                    jsonObject.getJSONArray("result")
                } else {
                    val tempArray = JSONArray()
                    val tempObj = jsonObject.getJSONObject("result")
                    if (tempObj.optJSONObject("data") != null) {
                        val dataObj = tempObj.getJSONObject("data")
                        for (key in dataObj.keys()) tempArray.put(dataObj.getJSONObject(key))
                        tempArray
                    } else if (tempObj.optJSONArray("data") != null) {
                        val dataArr = tempObj.getJSONArray("data")
                        dataArr
                    } else {
                        tempArray
                    }
                }
                val messagesArrayLength = mainArray.length()
                // Rebuilt before the loop, as in handleResponse.
                userJId = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn) + "@" +
                        SettingsChatApp.DOMAIN
                // Walks the messages from last to first. A JSONException skips only the current
                // message.
                for (itr in messagesArrayLength - 1 downTo 0) {
                    try {
                    val messageObj = mainArray.getJSONObject(itr)
                    val detailsObj = messageObj.getJSONObject("details")
                    val attr = detailsObj.getJSONObject("@attributes")
                    val fromJID = attr.getString("to")
                    val toJID = attr.getString("from")
                    val msgId = attr.getString("id")
                    var groupFlag = 0
                    if (attr.has("type")) {
                        if (attr.getString("type").equals("groupchat", ignoreCase = true)) {
                            groupFlag = 1
                        }
                    }
                    if (detailsObj.has("customInfo")) {
                        val customeInfo = detailsObj.getJSONObject("customInfo")
                        val messageType = customeInfo.getString("messageType")
                        val sendTime = customeInfo.getString("sendTime")
                        val messageBody = detailsObj.optString("body")
                        QChatLogger.logDebug("Group Chat Message:", "" + messageBody)
                        // Outgoing branches here pass toJID among the later arguments and the
                        // computed status. No download is started.
                        if (XmppUtils.getBareJID(toJID) == userJId) { // this message is sent by the user
                            var status = 1
                            if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                            .getString("read_status") == "1"
                            ) {
                                status = 3
                            }
                            if (status != 3 && messageObj.has("delivery_status") && !messageObj.isNull("delivery_status") && messageObj
                                            .getString("delivery_status") == "1"
                            ) {
                                status = 2
                            }
                            when (messageType) {
                                "Text" -> {
                                    // Outgoing text stores the row only. No recent-chat entry or
                                    // last-message status is written.
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID)
                                            , messageBody, 1, sendTime,
                                            msgId, messageType, "", "", "", "", "", "", toJID, "", "",status.toString())
                                }
                                "Image" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                    // Outgoing image stores the row with "2" and the media URL.
                                    // The Message holder built here goes to no download.
                                    val message = Message()
                                    message.from = fromJID
                                    message.stanzaId = msgId
                                    message.body = ""

                                    val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                    packetExtension.setValue("sendTime", "" + sendTime)
                                    message.addExtension(packetExtension)
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID),
                                            "" + messageBody, 1, sendTime, message.stanzaId,
                                            "2", "",
                                            customeInfo.getString("mediaURL"),
                                            "", "", "", "", toJID, "", "", status.toString())

                                }

                                "Video" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                    val message = Message()
                                    message.from = fromJID
                                    message.stanzaId = msgId
                                    message.body = ""

                                    val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                    packetExtension.setValue("sendTime", "" + sendTime)
                                    message.addExtension(packetExtension)
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID),
                                            "" + messageBody, 1, sendTime, message.stanzaId,
                                            "20", "",
                                            customeInfo.getString("mediaURL"),
                                            "", "", "", "", toJID, "", "", status.toString())

                                }

                                "Audio" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                    // Outgoing audio is handled here with "18", as in
                                    // handleSingleResponse. handleResponse has no Audio branch, so
                                    // paged audio messages are not stored there.
                                    val message = Message()
                                    message.from = fromJID
                                    message.stanzaId = msgId
                                    message.body = ""

                                    val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                    packetExtension.setValue("sendTime", "" + sendTime)
                                    message.addExtension(packetExtension)
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID),
                                            "" + messageBody, 1, sendTime, message.stanzaId,
                                            "18", "",
                                            customeInfo.getString("mediaURL"),
                                            "", "", "", "", toJID, "", "", status.toString())

                                }

                                "Location" -> if (customeInfo.has("latitude") && !customeInfo.isNull("latitude")) {
                                    // Outgoing location is the only outgoing type here that writes
                                    // a recent entry, and that entry has an empty contact.
                                    val lat = customeInfo.getString("latitude")
                                    val lng = customeInfo.getString("longitude")
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID), messageBody, 1,
                                            sendTime, msgId, "Location",
                                            "",
                                            "", "", "", lat, lng, toJID, "", "")
                                    XmppUtils.updateChatMessageInRecentDB(context, "", "", groupFlag, XmppUtils.getBareJID(fromJID), "Location", sendTime, "", "f", dp)
                                }
                            }
                        } else { // this message is received from another user
                            // Received rows keep the computed status. No last-message status is
                            // written in this method.
                            var status = 1
                            if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                            .getString("read_status") == "1"
                            ) {
                                status = 3
                            }
                            if (status != 3 && messageObj.has("delivery_status") && !messageObj.isNull("delivery_status") && messageObj
                                            .getString("delivery_status") == "1"
                            ) {
                                status = 2
                            }
                            when (messageType) {
                                "Text" -> {
                                    // Group text: the sender and the group go in the first two
                                    // positions, the recent entry is written for every message,
                                    // and the unread flag comes from status.contact_0.
                                    if (groupFlag == 1) {
                                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(fromJID), messageBody,
                                                0, sendTime, msgId, messageType, "", "", "", "", "", "", fromJID, "", "")

                                        //--------update recent db------------------
                                        XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(fromJID), messageBody, sendTime, "", "f", dp)
                                        // A missing status or contact_0 throws and skips this
                                        // message's counter update. The row and the recent entry
                                        // are already written by then.
                                        val statusObj = messageObj.getJSONObject("status")
                                        val contactStatusObj = statusObj.getJSONObject("contact_0")

                                        if (contactStatusObj.has("read_status") && !contactStatusObj.isNull("read_status") && contactStatusObj
                                                        .getString("read_status").equals("0", ignoreCase = true)
                                        ) { // unread counter only for received messages?
                                            Utilities.updateCounterValue(context, XmppUtils.getBareJID(fromJID))
                                        }
                                    } else {
                                        // One-to-one text stores the row with status and writes no
                                        // recent entry.
                                        XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID), messageBody,
                                                0, sendTime, msgId, messageType,
                                                "",
                                                "", "", "", "", "", fromJID, "", "", status.toString())
                                        // The counter is raised for the sender when read_status is
                                        // "0". No such key means no increment.
                                        if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                                        .getString("read_status").equals("0", ignoreCase = true)
                                        ) {
                                            Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                        }
                                    }
                                }
                                "Audio" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                    // Received audio, image and video here all use the sender in
                                    // both positions. Unlike handleResponse, images are not split
                                    // by groupFlag.
                                    val message = Message()
                                    message.from = toJID
                                    message.stanzaId = msgId
                                    message.body = ""

                                    val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                    packetExtension.setValue("sendTime", "" + sendTime)
                                    message.addExtension(packetExtension)
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID)
                                            , "" + messageBody, 0, sendTime, message.stanzaId,
                                            "18", "",
                                            customeInfo.getString("mediaURL"), "", "", "", "", fromJID, "", "", status.toString())
                                    if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                                    .getString("read_status").equals("0", ignoreCase = true)
                                    ) { // unread counter only for received messages?
                                        Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                    }
                                }
                                "Image" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                    // Received image rows pass "2" and the media URL. No download
                                    // starts here.
                                    val message = Message()
                                    message.from = toJID
                                    message.stanzaId = msgId
                                    message.body = ""

                                    val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                    packetExtension.setValue("sendTime", "" + sendTime)
                                    message.addExtension(packetExtension)
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID)
                                            , "" + messageBody, 0, sendTime, message.stanzaId,
                                            "2", "",
                                            customeInfo.getString("mediaURL"), "", "", "", "", fromJID, "", "", status.toString())
                                    if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                                    .getString("read_status").equals("0", ignoreCase = true)
                                    ) { // unread counter only for received messages?
                                        Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                    }
                                }
                                "Video" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                    val message = Message()
                                    message.from = toJID
                                    message.stanzaId = msgId
                                    message.body = ""

                                    val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                    packetExtension.setValue("sendTime", "" + sendTime)
                                    message.addExtension(packetExtension)
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID)
                                            , "" + messageBody, 0, sendTime, message.stanzaId,
                                            "20", "",
                                            customeInfo.getString("mediaURL"), "", "", "", "", fromJID, "", "", status.toString())
                                    if (messageObj.has("read_status") && !messageObj.isNull("read_status") && messageObj
                                                    .getString("read_status").equals("0", ignoreCase = true)
                                    ) { // unread counter only for received messages?
                                        Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                    }
                                }
                                "Location" -> if (customeInfo.has("latitude") && !customeInfo.isNull("latitude")) {
                                    // Received location writes a recent entry but raises no
                                    // counter.
                                    val lat = customeInfo.getString("latitude")
                                    val lng = customeInfo.getString("longitude")
                                    XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID)
                                            , messageBody, 0, sendTime, msgId,
                                            "Location", "",
                                            "", "", "", lat, lng, fromJID, "", "")
                                    XmppUtils.updateChatMessageInRecentDB(context, "", contact, groupFlag, XmppUtils.getBareJID(toJID), "Location", sendTime, "", "f", dp)
                                }
                            }
                        }
                    }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // Returns true with no callback. OneToOneChatForJID ignores the result.
                return true
            } else if (jsonObject.getString("status") == "failure") {
                return false
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }
    /**
     * Empty handler used for doOnError and subscribe error callbacks, so errors in those io
     * actions are dropped without a log.
     */
    private fun onError(error: Throwable) {}

    /**
     * Advances the session walk to sessionsArrayIndex. Below zero it ends the sync. In full mode
     * it fetches one session; the fetch's error path calls this again with index - 1. In
     * sessions-only mode it saves every group session from the index down in one loop.
     */
    internal fun getChatHistory(context: Context, sessionsArrayIndex: Int, currentSessionChatPage: Int) {
        // Called on every step, including the final one below zero. This method never hides the
        // progress itself.
        onSessionNavigationListener?.showProgress()
        val index = sessionsArrayIndex
        // Reached when the full-mode walk steps past index 0, or when a sessions-only call starts
        // below zero. A sessions-only call starting at length - 1 never enters this block.
        if (sessionsArrayIndex < 0) {
            // Disposes the stored disposable if there is one. The field itself is not cleared
            // afterwards.
            disposable?.dispose()
            QChatLogger.logDebug("Chat Sync", "successfully completed.")
            // Writes the same end state that syncAllChatHistory writes for an empty session list.
            PreferencesHandler.updatePreferences("Sync", true)
            PreferencesHandler.updatePreferences("isSyncing", false)

            // Local "chatHistory" broadcast, the same action syncAllChatHistory sends for an empty
            // list.
            val intent = Intent("chatHistory")
            // send Broadcast
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            // A MessageBatchCount event carrying the context is posted on the default EventBus.
            // Any exception while building or posting it is swallowed, so the walk ends anyway.
            try {
                val messageBatchCount = MessageBatchCount()
                messageBatchCount.context = context
                EventBus.getDefault()
                    .post(messageBatchCount)

            } catch (e: Exception) {
            }
        } else {
            // Only logs the index. The fetch or save for it follows below.
            QChatLogger.logDebug("Session Index", sessionsArrayIndex.toString())
        }
        // The completion block above does not return, so a negative index still reaches this
        // branch, where the index >= 0 test stops it.
        if (includingChat) {
            if (index >= 0) {
                // getJSONObject throws JSONException for an index outside the array, and nothing
                // in this method catches it.
                val sessionObj = sessionsArray.getJSONObject(index)
                val sessionJID = sessionObj.getString("session_with")
                val sessionName = sessionObj.getString("name")
                val sessionType = sessionObj.getString("session_type")
                // dp is optional and becomes "" when absent. name, session_with and session_type
                // are required and throw when missing.
                val dp = sessionObj.optString("dp")
                // The comparison ignores letter case, so "group" and "GROUP" are fetched as
                // groups. Every other type goes to the one-to-one fetch.
                if (sessionType.equals("Group", ignoreCase = true)) {
                    // The walk passes null as pageLimit.
                    fetchSessionGroupForJID(context, sessionJID, sessionName, currentSessionChatPage, index, dp, null)
                } else {
                    // The session name is used as both sessionWith and name. session_with is not
                    // used for one-to-one sessions.
                    fetchSessionOneToOneChatForJID(context, sessionName, sessionName, currentSessionChatPage, index, dp, null)
                }
            }
        } else {
            // Sessions-only mode: one pass from index down to 0 with no network calls, after which
            // the walk is over.
            var ii = index
            while (ii >= 0) {
                val sessionObj = sessionsArray.getJSONObject(ii)
                val sessionJID = sessionObj.getString("session_with")
                val sessionName = sessionObj.getString("name")
                val sessionType = sessionObj.getString("session_type")
                val dp = sessionObj.optString("dp")

                // Exact, case-sensitive "Group". Unlike the full-mode test, "group" is skipped
                // here, and user sessions are never saved in this mode.
                if (sessionType == "Group") { // get chat history if a group
                    val lastMessageWithStatus = getLastMessageDetails(sessionObj)
                    // The session name goes in as senderID and session_with as targetJID.
                    saveSessions(context, sessionName, sessionJID, lastMessageWithStatus, dp)
                }
                ii--
            }
            // Logged after the loop even when the index was negative and nothing was saved.
            QChatLogger.logDebug("Sync", "successfully completed with sessions only.")
        }
    }

    /**
     * Returns the session's lastMessageDetails object, or null, after copying
     * lastMessageStatus.contact_0 into it under "status" when both exist. saveSessions needs that
     * "status" key to write the message.
     */
    private fun getLastMessageDetails(sessionObj: JSONObject): JSONObject? {
        var lastMessageDetails = sessionObj.optJSONObject("lastMessageDetails")
        if (lastMessageDetails != null) {
            val lastMessageStatus = sessionObj.optJSONObject("lastMessageStatus")
            val recipientStatus = lastMessageStatus?.optJSONObject("contact_0")
            // optJSONObject returns the nested object itself, so this put changes the entry inside
            // sessionsArray. A later call overwrites the same key with the same value.
            if (recipientStatus != null) lastMessageDetails!!.put("status", recipientStatus)
        }
        return lastMessageDetails
    }

    /**
     * Saves a group session's last message into the message store and the recent entry, taking
     * read state from the copied "status". With no usable last message it writes a bare recent
     * entry. senderID is the session name and is used as the recent entry's contact.
     */
    private fun saveSessions(context: Context, senderID: String, targetJID: String, lastMessageWithStatus: JSONObject?, dp: String) {
        userJId = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn) + "@" +
                SettingsChatApp.DOMAIN
        // Requires both "body" and a "status" object. Unless the details already carry a "status"
        // key, a missing contact_0 in lastMessageStatus sends the session to the empty-entry
        // branch at the end.
        if (lastMessageWithStatus != null && lastMessageWithStatus
                        .has("body") && lastMessageWithStatus.has("status")
        ) {
            val statusObj = lastMessageWithStatus.optJSONObject("status")
            val deliveryStatus = statusObj.optInt("delivery_status")
            // optInt yields 0 when read_status is missing or not a number, so a missing value
            // counts as unread below. Example: no read_status gives 0 and raises the counter; "1"
            // gives 1 and does not.
            val readStatus = statusObj.optInt("read_status")
            // @attributes supplies the id and the swapped pair: fromJID from "to", toJID from
            // "from".
            val attrObj = lastMessageWithStatus.optJSONObject("@attributes")
            val msgId = attrObj.optString("id")
            val fromJID = attrObj.optString("to")
            val toJID = attrObj.optString("from")
            var groupFlag = 0
            if (attrObj.has("type")) {
                if (attrObj.optString("type").equals("groupchat", ignoreCase = true)) {
                    groupFlag = 1
                }
            }
            if (lastMessageWithStatus.has("customInfo")) {
                val customeInfo = lastMessageWithStatus.getJSONObject("customInfo")
                val messageType = customeInfo.getString("messageType")
                val sendTime = customeInfo.getString("sendTime")
                val messageBody = lastMessageWithStatus.optString("body")
                QChatLogger.logDebug("Group Chat Message:", "" + messageBody)
                // Outgoing when getBareJID of the sender equals the rebuilt userJId.
                if (XmppUtils.getBareJID(toJID) == userJId) { // this message is sent by the user
                    when (messageType) {
                        "Text" -> {
                            // Outgoing text passes no status. Each outgoing branch writes a recent
                            // entry, and this method has no Audio branch, so an audio last message
                            // writes nothing.
                            XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID), messageBody, 1
                                    , sendTime, msgId, messageType, "", "", "", "", "", "", "", "", "")

                            //--------update recent db------------------
                            XmppUtils.updateChatMessageInRecentDB(context, "", senderID, groupFlag, XmppUtils.getBareJID(fromJID), messageBody, sendTime, "", "f", dp)
                        }
                        "Image" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                            // Outgoing image stores the row with "2", writes the photo preview and
                            // then starts DownloadAndReadImage with this Message holder.
                            val message = Message()
                            message.from = fromJID
                            message.stanzaId = msgId
                            message.body = ""

                            val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                            packetExtension.setValue("sendTime", "" + sendTime)
                            message.addExtension(packetExtension)
                            XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID)
                                    , "" + messageBody, 1, sendTime, message.stanzaId,
                                    "2",
                                    "",
                                    customeInfo.getString("mediaURL"),
                                    "", "", "", "", "", "", "")

                            //--------update recent db------------------
                            XmppUtils.updateChatMessageInRecentDB(context, "", senderID, groupFlag, XmppUtils.getBareJID(fromJID), context.getString(R.string.photo), sendTime, "", "f", dp)

                            // Download Image
                            XmppUtils.DownloadAndReadImage(true, "", message, context, customeInfo.getString("mediaURL"), "2", 1, toJID, null, null, null)
                        }
                        "Video" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                            // Outgoing video stores the row with "20", writes the video preview,
                            // then starts DownloadAndReadVideo.
                            val message = Message()
                            message.from = fromJID
                            message.stanzaId = msgId
                            message.body = ""

                            val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                            packetExtension.setValue("sendTime", "" + sendTime)
                            message.addExtension(packetExtension)
                            XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID)
                                    , "" + messageBody, 1, sendTime, message.stanzaId,
                                    "20", "",
                                    customeInfo.getString("mediaURL")
                                    , "", "", "", "", "", "", "")

                            //--------update recent db------------------
                            XmppUtils.updateChatMessageInRecentDB(context, "", senderID, groupFlag, XmppUtils.getBareJID(fromJID), context.getString(R.string.video), sendTime, "", "f", dp)

                            // Download Video
                            XmppUtils.DownloadAndReadVideo(true, "0", message, context, customeInfo.getString("mediaURL"), "20", 1, toJID, null, null, null)
                        }
                        "Location" -> if (customeInfo.has("latitude") && !customeInfo.isNull("latitude")) {
                            // Outgoing location writes the recent entry with an empty contact
                            // rather than senderID.
                            val lat = customeInfo.getString("latitude")
                            val lng = customeInfo.getString("longitude")
                            XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(fromJID), XmppUtils.getBareJID(fromJID), messageBody, 1,
                                    sendTime, msgId, "Location",
                                    "",
                                    "", "", "", lat, lng, "", "", "")
                            XmppUtils.updateChatMessageInRecentDB(context, "", "", groupFlag, XmppUtils.getBareJID(fromJID), "Location", sendTime, "", "f", dp)
                        }
                    }
                } else { // this message is received from another user
                    when (messageType) {
                        "Text" -> {
                            // Group text uses the sender and the group in the row and raises the
                            // group's counter when readStatus is 0.
                            if (groupFlag == 1) {
                                XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(fromJID), messageBody, 0
                                        , sendTime, msgId, messageType, "", "", "", "", "", "", "", "", "")

                                //--------update recent db------------------
                                XmppUtils.updateChatMessageInRecentDB(context, "", senderID, groupFlag, XmppUtils.getBareJID(fromJID), messageBody, sendTime, "", "f", dp)
                                // readStatus comes from the object under "status", which
                                // getLastMessageDetails fills from contact_0, not from the message
                                // itself.
                                if (readStatus == 0) {
                                    Utilities.updateCounterValue(context, XmppUtils.getBareJID(fromJID))
                                }
                            } else {
                                XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID), messageBody, 0
                                        , sendTime, msgId, messageType, "", "", "", "", "", "", "", "", "")

                                //--------update recent db------------------
                                XmppUtils.updateChatMessageInRecentDB(context, "", senderID, groupFlag, XmppUtils.getBareJID(toJID), messageBody, sendTime, "", "f", dp)
                                if (readStatus == 0) {
                                    Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                }
                            }
                        }
                        "Image" -> if (groupFlag == 1) {
                            // Received group image: the sender and the group go in the first two
                            // positions, and the counter is raised on the sender.
                            if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                val message = Message()
                                message.from = fromJID
                                message.stanzaId = msgId
                                message.body = ""

                                val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                packetExtension.setValue("sendTime", "" + sendTime)
                                message.addExtension(packetExtension)
                                XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(fromJID)
                                        , "" + messageBody, 0, sendTime, message.stanzaId,
                                        "2",
                                        "",
                                        customeInfo.getString("mediaURL"), "", "", "", "", "", "", "")

                                //--------update recent db------------------
                                XmppUtils.updateChatMessageInRecentDB(context, "", senderID, groupFlag, XmppUtils.getBareJID(fromJID), context.getString(R.string.photo), sendTime, "", "f", dp)
                                XmppUtils.DownloadAndReadImage(true, "" + groupFlag, message, context, customeInfo.getString("mediaURL"), "2", 0, fromJID, null, null, null)
                                if (readStatus == 0) {
                                    Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                }
                            }
                        } else {
                            // Non-group received image: the row uses the sender in both positions,
                            // followed by the preview, the download and the counter.
                            if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                                val message = Message()
                                message.from = toJID
                                message.stanzaId = msgId
                                message.body = ""

                                val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                                packetExtension.setValue("sendTime", "" + sendTime)
                                message.addExtension(packetExtension)
                                XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID)
                                        , "" + messageBody, 0, sendTime, message.stanzaId, "2",
                                        "",
                                        customeInfo.getString("mediaURL"), "", "", "", "", "", "", "")

                                //--------update recent db------------------
                                XmppUtils.updateChatMessageInRecentDB(context, "", senderID, groupFlag, XmppUtils.getBareJID(toJID), context.getString(R.string.photo), sendTime, "", "f", dp)
                                XmppUtils.DownloadAndReadImage(true, "" + groupFlag, message, context, customeInfo.getString("mediaURL"), "2", 0, fromJID, null, null, null)
                                if (readStatus == 0) {
                                    Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                                }
                            }
                        }
                        "Video" -> if (customeInfo.has("mediaURL") && !customeInfo.isNull("mediaURL")) {
                            // Received video ignores groupFlag when choosing keys and raises the
                            // counter on the sender.
                            val message = Message()
                            message.from = toJID
                            message.stanzaId = msgId
                            message.body = ""

                            val packetExtension = DefaultExtensionElement("customInfo", "urn:xmpp:customInfo")
                            packetExtension.setValue("sendTime", "" + sendTime)
                            message.addExtension(packetExtension)
                            XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID)
                                    , "" + messageBody, 0, sendTime, message.stanzaId,
                                    "20",
                                    "",
                                    customeInfo.getString("mediaURL"), "", "", "", "", "", "", "")

                            //--------update recent db------------------
                            XmppUtils.updateChatMessageInRecentDB(context, "", senderID, groupFlag, XmppUtils.getBareJID(toJID), context.getString(R.string.video), sendTime, "", "f", dp)
                            XmppUtils.DownloadAndReadVideo(true, "0", message, context, customeInfo.getString("mediaURL"), "20", 0, fromJID, null, null, null)
                            if (readStatus == 0) {
                                Utilities.updateCounterValue(context, XmppUtils.getBareJID(toJID))
                            }
                        }
                        "Location" -> if (customeInfo.has("latitude") && !customeInfo.isNull("latitude")) {
                            // Received location writes a row and a recent entry and raises no
                            // counter.
                            val lat = customeInfo.getString("latitude")
                            val lng = customeInfo.getString("longitude")
                            XmppUtils.addChatMessageToDatabase(context, XmppUtils.getBareJID(toJID), XmppUtils.getBareJID(toJID)
                                    , messageBody, 0, sendTime, msgId, "Location",
                                    "",
                                    "", "", "", lat, lng, "", "", "")
                            XmppUtils.updateChatMessageInRecentDB(context, "", senderID, groupFlag, XmppUtils.getBareJID(toJID), "Location", sendTime, "", "f", dp)
                        }
                    }
                }
            }
        } else {
            // Reached when there is no last message, or when it lacks body or status. Lowercasing
            // serves only the "@" test.
            val finalSessionJID = targetJID.lowercase()
            // Writes a recent entry with empty preview and time and group flag 1. It is keyed on
            // getBareNumberFromJID(targetJID) when targetJID contains "@", otherwise on targetJID
            // as given.
            XmppUtils.updateChatMessageInRecentDB(context, "", senderID, 1, if (finalSessionJID.contains("@")) XmppUtils.getBareNumberFromJID(targetJID) else targetJID, "", "", "", "f", dp)
        }
    }


    /**
     * Type labels matched against session_type. Only USER's "User" is compared in this class;
     * getChatHistory tests group types with its own literals.
     */
    enum class SessionType(var type: String) {
        USER("User"), GROUP("Group");
    }

    /**
     * Holds the single repository behind the private constructor.
     */
    companion object {
        private var sessionsRepository: SessionsRepository? = null
        @JvmStatic
        val instance: SessionsRepository
            get() {
                // Created on first access and reused afterwards. There is no reset, so the
                // instance and its session state live as long as the process.
                if (sessionsRepository == null) {
                    sessionsRepository = SessionsRepository()
                }
                return sessionsRepository!!
            }
    }

}
