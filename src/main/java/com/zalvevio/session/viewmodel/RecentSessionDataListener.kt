/*
 * Handles the recent-sessions reply. It hands the raw text to chatHistoryFetched, then parses it
 * with Gson into RecentSessionsResponse. For each session that has last-message details, it writes
 * a recent-chat row through XmppUtils and passes the session, as a JSONObject, to
 * handleSingleResponse. Once every session is done, it marks sync as finished in preferences,
 * sends a local "chatHistory" broadcast and posts a MessageBatchCount event on EventBus. On error
 * it calls getRecentSession again on an IO thread.
 */
package com.zalvevio.session.viewmodel

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalvevio.logger.QChatLogger
import com.zalvevio.messenger.chat.MessageBatchCount
import com.zalvevio.network.ChatDataListener
import com.zalvevio.session.models.RecentSessionsResponse
import com.zalvevio.utils.apputilities.PreferencesHandler
import com.zalvevio.xmpp.XmppUtils
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

internal class RecentSessionDataListener(
    private val repository: SessionsRepository,
    private val context: Context,
    private val includingChat: Boolean
) : ChatDataListener {
    override fun onDataReceived(jsonObject: JSONObject?) {

    }

    override fun onDataReceived(jsonArray: JSONArray?) {

    }

    override fun onDataReceived(response: String?) {
        Log.d("recent response",response!!)
        repository.chatHistoryFetched(response, context)
        val gson = Gson()
        val recentResponse = gson.fromJson(response, RecentSessionsResponse::class.java)
        // If data is null, the loop is skipped, but the sync flags and notifications below still
        // fire. Sessions without lastMessageDetails are skipped entirely, including
        // handleSingleResponse.
        recentResponse.data?.forEach {
            if (it.lastMessageDetails != null) {
                // A null type counts as one-to-one. The match ignores case, so "GroupChat" gives
                // the group flag 1 passed below.
                var isGroup = if (it.lastMessageDetails.attributes.type != null) {
                    it.lastMessageDetails.attributes.type
                        .equals("groupchat", true)
                } else false

                // Turns the Gson model back into JSON so that handleSingleResponse gets a
                // JSONObject with the same fields.
                val responseObject = JSONObject(gson.toJson(it))

                XmppUtils.updateChatMessageInRecentDB(
                    context,
                    "",
                    it.name,
                    if (isGroup) 1 else 0,
                    XmppUtils.getBareJID(
                        it.msisdn
                    ),
                    it.lastMessageDetails.body,
                    it.lastMessageDetails.customInfo.sendTime,
                    "",
                    "f",
                    it.dp
                )
                repository.handleSingleResponse(
                    context,
                    responseObject,
                    it.name,
                    it.dp
                )


            }
        }
        QChatLogger.logDebug("Chat Sync", "successfully completed.")
        // These run only after the loop has finished without an exception.
        PreferencesHandler.updatePreferences("Sync", true)
        PreferencesHandler.updatePreferences("isSyncing", false)

        val chatHistoryIntent = Intent("chatHistory")
        LocalBroadcastManager.getInstance(context).sendBroadcast(chatHistoryIntent)
        // Any exception while building or posting the event is caught and dropped, so this
        // callback still returns normally.
        try {
            val batchCountEvent = MessageBatchCount()
            batchCountEvent.context = context
            EventBus.getDefault().post(batchCountEvent)
        } catch (e: Exception) {
        }
    }

    override fun OnError(message: String?) {
        Completable.fromAction {
            repository.getRecentSession(context, includingChat)
        }.subscribeOn(Schedulers.io()).doOnError { }.subscribe()
    }
}
