/*
 * Envelope for a category list reply as Gson maps it: the data list of CategoryDataModel plus
 * message, status, success and totalRecord.
 */
package com.lordato.model.salamevents.category;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SalamEventCategoryResponseModel {
    @SerializedName("data")
    public ArrayList<CategoryDataModel> data = null;
    @SerializedName("message")
    public String message;
    @SerializedName("status")
    public Integer status;
    @SerializedName("success")
    public Boolean success;
    @SerializedName("totalRecord")
    public Integer totalRecord;
}
