/*
 * Contract for a picture-in-picture media source: it takes file URIs, yields draw data for a time
 * since start, supplies audio encoding parameters, plays audio into a sender from a byte position,
 * and supports stopping and seeking.
 */
package com.fenriro.sdk.core.pip;

import android.net.Uri;

import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.encoding.IAudioDataSender;
import com.fenriro.sdk.core.gl.GLReleasable;
import com.fenriro.sdk.core.pip.params.PiPParamsSourceType;

import java.util.List;

public interface IPictureInPictureSource extends GLReleasable {
    PiPParamsSourceType getType();
    void init();
    void input(List<Uri> fileUris);
    PictureInPictureDrawData update(long timeFromStartNano);
    AudioEncodeSourceParams getAudioEncodeParams();
    void play(IAudioDataSender audioDataSender, long channelPositionInBytes);
    void stop();
    void seekTo(long timestampMicrosec);
}
