/*
 * Holds a link preview: the URL, title, description, image URL and extension, width and height. It
 * also has video fields for a stream URL, a type, a post id, a source and a flag marking the link
 * as video. Width and height are stored as strings but read back as doubles, so their setter and
 * getter types differ.
 */
package com.lordato.model;

import android.text.TextUtils;

import java.io.Serializable;

public class URLPreviewModel implements Serializable {
    private String Width;

    private String Height;

    private String Extension;

    private String ImageURL;

    private String Description;

    private String URL;

    private String Title;

    private String VideoStreamUrl;
    private String PostId;
    /**
     * VideoType defaults to 0 and is not interpreted in this class.
     */
    private int VideoType;
    /**
     * Defaults to false; isVideoUrl and setVideoUrl read and write it.
     */
    private boolean IsVideoUrl = false;
    private String SpSourceVideo;


    /**
     * An empty or null Width gives 0; otherwise the text is parsed, so "640" gives 640.0 and
     * "12.5" gives 12.5. Text that is not a number throws NumberFormatException.
     */
    public double getWidth() {
        return !TextUtils.isEmpty(Width) ? Double.parseDouble(Width) : 0;
    }

    public void setWidth(String width) {
        Width = width;
    }

    /**
     * Uses the same rule as getWidth: an empty or null Height gives 0, and non-numeric text
     * throws.
     */
    public double getHeight() {
        return !TextUtils.isEmpty(Height) ? Double.parseDouble(Height) : 0;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String uRL) {
        URL = uRL;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isVideoUrl() {
        return IsVideoUrl;
    }

    public void setVideoUrl(boolean videoUrl) {
        IsVideoUrl = videoUrl;
    }

    public String getVideoStreamUrl() {
        return VideoStreamUrl;
    }

    public void setVideoStreamUrl(String videoStreamUrl) {
        VideoStreamUrl = videoStreamUrl;
    }

    public int getVideoType() {
        return VideoType;
    }

    public void setVideoType(int videoType) {
        VideoType = videoType;
    }

    public String getPostId() {
        return PostId;
    }

    public void setPostId(String postId) {
        PostId = postId;
    }

    public String getSpSourceVideo() {
        return SpSourceVideo;
    }

    public void setSpSourceVideo(String spSourceVideo) {
        SpSourceVideo = spSourceVideo;
    }

}
