// Stand-in for the Annca camera library (io.github.memfis19:annca, jcenter only, not served): the camera request (photo, video or both) and the request code its result comes back under.
package io.github.memfis19.annca.internal.configuration;

import android.app.Activity;

public class AnncaConfiguration {
    public static final int MEDIA_ACTION_VIDEO = 100;
    public static final int MEDIA_ACTION_PHOTO = 101;
    public static final int MEDIA_ACTION_UNSPECIFIED = 102;

    public final Activity activity;
    public final int requestCode;
    public final int mediaAction;

    private AnncaConfiguration(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        mediaAction = builder.mediaAction;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private int mediaAction = MEDIA_ACTION_UNSPECIFIED;

        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public Builder setMediaAction(int mediaAction) {
            this.mediaAction = mediaAction;
            return this;
        }

        public AnncaConfiguration build() {
            return new AnncaConfiguration(this);
        }
    }
}
