/*
 * Holds a request body for creating or updating a restaurant review: a user, a restaurant and a
 * review part, with Gson's SerializedName renaming latitude and longitude to lat and long while
 * other fields keep their own names. mapData fills all three parts from an EndorsementListingModel
 * and a GooglePlaceDetailModel. It copies one parsed rating into every rating field and sorts the
 * Google address components into country, street, zip code and city. mapUpdateData builds only a
 * standalone Review that carries the user's id instead of a User part. setPhotos adds a profile
 * photo to the restaurant that mapData built, so it must run after mapData on the same instance.
 */
package com.lordato.data.remote.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;

import java.util.ArrayList;

/**
 * Starts with all three parts null; mapData replaces each with a fresh instance. Any part left
 * unset stays null, and Gson drops null fields by default.
 */
public class CreateReviewRequestModel {

    private User user;
    private Restaurant restaurant;
    private Review review;

    public Review getReview() {
        return review;
    }

    public void setReview(Review review) {
        this.review = review;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(Restaurant restaurant) {
        this.restaurant = restaurant;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }




    /**
     * An inner (non-static) class, so each instance needs an enclosing CreateReviewRequestModel.
     * mapData and mapUpdateData create it from this instance for that reason. Each rating field is
     * an int that defaults to 0 until set.
     */
    public class Review{

        /**
         * Filled straight from endorseModel.getAccessScope(); no range is checked here.
         */
        private int access_scope;
        private int value_rating;
        private String comment;
        private int overall_rating;
        private String title;
        private int food_rating;
        private int hygiene_rating;
        private int service_rating;
        /**
         * Set from the endorsement's getDescriptionEncoded() value, while comment takes
         * getDescription().
         */
        private String comment_decoded;
        /**
         * Set only by mapUpdateData, where the review is sent without a User part. In the create
         * request it stays null.
         */
        private String userSpId;
        /**
         * Holds the list object that endorseModel.getEndorsement_Mentions() returns, as given.
         */
        private ArrayList<FriendTagModel> mentions;

        public String getUserSpId() {
            return userSpId;
        }

        public void setUserSpId(String userSpId) {
            this.userSpId = userSpId;
        }

        public ArrayList<FriendTagModel> getMentions() {
            return mentions;
        }

        public void setMentions(ArrayList<FriendTagModel> mentions) {
            this.mentions = mentions;
        }

        public int getFoodRating() {
            return food_rating;
        }

        public void setFoodRating(int food_rating) {
            this.food_rating = food_rating;
        }

        public int getValueRating() {
            return value_rating;
        }

        public void setValueRating(int value_rating) {
            this.value_rating = value_rating;
        }


        public int getAccessScope() {
            return access_scope;
        }

        public void setAccessScope(int accessScope) {
            this.access_scope = accessScope;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCommentDecoded() {
            return comment_decoded;
        }

        public void setComment_decoded(String comment_decoded) {
            this.comment_decoded = comment_decoded;
        }

        public int getOverallRating() {
            return overall_rating;
        }

        public void setOverallRating(int overallRating) {
            this.overall_rating = overallRating;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getServiceRating() {
            return service_rating;
        }

        public void setServiceRating(int serviceRating) {
            this.service_rating = serviceRating;
        }

        public int getHygieneRating() {
            return hygiene_rating;
        }

        public void setHygieneRating(int hygieneRating) {
            this.hygiene_rating = hygieneRating;
        }

        private ArrayList<Photos> photos;
    }

    /**
     * Identifies the reviewer in the create request. mapData fills spId, first name and profile
     * photo; last_name is never set there, so it stays null.
     */
    public class User{
        private String last_name;
        private String first_name;
        /**
         * Filled from the endorsement user's getUserId().
         */
        private String spId;
        /**
         * Filled from the endorsement user's getFileName().
         */
        private String sp_profile_photo;
        public String getSp_profile_photo() {
            return sp_profile_photo;
        }

        public void setSPProfilePhoto(String sp_profile_photo) {
            this.sp_profile_photo = sp_profile_photo;
        }

        public String getLastName() {
            return last_name;
        }

        public void setLastName(String lastName) {
            this.last_name = lastName;
        }

        public String getFirstName() {
            return first_name;
        }

        public void setFirstName(String firstName) {
            this.first_name = firstName;
        }

        public String getSpId() {
            return spId;
        }

        public void setSpId(String spId) {
            this.spId = spId;
        }

    }

    /**
     * Image descriptor shared by the restaurant's cover, profile, menu and gallery photos. Width
     * and height are kept as strings, copied as given from the place photo model.
     */
    public class Photos{

        private String url;
        private String height;

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        private String width;


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }


    }


    /**
     * Restaurant details for the create request, filled by mapData mostly from the Google place
     * details. Only name comes from the endorsement itself. Fields mapData never touches stay
     * null, or 0.0 for the coordinates.
     */
    public class Restaurant{

        private String location;
        private String name;
        private String google_id;
        private String phone;
        private String zipcode;
        private String building;
        private String city;
        private String country;
        private String state;
        private String description;
        private Photos cover_photo;
        private ArrayList<Photos> menu_photos;
        private String email;
        private Photos profile_photo;
        private ArrayList<Photos> restaurant_photos;
        /**
         * One entry per line of Google's weekday opening-hours text. It stays null when the place
         * details carry no opening hours.
         */
        private String[] opening_hours;
        /**
         * Sent as "lat" because of SerializedName; it is 0.0 if never set.
         */
        private @SerializedName("lat")
        double latitude;
        /**
         * Sent as "long" because of SerializedName, not under the Java field name.
         */
        private @SerializedName("long")
        double longitude;
        private String streetName;
        private String currency;
        private String website;
        private String address;
        private String streetNumber;
        private String facebook;
        private String price_range;
        private String instagram;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getGoogle_id() {
            return google_id;
        }

        public void setGoogle_id(String google_id) {
            this.google_id = google_id;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
        public String getPrice_range() {
            return price_range;
        }

        public void setPrice_range(String price_range) {
            this.price_range = price_range;
        }

        public String getInstagram() {
            return instagram;
        }

        public void setInstagram(String instagram) {
            this.instagram = instagram;
        }

        public String getBuilding() {
            return building;
        }

        public void setBuilding(String building) {
            this.building = building;
        }


        public String getStreetName() {
            return streetName;
        }

        public void setStreetName(String streetName) {
            this.streetName = streetName;
        }


        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }




        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public Photos getCover_photo() {
            return cover_photo;
        }

        public void setCover_photo(Photos cover_photo) {
            this.cover_photo = cover_photo;
        }

        public ArrayList<Photos> getMenu_photos() {
            return menu_photos;
        }

        public void setMenu_photos(ArrayList<Photos> menu_photos) {
            this.menu_photos = menu_photos;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public Photos getProfile_photo() {
            return profile_photo;
        }

        public void setProfile_photo(Photos profile_photo) {
            this.profile_photo = profile_photo;
        }

        public ArrayList<Photos> getRestaurant_photos() {
            return restaurant_photos;
        }

        public void setRestaurant_photos(ArrayList<Photos> restaurant_photos) {
            this.restaurant_photos = restaurant_photos;
        }

        public String[] getOpening_hours() {
            return opening_hours;
        }

        public void setOpening_hours(String[] opening_hours) {
            this.opening_hours = opening_hours;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getStreetNumber() {
            return streetNumber;
        }

        public void setStreetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
        }

        public String getFacebook() {
            return facebook;
        }

        public void setFacebook(String facebook) {
            this.facebook = facebook;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

    }
    /**
     * Replaces user, review and restaurant with new objects, so earlier values, including a photo
     * from setPhotos, are lost. Both arguments and the nested objects it reads (user, object,
     * geometry, location, address components) must be non-null. Otherwise a NullPointerException
     * stops the mapping partway through.
     */
    public void mapData(EndorsementListingModel endorseModel, GooglePlaceDetailModel googleDetailModel){
        user=new User();
        user.setSpId(endorseModel.getUser().getUserId());
        user.setFirstName(endorseModel.getUser().getFirstName());
        user.setSPProfilePhoto(endorseModel.getUser().getFileName());
        review=new Review();
        review.setComment(endorseModel.getDescription());
        review.setComment_decoded(endorseModel.getDescriptionEncoded());
        review.setAccessScope(endorseModel.getAccessScope());
        // Integer.parseInt throws NumberFormatException for a non-numeric or empty rating string,
        // so the review is then left with only comment, decoded comment and access scope set.
        int rating=Integer.parseInt(endorseModel.getRating());
        // A single rating fills all five rating fields; for example "4" gives overall, value,
        // service, food and hygiene 4 each.
        review.setOverallRating(rating);
        review.setValueRating(rating);
        review.setServiceRating(rating);
        review.setFoodRating(rating);
        review.setHygieneRating(rating);
        review.setMentions(endorseModel.getEndorsement_Mentions());
        // The review title is the reviewed object's name, the same value set as the restaurant
        // name below.
        review.setTitle(endorseModel.getObject().getName());
        restaurant=new Restaurant();
        restaurant.setName(endorseModel.getObject().getName());
        // Coordinates come from the Google geometry, not the endorsement, so a missing geometry or
        // location throws here.
        restaurant.setLatitude(googleDetailModel.getGeometry().getLocation().getLat());
        restaurant.setLongitude(googleDetailModel.getGeometry().getLocation().getLng());
        restaurant.setGoogle_id(googleDetailModel.getPlace_id());
        restaurant.setAddress(googleDetailModel.getFormatted_address());
        restaurant.setWebsite(googleDetailModel.getWebsite());
        restaurant.setPhone(googleDetailModel.getInternational_phone_number());
        // Opening hours are optional in the place details; without this check the getWeekday_text
        // call would throw on places with no hours.
        if (googleDetailModel.getOpening_hours()!=null){
            restaurant.setOpening_hours(googleDetailModel.getOpening_hours().getWeekday_text());
        }
        // Each component goes to at most one field, in the order of this else-if chain. A
        // component whose types include "country" is never read as a street or city even if it has
        // those types too. A later component with the same type overwrites an earlier one, except
        // for city.
        for (GooglePlaceDetailModel.Address_components address_components:googleDetailModel.getAddress_components()) {
            if (address_components.getTypes().contains("country")){
                restaurant.setCountry(address_components.getLong_name());
            }else if (address_components.getTypes().contains("street_number")){
                restaurant.setStreetNumber(address_components.getLong_name());
            }else if (address_components.getTypes().contains("route")){
                restaurant.setStreetName(address_components.getLong_name());
            }else if (address_components.getTypes().contains("postal_code")){
                restaurant.setZipcode(address_components.getLong_name());
            }
            else if (TextUtils.isEmpty(restaurant.city)){
                // Inside one component, administrative_area_level_2 is tested before city and
                // locality; all three set the same value, the component's long name.
                if (address_components.getTypes().contains("administrative_area_level_2")){
                    restaurant.setCity(address_components.getLong_name());
                }else if (address_components.getTypes().contains("city")){
                    restaurant.setCity(address_components.getLong_name());
                }else if (address_components.getTypes().contains("locality")){
                    restaurant.setCity(address_components.getLong_name());
                }
            }
        }
    }
    /**
     * Builds a separate Review for an update without touching this object's user, restaurant or
     * review fields. It uses the same rating copying and parsing rule as mapData, so a non-numeric
     * rating throws NumberFormatException before any review is returned.
     */
    public Review mapUpdateData(EndorsementListingModel endorseModel){
        Review review=new Review();
        review.setComment(endorseModel.getDescription());
        review.setComment_decoded(endorseModel.getDescriptionEncoded());
        // The update carries the user's id inside the review, because no User part is sent.
        review.setUserSpId(endorseModel.getUser().getUserId());
        review.setAccessScope(endorseModel.getAccessScope());
        review.setTitle(endorseModel.getObject().getName());
        int rating=Integer.parseInt(endorseModel.getRating());
        review.setOverallRating(rating);
        review.setValueRating(rating);
        review.setServiceRating(rating);
        review.setFoodRating(rating);
        review.setHygieneRating(rating);
        review.setMentions(endorseModel.getEndorsement_Mentions());
        return review;
    }
    /**
     * Wraps the given url together with the width and height of photoModel into a new Photos
     * object. It stores this as the restaurant's profile photo, replacing any earlier one.
     */
    public void setPhotos(PlaceAutocompleteModel.Photos photoModel,String url){
        Photos photos=new Photos();
        photos.setUrl(url);
        photos.setWidth(photoModel.getWidth());
        photos.setHeight(photoModel.getHeight());
        // getRestaurant() is null until mapData has run, so calling setPhotos first throws
        // NullPointerException. Calling mapData after setPhotos discards the photo.
        getRestaurant().setProfile_photo(photos);

    }
}
