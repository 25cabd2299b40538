/*
 * Holds one place record as plain mutable state: identity, name, category, images, tags, ratings,
 * provider, country, distance and per-user flags for follow, check-in and bookmark. Almost every
 * member is a getter or setter that stores or returns the field unchanged, so the lists and arrays
 * are shared with the caller rather than copied. getDetailHash is the one derived view: it indexes
 * Object_Value by each entry's category property name. The class and its two rating inner classes
 * implement Serializable, so Java serialization writes each non-null field and needs every such
 * object to be serializable as well.
 */
package com.lordato.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceObjectModel implements Serializable {

	private String ObjectId;
	private String Name;
	private CategoryListingModel Category;
	private String ProfileImageUrl;
	/**
	 * Rating and EndorsementsCount are held as strings, and nothing in this class parses them into
	 * numbers.
	 */
	private String Rating;
	private String EndorsementsCount;
	private String Identification;
	private UserLocationModel userLocationModel;
	private ArrayList<CategoryTagModel> Object_Tag;
	private ArrayList<ImageListingModel> Object_Image;
	private ArrayList<PlaceDetailsModel> Object_Value;
	private ArrayList<PlaceDeliveryModel> PurchaseURLs;
	private ProviderListModel Provider;
    private HalalBarometerModel BarometerRating;
	private AverageRating AverageRating;
    /**
     * LevelRating is an array of the inner class declared below, so code outside an instance
     * method must create each element with outer.new LevelRating() on an existing
     * PlaceObjectModel.
     */
    private LevelRating[] LevelRating;

	private String ThumbnailUrl;
	/**
	 * These booleans start as false and change only through their setters.
	 */
	private boolean IsFollowed;
	/**
	 * distance is not computed from any other field here; it stays 0.0 until setDistance is
	 * called.
	 */
	private double distance;
	private boolean IsCheckedIn;
	private boolean IsBookmark;
    /**
     * Plain int that is stored and returned unchanged; it is 0 until set.
     */
    private int ComputedBarometerUpdated;
	private MuslimCountriesModel Country;
    private ArrayList<HalalBarometerModel> SubCategoryRating;
	private List<EndorsementListingModel> Object_Endorsement;
	private String CoverPhoto;
	private String PlaceId;
	private String CreatedUTCDateTime;
	private String ParentObjectId;
	private int SubCategoryId;
    private String ReferenceLink;

	public String getCoverPhoto() {
		return CoverPhoto;
	}

	public void setCoverPhoto(String coverPhoto) {
		CoverPhoto = coverPhoto;
	}

	public String getProfileImageUrl() {
		return ProfileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		ProfileImageUrl = profileImageUrl;
	}

    public ArrayList<HalalBarometerModel> getSubCategoryRating() {
        return SubCategoryRating;
    }

    public void setSubCategoryRating(
            ArrayList<HalalBarometerModel> subCategoryRating) {
        SubCategoryRating = subCategoryRating;
    }

	public ArrayList<PlaceDeliveryModel> getPurchaseURLs() {
		return PurchaseURLs;
	}

	public void setPurchaseURLs(ArrayList<PlaceDeliveryModel> purchaseURLs) {
		PurchaseURLs = purchaseURLs;
	}

	public MuslimCountriesModel getCountry() {
		return Country;
	}

	public void setCountry(MuslimCountriesModel country) {
		Country = country;
	}

	public boolean isBookmark() {
		return IsBookmark;
	}

	public void setIsBookmark(boolean isBookmark) {
		IsBookmark = isBookmark;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getDistance() {
		return distance;
	}

	public boolean isCheckedIn() {
		return IsCheckedIn;
	}

	public void setIsCheckedIn(boolean isCheckedIn) {
		IsCheckedIn = isCheckedIn;
	}

	public PlaceObjectModel() {
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean getIsFollowed() {
		return IsFollowed;
	}

	public void setIsFollowed(boolean isFollowed) {
		IsFollowed = isFollowed;
	}

	public String getThumbnailUrl() {
		return ThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		ThumbnailUrl = thumbnailUrl;
	}

	public List<EndorsementListingModel> getObject_Endorsement() {
		return Object_Endorsement;
	}

	public void setObject_Endorsement(
			List<EndorsementListingModel> object_Endorsement) {
		Object_Endorsement = object_Endorsement;
	}

	public String getObjectId() {
		return ObjectId;
	}

	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}

	public CategoryListingModel getCategory() {
		return Category;
	}

	public void setCategory(CategoryListingModel category) {
		Category = category;
	}

	public ArrayList<PlaceDetailsModel> getObject_Value() {
		return Object_Value;
	}

	public void setObject_Value(ArrayList<PlaceDetailsModel> object_Value) {
		Object_Value = object_Value;

	}

	public HashMap<String, PlaceDetailsModel> getDetailHash() {
		// A new map is built on each call, so editing it does not change Object_Value, although
		// its values are the same PlaceDetailsModel objects.
		HashMap<String, PlaceDetailsModel> detailHashMap = new HashMap<String, PlaceDetailsModel>();
		// When Object_Value is null, the method returns an empty map rather than null.
		if (getObject_Value() != null) {
			for (PlaceDetailsModel placeDetailsModel : getObject_Value()) {
				// Keys come from getCategory_Prop().getName(), so an entry whose category prop is
				// null makes this throw NullPointerException. When two entries share a name, put
				// replaces the earlier one: for names Phone, Email, Phone the map holds two keys,
				// and Phone maps to the third entry.
				detailHashMap.put(placeDetailsModel.getCategory_Prop()
						.getName(), placeDetailsModel);
			}
		}

		return detailHashMap;
	}

	public UserLocationModel getUserLocationModel() {
		return userLocationModel;
	}

	public void setUserLocationModel(UserLocationModel userLocationModel) {
		this.userLocationModel = userLocationModel;
	}

	public ArrayList<CategoryTagModel> getObject_Tag() {
		return Object_Tag;
	}

	public void setObject_Tag(ArrayList<CategoryTagModel> object_Tag) {
		Object_Tag = object_Tag;
	}

	/**
	 * Returns the same list that setObject_Image stored, not a copy.
	 */
	public ArrayList<ImageListingModel> getObjectImage() {

		return Object_Image;
	}

	public void setObject_Image(ArrayList<ImageListingModel> object_Image) {
		Object_Image = object_Image;

	}

	public String getIdentification() {
		return Identification;
	}

	public void setIdentification(String identification) {
		Identification = identification;
	}

	public String getEndorsementCount() {
		return EndorsementsCount;
	}

	/**
	 * Stores into EndorsementsCount, which is the field that getEndorsementCount reads.
	 */
	public void setEndoresmentCount(String endorsementsCount) {
		EndorsementsCount = endorsementsCount;
	}

	public ProviderListModel getProvider() {
		return Provider;
	}

	public void setProvider(ProviderListModel provider) {
		Provider = provider;
	}

    public HalalBarometerModel getBarometerRating() {
        return BarometerRating;
    }

    public void setBarometerRating(HalalBarometerModel barometerRating) {
        BarometerRating = barometerRating;
    }

    public PlaceObjectModel.LevelRating[] getLevelRating() {
        return LevelRating;
    }

    public void setLevelRating(PlaceObjectModel.LevelRating[] levelRating) {
        LevelRating = levelRating;
    }

    public AverageRating getAverageRating() {
        return AverageRating;
    }

    public void setAverageRating(AverageRating averageRating) {
        AverageRating = averageRating;
    }

    public int getComputedBarometerUpdated() {
        return ComputedBarometerUpdated;
    }

    public void setComputedBarometerUpdated(int computedBarometerUpdated) {
        ComputedBarometerUpdated = computedBarometerUpdated;
    }

    public String getReferenceLink() {
        return ReferenceLink;
    }

    public void setReferenceLink(String referenceLink) {
        ReferenceLink = referenceLink;
    }
    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * PlaceObjectModel. It implements Serializable, so a non-null AverageRating is written along
     * with the outer object.
     */
    public class AverageRating implements Serializable {

        /**
         * Count is kept as a string, and no parsing happens here.
         */
        private String Count;

        public String getCount() {
            return Count;
        }

        public void setCount(String count) {
            Count = count;
        }
    }

    /**
     * Also a non-static inner class that implements Serializable. The same serialization rule as
     * AverageRating applies to any non-null element in LevelRating.
     */
    public class LevelRating implements Serializable {
        private String Count;
        private String Rating;

        /**
         * Each level entry can carry its own barometer, separate from the place-level
         * BarometerRating.
         */
        private HalalBarometerModel Barometer;

        public String getCount() {
            return Count;
        }

        public void setCount(String count) {
            Count = count;
        }

        public String getRating() {
            return Rating;
        }

        public void setRating(String rating) {
            Rating = rating;
        }

        public HalalBarometerModel getBarometer() {
            return Barometer;
        }

        public void setBarometer(HalalBarometerModel barometer) {
            Barometer = barometer;
        }
    }
    /**
     * Constructs and returns a new HalalBarometerModel on each call, without reading the context
     * or any field of this place.
     */
    public HalalBarometerModel calculateBarometer(Context context)
    {
        HalalBarometerModel halalBarometerModel =  new HalalBarometerModel();

        return halalBarometerModel;
    }
}
