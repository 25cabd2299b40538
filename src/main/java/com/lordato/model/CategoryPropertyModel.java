/*
 * Maps one category property to an ORMLite table: CatPropId is its id column, and CategoryId is a
 * plain int column that links it to a category by value rather than through a foreign-key field.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Serializable so it can be carried inside a serialized CategoryListingModel's lists.
 */
@DatabaseTable(tableName = "CategoryPropertyModel")
public class CategoryPropertyModel implements Serializable
{
    @DatabaseField
    private String Name;

    @DatabaseField(id = true)
    private int CatPropId;

    /**
     * The creation time is kept as an unparsed string.
     */
    @DatabaseField
    private String CreatedDateTime;

    @DatabaseField
    private int CategoryId;
    public String getName ()
    {
        return Name;
    }


    public void setName (String Name)
    {
        this.Name = Name;
    }


    public int getCatPropId() {
        return CatPropId;
    }

    public void setCatPropId(int catPropId) {
        CatPropId = catPropId;
    }

    public String getCreatedDateTime ()
    {
        return CreatedDateTime;
    }

    public void setCreatedDateTime (String CreatedDateTime)
    {
        this.CreatedDateTime = CreatedDateTime;
    }


    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

}
