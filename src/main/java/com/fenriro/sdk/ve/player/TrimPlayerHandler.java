package com.fenriro.sdk.ve.player;

import android.os.Message;
import android.util.Range;
import android.util.Size;

import com.fenriro.sdk.core.Rotation;
import com.fenriro.sdk.ve.domain.MediaDataProvider;
import com.fenriro.sdk.ve.domain.VideoRecordRange;

import java.util.List;

/**
 * Posts player commands as Messages and runs them through the owning TrimPlayerThread in
 * handleMessage. Commands that arrive after getThread() returns null are dropped.
 */
public class TrimPlayerHandler extends BasePlayerHandler<TrimPlayerThread> {

    // Switch to preview mode. At preview mode all videos loaded to player and can be played one after one.
    private static final int MSG_SWITCH_TO_PREVIEW = 100;
    // Switch to trim mode. At trim mode can be played only one video.
    private static final int MSG_SWITCH_TO_TRIMMER = 200;
    /**
     * Carries a TrimData, since a Message holds only one object.
     */
    private static final int MSG_TRIM_RANGE = 300;
    /**
     * The boolean travels as an int in arg1, and arg2 is unused.
     */
    private static final int MSG_PLAYING = 400;
    // Swap positions for specified videos in queue
    private static final int MSG_SWAP_VIDEO = 500;
    // Adds new video on playback
    private static final int MSG_ADD_NEW_VIDEO_RECORD_RANGES = 600;
    // Updates only one media item on playback.
    private static final int MSG_UPDATE_VIDEO_RECORD_RANGE = 700;
    // Deletes media item from playback.
    private static final int MSG_DELETE_VIDEO = 800;
    // Sends rotation information to player
    private static final int MSG_ROTATE_VIDEO = 900;
    // Sends target player surface size information
    private static final int MSG_SET_SIZE = 1000;
    // Sends position for player
    private static final int MSG_SEND_POSITION = 1100;
    // Replaces all videos on playback
    private static final int MSG_REPLACE_VIDEO_RECORD_RANGES = 1200;

    /**
     * Constructs handler object for player.
     *
     * @param thread is a player thread.
     */
    TrimPlayerHandler(TrimPlayerThread thread) {
        super(thread);
    }

    /**
     * Message args are ints, so the long position is split across arg1 and arg2 and rejoined in
     * handleMessage.
     */
    public final void sendPosition(long position) {
        // Only the newest pending seek is kept, so rapid scrubbing doesn't queue up stale
        // positions.
        removeMessages(MSG_SEND_POSITION);
        sendMessage(obtainMessage(MSG_SEND_POSITION, getLongHighBits(position), getLongLowBits(position)));
    }

    public void sendTrimRange(Range<Long> range, long position, boolean stopOnPosition, final MediaDataProvider mediaDataProvider) {
        // A trim range that has not been handled yet is discarded in favour of this one.
        removeMessages(MSG_TRIM_RANGE);
        sendMessage(obtainMessage(MSG_TRIM_RANGE, new TrimData(range, position, stopOnPosition, mediaDataProvider)));
    }

    /**
     * Not coalesced, so every play or pause toggle runs in the order it was sent.
     */
    public void sendPlaying(boolean isPlaying) {
        sendMessage(obtainMessage(MSG_PLAYING, getIntForBoolean(isPlaying), 0));
    }

    public void sendSwapVideo(int oldPosition, int newPosition) {
        sendMessage(obtainMessage(MSG_SWAP_VIDEO, oldPosition, newPosition));
    }

    // Switches the player to trim mode for the specified video
    public void sendSwitchToTrimmer(int position) {
        // arg2 is not read by handleMessage.
        sendMessage(obtainMessage(MSG_SWITCH_TO_TRIMMER, position, -1));
    }

    // Switches the player to preview mode
    public void sendSwitchToPreview() {
        sendMessage(obtainMessage(MSG_SWITCH_TO_PREVIEW));
    }

    /**
     * Sends new video records for preview.
     *
     * @param videoRecordRanges are new videos.
     */
    public void sendNewVideoRecordRanges(final List<VideoRecordRange> videoRecordRanges) {
        // The list is queued by reference, so the caller shouldn't change it until the message is
        // handled.
        sendMessage(obtainMessage(MSG_ADD_NEW_VIDEO_RECORD_RANGES, videoRecordRanges));
    }

    /**
     * Sends new list of video records that will replace all of the current ones.
     *
     * @param videoRecordRanges are new videos.
     */
    public void sendReplaceVideoRecordRanges(final List<VideoRecordRange> videoRecordRanges) {
        sendMessage(obtainMessage(MSG_REPLACE_VIDEO_RECORD_RANGES, videoRecordRanges));
    }

