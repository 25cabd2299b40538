package com.zalvevio.audio_record_view;

/**
 * AttachmentOptionsListener interface to provide listener for an attachment item click
 */
public interface AttachmentOptionsListener {
    /**
     * Called with the attachment option that was tapped.
     */
    void onClick(AttachmentOption attachmentOption);
}
