// Stand-in for the Toro ExoPlayer helper (repackaged, not served): thin glue that hands playback and caching to ExoPlayer 2.14.
package com.exoplayer;

import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.toro.ToroPlayer;
import com.toro.media.PlaybackInfo;
import com.toro.widget.Container;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one row's video in its PlayerView with an ExoPlayer, and reports the player's states to
 * the row's listeners.
 */
public class ExoPlayerViewHelper {

    private final ToroPlayer toroPlayer;
    private final Uri uri;
    private final List<ToroPlayer.EventListener> listeners = new ArrayList<>();
    private SimpleExoPlayer player;

    public ExoPlayerViewHelper(ToroPlayer toroPlayer, Uri uri) {
        this.toroPlayer = toroPlayer;
        this.uri = uri;
    }

    public void addPlayerEventListener(ToroPlayer.EventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void initialize(Container container, PlaybackInfo playbackInfo) {
        if (player != null) return;
        ExoCreator creator = ToroExo.with(container.getContext()).getDefaultCreator();
        player = creator.createPlayer();
        // No error callback is registered here, so a failed load reaches no listener; Toro's
        // helper passes player errors on to its error listeners.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                dispatch(state, player.getPlayWhenReady());
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                dispatch(player.getPlaybackState(), playWhenReady);
            }

            @Override
            public void onRenderedFirstFrame() {
                for (ToroPlayer.EventListener l : new ArrayList<>(listeners)) l.onFirstFrameRendered();
            }
        });
        View view = toroPlayer.getPlayerView();
        if (view instanceof PlayerView) ((PlayerView) view).setPlayer(player);
        player.setMediaSource(creator.createMediaSource(uri));
        if (playbackInfo != null && playbackInfo.getResumeWindow() >= 0) {
            player.seekTo(playbackInfo.getResumeWindow(), playbackInfo.getResumePosition());
        }
        player.prepare();
    }

    private void dispatch(int state, boolean playWhenReady) {
        for (ToroPlayer.EventListener l : new ArrayList<>(listeners)) {
            if (state == Player.STATE_BUFFERING) l.onBuffering();
            else if (state == Player.STATE_ENDED) l.onCompleted();
            else if (state == Player.STATE_READY) {
                if (playWhenReady) l.onPlaying();
                else l.onPaused();
            }
        }
    }

    public void play() {
        if (player != null) player.setPlayWhenReady(true);
    }

    public void pause() {
        if (player != null) player.setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    public void release() {
        if (player == null) return;
        View view = toroPlayer.getPlayerView();
        if (view instanceof PlayerView) ((PlayerView) view).setPlayer(null);
        // In this stub the player is released outright. Toro's creator instead hands players back
        // to a pool that ToroExo keeps for reuse.
        player.release();
        player = null;
    }
}
