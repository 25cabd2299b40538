/*
 * Inflates the chat input bar into a given container and exposes its message field, send view and
 * camera view to the screen. The voice view's touch events become RecordingListener calls: start
 * on press, complete on a release inside the view, cancel on a release outside it or when the
 * gesture is cancelled. The attachment view opens a popup menu and reports the chosen option to an
 * AttachmentOptionsListener. initView must run before the setters and getters, because it creates
 * the views they use.
 */
package com.zalvevio.audio_record_view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.lordato.view.R;

import java.util.List;

/**
 * The chat input bar: a message field, send and camera buttons, an attachment menu and a voice
 * button (hold to record, release to send, slide off to cancel). It only reports to its listeners;
 * the screen records and sends.
 */
public class AudioRecordView {

    public interface RecordingListener {
        void onRecordingStarted();

        void onRecordingLocked();

        void onRecordingCompleted();

        void onRecordingCanceled();

        void onCancelSendRecording();

        void onSendRecording();
    }

    private EditText messageView;
    private View sendView, cameraView, attachmentView, audioView;
    private RecordingListener recordingListener;

    @SuppressLint("ClickableViewAccessibility")
    public void initView(ViewGroup container) {
        // The container is passed so the layout gets matching layout params, and it is added to
        // the container explicitly because attachToRoot is false.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.e_audio_record_view, container, false);
        container.addView(view);
        messageView = view.findViewById(R.id.e_message);
        sendView = view.findViewById(R.id.e_send);
        cameraView = view.findViewById(R.id.e_camera);
        attachmentView = view.findViewById(R.id.e_attachment);
        audioView = view.findViewById(R.id.e_audio);
        audioView.setOnTouchListener((v, event) -> {
            // With no listener set, the touch is not consumed and the view does nothing.
            if (recordingListener == null) return false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                recordingListener.onRecordingStarted();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The release point is in the view's own coordinates, so anything outside 0..width
                // and 0..height means the finger slid off. For example, on a 100-pixel-wide view,
                // x = -20 cancels the recording.
                boolean inside = event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight();
                if (inside) recordingListener.onRecordingCompleted();
                else recordingListener.onRecordingCanceled();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // The system ends the gesture without an up event here, for example when a parent
                // takes the touch, so this is treated as a cancel.
                recordingListener.onRecordingCanceled();
            }
            // Returning true for the down event is what lets this listener receive the later up or
            // cancel event.
            return true;
        });
    }

    public void setRecordingListener(RecordingListener recordingListener) {
        this.recordingListener = recordingListener;
    }

    public void setAttachmentOptions(List<AttachmentOption> options, AttachmentOptionsListener listener) {
        attachmentView.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(v.getContext(), v);
            // The item id is the option's index, so the click handler below can look the option up
            // by id.
            for (int i = 0; i < options.size(); i++) menu.getMenu().add(0, i, i, options.get(i).getTitle());
            menu.setOnMenuItemClickListener(item -> {
                listener.onClick(options.get(item.getItemId()));
                return true;
            });
            menu.show();
        });
    }

    /** The menu opens without an animation either way. */
    public void removeAttachmentOptionAnimation(boolean remove) {
    }

    public EditText getMessageView() {
        return messageView;
    }

    public View getSendView() {
        return sendView;
    }

    public View getCameraView() {
        return cameraView;
    }
}
