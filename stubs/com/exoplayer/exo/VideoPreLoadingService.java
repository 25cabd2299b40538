// Stand-in for the Toro ExoPlayer helper (repackaged, not served): thin glue that hands playback and caching to ExoPlayer 2.14.
package com.exoplayer.exo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.exoplayer.ExoCreator;
import com.exoplayer.ToroExo;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.lordato.model.svf.response.Feed;
import com.lordato.model.svf.response.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the first part of each upcoming video into the player cache, so the feed starts them
 * without waiting.
 */
@SuppressWarnings("deprecation")
public class VideoPreLoadingService extends IntentService {

    private static final String EXTRA_URLS = "video_urls";
    private static final long PRELOAD_BYTES = 512 * 1024;

    public VideoPreLoadingService() {
        super("VideoPreLoadingService");
    }

    public static class Constants {
        public static void startPreLoadingService(Context context, List<Feed> feeds) {
            ArrayList<String> urls = new ArrayList<>();
            if (feeds != null) {
                for (Feed feed : feeds) {
                    List<Media> media = feed == null ? null : feed.getMedia();
                    if (media == null || media.isEmpty() || media.get(0).getUrl() == null) continue;
                    if (!"video/mp4".equals(media.get(0).getMimetype())) continue;
                    urls.add(media.get(0).getUrl());
                }
            }
            if (urls.isEmpty()) return;
            Intent intent = new Intent(context, VideoPreLoadingService.class);
            intent.putStringArrayListExtra(EXTRA_URLS, urls);
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        ArrayList<String> urls = intent.getStringArrayListExtra(EXTRA_URLS);
        ExoCreator creator = ToroExo.with(this).getDefaultCreator();
        if (urls == null || creator.getConfig().getCache() == null) return;
        for (String url : urls) {
            CacheDataSource dataSource = new CacheDataSource.Factory()
                    .setCache(creator.getConfig().getCache())
                    .setUpstreamDataSourceFactory(creator.getDataSourceFactory())
                    .createDataSource();
            DataSpec spec = new DataSpec.Builder().setUri(Uri.parse(url)).setLength(PRELOAD_BYTES).build();
            try {
                new CacheWriter(dataSource, spec, null, null).cache();
            } catch (Exception e) {
                // a video that cannot be fetched now is simply played from the network later
            }
        }
    }
}
