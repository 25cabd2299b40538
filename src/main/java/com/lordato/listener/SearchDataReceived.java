/*
 * Event object that bundles a PlaceResponseModel, a request type string and a spyglass QueryToken,
 * with shortcuts that read the hashtag and sound lists straight from the response.
 */
package com.lordato.listener;

import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.svf.response.Sound;

import java.util.ArrayList;

public class SearchDataReceived {
    private PlaceResponseModel modelList;
    private String requestType;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or set it
     * without the getter.
     */
    QueryToken queryToken;



    public QueryToken getQueryToken() {
        return queryToken;
    }
    public SearchDataReceived(PlaceResponseModel modelList, String requestType, QueryToken queryToken){
        this.modelList = modelList;
        this.requestType = requestType;
        this.queryToken = queryToken;
    }

    public String getRequestType() {
        return requestType;
    }
    public PlaceResponseModel getResponseModel() {
        return modelList;
    }

        /**
         * Calls the response model without a null check, so a null response throws
         * NullPointerException; getSoundsList does the same.
         */
        public ArrayList<CategoryTagModel> getHashTagsList() {
        return modelList.getHashTags();
        }

    public ArrayList<Sound> getSoundsList() {
        return modelList.getSounds();
    }
}
