/*
 * Event object built in one of two ways: from a URLPreviewModel, or from a status flag alone,
 * which leaves the preview model null.
 */
package com.lordato.listener;

import com.lordato.model.URLPreviewModel;

public class EventVideoDataReceived{
    /**
     * Starts as false, so an event built from a preview model reports false until setStatus is
     * called.
     */
    private boolean Status = false;
    private URLPreviewModel previewModel;
    public EventVideoDataReceived(URLPreviewModel previewModel) {
        this.previewModel = previewModel;
    }

    public EventVideoDataReceived(boolean status) {
        Status = status;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public URLPreviewModel getPreviewModel() {
        return previewModel;
    }

}
