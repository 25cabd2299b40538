/*
 * Groups chat constants: int codes 1 through 5 for chat item kinds, three broadcast action
 * strings, and four parenthesised markers for shared content types.
 */
package com.lordato.constant;

public class UserChatConstants {

    /**
     * Codes start at 1 rather than 0, and each chat item kind has its own distinct code.
     */
    public static final int User_CHAT_LEFT=1;
    public static final int User_CHAT_RIGHT=2;
    public static final int User_CHAT_ENDORSEMENT=3;
    public static final int User_CHAT_IMAGE=4;
    public static final int User_CHAT_POST=5;

    /**
     * Two of the three broadcast strings use a package-style prefix, while the receive-message
     * action is just its own name.
     */
    public static final String Broadcast_Update_Chat_Adapter="com.lordato.chat_message";
    public static final String Broadcast_Receive_Message="Broadcast_Receive_Message";
    public static final String Broadcast_Update_Tab_Count="com.lordato.tab_chat_message";

    public static final String postSharingConstant="(sp_template_postmsg)";
    public static final String endorsementSharingConstant="(sp_template_endorsementmsg)";
    public static final String photoSharingConstant="(sp_template_photomsg)";
    public static final String videoSharingConstant="(sp_template_videomsg)";


}
