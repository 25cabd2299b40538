/*
 * Request body for attaching photos to a review. The Gson annotations map the fields to the JSON
 * keys reviewId, userId and photos. mapModel fills it from a CreateImageRequestModel.
 */
package com.lordato.data.remote.request;

import com.google.gson.annotations.SerializedName;
import com.lordato.data.remote.response.AbstractApiResponse;
import com.lordato.model.CreateImageRequestModel;
import com.lordato.model.ImageListingModel;

import java.util.ArrayList;

/**
 * This is request model for create endorsement with images
 */

public class CreateReviewImageRequestModel extends AbstractApiResponse {
    @SerializedName(value = "reviewId")
    private int EndorsementId ;
    @SerializedName(value = "userId")
    private String UserId ;
    @SerializedName(value = "photos")
    private ArrayList<ImageListingModel> Images;

    public int getEndorsementId() {
        return EndorsementId;
    }

    public void setEndorsementId(int endorsementId) {
        this.EndorsementId = endorsementId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public ArrayList<ImageListingModel> getImages() {
        return Images;
    }

    public void setImages(ArrayList<ImageListingModel> images) {
        Images = images;
    }

    /**
     * Copies the id, user and images from the model. The string endorsement id is parsed to int,
     * so "42" becomes 42, while a null or non-numeric id makes Integer.parseInt throw
     * NumberFormatException before UserId and Images are set.
     */
    public void mapModel(CreateImageRequestModel model)
    {
        this.EndorsementId=Integer.parseInt(model.getEndorsementId());
        this.UserId=model.getUserId();
        this.Images=model.getImages();
    }

}
