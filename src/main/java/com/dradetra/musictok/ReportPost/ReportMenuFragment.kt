package com.dradetra.musictok.ReportPost

/**
 * Argument keys; the sender's bundle and the fragment must use the same strings.
 */
const val FEED = "feed"
const val USERPROFILEMODEL = "userProfileModel"
const val ISLOGGEDINUSER = "isLoggedIn"
const val ISTOSHOWEDITDELETE = "istoshoweditdelete"
const val ARG_PARAM2 = "param2"
