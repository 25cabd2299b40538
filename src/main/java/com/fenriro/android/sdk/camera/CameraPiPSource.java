/*
 * Wraps a camera texture as a picture-in-picture source. The constructor builds one fixed
 * draw-data record from the texture id and preview size, and update returns that same record for
 * every timestamp. The lifecycle, playback and seek calls do nothing, and the source reports no
 * audio parameters.
 */
package com.fenriro.android.sdk.camera;

import android.net.Uri;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.encoding.IAudioDataSender;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.pip.IPictureInPictureSource;
import com.fenriro.sdk.core.pip.PictureInPictureDrawData;
import com.fenriro.sdk.core.pip.params.PiPParamsSourceType;

import java.util.List;

public class CameraPiPSource implements IPictureInPictureSource {

    private final PictureInPictureDrawData mDrawData;

    public CameraPiPSource(int textureId, Size previewSize) {
        // The record is built once, so the texture id and size are fixed for this object's
        // lifetime. A new preview size or texture needs a new source, and a null previewSize
        // throws here.
        mDrawData = new PictureInPictureDrawData(
                textureId,
                false,
                true,
                BnBGLUtils.getIdentityMatrix(),
                previewSize.getWidth(),
                previewSize.getHeight()
        );
    }

    @Override
    public void init() {
        //Unused
    }

    @Override
    public void input(@NonNull List<Uri> src) {
        //Unused
    }

    @Override
    public void play(@Nullable IAudioDataSender callback, long startFromMs) {
        //Unused
    }

    @Override
    public void stop() {
        //Unused
    }

    @Override
    public void seekTo(long timeMs) {
        //Unused
    }

    @NonNull
    @Override
    public PictureInPictureDrawData update(long timeMs) {
        // The timestamp is ignored, and every call returns the same instance.
        return mDrawData;
    }

    @Override
    public void release() {
        //Unused
    }

    @Override
    public PiPParamsSourceType getType() {
        return PiPParamsSourceType.CAMERA;
    }

    @Nullable
    @Override
    public AudioEncodeSourceParams getAudioEncodeParams() {
        return null;
    }
}
