/*
 * Single callback that hands over one updated CommentListingModel.
 */
package com.lordato.listener;

import com.lordato.model.CommentListingModel;

public interface ICommentUpdateCallBack {
    void updateComment(CommentListingModel commentModel);
}
