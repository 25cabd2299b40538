package com.dradetra.musictok.WatchVideos

import com.dradetra.musictok.SimpleClasses.API_CallBack
import com.dradetra.musictok.SimpleClasses.Functions

import java.util.ArrayList

class ShowVideoOptionCallback(private val videoActivity: WatchSPVideoActivity) : API_CallBack {
    /**
     * Success dismisses the loader and closes the activity; failure only dismisses the loader,
     * and array data does nothing.
     */
    override fun OnSuccess(responce: String) {
        Functions.cancel_loader()
        videoActivity.finish()
    }

    override fun OnFail(responce: String) {
        Functions.cancel_loader()
    }

    override fun ArrayData(arrayList: ArrayList<Any?>?) {
    }
}
