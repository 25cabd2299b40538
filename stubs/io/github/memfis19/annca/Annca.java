// Stand-in for the Annca camera library (not served): a plain stand-in for the camera (a device) that hands the request to the system camera app (image or video capture intent) for the configured request code.
package io.github.memfis19.annca;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import io.github.memfis19.annca.internal.configuration.AnncaConfiguration;

public class Annca {
    /** The result extra that carries the path of the file taken. */
    public static final String EXTRA_FILE_PATH = "io.memfis19.annca.camera_video_file_path";
    private final AnncaConfiguration configuration;

    public Annca(AnncaConfiguration configuration) {
        this.configuration = configuration;
    }

    public void launchCamera() {
        String action = configuration.mediaAction == AnncaConfiguration.MEDIA_ACTION_VIDEO
                ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE;
        try {
            configuration.activity.startActivityForResult(new Intent(action), configuration.requestCode);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
