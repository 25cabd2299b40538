// Stand-in for the android-transcoder library (not served; MediaCodec transcoding is not available here): hands the video on unchanged.
package net.ypresto.androidtranscoder.format;

/**
 * The output size a transcode aims at.
 */
public class MediaFormatStrategy {
    final int longerLength;

    MediaFormatStrategy(int longerLength) {
        this.longerLength = longerLength;
    }
}
