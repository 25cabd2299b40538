/*
 * Collects the keys for social tracking: event names for install, sign-in and sign-up, reward and
 * trivia event keys, an intent key, background worker tags and an auth-error key. It also holds
 * the Events enum, where each entry has a development name and a production name, and its toString
 * picks one at runtime. The properties declared with var are mutable and shared by every caller.
 */
package com.lordato.constant

import com.lordato.application.EndorsementApplication
import com.lordato.view.R

object  GSConstants {

    /**
     * These are var rather than const, so any code can reassign them at runtime.
     */
    var GetSocialEventAppInstall  = "gs_app_install_live"
    var GetSocialEventAppSignIn  = "gs_app_signin_live"
    var GetSocialEventAppSignUp  = "gs_app_signup_live"

    /**
     * Code that turns an Events value into a string gets the name chosen by toString, while .name
     * still gives the Kotlin identifier, such as followFirstUser. GuestUser has the same value in
     * both slots.
     */
    enum class Events(val dev: String, val prod: String) {
        firstVideoCreate("D2_Dev_Create_your_first_video", "D2_Create_your_first_video"), // svf create
        firstVideoAdMP("D2_Dev_Create_your_first_Ad", "D2_Create_your_first_Ad"), // mp create
        followFirstUser("D2_Dev_Follow_User", "D2_Follow_User"), // follow
        commentOnVideoSVF("D2_Dev_Comment_Video_SVF", "D2_Comment_Video_SVF"), // comment on svf
        likeFirstVideoSVF("D2_Dev_Like_Video_SVF", "D2_Like_Video_SVF"), // like svf
        shareFirstVideoSVF("D2_Dev_Share_Video_SVF", "D2_Share_Video_SVF"), // share svf
        chatWithFirstUser("D2_Dev_Chat_User", "D2_Chat_User"), // chat
        winTriviaAmount("D2_Dev_Win_Trivia", "D2_Win_Trivia"), // win trivia
        LastPlayedTriviaShow("D2_Dev_Play_Trivia", "D2_Play_Trivia"), // play trivia show

        commentOnVideoMP("D2_Dev_Comment_Video_MP", "D2_Comment_Video_MP"), // comment on mp
        likeFirstVideoMP("D2_Dev_Like_Video_MP", "D2_Like_Video_MP"), // like mp
        shareFirstVideoMP("D2_Dev_Share_Video_MP", "D2_Share_Video_MP"), // share mp
        CTAPreferenceMP("D2_Dev_CTA_MP", "D2_CTA_MP"), // CTA mp
        GuestUser("GUEST_USER", "GUEST_USER")
        ;

        override fun toString(): String {
            // The string resource is read again on every call, so the application instance must
            // already exist. Any value other than exactly "Production" gives the dev name, so
            // "Staging" turns followFirstUser into "D2_Dev_Follow_User".
            return if(EndorsementApplication.getInstance().getString(R.string.BASE_VALUE_KEY) == "Production") prod
            else dev
        }
    }
    var customProviderId = "lordato"
    var checkReinstall = true
    /**
     * These hold 0, 1 and 2 for install, sign-in and sign-up. They are plain val, not const, so
     * they are read at runtime rather than inlined.
     */
    val AppInstall = 0
    val AppSignIn = 1
    val AppSignUp = 2

    const val Intent_ID_GS_Status = "Intent_ID_GS_Status"

    const val GS_TRACKING_REWARD_EVENT = "GetSocialRewardedEvent"
    const val GS_TRIVIA_VISIT_SHOW_EVENT = "GetSocialTriviaShowEvent"
    const val lastRewardDateKey = "last_reward_date"

    const val CREATE_USER_WORKER_TAG = "CREATE_USER_WORKER_TAG"
    const val GS_NTP_WORKER_TAG = "GS_NTP_WORKER_TAG"
    const val REFERRAL_DATA_WORKER_TAG = "REFERRAL_DATA_WORKER_TAG"
    const val REFERRED_DATA_WORKER_TAG = "REFERRED_DATA_WORKER_TAG"
    const val GS_USER_AUTH_ERROR = "GS_USER_AUTH_ERROR"
}
