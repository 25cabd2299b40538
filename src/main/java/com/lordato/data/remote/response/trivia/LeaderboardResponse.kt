/*
 * Holds two ranked player lists, all-time and weekly, each null when absent.
 */
package com.lordato.data.remote.response.trivia

import java.util.ArrayList

class LeaderboardResponse {
     var total : ArrayList<LeaderboardUserResponse>?=null
     var weekly :ArrayList<LeaderboardUserResponse>?=null
}
