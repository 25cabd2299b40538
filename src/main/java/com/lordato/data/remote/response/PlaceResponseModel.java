/*
 * Collects fields for many kinds of place data: object and search results, endorsements,
 * advertisements, popular locations, images, hashtags, sounds, feeds and attribution data, plus
 * counters, a badge flag and a last-updated string. A payload fills only the keys it contains, and
 * the rest stay null, 0 or false. Fields are declared in scattered spots between accessors, but
 * where a field sits has no effect on how Gson maps it.
 */
package com.lordato.data.remote.response;

import com.lordato.model.AttributionModel;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.PopularLocationModel;
import com.lordato.model.PromotionBannerModel;
import com.lordato.model.SearchModel;
import com.lordato.model.svf.response.Sound;

import java.util.ArrayList;

public class PlaceResponseModel extends AbstractApiResponse {
    private ArrayList<PlaceObjectModel> ObjectList;
    private ArrayList<EndorsementListingModel> EndorsementList;
    private ArrayList<PromotionBannerModel> Advertisements;
    /**
     * TotalLikeCount is set to 0 explicitly, which matches an int's default; EndorsementId also
     * starts at 0 until it is set or deserialized.
     */
    private int EndorsementId, TotalLikeCount = 0;
    private ArrayList<PopularLocationModel> Popular;
    private ArrayList<ImageListingModel> ObjectImageList;
    private ArrayList<CategoryTagModel> HashTags;
    private ArrayList<Sound> Sounds;

    public ArrayList<CategoryTagModel> getHashTags() {
        return HashTags;
    }

    public void setHashTags(ArrayList<CategoryTagModel> hashTags) {
        HashTags = hashTags;
    }

    public ArrayList<Sound> getSounds() {
        return Sounds;
    }

    public void setSounds(ArrayList<Sound> sounds) {
        Sounds = sounds;
    }

    public ArrayList<PopularLocationModel> getPopular() {
        return Popular;
    }

    public void setPopular(ArrayList<PopularLocationModel> popularLocations) {
        this.Popular = popularLocations;
    }

    public ArrayList<ImageListingModel> getObjectImageList() {
        return ObjectImageList;
    }

    public void setObjectImageList(ArrayList<ImageListingModel> imageList) {
        this.ObjectImageList = imageList;
    }

    /**
     * ObjectList, Advertisements and EndorsementList have getters only, so deserialization is the
     * only way to fill them.
     */
    public ArrayList<PlaceObjectModel> getObjectList() {
        return ObjectList;
    }

    /**
     * Declared between methods, but Gson still maps it from a "Results" key.
     */
    private ArrayList<SearchModel> Results;

    public ArrayList<SearchModel> getResults() {
        return Results;
    }

    public void setResults(ArrayList<SearchModel> results) {
        Results = results;
    }

    public ArrayList<PromotionBannerModel> getAdvertisements() {
        return Advertisements;
    }

    /**
     * Data holds attribution entries here and is reached through getData and setData further down.
     */
    private ArrayList<AttributionModel> Data;

    public ArrayList<EndorsementListingModel> getEndorsementList() {
        return EndorsementList;
    }

    public int getEndorsementId() {
        return EndorsementId;
    }

    public void setEndorsementId(int endorsementId) {
        EndorsementId = endorsementId;
    }

    /**
     * ShowBadge and ActivityCount have no setters; they default to false and 0 when the payload
     * leaves them out.
     */
    private boolean
            ShowBadge;
    private int
            ActivityCount;

    public boolean isShowBadge() {
        return ShowBadge;
    }

    public int getActivityCount() {
        return ActivityCount;
    }

    private ArrayList<FeedsModel> Feeds;

    public ArrayList<FeedsModel> getFeeds() {
        return Feeds;
    }

    public void setFeeds(ArrayList<FeedsModel> value) {
        this.Feeds = value;
    }

    /**
     * Kept as the raw string from the payload; nothing here converts it to a date.
     */
    private String LastUpdatedOn;

    public String getLastUpdatedOn() {
        return LastUpdatedOn;
    }

    public ArrayList<AttributionModel> getData() {
        return Data;
    }

    public void setData(ArrayList<AttributionModel> value) {
        this.Data = value;
    }

    public int getTotalLikeCount() {
        return TotalLikeCount;
    }
}
