/*
 * Handles the reply to the recent-session call. Only the string callback acts: it passes the raw
 * reply to chatHistoryFetched. The object and array callbacks do nothing. On error, the same
 * getCallForRecentSession request is sent again on an RxJava IO thread, with the includingChat
 * flag this listener was built with.
 */
package com.zalvevio.session.viewmodel

import android.content.Context
import com.zalvevio.network.ChatDataListener
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

internal class RecentSessionCallListener(
    private val repository: SessionsRepository,
    private val context: Context,
    private val includingChat: Boolean
) : ChatDataListener {
    override fun onDataReceived(jsonObject: JSONObject?) {
    }

    override fun onDataReceived(jsonArray: JSONArray?) {

    }

    override fun onDataReceived(response: String?) {
        repository.chatHistoryFetched(response!!, context)
    }

    override fun OnError(message: String?) {
        Completable.fromAction {
            repository.getCallForRecentSession(context, includingChat)
        }.subscribeOn(Schedulers.io()).doOnError { }.subscribe()
    }
}
