/*
 * Defines the short string codes that name reward actions, plus a second group of ad-key reward
 * codes.
 */
package com.lordato.constant

object RewardConstants {
    // Rewards
    const val REWARD_GOOGLE_ADS = "RADS"
    /**
     * Every value in this object is distinct, so each code maps back to exactly one constant.
     * Because they are const, the values are inlined into callers at compile time.
     */
    const val LIKE_POST = "POLR"
    const val LIKE_PRAYER = "PRLR"
    const val LIKE_REVIEW_POST = "RELR"
    const val PHONE_NUMBER_UPDATE = "PNU"
    const val COMMENT_REVIEW_POST = "RECR"
    const val REWARD_INTERSTITIAL_GOOGLE_ADS = "RIADS"
    const val COMMENT_DYNAMIC_WIDGET = "CDW"
    const val LIKE_DYNAMIC_WIDGET = "LDW"
    /**
     * The creation codes share a suffix scheme: WOI for no image, WI for image and WB for both.
     * For example, the endorsement codes are CEWOI, CEWI and CEWB, and the dua and post groups
     * follow the same pattern.
     */
    const val CREATE_ENDORSEMENT_NO_IMAGE = "CEWOI"
    const val CREATE_ENDORSEMENT_IMAGE = "CEWI"
    const val CREATE_ENDORSEMENT_BOTH = "CEWB"
    const val CREATE_ENDORSEMENT_RECIPE_NO_IMAGE = "CERWOI"
    const val CREATE_ENDORSEMENT_RECIPE_IMAGE = "CERWI"
    const val CREATE_ENDORSEMENT_RECIPE_BOTH = "CERWB"
    const val CREATE_DUA_NO_IMAGE = "CDWOI"
    const val CREATE_DUA_IMAGE = "CDWI"
    const val CREATE_DUA_BOTH = "CDWB"
    const val CREATE_VIDEO_POST = "CVP"
    const val CREATE_POST_NO_IMAGE = "CPWOI"
    const val CREATE_POST_IMAGE = "CPWI"
    const val CREATE_POST_BOTH = "CPWB"
    const val QUIZ_PARTICIPATION = "QP"
    const val UPDATE_PROFILE_REWARDS = "UP"
    const val CHANNEL_FOLLOW = "CSFL"
    const val COMMENT_PRAYER = "PRCR"
    const val COMMENT_POST = "POCR"
    const val INVITE_FRIENDS = "IF"
    const val GS_ACCEPT_INVITE = "GSIF"
    const val SHARE_ON_SMS = "SOS"
    const val SHARE_ON_FACEBOOK = "SOF"
    const val SHARE_ON_TWITTER = "SOT"
    const val SHARE_ON_EMAIL = "SOE"
    const val USER_FOLLOW = "USFL"
    const val SALAM_PLAY_COMMENT = "SPC"
    const val SALAM_PLAY_LIKE = "SPL"

    // Ad Key Rewards
    const val UFLC_AD_KEY = "UFLC"
    /**
     * Each ad-key value equals its constant name without the _AD_KEY suffix. For example,
     * PC_AD_KEY is "PC".
     */
    const val PC_AD_KEY = "PC"
    const val SRA_AD_KEY = "SRA"
    const val FCC_AD_KEY = "FCC"
    const val UFCC_AD_KEY = "UFCC"
    const val FSC_AD_KEY = "FSC"
    const val DWCC_AD_KEY = "DWCC"
    const val SGIS_AD_KEY = "SGIS"
    const val SGIUS_AD_KEY = "SGIUS"
    const val FLC_AD_KEY = "FLC"
}
