/*
 * Holds the values that describe one media file, such as its title, size, length and chapter,
 * through plain getters and setters. Most values are kept as text, while Duration is an int and
 * IsFree a boolean. An empty annotation type is nested inside the class.
 */
package com.lordato.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MediaResourcesModel {
    private String ID;
    private String Title;
    private String Width;
    private String Height;
    private int Duration;
    private String Extension;
    private String FileName;
    private String FileSize;
    private String Chapter;

    /**
     * Starts false until setFree is called.
     */
    private boolean IsFree;

    public boolean isFree() {
        return IsFree;
    }

    public void setFree(boolean free) {
        IsFree = free;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public String getChapter() {
        return Chapter;
    }

    public void setChapter(String chapter) {
        Chapter = chapter;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }

    /**
     * With SOURCE retention the compiler discards this annotation, and it declares no members, so
     * it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }
}
