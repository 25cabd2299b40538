/*
 * Records trivia analytics events by building an Android Bundle of string parameters and passing
 * it, with a TrackingEventsKey, to logRegEvent inherited from TrackingManager. Every method
 * follows the same path. It puts the event key's eventName as both key and value. It then adds the
 * stored user name and logged user id from SharedPreferenceUserProfile when each is non-empty.
 * Last, it appends its own fields and hands the bundle off. The screen and button methods use
 * fixed keys, while the Signalr methods take the key from the caller and write their Int arguments
 * as decimal strings. Callers reach the manager through the single instance held in the companion
 * object.
 */
package com.lordato.analytics

import android.os.Bundle
import com.lordato.application.EndorsementApplication
import com.lordato.sharedpreference.SharedPreferenceUserProfile

/**
 * Each public method builds and sends one event and keeps no state between calls, so the methods
 * can be called in any order.
 */
class TriviaTrackingManager : TrackingManager() {

    //explore trivia widget open event
    fun logExploreTriviaWidgetOpenEvent() {
        // A fresh bundle is made per call, so no parameters carry over from an earlier event.
        val bundle = Bundle()
        // The event name is used as both key and value, so the bundle always has one entry naming
        // the event even when neither user field below is added.
        bundle.putString(
            TrackingEventsKey.EXPLORE_TRIVIA.eventName,
            TrackingEventsKey.EXPLORE_TRIVIA.eventName
        )

        // Reads the stored user name through the application instance; null and empty both skip
        // the entry, so the bundle then has no SP_USER_NAME key rather than an empty value. The
        // getter is called a second time inside the block to fetch the value that is stored.
        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        // The logged user id follows the same rule: a null or empty id means no USER_ID key is
        // added.
        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }
        // The bundle is handed off only after all entries are added, with the same fixed key that
        // produced the first entry.
        logRegEvent(TrackingEventsKey.EXPLORE_TRIVIA, bundle)
    }

    //watch live event button open event
    fun logTriviaWatchLiveBtnOpenEvent() {
        val bundle = Bundle()
        bundle.putString(
            TrackingEventsKey.TRIVIA_WATCH_LIVE_BTN.eventName,
            TrackingEventsKey.TRIVIA_WATCH_LIVE_BTN.eventName
        )

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }
        logRegEvent(TrackingEventsKey.TRIVIA_WATCH_LIVE_BTN, bundle)
    }

    //get more lives event button open event
    fun logTriviaGetMoreLivesBtnOpenEvent() {
        val bundle = Bundle()
        bundle.putString(
            TrackingEventsKey.TRIVIA_GET_MORE_LIVES_BTN.eventName,
            TrackingEventsKey.TRIVIA_GET_MORE_LIVES_BTN.eventName
        )

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }
        logRegEvent(TrackingEventsKey.TRIVIA_GET_MORE_LIVES_BTN, bundle)
    }

    //ref code button open event
    fun logTriviaRefCodeBtnOpenEvent() {
        val bundle = Bundle()
        bundle.putString(
            TrackingEventsKey.TRIVIA_REF_CODE_BTN.eventName,
            TrackingEventsKey.TRIVIA_REF_CODE_BTN.eventName
        )

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }
        // This builds the same bundle as the other button events, with event name, optional user
        // name and optional user id; only the key differs.
        logRegEvent(TrackingEventsKey.TRIVIA_REF_CODE_BTN, bundle)
    }

    //watch trivia event screen open event
    fun logTriviaWatchLiveScrnOpenEvent(streamType: String) {
        val bundle = Bundle()
        bundle.putString(
            TrackingEventsKey.TRIVIA_WATCH_LIVE_SCRN.eventName,
            TrackingEventsKey.TRIVIA_WATCH_LIVE_SCRN.eventName
        )

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }
        // streamType is stored as given after the user fields; unlike the cause check in the
        // answer events, an empty string is still written under SP.TRIVIA.STREAM.TYPE.
        bundle.putString("SP.TRIVIA.STREAM.TYPE", streamType)
        logRegEvent(TrackingEventsKey.TRIVIA_WATCH_LIVE_SCRN, bundle)
    }

    //trivia home screen open event
    fun logTriviaHomeScrnEvent() {
        // Unlike the watch-live screen event, this screen event carries nothing beyond the event
        // name and the optional user entries.
        val bundle = Bundle()
        bundle.putString(
            TrackingEventsKey.TRIVIA_HOME_SCRN.eventName,
            TrackingEventsKey.TRIVIA_HOME_SCRN.eventName
        )

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }
        logRegEvent(TrackingEventsKey.TRIVIA_HOME_SCRN, bundle)
    }

    //trivia ref screen open event
    fun logTriviaRefScrnOpenEvent() {

        val bundle = Bundle()
        bundle.putString(
            TrackingEventsKey.TRIVIA_REF_SCRN.eventName,
            TrackingEventsKey.TRIVIA_REF_SCRN.eventName
        )

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }
        logRegEvent(TrackingEventsKey.TRIVIA_REF_SCRN, bundle)
    }

    /**
     * This is shared by any Signalr event that needs only the player and game ids; because the
     * caller chooses the TrackingEventsKey, one method serves many event names.
     */
    fun logTriviaSignalrEvents(
        trackingEventsKey: TrackingEventsKey,
        playerId: Int,
        gameId: Int
    ) {
        val bundle = Bundle()
        // Using the passed key's eventName keeps this first entry matched to the key given to
        // logRegEvent at the end.
        bundle.putString(trackingEventsKey.eventName, trackingEventsKey.eventName)

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }

        // The ids are turned into decimal strings, so playerId 42 becomes "42" and -1 becomes
        // "-1"; every value in the bundle therefore stays a String.
        bundle.putString("TR_PLAYER_ID", playerId.toString())
        bundle.putString("TR_GAME_ID", gameId.toString())
        logRegEvent(trackingEventsKey, bundle)
    }

    /**
     * Question events add the question id and the question number on top of the player and game
     * fields, all written as decimal strings.
     */
    fun logTriviaSignalrQuestionEvents(
        trackingEventsKey: TrackingEventsKey,
        playerId: Int,
        gameId: Int,
        questionId: Int,
        questionNo: Int
    ) {
        val bundle = Bundle()
        bundle.putString(trackingEventsKey.eventName, trackingEventsKey.eventName)

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }

        bundle.putString("TR_PLAYER_ID", playerId.toString())
        bundle.putString("TR_GAME_ID", gameId.toString())
        // Both question fields are written unconditionally, so zero values such as questionNo 0
        // still appear as "0".
        bundle.putString("TR_QUESTION_ID", questionId.toString())
        bundle.putString("TR_QUESTION_NO", questionNo.toString())
        logRegEvent(trackingEventsKey, bundle)

    }

    /**
     * Answer events record the selected option and the question number, plus a cause that is
     * dropped when empty.
     */
    fun logTriviaSignalrAnswerEvents(
        trackingEventsKey: TrackingEventsKey,
        playerId: Int, gameId: Int, selectedOption: Int, questionNo: Int, cause: String
    ) {
        val bundle = Bundle()
        bundle.putString(trackingEventsKey.eventName, trackingEventsKey.eventName)

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }

        bundle.putString("TR_PLAYER_ID", playerId.toString())
        bundle.putString("TR_GAME_ID", gameId.toString())
        bundle.putString(
            "TR_SELECTED_OPTION",
            selectedOption.toString()
        )
        bundle.putString("TR_QUESTION_NO", questionNo.toString())
        // An empty cause leaves out the TR_CLOSED_EXCEPTION key entirely. For example, cause ""
        // gives a bundle with no such entry, while any non-empty text is stored unchanged.
        if (cause.isNotEmpty())
            bundle.putString("TR_CLOSED_EXCEPTION", cause)
        logRegEvent(trackingEventsKey, bundle)
    }

    /**
     * This works like the answer events, but answerType is stored unconditionally under
     * TR_ANSWER_CORRECT, even when empty, and no cause field is added.
     */
    fun logTriviaSignalrStatsEvents(
        trackingEventsKey: TrackingEventsKey,
        playerId: Int, gameId: Int, selectedOption: Int, questionNo: Int, answerType: String
    ) {
        val bundle = Bundle()
        bundle.putString(trackingEventsKey.eventName, trackingEventsKey.eventName)

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }
        bundle.putString("TR_PLAYER_ID", playerId.toString())
        bundle.putString("TR_GAME_ID", gameId.toString())
        bundle.putString(
            "TR_SELECTED_OPTION",
            selectedOption.toString()
        )
        bundle.putString("TR_QUESTION_NO", questionNo.toString())
        bundle.putString("TR_ANSWER_CORRECT", answerType)
        logRegEvent(trackingEventsKey, bundle)

    }


    /**
     * Winner events carry the amount and the previous balance as separate strings with no
     * arithmetic between them, so amount 50 and prevBalance 120 are stored as "50" and "120".
     */
    fun logTriviaSignalrWinnerEvents(
        trackingEventsKey: TrackingEventsKey,
        playerId: Int, gameId: Int, amount: Int, prevBalance: Int
    ) {
        val bundle = Bundle()
        bundle.putString(trackingEventsKey.eventName, trackingEventsKey.eventName)

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }
        bundle.putString("TR_PLAYER_ID", playerId.toString())
        bundle.putString("TR_GAME_ID", gameId.toString())
        bundle.putString("TR_WINNER_AMOUNT", amount.toString())
        bundle.putString("TR_PREV_BALANCE", prevBalance.toString())
        logRegEvent(trackingEventsKey, bundle)
    }


    /**
     * Exception events carry only the player id, the game id and the cause, besides the common
     * user entries.
     */
    fun logTriviaSignalrExceptionEvents(
        trackingEventsKey: TrackingEventsKey,
        playerId: Int, gameId: Int, cause: String
    ) {
        val bundle = Bundle()
        bundle.putString(trackingEventsKey.eventName, trackingEventsKey.eventName)

        if (!SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "SP_USER_NAME",
                SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance())
            )
        }

        if (!SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
                .isNullOrEmpty()
        ) {
            bundle.putString(
                "USER_ID",
                SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance())
            )
        }
        bundle.putString("TR_PLAYER_ID", playerId.toString())
        bundle.putString("TR_GAME_ID", gameId.toString())
        // Unlike logTriviaSignalrAnswerEvents, the cause is always written here, so an empty cause
        // produces an empty TR_CLOSED_EXCEPTION value rather than no key.
        bundle.putString("TR_CLOSED_EXCEPTION", cause)
        logRegEvent(trackingEventsKey, bundle)

    }

    companion object {
        /**
         * Holds the instance that is created on demand; it stays null until getInstance is first
         * called.
         */
        private var mInstance: TriviaTrackingManager? = null

        fun getInstance(): TriviaTrackingManager {
            // The instance is created only on the first call, and later calls return the same
            // object, so every caller shares one manager.
            if (mInstance == null) {
                mInstance = TriviaTrackingManager()
            }
            // The non-null assertion relies on the assignment just above having filled mInstance
            // whenever it was null.
            return mInstance!!
        }
    }
}
