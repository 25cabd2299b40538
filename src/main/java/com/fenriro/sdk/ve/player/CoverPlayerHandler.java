package com.fenriro.sdk.ve.player;

import android.os.Message;

/**
 * Handler for the cover video preview.
 *
 * @deprecated All required functionality handled by FenriroVideoEditorPlayer
 */
@kotlin.Deprecated(message = "All required functionality handled by FenriroVideoEditorPlayer")
public class CoverPlayerHandler extends BasePlayerHandler<CoverPlayerThread> {

    /**
     * Message codes dispatched in handleMessage. Codes not listed there are passed only to the
     * base handler.
     */
    private static final int MSG_SEEK_PROGRESS = 100;

    private static final int MSG_SEEK_POSITION = 101;

    private static final int MSG_TAKE_COVER = 200;

    CoverPlayerHandler(CoverPlayerThread thread) {
        super(thread);
    }

    /**
     * Informs a cover preview that the position to seek has been changed.
     *
     * @param progress progress from range [0..1] to seek
     */
    public void sendSeekProgress(double progress) {
        // The progress travels boxed as a Double in obj. handleMessage unboxes it with a double
        // cast, so obj must stay a Double.
        sendMessage(obtainMessage(MSG_SEEK_PROGRESS, 0, 0, progress));
    }

    /**
     * Informs a cover preview that the position to seek has been changed.
     *
     * @param durationMs duration to seek
     */
    public void sendSeekPosition(long durationMs) {
        // The position travels boxed as a Long in obj, matching the long cast in handleMessage.
        sendMessage(obtainMessage(MSG_SEEK_POSITION, durationMs));
    }

    /**
     * Informs a cover preview that the cover needs to be taken.
     * After the cover will be created it will be given out via
     * {@link CoverPlayerThread.OnCoverReadyCallback}
     */
    public void sendTakeCover() {
        sendMessage(obtainMessage(MSG_TAKE_COVER));
    }

    @Override
    public void handleMessage(Message msg) {
        // After the base handling, messages are ignored once the thread is no longer available.
        super.handleMessage(msg);
        CoverPlayerThread thread = getThread();
        if (thread != null) {
            switch (msg.what) {
                case MSG_SEEK_PROGRESS:
                    thread.handleSeekProgress((double) msg.obj);
                    break;
                case MSG_SEEK_POSITION:
                    thread.handleSeekPosition((long) msg.obj);
                    break;
                case MSG_TAKE_COVER:
                    thread.handleTakeCover();
                    break;
            }
        }
    }
}
