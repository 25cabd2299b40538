/*
 * Gson-mapped category record with an id, name, description, active flag, timestamps and loosely
 * typed parent and thumbnail values, plus a data-binding isSelected flag for UI selection state.
 * The constructor sets only name and id; Gson or the setters fill the rest.
 */
package com.lordato.model.salamevents.category;

import androidx.databinding.ObservableField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryDataModel implements Serializable {
    /**
     * parentId, thumbnailUrl and updatedOn are typed Object, so Gson fills them with whatever JSON
     * type arrives (a number becomes a Double, a string a String); callers must check the type
     * before use.
     */
    @SerializedName("parentId")
    public Object parentId;
    @SerializedName("thumbnailUrl")
    public Object thumbnailUrl;
    @SerializedName("isActive")
    public Boolean isActive;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("id")
    public Integer id;
    @SerializedName("createdOn")
    public String createdOn;
    @SerializedName("updatedOn")
    public Object updatedOn;

    /**
     * Has no SerializedName; Gson builds classes lacking a no-argument constructor without running
     * field initializers, so this can be null after parsing.
     */
    public ObservableField<Boolean> isSelected = new ObservableField<Boolean>();  // CHECK IF IT IS SELECTED

    public CategoryDataModel(String name, Integer id) {
        this.name = name;
        this.id = id;
    }

    public void setParentId(Object parentId) {
        this.parentId = parentId;
    }

    public void setThumbnailUrl(Object thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedOn(Object updatedOn) {
        this.updatedOn = updatedOn;
    }

    public Object getParentId() {
        return parentId;
    }

    public Object getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Boolean getActive() {
        return isActive;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public Object getUpdatedOn() {
        return updatedOn;
    }

    /**
     * Creates the field on first call when it is null, so bound views always get a usable object;
     * reading the public field directly skips this guard.
     */
    public ObservableField<Boolean> getIsSelected() {
        if(isSelected == null){
            isSelected = new ObservableField<>();
        }
        return isSelected;
    }

    public void setIsSelected(ObservableField<Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}
