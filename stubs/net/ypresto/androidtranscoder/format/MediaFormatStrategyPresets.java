// Stand-in for the android-transcoder library (not served; MediaCodec transcoding is not available here): hands the video on unchanged.
package net.ypresto.androidtranscoder.format;

public final class MediaFormatStrategyPresets {

    private MediaFormatStrategyPresets() {
    }

    public static MediaFormatStrategy createExportPreset960x540Strategy() {
        return new MediaFormatStrategy(960);
    }
}
