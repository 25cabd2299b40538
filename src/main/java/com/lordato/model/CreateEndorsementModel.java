/*
 * Carries the data for an endorsement: rating, plain and encoded description, access scope,
 * author, the place it is about, barometer values and tagged mentions. All methods are plain field
 * accessors, and none checks or derives a value.
 */
package com.lordato.model;

public class CreateEndorsementModel {
	private int Rating;
	public String getDescriptionEncoded() {
		return DescriptionEncoded;
	}
	public void setDescriptionEncoded(String descriptionEncoded) {
		DescriptionEncoded = descriptionEncoded;
	}
	/**
	 * Held apart from Description; setting one does not update the other.
	 */
	private String DescriptionEncoded;
	private UserProfileModel User;
	private String EndorsementId;
	public int getRating() {
		return Rating;
	}
	public void setRating(int rating) {
		Rating = rating;
	}
	public UserProfileModel getUser() {
		return User;
	}
	public void setUser(UserProfileModel user) {
		User = user;
	}
	
	public String getEndorsementId() {
		return EndorsementId;
	}
	public void setEndorsementId(String endorsementId) {
		this.EndorsementId = endorsementId;
	}
	private String ObjectId;
    private String Description;
    /**
     * A single barometer entry; SubCategories below holds further HalalBarometerModel entries as
     * an array.
     */
    private HalalBarometerModel Barometer;
    /**
     * Starts at 0 and stays there unless setAccessScope is called.
     */
    private int AccessScope = 0;
    /**
     * Separate from the UserProfileModel in User. Both can be set, and neither is derived from the
     * other.
     */
    private String UserId;
    private PlaceObjectModel Object;
    private HalalBarometerModel[] SubCategories;
    private int EndorsementType;
    /**
     * Array of tagged friends; it stays null unless set, because the field has no initializer.
     */
    private FriendTagModel[] Endorsement_Mentions;

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(String ObjectId) {
    	this.ObjectId=ObjectId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
    	this.Description=Description;
    }

    public HalalBarometerModel getBarometer() {
        return Barometer;
    }

    public void setBarometer(HalalBarometerModel Barometer) {
    	this.Barometer=Barometer;
    }

    public int getAccessScope() {
        return AccessScope;
    }

    public void setAccessScope(int AccessScope) {
    	this.AccessScope=AccessScope;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
    	this.UserId=UserId;
    }

	/**
	 * Nested type holding only a user ID. It is distinct from the User field, whose type is
	 * UserProfileModel.
	 */
	public static class User{
		private String UserId;

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}
	}

	public PlaceObjectModel getObject() {
		return Object;
	}
	public void setObject(PlaceObjectModel object) {
		Object = object;
	}
	public HalalBarometerModel[] getSubCategories() {
		return SubCategories;
	}
	public void setSubCategories(HalalBarometerModel[] subCategories) {
		SubCategories = subCategories;
	}
	public int getEndorsementType() {
		return EndorsementType;
	}
	public void setEndorsementType(int endorsementType) {
		EndorsementType = endorsementType;
	}
	public FriendTagModel[] getEndorsement_Mentions() {
		return Endorsement_Mentions;
	}
	public void setEndorsement_Mentions(FriendTagModel[] endorsement_Mentions) {
		Endorsement_Mentions = endorsement_Mentions;
	}
}
