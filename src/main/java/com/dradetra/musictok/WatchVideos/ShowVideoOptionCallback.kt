package com.dradetra.musictok.WatchVideos

import com.dradetra.musictok.SimpleClasses.API_CallBack
import com.dradetra.musictok.SimpleClasses.Functions

import java.util.ArrayList

class ShowVideoOptionCallback(private val videoActivity: WatchSPVideoActivity) : API_CallBack {
    /**
     * Only success dismisses the loader and closes the activity; failure and array data do
     * nothing.
     */
    override fun OnSuccess(responce: String) {
        Functions.cancel_loader()
        videoActivity.finish()
    }

    override fun OnFail(responce: String) {
    }

    override fun ArrayData(arrayList: ArrayList<Any?>?) {
    }
}
