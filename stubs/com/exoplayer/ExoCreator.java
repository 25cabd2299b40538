// Stand-in for the Toro ExoPlayer helper (repackaged, not served): thin glue that hands playback and caching to ExoPlayer 2.14.
package com.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * Makes players and media sources for one Config; with a cache, videos are read through it.
 */
public final class ExoCreator {

    private final Config config;
    private final DataSource.Factory dataSourceFactory;

    ExoCreator(Config config) {
        this.config = config;
        DataSource.Factory upstream = new DefaultDataSourceFactory(config.context, Util.getUserAgent(config.context, "lordato"));
        dataSourceFactory = config.cache == null ? upstream
                : new CacheDataSource.Factory().setCache(config.cache).setUpstreamDataSourceFactory(upstream);
    }

    public Config getConfig() {
        return config;
    }

    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }

    public SimpleExoPlayer createPlayer() {
        return new SimpleExoPlayer.Builder(config.context).build();
    }

    public MediaSource createMediaSource(Uri uri) {
        return config.mediaSourceBuilder.buildMediaSource(uri, dataSourceFactory);
    }
}
