/*
 * Request body for removing one photo from a review. The Gson annotations map the fields to
 * reviewId and userId, and photos keeps its field name as the JSON key.
 */
package com.lordato.data.remote.request;

import com.google.gson.annotations.SerializedName;
import com.lordato.data.remote.response.AbstractApiResponse;
import com.lordato.model.CreateImageRequestModel;

import java.util.ArrayList;

/**
 * This is request model for create endorsement with images
 */

public class DeleteReviewImageRequestModel extends AbstractApiResponse {
    @SerializedName(value = "reviewId")
    private int EndorsementId ;
    @SerializedName(value = "userId")
    private String UserId ;
    private ArrayList<Integer> photos;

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

    /**
     * Parses the endorsement id to int, so a null or non-numeric id throws NumberFormatException.
     * It then replaces photos with a new one-element list, so a photoId of 7 gives [7] and any
     * earlier list is discarded.
     */
    public void mapDeleteModel(CreateImageRequestModel model, int photoId)
    {
        this.EndorsementId=Integer.parseInt(model.getEndorsementId());
        this.UserId=model.getUserId();
         photos=new ArrayList<Integer>();
         photos.add(photoId);
    }

}
