/*
 * Gson data holder for a post's view count and hashtag ids, mapped from the JSON keys Count,
 * PostId and HashTag.
 */
package com.lordato.handlers.viewcount;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class View {

    @SerializedName("Count")
    private int count;
    @SerializedName("PostId")
    private int postId = -1;
    @SerializedName("HashTag")
    private ArrayList<Integer> hashTag = null;

    public int getCount() {
        return count;
    }

    /**
     * A null Integer here fails on unboxing.
     */
    public void setCount(Integer count) {
        this.count = count;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public List<Integer> getHashTag() {
        return hashTag;
    }

    public void setHashTag(ArrayList<Integer> hashTag) {
        this.hashTag = hashTag;
    }
}
