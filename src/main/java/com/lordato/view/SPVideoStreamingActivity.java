/*
 * Plays one video in a Movi player view, taking a URLPreviewModel from the process-wide shared map
 * under "INTENT_SP_VIDEO_URL". onCreate first registers the cookie observer, then configures the
 * player view with optional pre-roll and post-roll images, and only then sets the media. Public
 * URLs play at once. URLs with isprivate=1 first fetch cookies through SPVideoVM, whose LiveData
 * result either sets a Cookie header and starts playback or, when it is null, closes the screen.
 * The playback listener callbacks track the pause state and the last position, and in salam play
 * mode they return RESULT_OK at the end of the media; both finish() and onDestroy release the
 * player.
 */
package com.lordato.view;

import ai.movi.Media;
import ai.movi.MixerMode;
import ai.movi.Movi;
import ai.movi.MoviError;
import ai.movi.MoviPlayer;
import ai.movi.MoviPlayerPlaybackListener;
import ai.movi.MoviPlayerView;
import ai.movi.PlayerState;
import ai.movi.RollImage;
import ai.movi.Time;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.instabug.crash.CrashReporting;
import com.lordato.application.SharedInstance;
import com.lordato.data.SessionHandler;
import com.lordato.model.AppSettingModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.viewmodels.SPVideoVM;

public class SPVideoStreamingActivity extends AppCompatActivity implements MoviPlayerPlaybackListener {

    private MoviPlayerView moviPlayerView;
    private Uri url;
    /**
     * Updated by onStateChanged and read by the cookie observer, so a cookie response that arrives
     * after the user paused does not restart playback.
     */
    boolean isPaused;
    /**
     * The last non-zero playback position reported by onPositionChanged.
     */
    Time stopTime;

    private SPVideoVM mViewModel;

