/*
 * Carries twelve String properties for a delivery entry linked to an object, such as image and
 * purchase URLs, description, discount and promotional text, service time and timestamps. It
 * implements Serializable and every field is a String, so an instance can be written whole by Java
 * serialization. All accessors are plain get and set pairs with no checks, and unset fields read
 * as null.
 */
package com.lordato.model;

import java.io.Serializable;

public class PlaceDeliveryModel implements Serializable {
    private String ImageURL;
    private String ObjectID;
    private String Description;
    private String DiscountText;
    private String PromotionalText;
    private String PurchaseURL;
    private String ID;
    private String ServiceTime;
    private String Other1;
    /**
     * UpdatedOn and CreatedOn are Strings that nothing here parses, so their format depends
     * entirely on whoever sets them.
     */
    private String UpdatedOn;
    private String CreatedOn;
    private String Title;

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPromotionalText() {
        return PromotionalText;
    }

    public void setPromotionalText(String promotionalText) {
        PromotionalText = promotionalText;
    }

    public String getPurchaseURL() {
        return PurchaseURL;
    }

    public void setPurchaseURL(String purchaseURL) {
        PurchaseURL = purchaseURL;
    }

    public String getServiceTime() {
        return ServiceTime;
    }

    public void setServiceTime(String serviceTime) {
        ServiceTime = serviceTime;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        UpdatedOn = updatedOn;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter is named ID like the field, so this.ID is required; the other setters use
     * lowercased parameter names and assign directly.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOther1() {
        return Other1;
    }

    public void setOther1(String other1) {
        Other1 = other1;
    }

    public String getDiscountText() {
        return DiscountText;
    }

    public void setDiscountText(String discountText) {
        DiscountText = discountText;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

}
