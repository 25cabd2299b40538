/*
 * Gathers the payloads of many different service calls in one reply type: single objects such as a
 * ticket, quiz, widget, event or news item, lists such as users, comments, categories, purchases,
 * receipts and places, and a few flags and counters. Nothing links the sections, and a reply fills
 * only the ones its call returns, leaving the rest null, false or 0. Some accessors share storage:
 * getUsers, setUsers, getUserList and setUserList all read or write the same Users list. Tickets
 * come in two forms, one ticket in TicketData and a list in data.
 */
package com.lordato.data.remote.response;

import com.lordato.model.CategoryListingModel;
import com.lordato.model.CommentListingModel;
import com.lordato.model.DealsHistoryModel;
import com.lordato.model.GeoFencePlaceModel;
import com.lordato.model.HolidayModel;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.NewsModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.QuizListingModel;
import com.lordato.model.ReceiptHistoryModel;
import com.lordato.model.SalamEventModel;
import com.lordato.model.TicketListingModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.model.UserFriendsModel;
import com.lordato.model.UserProfileModel;

import java.util.ArrayList;

public class ServicesResponseModel extends AbstractApiResponse {


    private TicketListingModel TicketData;
    /**
     * The field has the same name as its type; in expression contexts inside this class that name
     * means this field, while in type positions, such as the getter's return type, it still means
     * the class.
     */
    private SalamEventModel SalamEventModel;
    /**
     * A plain int, so a reply without this value reads as 0 and a caller cannot tell a missing
     * value from zero.
     */
    private int ServiceType;

    private NewsModel Dynamic;
    /**
     * A single NewsModel kept apart from Congratulations below; each one is set and read on its
     * own.
     */
    private NewsModel CongratulationDetails;

    /**
     * All three flags start false, so a missing key cannot be told apart from an explicit false.
     */
    private boolean IsWinner, AlreadyTried, WasWinner;

    private NewsModel Activities;

    private NewsModel Congratulations;

    private ArrayList<CommentListingModel> Comments;

    private URLPreviewModel URLPreview;
    private ArrayList<UserProfileModel> Users;

    private ArrayList<HolidayModel> Holidays;

    private ArrayList<CategoryListingModel> Categories;

    private ArrayList<DealsHistoryModel> Purchases;

    /**
     * News and Wallpapers share one element type but are separate lists, each replaced only
     * through its own setter.
     */
    private ArrayList<NewsModel> News, Wallpapers;

    private ArrayList<QuizListingModel> Quizzes;

    private QuizListingModel Quiz;
    private HomeWidgetModel Widget;
    /**
     * Returns one widget; the list of widgets is held separately in WidgetSections.
     */
    public HomeWidgetModel getWidget() {
        return Widget;
    }
    public void setWidget(HomeWidgetModel widget) {
        Widget = widget;
    }

    public QuizListingModel getQuiz() {
        return Quiz;
    }

    public void setQuiz(QuizListingModel quiz) {
        Quiz = quiz;
    }

    public NewsModel getCongratulationDetails() {
        return CongratulationDetails;
    }

    public void setCongratulationDetails(NewsModel congratulationDetails) {
        CongratulationDetails = congratulationDetails;
    }


    public NewsModel getDynamic() {
        return Dynamic;
    }

    public void setDynamic(NewsModel dynamic) {
        Dynamic = dynamic;
    }

