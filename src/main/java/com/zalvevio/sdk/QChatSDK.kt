/*
 * Provides a process-wide entry point for a chat SDK. The companion object holds server settings,
 * listener hooks and shared flags, and its static methods pass work to preferences, XMPP utilities
 * and the session repository. prepare builds the single QChatSDK instance once, and its init block
 * stores the application ID and builds preferences, the WClan provider and the Room database;
 * voIPDatabase depends on that having run. The sync state is a boolean preference that
 * syncChatSessions sets and disconnect clears. Contact syncs write rows on an RxJava io thread and
 * signal completion with a local "chatHistory" broadcast.
 */
package com.zalvevio.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.room.Room

import com.zalvevio.database.QDatabase
import com.zalvevio.database.models.contact.Contact
import com.zalvevio.logger.QChatLogger
import com.zalvevio.recentchat.RecentChat
import com.zalvevio.recentchat.RecentChatsAdapter
import com.zalvevio.recentchat.RecentMsgViewModel
import com.zalvevio.session.viewmodel.SessionsRepository
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.zalvevio.utils.apputilities.ChatLogs
import com.zalvevio.utils.apputilities.PreferencesHandler
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider
import com.zalvevio.xmpp.MyXMPP
import com.zalvevio.xmpp.XmppUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class QChatSDK private constructor(context: Context, applicationID: String) {

    /**
     * All state lives in static members, so settings and listeners are shared across the process
     * and are not tied to any one Activity.
     */
    companion object {
        @JvmStatic
        var isDebug = false

        var wClanDatabaseProvider: WClanDatabaseProvider? = null

        /**
         * These isDebug-based defaults are evaluated once, when the companion object is first
         * initialized, while isDebug is still false. Assigning isDebug later does not recompute
         * them, so each one must be reassigned directly to change it.
         */
        @JvmStatic
        var bucket: String = if (isDebug) "chat-test-bucket" else "chat-files"
        @JvmStatic
        var chatDomain: String? = if (isDebug) "stage-chat.example" else "chat.example"
        @JvmStatic
        var uploadOnS3: Boolean? = true
        @JvmStatic
        var chatServer: String? = if (isDebug) "stage-chat.example" else "chat.example"
        @JvmStatic
        var chatGroupDomain: String? = if (isDebug) "conference.stage-chat.example" else "conference.chat.example"
        @JvmStatic
        var portNumber: Int? = 5222//ByDefault = 5222
        @JvmStatic
        var chatBaseUrl: String? = if (isDebug) "https://stage-chat.example/index.php/" else "https://chat.example/index.php/" // rest api base url link
        @JvmStatic
        var chatFileBaseUrl: String? = if (isDebug) "https://stage-chat.example/file_upload/" else "https://chat.example/file_upload/" // file upload server api url
        @JvmStatic
        var chatBaseDownloadUrl: String? = if (isDebug) "https://stage-chat.example/file_upload/download_file.php?file=" else "https://chat.example/file_upload/download_file.php?file=" // file download url
        @JvmStatic
        var chatApiSecretKey: String = ""
        @JvmStatic
        var chatApiPassword: String = ""
        @JvmStatic
        var showLogs: Boolean? = false
        @JvmStatic
        var applicationID = ""
            /**
             * The private setter means only initialize can assign this, so it stays empty until
             * prepare has constructed the instance.
             */
            private set
        @JvmStatic
        var notificationsEnabled = true
        private var qDatabase: QDatabase? = null
        @JvmStatic
        var onChatSessionClickListener: OnChatSessionClickListener? = null
        private var qChatSDK: QChatSDK? = null
        @JvmStatic
        var chatDragListener: ChatSwipeListener? = null
        @JvmStatic
        var stopChatSwipeListener: StopSwipeListener? = null
        @JvmStatic
        var onBuyerApproachListener: OnBuyerApproachListener? = null
        /**
         * clearChatData sets this to true, and every call to prepare sets it back to false.
         */
        @JvmStatic
        var killAllProcesses = false

        @JvmStatic
        fun requestBatchCount(context: Activity) {
        }

        fun onError(throwable: Throwable) {
        }

        @JvmStatic
        fun clearChatData(context: Context) {
            // The flag is raised before preferences, the database and the connection are torn
            // down.
            killAllProcesses = true
            PreferencesHandler.clearPreference()
            XmppUtils.clearDataBase(context)
            ChatApplicationConstants.disConnect(context, true)
        }

        @JvmStatic
        fun disconnect(context: Context, isAppVisible: Boolean) {
            ChatApplicationConstants.disConnect(context, isAppVisible)
            // Clears the flag that syncChatSessions sets, so isChatSycing reads false after a
            // disconnect.
            PreferencesHandler.updatePreferences("isSyncing", false)
        }

        @JvmStatic
        fun syncChatSessions(context: Context, includingChat: Boolean) {
            QChatLogger.logDebug("QChatSDK", "Chat Sync Active")
            // The flag is set before getRecentSession is entered, so isChatSycing already reads
            // true while the repository request starts.
            PreferencesHandler.updatePreferences("isSyncing", true)
            SessionsRepository.instance.getRecentSession(context, includingChat)
        }

        @JvmStatic
        val isChatSycing: Boolean
            get() = PreferencesHandler.getBooleanPreferences("isSyncing")

        @JvmStatic
        fun isChatSynced(context: Context): Boolean {
            return RecentMsgViewModel.hasRecentChatHistorySynced(context)
        }

        @JvmStatic
        fun contactSyncBroadCast(context: Context) {
            val chatHistoryIntent = Intent("chatHistory")
            // Sends the same "chatHistory" action that syncContacts sends on completion, so a
            // receiver cannot tell the two sources apart.
            LocalBroadcastManager.getInstance(context).sendBroadcast(chatHistoryIntent)
        }

        @JvmStatic
        fun prepare(context: Context, applicationID: String) {
            // Only the first call constructs the instance. A later call with a different
            // applicationID leaves the stored ID, preferences and database as they were, but it
            // still resets killAllProcesses.
            if (qChatSDK == null) {
                qChatSDK = QChatSDK(context, applicationID)
            }
            killAllProcesses = false
        }

        /**
         * Because this unwraps with !!, reading it before prepare has built the database throws
         * NullPointerException.
         */
        val voIPDatabase: QDatabase
            get() = qDatabase!!

        @JvmStatic
        fun deleteAllContacts(context: Context) {
            XmppUtils.deleteContacts(context)
        }

        @JvmStatic
        fun syncContacts(contactList: ArrayList<Contact>, context: Context) {
            // This runs on the caller's thread before the Rx chain is subscribed, so unfriending
            // finishes before any contact is written.
            XmppUtils.unfriendExistingContacts(context)
            // contacts with an empty name are stored as non-friends
            Observable.fromIterable(contactList).filter { contact: Contact ->
                try {
                    // For a null name, the safe call gives null, and null != true is true, so the
                    // contact's own isFriend is kept. For example, name null with isFriend true is
                    // stored as true; only an empty string forces false.
                    if (contact.name?.isEmpty() != true) XmppUtils.addContactToDatabase(context, contact.name, contact.number, contact.isFriend, contact.prodilePicture, null) else XmppUtils.addContactToDatabase(
                        context,
                        contact.name,
                        contact.number,
                        false,
                        contact.prodilePicture,
                        null
                    )
                    // The filter is used only to write each contact, so every contact that was
                    // written passes through to onNext.
                    true
                } catch (e: Exception) {
                    // A contact whose write throws is logged and dropped by returning false. The
                    // stream carries on with the remaining contacts, and onComplete still fires.
                    Log.e("Chat", "syncContacts: could not insert " + contact.number, e)
                    false
                }
            }.subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Contact> {
            override fun onSubscribe(d: Disposable) {}
            // Without observeOn, these callbacks run on an io thread, because the first
            // subscribeOn in the chain sets where the subscription happens. Each stored contact is
            // logged here at error level.
            override fun onNext(contacts: Contact) {
                ChatLogs.showErrorLog("Chat", "onNext: " + contacts.name + " " + contacts.number + " has been insert to database")
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            // This runs after every contact has been tried. An empty list completes at once and
            // still sends the broadcast.
            override fun onComplete() {
                val chatHistoryIntent = Intent("chatHistory")
                LocalBroadcastManager.getInstance(context).sendBroadcast(chatHistoryIntent)
            }
        })
        }

        private fun checkIfContactsExistOnServer(contactsList: ArrayList<Contact>, context: Context, isSingleContact: Boolean) {
            var phoneNumbers = ""
            for (i in 0 until contactsList.size) {
                phoneNumbers = phoneNumbers + contactsList[i].number + ","
            }
        }

        @JvmStatic
        fun retriveMessageCountAgainstContact(context: Context, ContactNo: String) {
            try {
                // Any exception from getInstance or from the count request is swallowed, so the
                // caller gets no sign of failure.
                MyXMPP.getInstance(context).processBatchCountViaEventBust(true, ContactNo)
            } catch (ignored: Exception) {
            }
        }

        @JvmStatic
        fun syncContact(contact: Contact, context: Context) {
            // Unlike syncContacts, no try/catch wraps this write and nothing is unfriended first,
            // so an exception goes to onError, which only logs it.
            Observable.just(contact).filter { contactToSave: Contact ->
                XmppUtils.addContactToDatabase(
                    context, contactToSave.name, contactToSave.number,
                    contactToSave.isFriend, contactToSave.prodilePicture, null
                )
                true
            }.subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Contact> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(contacts: Contact) {}
                    override fun onError(e: Throwable) {
                        Log.e("Chat", "syncContact: contact could not be synced.", e)
                    }
                    override fun onComplete() {
                        Log.d("Chat", "onComplete: Contacts of parent app has been synced.")
                    }
                })
        }
    }

    private fun initialize(context: Context, appID: String) {
        // applicationID is assigned before the provider is built, so WClanDatabaseProvider
        // receives the new value rather than the empty default.
        applicationID = appID
        PreferencesHandler.buildInstance(context)
        wClanDatabaseProvider = WClanDatabaseProvider(context, applicationID)
        // The fixed name "QChat-Database" selects the database file, so the same file is opened
        // each time the instance is built.
        qDatabase = Room.databaseBuilder(context,
            QDatabase::class.java, "QChat-Database")
            .build()
    }

    /**
     * Implementations are held in the nullable companion var onChatSessionClickListener, and every
     * parameter is nullable, so implementers must handle null.
     */
    interface OnChatSessionClickListener {
        fun onChatListViewClicked(recentChat: RecentChat?)
        fun onChatListTransferClicked(recentChat: RecentChat?)
        fun onChatDetailScreenTransferBtnClicked(jid: String?)
    }

    interface ChatSwipeListener {
        fun onSwipeListenerChat(recentChat: RecentChat?, holder: RecentChatsAdapter.MyViewHolder?)
    }

    interface StopSwipeListener {
        fun onStopSwipe(recentChat: RecentChat?, holder: RecentChatsAdapter.MyViewHolder?)
    }

    interface OnBuyerApproachListener {
        fun onBuyerApproach(jid: String?)
    }

    private interface ChatSDKNavigator {
        fun chatHistoryListFetch()
        fun syncChatHistory()
    }

    /**
     * This runs only when prepare constructs the instance, so applicationID and voIPDatabase
     * depend on prepare having been called first.
     */
    init {
        initialize(context, applicationID)
    }
}
