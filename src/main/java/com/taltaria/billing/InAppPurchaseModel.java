/*
 * A plain data holder that ORMLite maps to the InAppPurchase table, one row per recorded purchase,
 * with a getter and setter for each column. Dates are kept as strings, so no date parsing or
 * ordering happens here.
 */
package com.taltaria.billing;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Column names come from the field names as written, capitalised, because no columnName is given.
 */
@DatabaseTable(tableName = "InAppPurchase")
public class InAppPurchaseModel {

    /**
     * Unique constraint: storing a second row with an existing product identifier fails at the
     * database, even when its Id differs.
     */
    @DatabaseField(unique = true)
    private String ProductId;

    /**
     * Id is the primary key and is supplied by the caller rather than generated, so updates match
     * rows on it.
     */
    @DatabaseField(id=true)
    private String Id;

    @DatabaseField
    private String DeviceType;

    @DatabaseField
    private String OrderId;

    @DatabaseField
    private String PurchasedFeature;

    @DatabaseField
    private String PurchasedFeatureId;

    @DatabaseField
    private String PurchaseDate;

    @DatabaseField
    private String UpdatedDateTime;


    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.UpdatedDateTime = updatedDateTime;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.PurchaseDate = purchaseDate;
    }

    public String getPurchasedFeature() {
        return PurchasedFeature;
    }

    public void setPurchasedFeature(String purchasedFeature) {
        PurchasedFeature = purchasedFeature;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getPurchasedFeatureId() {
        return PurchasedFeatureId;
    }

    public void setPurchasedFeatureId(String purchasedFeatureId) {
        PurchasedFeatureId = purchasedFeatureId;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }
}
