/*
 * Represents one search result or a group of results. Each entry has a name, id, image URL, title
 * and int Type, and may hold child SearchModel entries in Objects, so results can nest to any
 * depth. Attribution carries a list of integers alongside, and both lists are null until set.
 */
package com.lordato.model;

import java.util.ArrayList;

public class SearchModel
{
    private String Name, Id, ImageUrl, Title;
    private int Type;
    /**
     * Holds nested entries of the same class; it returns null unless setObjects was called, not an
     * empty list.
     */
    private ArrayList<SearchModel> Objects;
    private ArrayList<Integer> Attribution;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public ArrayList<SearchModel> getObjects() {
        return Objects;
    }

    public void setObjects(ArrayList<SearchModel> objects) {
        Objects = objects;
    }

    public ArrayList<Integer> getAttribution() {
        return Attribution;
    }

    public void setAttribution(ArrayList<Integer> attribution) {
        Attribution = attribution;
    }
}
