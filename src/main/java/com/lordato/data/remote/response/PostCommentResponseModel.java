/*
 * Gson target for the reply to posting a comment: a count, a Data string and an optional comment
 * list.
 */
package com.lordato.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.lordato.model.CommentListingModel;

import java.util.List;

public class PostCommentResponseModel extends AbstractApiResponse {
    @SerializedName(value = "Count")
    private int Count;

    /**
     * Here "Data" maps only to this string, and the field has no setter. In CommentResponseModel,
     * by contrast, "Data" can fill the count.
     */
    @SerializedName(value = "Data")
    private String Data;

    /**
     * Accepts either a "CommentList" key or a "Comments" key.
     */
    @SerializedName(value = "CommentList", alternate = {"Comments"})
    private List<CommentListingModel> CommentList;

    public PostCommentResponseModel() {
    }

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

    public String getData() {
        return Data;
    }
}
