/*
 * Delivers book listings and their section models together in one call, or an error string
 * instead.
 */
package com.lordato.listener;

import com.lordato.model.BookListingModel;
import com.lordato.model.BookSectionModel;

import java.util.List;

public interface BookReceiverListener {
    void OnDataReceived(List<BookListingModel> bookListingModels, List<BookSectionModel> sections);

    void OnError(String errors);
}
