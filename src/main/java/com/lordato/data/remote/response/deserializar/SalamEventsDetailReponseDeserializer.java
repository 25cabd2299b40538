/*
 * Parses a detail-response JSON into SalamEventsDetailResponseModel in two passes. First, a plain
 * Gson parse fills the model. Then nested fields under "data" are read by hand and copied onto it:
 * venue name, street and pobox from the first venueDetail entry; city and country names from
 * venue.city; currency short code and id from the first merchandiseTicketType entry; and a
 * one-item category list from the first merchandiseCategory entry. Each hand-read value is copied
 * only when its key exists, so a missing key leaves what the plain parse produced. Last, a
 * non-null time zone short code is copied into the time zone.
 */
package com.lordato.data.remote.response.deserializar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lordato.model.salamevents.details.SalamEventsDetailResponseModel;
import com.lordato.model.salamevents.listing.CategoryDetail;
import com.lordato.model.salamevents.listing.MerchandiseCategory;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SalamEventsDetailReponseDeserializer implements JsonDeserializer<SalamEventsDetailResponseModel> {

    /**
     * These are the JSON key names used in the lookups; the remaining keys are declared after
     * deserialize.
     */
    private static final String data = "data";
    private static final String venue = "venue";
    private static final String city = "city";

    @Override
    public SalamEventsDetailResponseModel deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A fresh Gson with no registered adapters is used, so this deserializer is not entered
        // again for the same type. The setters below assume this parse created the data and venue
        // objects.
        SalamEventsDetailResponseModel response = new Gson().fromJson(jsonElement, SalamEventsDetailResponseModel.class);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // Get venue Details
        if (jsonObject.has(data)) {
            JsonObject dataObject = jsonObject.getAsJsonObject(data);
            if (dataObject.has(venue)) {
                JsonObject vanueObject = dataObject.getAsJsonObject(venue);
                // Only the first venueDetail entry is read, and the size check keeps get(0) from
                // failing on an empty array.
                if (vanueObject.has(venueDetail) && vanueObject.getAsJsonArray(venueDetail).size() > 0) {
                    JsonObject vanueDetail = vanueObject.getAsJsonArray(venueDetail).get(0).getAsJsonObject();
                    if (vanueDetail.has(name)) {
                        String venueName = vanueDetail.get(name).getAsString();
                        response.getData().getVenue().setName(venueName);
                    }
                    if (vanueDetail.has(street)) {
                        String venueStreet = vanueDetail.get(street).getAsString();
                        response.getData().getVenue().setStreet(venueStreet);
                    }

                    if (vanueDetail.has(pobox)) {
                        String venuePobox = vanueDetail.get(pobox).getAsString();
                        response.getData().getVenue().setPobox(venuePobox);
                    }
                }
                // City is a nested object of venue, not of venueDetail, so it is read even when
                // venueDetail is missing or empty.
                if (vanueObject.has(city)) {
                    JsonObject cityObject = vanueObject.getAsJsonObject(city);

                    if (cityObject.has(name)) {
                        String cityValue = cityObject.get(name).getAsString();
                        response.getData().getVenue().setCityName(cityValue);
                    }

                    if (cityObject.has(countryName)) {
                        String venueCountryName = cityObject.get(countryName).getAsString();
                        response.getData().getVenue().setCountryName(venueCountryName);
                    }
                }

            }

            // Currency and id both come from the first ticket type only; any later entries are
            // ignored.
            if (dataObject.has(merchandiseTicketType)) {
                JsonArray vanueArray = dataObject.getAsJsonArray(merchandiseTicketType);
                if(vanueArray.size() >0 ) {
                    if (vanueArray.get(0).getAsJsonObject().has(currency)) {
                        JsonObject currencyObject = vanueArray.get(0).getAsJsonObject().getAsJsonObject(currency);
                        if (currencyObject.has(shortCode)) {
                            String currencyValue = currencyObject.get(shortCode).getAsString();
                            response.getData().setCurrency(currencyValue);
                        }
                    }
                }


                if(vanueArray.size() >0 ) {
                    if (vanueArray.get(0).getAsJsonObject().has(merchandiseId)) {
                        // merchandiseId is read as a string and then parsed, so a value that is
                        // not a whole number makes Integer.parseInt throw NumberFormatException
                        // out of deserialize.
                        String MerchandiseId = vanueArray.get(0).getAsJsonObject().get(merchandiseId).getAsString();
                        response.getData().setId(Integer.parseInt(MerchandiseId));
                    }
                }
            }

            // Rebuilds the category list as one MerchandiseCategory holding one CategoryDetail,
            // taken from the first merchandiseCategory entry and its first categoryDetail. This
            // replaces any list the plain parse set, and only the name is copied.
            if (dataObject.has(merchandiseCategory)) {
                JsonArray vanueArray = dataObject.getAsJsonArray(merchandiseCategory);
                if(vanueArray.size() >0 ) {
                    JsonObject jsonObjectMerchanDise = vanueArray.get(0).getAsJsonObject();
                    if(jsonObjectMerchanDise.has(category)) {
                        JsonObject categoryObject = jsonObjectMerchanDise.getAsJsonObject(category);
                        if (categoryObject.has(categoryDetail)) {
                            JsonArray categoryArray = categoryObject.getAsJsonArray(categoryDetail);
                            if(categoryArray.size() >0){
                                if (categoryArray.get(0).getAsJsonObject().has(name)) {
                                    ArrayList<MerchandiseCategory> _merchandiseCategoryArrayList = new ArrayList<>();
                                    MerchandiseCategory merchandiseCategory = new MerchandiseCategory();
                                    ArrayList<CategoryDetail> _categoryList = new ArrayList<>();
                                    CategoryDetail _categoryDetail = new CategoryDetail();
                                    _categoryDetail.setName(categoryArray.get(0).getAsJsonObject().get(name).getAsString());
                                    _categoryList.add(_categoryDetail);
                                    merchandiseCategory.setCategoryDetail(_categoryList);
                                    _merchandiseCategoryArrayList.add(merchandiseCategory);
                                    response.getData().setMerchandiseCategory(_merchandiseCategoryArrayList);
                                }
                            }
                        }
                    }
                }
            }

        }

        // This step runs whether or not "data" was present, and it overwrites any time zone value
        // the parse set.
        if (response.getData().getTimeZoneShortCode() != null) {
            response.getData().setTimeZone(response.getData().getTimeZoneShortCode());
        }

        return response;
    }

    /**
     * Keys for the nested venue, ticket type and category lookups; venueDetail, street and pobox
     * address the first venueDetail entry.
     */
    private static final String categoryDetail = "categoryDetail";
    private static final String category = "category";
    private static final String name = "name";
    private static final String street = "street";
    private static final String pobox = "pobox";
    private static final String countryName = "countryName";
    private static final String merchandiseTicketType = "merchandiseTicketType";
    private static final String merchandiseCategory = "merchandiseCategory";
    private static final String currency = "currency";
    private static final String shortCode = "shortCode";
    private static final String merchandiseId = "merchandiseId";
    private static final String venueDetail = "venueDetail";

}
