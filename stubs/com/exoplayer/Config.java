// Stand-in for the Toro ExoPlayer helper (repackaged, not served): thin glue that hands playback and caching to ExoPlayer 2.14.
package com.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;

/**
 * How players are made: the media source builder and the cache that videos are read through.
 */
public final class Config {

    final Context context;
    final MediaSourceBuilder mediaSourceBuilder;
    final Cache cache;

    private Config(Context context, MediaSourceBuilder mediaSourceBuilder, Cache cache) {
        this.context = context;
        this.mediaSourceBuilder = mediaSourceBuilder;
        this.cache = cache;
    }

    public Cache getCache() {
        return cache;
    }

    public static final class Builder {
        private final Context context;
        private MediaSourceBuilder mediaSourceBuilder = MediaSourceBuilder.DEFAULT;
        private Cache cache;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setMediaSourceBuilder(MediaSourceBuilder mediaSourceBuilder) {
            this.mediaSourceBuilder = mediaSourceBuilder;
            return this;
        }

        public Builder setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Config build() {
            return new Config(context, mediaSourceBuilder, cache);
        }
    }
}
