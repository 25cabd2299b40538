/*
 * Groups a titled list of books with a count that is set on its own and never derived from the
 * list's size.
 */
package com.lordato.model;

import java.util.ArrayList;

public class BookSectionModel {
    private String Title;
    private int Count;
    private ArrayList<BookListingModel> Books;
  
    public String getTitle() {
        return Title;
    }


    public void setTitle(String title) {
        Title = title;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<BookListingModel> getBooks() {
        return Books;
    }

    public void setBooks(ArrayList<BookListingModel> books) {
        Books = books;
    }

}
