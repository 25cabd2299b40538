/*
 * Book response holding book sections and a flat list of books. Each setter replaces its list as a
 * whole, and both lists stay null when their key is missing.
 */
package com.lordato.data.remote.response;

import com.lordato.model.BookListingModel;
import com.lordato.model.BookSectionModel;

import java.util.ArrayList;

public class RequestBookModel extends AbstractApiResponse {
    private ArrayList<BookSectionModel> BookSections;
    private ArrayList<BookListingModel> Books;

    public ArrayList<BookSectionModel> getBookSections() {
        return BookSections;
    }

    public void setBookSections(ArrayList<BookSectionModel> BookSections) {
        this.BookSections = BookSections;
    }

    public ArrayList<BookListingModel> getBooks() {
        return Books;
    }

    public void setBooks(ArrayList<BookListingModel> books) {
        this.Books = books;
    }

}
