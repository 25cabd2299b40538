/*
 * Implements OkHttp's Callback, which receives either an IOException or a Response for an enqueued
 * Call.
 */
package com.lordato.viewmodels

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class MCallback : Callback {

    override fun onFailure(call: Call, e: IOException) {
        TODO("Not yet implemented")
    }

    override fun onResponse(call: Call, response: Response) {
        TODO("Not yet implemented")
    }

}
