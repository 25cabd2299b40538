/*
 * Collects the SDK's user-facing texts as shared QChatViewTranslation entries, each pairing a
 * lookup key with an English default. Each entry is created once, and its translation is mutable.
 * Replacing an entry's text therefore changes it everywhere that entry is used. Because toString
 * returns the current text, an entry can be dropped straight into string building.
 */
package com.zalvevio.sdk.translation

object QChatSDKTranslations {

    /**
     * JvmStatic exposes each entry to Java as a static getter on the class. Keys are matched
     * exactly as written, and their casing and wording vary, for example search against
     * Type_a_message.
     */
    @JvmStatic val textTypeAMessage = QChatViewTranslation("Type_a_message","Type a message")
    @JvmStatic val textCancel = QChatViewTranslation("Cancel","Cancel")
    @JvmStatic val textOK = QChatViewTranslation("Ok","OK")
    @JvmStatic val textDone = QChatViewTranslation("Done","Done")
    @JvmStatic val textDelete = QChatViewTranslation("Delete","Delete")
    @JvmStatic val textSearch = QChatViewTranslation("search","Search")
    @JvmStatic val textDeleteAlertMessage = QChatViewTranslation("Delete_Alert_Message","Are you sure you want to delete this conversation ?")
    @JvmStatic val textPhoto = QChatViewTranslation("photo","Photo")
    @JvmStatic val textOnline = QChatViewTranslation("Online","Online")
    @JvmStatic val textTyping = QChatViewTranslation("Typing","Typing…")
    /**
     * Ends with a space so that a time appended to it stays separated, for example today at 10:30.
     */
    @JvmStatic val textTodayAt = QChatViewTranslation("Today_At","today at ")
    @JvmStatic val textYesterdayAt = QChatViewTranslation("Yesterday_At","yesterday at ")
    @JvmStatic val textNewChat= QChatViewTranslation("New_Chat","New Chat")
    @JvmStatic val textNothingToSeeHere= QChatViewTranslation("Nothing_To_See","Nothing to see here")
    @JvmStatic val textChooseFromGallery = QChatViewTranslation("Choose_From_Gallery","Choose From Gallery")
    /**
     * Has no trailing space, unlike textTodayAt, so any text added after it must supply its own
     * separator.
     */
    @JvmStatic val textLastSeen = QChatViewTranslation("last_seen","last seen")
    @JvmStatic val textRestoreBackUpDialogTitle = QChatViewTranslation("Do_you_want_to_restore_old_backup_of_Q_Chat","Do you want to restore your chat history?")
    @JvmStatic val textNoInternet = QChatViewTranslation("no_internet","No Internet")
    @JvmStatic val textGroupTitle = QChatViewTranslation("group_title","Group Subject")
    @JvmStatic val textSelectParticipants = QChatViewTranslation("select_participants","Select Participants")
    @JvmStatic val textSelectImage = QChatViewTranslation("select_image","Select Image")
    @JvmStatic val textGroupInfo = QChatViewTranslation("Group_Info","Group Info")
    @JvmStatic val textAdmin = QChatViewTranslation("admin","Admin")
    @JvmStatic val textAvailable= QChatViewTranslation("Available","Available")
    @JvmStatic val textYES = QChatViewTranslation("yes","Yes")
    @JvmStatic val textNO = QChatViewTranslation("no","No")
    @JvmStatic val textChangeGroupTitle = QChatViewTranslation("change_group_title","changed this group's name")
    @JvmStatic val textYou = QChatViewTranslation("You","You")
    @JvmStatic val textInvalidCredentials = QChatViewTranslation("invalid_credentials","Invalid Credentials")
    /**
     * The key does not echo the text, and the two string parts are joined into one sentence at
     * compile time.
     */
    @JvmStatic val textPrivateChat = QChatViewTranslation("GroupCreatedForBuyerSeller","Messages of this chat are private. " +
            "You will be able to see the message status on the chat")
    @JvmStatic val textTransferItem = QChatViewTranslation("transferBtn","Transfer Item")
    @JvmStatic val textPleaseWait = QChatViewTranslation("textPleaseWait","Please wait...")
    @JvmStatic val textParticipantInfoNotAvailable = QChatViewTranslation("textParticipantInfoNotAvailable","Participant information not available")
    @JvmStatic val textGallery = QChatViewTranslation("txt_gallery","Gallery")

}
