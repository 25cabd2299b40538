/*
 * Gson target for a comment-list response; it adds the comments and a count to the fields
 * inherited from AbstractApiResponse.
 */
package com.lordato.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.lordato.model.CommentListingModel;

import java.util.List;

public class CommentResponseModel extends AbstractApiResponse {
    /**
     * Gson fills this list from either a "CommentList" key or a "Comments" key.
     */
    @SerializedName(value = "CommentList", alternate = {"Comments"})
    private List<CommentListingModel> CommentList;

    /**
     * Filled from a "Count" key or a "Data" key; if neither arrives, it stays 0.
     */
    @SerializedName(value = "Count", alternate = "Data")
    private int Count;

    public int getCount() {
        return Count;
    }

    public void setCount(int value) {
        this.Count = value;
    }

    public List<CommentListingModel> getCommentList() {
        return CommentList;
    }

    public void setCommentList(List<CommentListingModel> value) {
        this.CommentList = value;
    }
}
