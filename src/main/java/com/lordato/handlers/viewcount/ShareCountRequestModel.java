/*
 * Share-count request. Gson serializes the fields as named, UserId and PostId, so renaming them
 * changes the JSON sent.
 */
package com.lordato.handlers.viewcount;

public class ShareCountRequestModel {

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getPostId() {
        return PostId;
    }

    public void setPostId(int postId) {
        PostId = postId;
    }

    String UserId;
    int PostId;

}
