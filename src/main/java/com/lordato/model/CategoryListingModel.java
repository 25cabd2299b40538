/*
 * Maps a category to an ORMLite table and a Serializable object; only fields marked @DatabaseField
 * become columns, while sub-categories, parent, tag and property lists and the selected flag exist
 * only in memory or in deserialized JSON.
 */
package com.lordato.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "CategoryListingModel")
public class CategoryListingModel implements Serializable {


    /**
     * Gson fills Name from either the Name or the CategoryName key.
     */
    @DatabaseField
    @SerializedName(value = "Name", alternate = {"CategoryName"})
    private String Name;

    @DatabaseField
    private int ParentCategoryId;

    @DatabaseField
    private boolean IsFavorite;

    /**
     * CategoryId is the id column, so it is the row key; categories sharing it map to one row.
     */
    @DatabaseField(id = true)
    private int CategoryId;

    /**
     * No setter exists, so this list is only filled by reflection, such as Gson, or stays null.
     */
    private ArrayList<CategoryPropertyModel> Category_Prop;

    @DatabaseField
    private String CreatedDateTime;

    @DatabaseField
    private String ThumbnailUrl;

    @DatabaseField
    private int CategoryTypeId;

    private ArrayList<CategoryTagModel> Category_Tag;

    private CategoryListingModel ParentCategory;


    private ArrayList<CategoryListingModel> SubCategories;


    public ArrayList<CategoryListingModel> getSubCategories ()
    {
        return SubCategories;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }


    public int getParentCategoryId() {
        return ParentCategoryId;
    }

    public boolean getIsFavorite() {
        return IsFavorite;
    }


    public void setIsFavorite(boolean isFavorite) {
        IsFavorite = isFavorite;
    }


    public int getCategoryId() {
        return CategoryId;
    }


    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public ArrayList<CategoryPropertyModel> getCategory_Prop() {
        return Category_Prop;
    }


    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    /**
     * A second property list, separate from Category_Prop, with its own setter; neither is stored
     * in the table.
     */
    private List<CategoryPropertyModel> categoryPropertyList;

    public List<CategoryPropertyModel> getCategoryPropertyList() {
        return categoryPropertyList;
    }

    public void setCategoryPropertyList(List<CategoryPropertyModel> categoryPropertyList) {
        this.categoryPropertyList = categoryPropertyList;
    }

    /**
     * Not a column; starts false on construction.
     */
    private boolean selected =false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