    public int getServiceType() {
        return ServiceType;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    public boolean isWinner() {
        return IsWinner;
    }

    /**
     * Writes IsWinner; the setter drops the Is prefix, so it pairs with isWinner() by meaning
     * rather than by field name.
     */
    public void setWinner(boolean winner) {
        IsWinner = winner;
    }

    public boolean isAlreadyTried() {
        return AlreadyTried;
    }

    public void setAlreadyTried(boolean alreadyTried) {
        AlreadyTried = alreadyTried;
    }

    /**
     * Reads WasWinner, which is stored apart from IsWinner; neither flag is derived from the
     * other.
     */
    public boolean wasWinner() {
        return WasWinner;
    }

    public void setWasWinner(boolean wasWinner) {
        WasWinner = wasWinner;
    }

    public NewsModel getActivities() {
        return Activities;
    }

    public void setActivities(NewsModel activities) {
        Activities = activities;
    }

    public NewsModel getCongratulations() {
        return Congratulations;
    }

    /**
     * Stores a single NewsModel even though the parameter is named as a list.
     */
    public void setCongratulations(NewsModel congratulationList) {
        Congratulations = congratulationList;
    }

    public ArrayList<CommentListingModel> getComments() {
        return Comments;
    }

    public void setComments(ArrayList<CommentListingModel> comments) {
        Comments = comments;
    }

    /**
     * Returns the same Users list as getUserList, so a change made through either pair of
     * accessors is seen by the other.
     */
    public ArrayList<UserProfileModel> getUsers() {
        return Users;
    }

    public void setUsers(ArrayList<UserProfileModel> users) {
        Users = users;
    }

    public URLPreviewModel getURLPreview() {
        return URLPreview;
    }

    public void setURLPreview(URLPreviewModel uRLPreview) {
        URLPreview = uRLPreview;
    }

    private ArrayList<UserFriendsModel> Friends;

    public ArrayList<UserFriendsModel> getFriends() {
        return Friends;
    }

    public void setFriends(ArrayList<UserFriendsModel> friends) {
        Friends = friends;
    }

    public ArrayList<CategoryListingModel> getCategories() {
        return Categories;
    }

    public ArrayList<HolidayModel> getHolidays() {
        return Holidays;
    }

    public void setHolidays(ArrayList<HolidayModel> holidays) {
        Holidays = holidays;
    }

    public void setCategories(ArrayList<CategoryListingModel> categories) {
        Categories = categories;
    }

    public ArrayList<NewsModel> getWallpapers() {
        return Wallpapers;
    }

    public void setWallpapers(ArrayList<NewsModel> wallpapers) {
        Wallpapers = wallpapers;
    }

    public ArrayList<DealsHistoryModel> getPurchases() {
        return Purchases;
    }

    public void setPurchases(ArrayList<DealsHistoryModel> purchases) {
        Purchases = purchases;
    }

    public ArrayList<NewsModel> getNews() {
        return News;
    }

    public void setNews(ArrayList<NewsModel> news) {
        News = news;
    }

    /**
     * Stays 0 until set; nothing here updates it from the size of any list, so it can differ from
     * what a list holds.
     */
    private int Count;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    /**
     * A String, not a throwable; inside this class an expression that names Exception refers to
     * this field, while type positions still mean the library class.
     */
    private String								Exception;

    public String getException() {
        return Exception;
    }

    public void setException(String exception) {
        Exception = exception;
    }

    /**
     * Works the same as getUsers and returns the identical list reference.
     */
    public ArrayList<UserProfileModel> getUserList() {
        return Users;
    }

    public void setUserList(ArrayList<UserProfileModel> user) {
        Users = user;
    }

    public ArrayList<PlaceObjectModel> getObjectList() {
        return ObjectList;
    }

    public void setObjectList(ArrayList<PlaceObjectModel> objectList) {
        ObjectList = objectList;
    }

    private ArrayList<PlaceObjectModel> ObjectList;

    public ArrayList<HomeWidgetModel> getWidgetSections() {
        return WidgetSections;
    }

    public void setWidgetSections(ArrayList<HomeWidgetModel> widgetSections) {
        WidgetSections = widgetSections;
    }

    private ArrayList<HomeWidgetModel> WidgetSections;

    /**
     * The geofenced areas around a location (api/Objects/Geofenced).
     */
    private ArrayList<GeoFencePlaceModel> Areas;

    /**
     * Only a getter is offered, so code outside this class can read the areas but cannot replace
     * the list through this type.
     */
    public ArrayList<GeoFencePlaceModel> getAreas() {
        return Areas;
    }

    public ArrayList<ReceiptHistoryModel> getReceipts() {
        return Receipts;
    }

    public void setReceipts(ArrayList<ReceiptHistoryModel> receipts) {
        Receipts = receipts;
    }

    private ArrayList<ReceiptHistoryModel> Receipts;

    public ArrayList<QuizListingModel> getQuizzes() {
        return Quizzes;
    }

    public void setQuizzes(ArrayList<QuizListingModel> quizzes) {
        Quizzes = quizzes;
    }

    /**
     * Returns the ticket list, unlike getTicketData which returns a single ticket; setData
     * replaces the whole list reference.
     */
    public ArrayList<TicketListingModel> getData() {
        return data;
    }

    public void setData(ArrayList<TicketListingModel> data) {
        this.data = data;
    }

    private ArrayList<TicketListingModel> data;  //Ticket Listing

    public TicketListingModel getTicketData() {
        return TicketData;
    }

    public void setTicketData(TicketListingModel ticketData) {
        TicketData = ticketData;
    }

    public SalamEventModel getSalamEventModel() {
        return SalamEventModel;
    }

    public void setSalamEventModel(SalamEventModel salamEventModel) {
        SalamEventModel = salamEventModel;
    }
}
