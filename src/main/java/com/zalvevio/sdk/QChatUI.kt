/*
 * Holds one shared set of theme style IDs and color resource IDs for the chat screens, starting
 * from library defaults. Callers fetch the instance through getInstance and overwrite its
 * properties. Any reader sees whatever value was last set, so a value read before it is changed
 * still holds the default.
 */
package com.zalvevio.sdk

import com.lordato.view.R
import kotlin.jvm.JvmStatic

class QChatUI private  constructor(){

    companion object{
        /**
         * Null until the first getInstance call, which creates the instance and keeps it; every
         * later call returns that same instance.
         */
        private var qChatUI: QChatUI? = null
        @JvmStatic
        fun getInstance(): QChatUI {
            if (qChatUI == null) {
                qChatUI = QChatUI()
            }
            // Non-null here because the branch above assigns it whenever it was null.
            return qChatUI!!
        }
    }

    var theme: Int = R.style.QChatTheme
    /**
     * Starts as the same style as theme but changes independently, and only through
     * setGalleryTheme.
     */
    var themeGallery: Int = R.style.QChatTheme
        private set
    var themeNoTitleBar: Int = R.style.QChat_NoActionBar
        private set
    /**
     * Color defaults are resource IDs from generated R classes, some taken from the appauth
     * library's R class, not ARGB values.
     */
    var colorChatList1: Int = net.openid.appauth.R.color.black
    var colorChatList2: Int = R.color.gray500
    var colorChatList3: Int = R.color.gray500
    var tabTextColor: Int = net.openid.appauth.R.color.white
    /**
     * Private, so callers outside the class reach it only through setTabTextColorSelected and
     * getTabSelectedTextColor.
     */
    private var tabTextColorSelected: Int = net.openid.appauth.R.color.black
    var contactsUIHidden = false
    var colorCallLogList1: Int = net.openid.appauth.R.color.black
    var colorCallLogList2: Int = R.color.supportingColor1
    var colorCallDetailList1: Int = net.openid.appauth.R.color.black
    var colorCallDetailList2: Int = R.color.supportingColor3
    var colorCallDetailList3: Int = R.color.supportingColor3
    var colorContactList1: Int = net.openid.appauth.R.color.black
    var colorContactList2: Int = R.color.gray500
    var senderChatBubbleColor: Int = R.color.my_messages
    var receiverChatBubbleColor: Int = R.color.their_message
    /**
     * Private like tabTextColorSelected; the setChatTimestamp and getChatTimestamp methods below
     * are the only access to this field and the next one.
     */
    private var chatTimeStampBackGroundColor: Int = R.color.datelayout
    private var chatTimeStampTextColor: Int =net.openid.appauth.R.color.black
    var senderChatTextColor: Int = R.color.my_messages_text_color
    var receiverChatTextColor: Int = R.color.their_message_textColor
    var senderChatTimestampTextColor: Int = R.color.my_messages_text_color
    var receiverChatTimestampTextColor: Int = R.color.their_message_textColor
    var groupChatTextColor: Int = net.openid.appauth.R.color.black
    var groupChatTimestampTextColor: Int = R.color.main_gray
    var groupChatBubbleColor: Int = R.color.my_messages


    var specialMessageTextColor: Int = net.openid.appauth.R.color.black
    var specialMessageBackgroundColor: Int = R.color.special_msg_layout
    var participantHeaderColor: Int = R.color.chat_colorAccent
    var chatToolbarBackgroundColor: Int = R.color.chat_colorAccent
    /**
     * Writable from outside only through setChatPresenceTextColor.
     */
    var presenceTextColor: Int = net.openid.appauth.R.color.white
        private set
    var chatPlaceHolderTextColor :Int= R.color.chat_colorAccent
    var callPlaceHolderTextColor :Int= R.color.chat_colorAccent
    var selectionColor :Int= R.color.colorSelect

    fun setGalleryTheme(theme: Int) {
        themeGallery = theme
    }

    fun setThemeWithoutToolBar(theme: Int) {
        themeNoTitleBar = theme
    }

    fun setTabTextColorSelected(color: Int) {
        tabTextColorSelected = color
    }

    fun getTabSelectedTextColor(): Int {
        return tabTextColorSelected
    }

    fun setChatTimestampBackgroundColor(color: Int) {
        chatTimeStampBackGroundColor = color
    }

    fun getChatTimestampBackgroundColor(): Int {
        return chatTimeStampBackGroundColor
    }

    fun setChatTimestampTextColor(color: Int) {
        chatTimeStampTextColor = color
    }

    fun getChatTimestampTextColor(): Int {
        return chatTimeStampTextColor
    }

    fun setChatPresenceTextColor(color: Int) {
        presenceTextColor = color
    }

}
