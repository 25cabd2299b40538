/*
 * Mirrors ResponseData field for field, with the same JSON keys, Gson annotations, getters and
 * setters, so a reply's Data section parses into either class with the same values. The banner and
 * loading flags again have no Gson annotations and start false until their setters run.
 */
package com.lordato.model.svf.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lordato.model.CategoryTagModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseDataCategory implements Serializable {
    boolean banner;
    @SerializedName("HashTags")
    @Expose
    private List<CategoryTagModel> hashTags;
    @SerializedName("Users")
    @Expose
    private List<SuggestedUser> users;
    /**
     * Accepts either a Videos or a Feeds array through alternate; if a reply holds both, Gson
     * keeps the one it reads last.
     */
    @SerializedName(value = "Videos", alternate = {"Feeds"})
    @Expose
    private ArrayList<Feed> videos;
    /**
     * The explicit null equals the default, so a reply without Sounds makes getSounds return null
     * rather than an empty list; callers must null-check it like the other lists.
     */
    @SerializedName("Sounds")
    @Expose
    private List<Sound> sounds = null;
    @Expose
    @SerializedName("HashTag")
    private CategoryTagModel hashTag;
    @Expose
    @SerializedName("Sound")
    private Sound sound;

    public List<CategoryTagModel> getHashTags() {
        return hashTags;
    }

    public void setHashTags(List<CategoryTagModel> hashTags) {
        this.hashTags = hashTags;
    }

    public List<SuggestedUser> getUsers() {
        return users;
    }

    public void setUsers(List<SuggestedUser> users) {
        this.users = users;
    }

    public ArrayList<Feed> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Feed> videos) {
        this.videos = videos;
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    public void setSounds(List<Sound> sounds) {
        this.sounds = sounds;
    }

    public CategoryTagModel getHashTag() {
        return hashTag;
    }

    public void setHashTag(CategoryTagModel hashTag) {
        this.hashTag = hashTag;
    }

    public Sound getSound() {
        return sound;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    private boolean loading;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setBanner(boolean isBanner) {
        banner = isBanner;
    }

    public boolean getBanner() {
        return banner;
    }
}
