/*
 * Takes a URLPreviewModel handed over through the shared map under "INTENT_YOUTUBE_URL" and, when
 * one is there, subscribes to EventBus for a video-data or error event. Each handler unregisters
 * on its first event, so only one reply is handled, and an error shows its message as a toast.
 * finish removes the map entry, and onDestroy unregisters if no event arrived.
 */
package com.lordato.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordato.application.SharedInstance;
import com.lordato.listener.EventErrorClass;
import com.lordato.listener.EventVideoDataReceived;
import com.lordato.model.URLPreviewModel;
import com.lordato.view.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoStreamingActivity extends BaseActivity {
    private double startMilliSeconds = 0;
    private URLPreviewModel urlPreviewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_streaming);
        initView();
    }

    private void initView() {
        // Registration happens only when the entry exists; without it the activity never
        // subscribes to either event.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey("INTENT_YOUTUBE_URL")) {
            urlPreviewModel = (URLPreviewModel) SharedInstance.getInstance().getSharedHashMap().get("INTENT_YOUTUBE_URL");
            EventBus.getDefault().register(this);
            initYTPlayer();
        }
    }

    private void initYTPlayer() {
    }

    /**
     * Used to handle onDataReceived
     *
     * @param eventVideoDataReceived the {@link EventVideoDataReceived}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceived(EventVideoDataReceived eventVideoDataReceived) {
        // Unregistering first makes this a one-shot handler; onErrorReceived does the same.
        EventBus.getDefault().unregister(this);
        if (eventVideoDataReceived.getPreviewModel() != null && !TextUtils.isEmpty(eventVideoDataReceived.getPreviewModel().getVideoStreamUrl())) {
            eventVideoDataReceived.getPreviewModel().getVideoStreamUrl();
            initYTPlayer();
        } else {
            initYTPlayer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorReceived(EventErrorClass eventErrorClass) {
        EventBus.getDefault().unregister(this);
        if (!TextUtils.isEmpty(eventErrorClass.getMessage())) {
            Toast.makeText(this, eventErrorClass.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Removing the entry means a later launch finds no model unless one is stored again.
        // onBackPressed goes through finish, so back also clears it.
        SharedInstance.getInstance().getSharedHashMap().remove("INTENT_YOUTUBE_URL");
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Covers the case where neither event arrived before the activity is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


}
