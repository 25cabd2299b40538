/*
 * Delivers a list of CommentListingModel items with the page number they belong to, or an error
 * with no detail.
 */
package com.lordato.listener;

import com.lordato.model.CommentListingModel;

import java.util.List;

public interface CommentReceiverListener {
    void OnDataReceived(List<CommentListingModel> commentModels ,  int page);
    void OnError();
}
