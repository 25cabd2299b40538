/*
 * Gson target for a bulk startup payload that brings many lookup sets in one response: categories,
 * tags, endorsement filters, countries, providers, translations, calendars, barometers, bottom
 * tabs and filter groups. Under Gson's default naming each field is read from a key with its own
 * name, except the tab list, which comes from "Tabs". Any key missing from a payload leaves its
 * field null. The class only stores these values; consumers read them through the getters.
 */
package com.lordato.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.lordato.model.BottomTabModel;
import com.lordato.model.CategoryFilterModel;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.FilterGroupModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.MuslimCountriesModel;
import com.lordato.model.NamazCalendarModel;
import com.lordato.model.ProviderListModel;
import com.lordato.model.TranslationsListModel;

import java.util.ArrayList;

public class InitialDownloadResponseModel extends AbstractApiResponse {

    /**
     * Data and RestaurantCategoryList each hold a single CategoryListingModel, not a list, despite
     * the second name. Data has a getter but no setter, so only deserialization fills it.
     */
    private CategoryListingModel Data, RestaurantCategoryList;
    private ArrayList<CategoryListingModel> CategoryList;
    private ArrayList<CategoryTagModel> TagList;
    private ArrayList<CategoryFilterModel> EndorsementFilterList;
    private ArrayList<MuslimCountriesModel> Countries;
    private ArrayList<ProviderListModel> ProviderList;
    /**
     * Translations is one TranslationsListModel object rather than a list.
     */
    private TranslationsListModel Translations;
    private ArrayList<NamazCalendarModel> Calendars;
    private ArrayList<HalalBarometerModel> Barometers;
    /**
     * Read from the JSON key "Tabs", not "TabsSettingList"; the getter and setter keep the field's
     * own name.
     */
    @SerializedName("Tabs")
    private ArrayList<BottomTabModel> TabsSettingList;
    private ArrayList<FilterGroupModel> FilterGroups;

    public ArrayList<BottomTabModel> getTabsSettingList() {
        return TabsSettingList;
    }

    public void setTabsSettingList(ArrayList<BottomTabModel> tabsSettingList) {
        TabsSettingList = tabsSettingList;
    }

    public CategoryListingModel getData() {
        return Data;
    }

    public ArrayList<CategoryListingModel> getCategoryList() {
        return CategoryList;
    }

    /**
     * Each setter here replaces the whole list reference; none merges into or copies the existing
     * list.
     */
    public void setCategoryList(ArrayList<CategoryListingModel> categories) {
        this.CategoryList = categories;
    }

    public ArrayList<CategoryTagModel> getTagList() {
        return TagList;
    }

    public void setTagList(ArrayList<CategoryTagModel> tagList) {
        this.TagList = tagList;
    }

    public ArrayList<MuslimCountriesModel> getCountries() {
        return Countries;
    }

    public void setCountries(ArrayList<MuslimCountriesModel> countries) {
        this.Countries = countries;
    }

    public ArrayList<CategoryFilterModel> getEndorsementFilterList() {
        return EndorsementFilterList;
    }

    public void setEndorsementFilterList(ArrayList<CategoryFilterModel> endorsementFilterList) {
        this.EndorsementFilterList = endorsementFilterList;
    }

    public CategoryListingModel getRestaurantCategoryList() {
        return RestaurantCategoryList;
    }

    public void setRestaurantCategoryList(CategoryListingModel restaurantCategoryList) {
        this.RestaurantCategoryList = restaurantCategoryList;
    }

    public ArrayList<ProviderListModel> getProviderList() {
        return ProviderList;
    }

    public void setProviderList(ArrayList<ProviderListModel> providerList) {
        this.ProviderList = providerList;
    }

    public TranslationsListModel getTranslations() {
        return Translations;
    }

    public void setTranslations(TranslationsListModel translations) {
        Translations = translations;
    }

    public ArrayList<NamazCalendarModel> getCalendars() {
        return Calendars;
    }

    public void setCalendars(ArrayList<NamazCalendarModel> calendars) {
        Calendars = calendars;
    }

    public ArrayList<HalalBarometerModel> getBarometers() {
        return Barometers;
    }

    public void setBarometers(ArrayList<HalalBarometerModel> barometers) {
        Barometers = barometers;
    }

    public ArrayList<FilterGroupModel> getFilterGroups() {
        return FilterGroups;
    }

    public void setFilterGroups(ArrayList<FilterGroupModel> filterGroups) {
        FilterGroups = filterGroups;
    }
}
