// Stand-in for the Toro video-list player helper (repackaged, not served): picks which rows of a list play, over ExoPlayer.
package com.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.toro.CacheManager;
import com.toro.ToroPlayer;
import com.toro.media.PlaybackInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * RecyclerView whose rows are ToroPlayers: when scrolling stops (and after each layout), the
 * first row by player order that wants to play is initialized and played; the other rows are
 * paused, and rows that leave the screen are released. With a CacheManager, a row's playback
 * position is kept under its key.
 */
public class Container extends RecyclerView {

    private CacheManager cacheManager;
    private final Set<ToroPlayer> activePlayers = new HashSet<>();
    private final Map<Object, PlaybackInfo> savedInfo = new HashMap<>();

    public Container(@NonNull Context context) {
        this(context, null);
    }

    public Container(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                ViewHolder holder = getChildViewHolder(view);
                if (holder instanceof ToroPlayer) releasePlayer((ToroPlayer) holder);
            }
        });
    }

    public void setCacheManager(@Nullable CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Nullable
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) dispatchUpdateOnAnimationFinished();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getScrollState() == SCROLL_STATE_IDLE) dispatchUpdateOnAnimationFinished();
    }

    private void dispatchUpdateOnAnimationFinished() {
        post(this::updatePlayback);
    }

    /**
     * Plays the first visible row that wants to play and pauses every other active row.
     */
    void updatePlayback() {
        ToroPlayer chosen = null;
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (!(holder instanceof ToroPlayer)) continue;
            ToroPlayer player = (ToroPlayer) holder;
            if (player.wantsToPlay() && (chosen == null || player.getPlayerOrder() < chosen.getPlayerOrder())) {
                chosen = player;
            }
        }
        for (ToroPlayer player : new HashSet<>(activePlayers)) {
            if (player != chosen && player.isPlaying()) {
                savePlaybackInfo(player);
                player.pause();
            }
        }
        if (chosen == null) return;
        if (!activePlayers.contains(chosen)) {
            chosen.initialize(this, restorePlaybackInfo(chosen));
            activePlayers.add(chosen);
        }
        if (!chosen.isPlaying()) chosen.play();
    }

    private void releasePlayer(ToroPlayer player) {
        if (!activePlayers.remove(player)) return;
        savePlaybackInfo(player);
        player.pause();
        player.release();
    }

    private void savePlaybackInfo(ToroPlayer player) {
        if (cacheManager == null) return;
        Object key = cacheManager.getKeyForOrder(player.getPlayerOrder());
        if (key != null) savedInfo.put(key, player.getCurrentPlaybackInfo());
    }

    private PlaybackInfo restorePlaybackInfo(ToroPlayer player) {
        if (cacheManager != null) {
            PlaybackInfo info = savedInfo.get(cacheManager.getKeyForOrder(player.getPlayerOrder()));
            if (info != null) return info;
        }
        return new PlaybackInfo();
    }
}