    /**
     * Sends video record range item to update existing one with same mediaId.
     *
     * @param videoRecordRange is an updated video for preview.
     */
    public void sendUpdateVideoRecordRange(final VideoRecordRange videoRecordRange) {
        sendMessage(obtainMessage(MSG_UPDATE_VIDEO_RECORD_RANGE, videoRecordRange));
    }

    /**
     * Delete specified video from player.
     *
     * @param windowIndex is index of the video for deletion.
     */
    public void sendDeleteVideo(int windowIndex) {
        // The index goes in obj as a boxed Integer, because handleMessage reads it with an
        // (Integer) cast and not from arg1.
        sendMessage(obtainMessage(MSG_DELETE_VIDEO, windowIndex));
    }

    /**
     * Rotates specified video.
     *
     * @param rotation        rotation for the video.
     * @param mediaDataProvider specified media. Maybe VideoRecordRange or any other.
     */
    public void sendRotateVideo(Rotation rotation, final MediaDataProvider mediaDataProvider) {
        sendMessage(obtainMessage(MSG_ROTATE_VIDEO, new RotationData(rotation, mediaDataProvider)));
    }

    /**
     * Update player surface size.
     *
     * @param textureSize target window size.
     */
    public void sendRenderSize(final Size textureSize) {
        sendMessage(obtainMessage(MSG_SET_SIZE, textureSize));
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handler sees every message first. Ids not listed below fall through the switch
        // with no effect.
        super.handleMessage(msg);

        final TrimPlayerThread thread = getThread();

        if (thread != null) {
            switch (msg.what) {
                case MSG_TRIM_RANGE:
                    TrimData trimData = (TrimData) msg.obj;
                    thread.handleTrimRange(
                            trimData.range,
                            trimData.pos,
                            trimData.stopPlayback,
                            trimData.mediaDataProvider);
                    break;
                case MSG_PLAYING:
                    thread.handlePlaying(getBooleanFromInt(msg.arg1));
                    break;
                case MSG_SWAP_VIDEO:
                    thread.handleSwapVideo(msg.arg1, msg.arg2);
                    break;
                case MSG_SWITCH_TO_TRIMMER:
                    thread.handleSwitchToTrimmer(msg.arg1);
                    break;
                case MSG_SWITCH_TO_PREVIEW:
                    thread.handleSwitchToPreview();
                    break;
                case MSG_ADD_NEW_VIDEO_RECORD_RANGES:
                    thread.addNewVideoRecordRanges((List<VideoRecordRange>) msg.obj);
                    break;
                case MSG_REPLACE_VIDEO_RECORD_RANGES:
                    thread.replaceVideoRecordRanges((List<VideoRecordRange>) msg.obj);
                    break;
                case MSG_UPDATE_VIDEO_RECORD_RANGE:
                    thread.updateVideoRecordRange((VideoRecordRange) msg.obj);
                    break;
                case MSG_DELETE_VIDEO:
                    thread.deleteVideo((Integer) msg.obj);
                    break;
                case MSG_ROTATE_VIDEO:
                    RotationData rotationData = (RotationData) msg.obj;
                    thread.rotateVideo(
                            rotationData.rotation,
                            rotationData.mediaDataProvider);
                    break;
                case MSG_SET_SIZE:
                    thread.setRenderSize((Size) msg.obj);
                    break;
                case MSG_SEND_POSITION:
                    thread.handlePosition(getLongFromInts(msg.arg1, msg.arg2));
                    break;
            }
        }
    }

    /**
     * Groups the sendTrimRange arguments into the single object a Message can carry.
     */
    private static class TrimData {
        final Range<Long> range;
        long pos;
        boolean stopPlayback;
        final MediaDataProvider mediaDataProvider;

        TrimData(Range<Long> range, long pos, boolean stopPlayback, MediaDataProvider mediaDataProvider) {
            this.range = range;
            this.pos = pos;
            this.stopPlayback = stopPlayback;
            this.mediaDataProvider = mediaDataProvider;
        }
    }

    /**
     * Groups the sendRotateVideo arguments into the single object a Message can carry.
     */
    private static class RotationData {
        final Rotation rotation;
        final MediaDataProvider mediaDataProvider;

        RotationData(Rotation rotation, MediaDataProvider mediaDataProvider) {
            this.rotation = rotation;
            this.mediaDataProvider = mediaDataProvider;
        }
    }
}
