/*
 * Represents one entry in a tree of settings items: a title, an int icon value and an optional
 * list of child entries of the same type.
 */
package com.lordato.model;

import java.util.ArrayList;

public class UserSettingModel {
    private int drawableIcon;
    private String Title;
    private ArrayList<UserSettingModel> childListing;

    public UserSettingModel(String title, int icon, ArrayList<UserSettingModel> childListing) {
        this.Title = title;
        this.drawableIcon = icon;
        // The list is stored by reference, not copied, so later changes to the caller's list show
        // up here; null is accepted.
        this.childListing = childListing;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public int getDrawableIcon() {
        return drawableIcon;
    }

    public void setDrawableIcon(int drawableIcon) {
        this.drawableIcon = drawableIcon;
    }

    public ArrayList<UserSettingModel> getChildListing() {
        return childListing;
    }

    public void setChildListing(ArrayList<UserSettingModel> childListing) {
        this.childListing = childListing;
    }
}
