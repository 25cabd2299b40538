/*
 * Response carrying a count and a list of DuaModel categories.
 */
package com.lordato.data.remote.response;

import com.lordato.model.DuaModel;

import java.util.ArrayList;

public class DuaResponseModel extends AbstractApiResponse {
    /**
     * Count has a getter but no setter, so only deserialization sets it.
     */
    private int Count;
    private ArrayList<DuaModel> Categories;

    public int getCount() {
        return Count;
    }

    public void setCategories(ArrayList<DuaModel> categories) {
        this.Categories = categories;
    }

    public ArrayList<DuaModel> getCategories() {
        return Categories;
    }
}
