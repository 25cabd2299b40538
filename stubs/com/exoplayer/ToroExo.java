// Stand-in for the Toro ExoPlayer helper (repackaged, not served): thin glue that hands playback and caching to ExoPlayer 2.14.
package com.exoplayer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one ExoCreator per Config; the first one made is the default for helpers.
 */
public final class ToroExo {

    private static ToroExo instance;
    private final Context context;
    private final Map<Config, ExoCreator> creators = new LinkedHashMap<>();

    private ToroExo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ToroExo with(Context context) {
        if (instance == null) instance = new ToroExo(context);
        return instance;
    }

    public synchronized ExoCreator getCreator(Config config) {
        ExoCreator creator = creators.get(config);
        if (creator == null) {
            creator = new ExoCreator(config);
            creators.put(config, creator);
        }
        return creator;
    }

    public synchronized ExoCreator getDefaultCreator() {
        if (creators.isEmpty()) return getCreator(new Config.Builder(context).build());
        return creators.values().iterator().next();
    }

    /**
     * Drops the creators when memory is low; the next helper makes them again.
     */
    public synchronized void cleanUp() {
        creators.clear();
    }
}
