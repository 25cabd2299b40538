/*
 * Pairs a numeric id with a menu title. The chat screen tells choices apart by id, and
 * getDefaultList builds a new Gallery and Camera list on each call.
 */
package com.zalvevio.audio_record_view;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the chat input's attachment menu.
 */
public class AttachmentOption {
    public static final int GALLERY_ID = 1, CAMERA_ID = 2;

    private final int id;
    private final String title;

    public AttachmentOption(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The list order is the menu order, because AudioRecordView uses each option's list index as
     * its menu item id.
     */
    public static List<AttachmentOption> getDefaultList() {
        List<AttachmentOption> options = new ArrayList<>();
        options.add(new AttachmentOption(GALLERY_ID, "Gallery"));
        options.add(new AttachmentOption(CAMERA_ID, "Camera"));
        return options;
    }
}
