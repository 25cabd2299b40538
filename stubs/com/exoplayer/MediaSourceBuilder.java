// Stand-in for the Toro ExoPlayer helper (repackaged, not served): thin glue that hands playback and caching to ExoPlayer 2.14.
package com.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * Turns a video address into an ExoPlayer MediaSource: HLS for .m3u8, progressive otherwise.
 * LOOPING repeats the video.
 */
public interface MediaSourceBuilder {

    MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory);

    MediaSourceBuilder DEFAULT = (uri, factory) -> {
        MediaItem item = MediaItem.fromUri(uri);
        if (Util.inferContentType(uri) == com.google.android.exoplayer2.C.TYPE_HLS) {
            return new HlsMediaSource.Factory(factory).createMediaSource(item);
        }
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(item);
    };

    @SuppressWarnings("deprecation")
    MediaSourceBuilder LOOPING = (uri, factory) -> new LoopingMediaSource(DEFAULT.buildMediaSource(uri, factory));
}