    private Handler handler;
    private Media media;
    /**
     * True when the intent carries "INTENT_SALAMPLAY_NAVIGATION"; it makes reaching the end of the
     * media close the screen with RESULT_OK.
     */
    private boolean isSalamPlay = false;
    private Uri hardcodedURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spvideo_streaming);
        // Must run before setMediaForPlay, because a private URL calls fetchCookies and its result
        // is delivered only to the observer registered here; initViews must also run first,
        // because setMediaForPlay uses moviPlayerView.
        createViewModel();
        initViews();
        setMediaForPlay();
    }

    public void initViews(){

        AppSettingModel.VideoSettings videoSettings = LocalCacheDataHandler.getAppSettings(this).getPostVideoSettings();

        moviPlayerView = findViewById(R.id.moviPlayerView);
        moviPlayerView.setGestureHintsEnabled(true);
        moviPlayerView.setErrorViewEnabled(false);
        moviPlayerView.getPlayer().setMixerMode(MixerMode.LINEAR);
        moviPlayerView.getTranscoder().setAudioEnabled(true);
        moviPlayerView.enableSharing(this, "com.garlaren.lordato.view.provider");
        // Each roll image is set only when its URL is non-empty, and it lasts the configured
        // number of seconds, e.g. a start time of 3 gives Time.seconds(3).
        if (videoSettings.MoviShareStartImageURL != null && !videoSettings.MoviShareStartImageURL.isEmpty()) {
            moviPlayerView.getTranscoder().setPreRollImage(new RollImage(Uri.parse(videoSettings.MoviShareStartImageURL), Time.seconds(videoSettings.MoviShareStartImageTime)));
        }

        if (videoSettings.MoviShareEndImageURL != null  && !videoSettings.MoviShareEndImageURL.isEmpty()) {
            moviPlayerView.getTranscoder().setPostRollImage(new RollImage(Uri.parse(videoSettings.MoviShareEndImageURL), Time.seconds(videoSettings.MoviShareEndImageTime)));
        }
    }

    private void createViewModel() {
        mViewModel = ViewModelProviders.of(this).get(SPVideoVM.class);
        mViewModel.getMMutableLiveData().observe(this,videoStreamCookiesModel -> {
            if (videoStreamCookiesModel != null) {
                String cookies = videoStreamCookiesModel.getCookies();

                // The cookie is bound to the domain the view model returns; if setHTTPHeader
                // reports failure, nothing plays and the screen stays open.
                boolean isHeaderSet = Movi.setHTTPHeader(videoStreamCookiesModel.getDomain(),"Cookie", cookies);
                if (isHeaderSet && !isPaused) {
                    playMedia();
                }
            } else {
                // A null value from the view model means the cookie fetch failed, so the screen
                // closes.
                finish();
            }
        });
    }


    public void setMediaForPlay(){
        // When the key is absent nothing is set up, and the screen stays open with an idle player.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey("INTENT_SP_VIDEO_URL")) {
            URLPreviewModel previewModel = (URLPreviewModel) SharedInstance.getInstance().getSharedHashMap().get("INTENT_SP_VIDEO_URL");
            if (previewModel == null || TextUtils.isEmpty(previewModel.getURL())) {
                Toast.makeText(getBaseContext(), "Unable to play the video", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            url = Uri.parse(previewModel.getURL());
            String isPrivate = "";
            // URLUtil.isNetworkUrl accepts only http and https URLs; any other scheme shows a
            // toast and closes.
            if (URLUtil.isNetworkUrl(previewModel.getURL())){
                Log.d("video url = ", url.toString() + "");
                // An empty title falls back to the signed-in profile's first name.
                if(TextUtils.isEmpty(previewModel.getTitle())){
                    previewModel.setTitle(SessionHandler.getInstance().getProfile().getFirstName());
                }
                if (getIntent().getExtras()!= null && getIntent().getExtras().containsKey("INTENT_SALAMPLAY_NAVIGATION")) {
                    isSalamPlay = true;
                }
                media = new Media(url, previewModel.getPostId(), previewModel.getTitle());
                moviPlayerView.getPlayer().setMedia(media);
                // The listener is registered before play, so the first state and edge callbacks
                // are received.
                moviPlayerView.getPlayer().addPlaybackListener(this);
                // For example, "...?isprivate=1" (compared case-insensitively) takes the cookie
                // path, while "isprivate=0" or a missing parameter plays directly.
                isPrivate = url.getQueryParameter("isprivate");
                if (isPrivate != null && isPrivate.equalsIgnoreCase("1")) {
                    getCookies();
                } else {
                    playMedia();
                }

            } else {
                Toast.makeText(getBaseContext(), "Unable to play the video", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public void getCookies(){
        Log.d("Handlers", "Called on main thread");
        mViewModel.fetchCookies(url.toString());
    }

    public void playMedia(){
        moviPlayerView.getPlayer().play();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Releases the player as soon as the activity finishes, rather than waiting for onDestroy;
        // onDestroy releases it again for exits that do not go through finish().
        releasePlayer();
        super.finish();
    }

    private void releasePlayer() {
        if (moviPlayerView != null) {
            moviPlayerView.getPlayer().removePlaybackListener(this);
            moviPlayerView.getPlayer().stop();
        }
    }

    @Override
    public void isLiveChanged(MoviPlayer moviPlayer, boolean b) {

    }

    @Override
    public void onDurationChanged(MoviPlayer moviPlayer, Time time) {

    }

    @Override
    public void onEdgeReached(MoviPlayer moviPlayer, MoviPlayer.MediaEdge mediaEdge) {
        // Only the END edge of a salam play session closes the screen; otherwise the player simply
        // stays at the end.
        if (mediaEdge == MoviPlayer.MediaEdge.END) {
            if (isSalamPlay) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onErrorProduced(MoviPlayer moviPlayer, MoviError moviError) {
        Log.d("TAG", "error: " + moviError.getErrorMessage());

        // Only BLOCKER and FATAL errors are reported to Instabug and close the screen; lesser
        // severities are only logged.
        if (moviError.getSeverity() == MoviError.Severity.BLOCKER || moviError.getSeverity() == MoviError.Severity.FATAL) {
            CrashReporting.reportException(new Exception(moviError.getErrorMessage()), "MOVI.PLAYER.ERROR");
            finish();
        }
    }

    @Override
    public void onLoop(MoviPlayer moviPlayer, MoviPlayer.LoopDirection loopDirection) {

    }

    @Override
    public void onPositionChanged(MoviPlayer moviPlayer, Time time) {
        // A position of 0 is skipped, so stopTime keeps the last non-zero position.
        if (time.getAsSeconds() != 0) {
            stopTime = time;
        }
    }

    @Override
    public void onRateChanged(MoviPlayer moviPlayer, float v) {

    }

    @Override
    public void onStateChanged(MoviPlayer moviPlayer, PlayerState playerState) {
        // States other than PAUSED and PLAYING leave isPaused unchanged.
        switch (playerState) {
            case PAUSED:
                isPaused = true;
                break;
            case PLAYING:
                isPaused = false;
                break;
        }
    }

    @Override
    public void onZoomFactorChanged(MoviPlayer moviPlayer, float v) {

    }

    @Override
    public void subscribedTo(MoviPlayer moviPlayer) {

    }

    @Override
    public void unsubscribedFrom(MoviPlayer moviPlayer) {

    }
}
