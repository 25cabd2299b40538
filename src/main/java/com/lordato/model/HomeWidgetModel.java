/*
 * Holds the data for one widget entry and the entries nested under it, and passes it between
 * Android components as a Parcelable; it is also marked Serializable and Comparable. Its values
 * sit in private fields behind plain getters and setters. ChildWidgetSections, HalfWidthWidgets
 * and Root link entries into a tree, and the parcel code and toString both recurse into them. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order, because a
 * parcel holds no field names. compareTo ranks entries by SortOrder alone.
 */
package com.lordato.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWidgetModel implements Comparable<HomeWidgetModel>, Serializable, Parcelable {

    /**
     * Starts null, unlike HalfWidthWidgets, so callers must check it before iterating unless a
     * setter or the Parcel constructor has filled it.
     */
    private ArrayList<HomeWidgetModel> ChildWidgetSections;
    /**
     * Starts as an empty list so entries can be added at once, but the Parcel constructor replaces
     * it, and the result is null if a null list was written.
     */
    private ArrayList<HomeWidgetModel> HalfWidthWidgets = new ArrayList<>();
    private ArrayList<NewsModel> newsModelList;
    /**
     * Not written to the parcel, so a copy rebuilt from a parcel has this list null.
     */
    private ArrayList<EndorsementListingModel> endorsementListingModels;
    /**
     * Not written to the parcel, nor are Restaurant, Quiz, Endorsement, NearByMosque, Dua,
     * LastActivity or BackgroundImage, so a parcel copy has all of them null even though toString
     * prints them.
     */
    private BookListingModel Book;
    /**
     * The only key compareTo uses; two entries with the same value compare as 0.
     */
    private int SortOrder;
    private String UpdatedOn;
    private String Background;
    private String Dimension;
    /**
     * Sent through the parcel as one byte, 1 for true and 0 for false; the reader treats any
     * nonzero byte as true.
     */
    private boolean ShowDetails;
    private NewsModel News;
    private int ParentID;
    private int GrandParentID;
    private String Title;
    private String Description;
    private int WidgetKey;
    private String ClickCount;
    private String IsActive;
    private boolean IsFollowed;
    private PlaceObjectModel Restaurant;
    private QuizListingModel Quiz;

    private int ID;
    private String CreatedOn;
    private EndorsementListingModel Endorsement;
    private String Icon;
    private String WidgetType;
    private NewsModel Wallpaper;
    private NewsModel AboutRamadan;
    private NewsModel Dynamic;
    private NewsModel GreetingCard;
    private NewsModel FoodTip;
    private NewsModel LiveChannel;
    private PlaceAutocompleteModel NearByMosque;
    private DuaModel Dua;
    private int UpcomingPrayerThreshold;
    private LastActivityModel LastActivity;

    private ImageListingModel BackgroundImage;
    private String Width;
    private String Height;
    private String Extension;
    /**
     * A separate int from the String WidgetType; setting one does not change the other.
     */
    private int type;
    private int ViewMode;
    /**
     * Parcelled as a full HomeWidgetModel, with its own children and Root, so a Root chain that
     * leads back to this entry would make writeToParcel and toString recurse without end.
     */
    private HomeWidgetModel Root;

    public int getWidgetTab() {
        return WidgetTab;
    }

    public void setWidgetTab(int widgetTab) {
        WidgetTab = widgetTab;
    }

    public int getWidgetViewType() {
        return WidgetViewType;
    }

    public void setWidgetViewType(int widgetViewType) {
        WidgetViewType = widgetViewType;
    }

    /**
     * These initializers run before every constructor body, so the defaults 0, -1 and false hold
     * until a setter or the Parcel constructor overwrites them.
     */
    private int WidgetTab = 0;
    private int WidgetViewType = -1;
    private boolean IsStripWidget = false;

    public boolean isStripWidget() {
        return IsStripWidget;
    }

    public void setStripWidget(boolean stripWidget) {
        IsStripWidget = stripWidget;
    }

    public int getSecondarySortOrder() {
        return SecondarySortOrder;
    }

    public void setSecondarySortOrder(int secondarySortOrder) {
        SecondarySortOrder = secondarySortOrder;
    }

    /**
     * Defaults to 0 and is carried through the parcel right after IsStripWidget.
     */
    private int SecondarySortOrder = 0;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getViewMode() {
        return ViewMode;
    }

    public void setViewMode(int viewMode) {
        ViewMode = viewMode;
    }

    public ImageListingModel getBackgroundImage() {
        return BackgroundImage;
    }

    public void setBackgroundImage(ImageListingModel backgroundImage) {
        BackgroundImage = backgroundImage;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public HomeWidgetModel getRoot() {
        return Root;
    }

    public void setRoot(HomeWidgetModel root) {
        Root = root;
    }

    public LastActivityModel getLastActivity() {
        return LastActivity;
    }

    public void setLastActivity(LastActivityModel lastActivity) {
        LastActivity = lastActivity;
    }

    public boolean isFollowed() {
        return IsFollowed;
    }

    public void setFollowed(boolean followed) {
        IsFollowed = followed;
    }

    public NewsModel getLiveChannel() {
        return LiveChannel;
    }

    public void setLiveChannel(NewsModel liveChannel) {
        LiveChannel = liveChannel;
    }

    public int getUpcomingPrayerThreshold() {
        return UpcomingPrayerThreshold;
    }

    public void setUpcomingPrayerThreshold(int upcomingPrayerThreshold) {
        UpcomingPrayerThreshold = upcomingPrayerThreshold;
    }

    public DuaModel getDua() {
        return Dua;
    }

    public void setDua(DuaModel dua) {
        Dua = dua;
    }

    public PlaceAutocompleteModel getNearByMosque() {
        return NearByMosque;
    }

    public void setNearByMosque(PlaceAutocompleteModel nearByMosque) {
        NearByMosque = nearByMosque;
    }

    public NewsModel getWallpaper() {
        return Wallpaper;
    }

    public void setWallpaper(NewsModel wallpaper) {
        Wallpaper = wallpaper;
    }

    public NewsModel getAboutRamadan() {
        return AboutRamadan;
    }

    public NewsModel getDynamic() {
        return Dynamic;
    }

    public void setDynamic(NewsModel dynamic) {
        Dynamic = dynamic;
    }

    public void setAboutRamadan(NewsModel aboutRamadan) {
        AboutRamadan = aboutRamadan;
    }

    public NewsModel getGreetingCard() {
        return GreetingCard;
    }

    public void setGreetingCard(NewsModel greetingCard) {
        GreetingCard = greetingCard;
    }

    public NewsModel getFoodTip() {
        return FoodTip;
    }

    public void setFoodTip(NewsModel foodTip) {
        FoodTip = foodTip;
    }

    public BookListingModel getBook() {
        return Book;
    }

    public void setBook(BookListingModel book) {
        Book = book;
    }

    public NewsModel getNews() {
        return News;
    }

    public void setNews(NewsModel news) {
        News = news;
    }

    public PlaceObjectModel getRestaurant() {
        return Restaurant;
    }

    public void setRestaurant(PlaceObjectModel restaurant) {
        Restaurant = restaurant;
    }

    public QuizListingModel getQuiz() {
        return Quiz;
    }

    public void setQuiz(QuizListingModel quiz) {
        Quiz = quiz;
    }

    public EndorsementListingModel getEndorsement() {
        return Endorsement;
    }

    public void setEndorsement(EndorsementListingModel endorsement) {
        Endorsement = endorsement;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this entry.
     */
    public ArrayList<HomeWidgetModel> getChildWidgetSections() {
        return ChildWidgetSections;
    }

    public void setChildWidgetSections(ArrayList<HomeWidgetModel> childWidgetSections) {
        ChildWidgetSections = childWidgetSections;
    }


    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        UpdatedOn = updatedOn;
    }

    public String getBackground() {
        return Background;
    }

    public void setBackground(String background) {
        Background = background;
    }

    public String getDimension() {
        return Dimension;
    }

    public void setDimension(String dimension) {
        Dimension = dimension;
    }

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int parentID) {
        ParentID = parentID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getWidgetKey() {
        return WidgetKey;
    }

    public void setWidgetKey(int widgetKey) {
        WidgetKey = widgetKey;
    }

    public String getClickCount() {
        return ClickCount;
    }

    public void setClickCount(String clickCount) {
        ClickCount = clickCount;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getWidgetType() {
        return WidgetType;
    }

    public void setWidgetType(String widgetType) {
        WidgetType = widgetType;
    }

    /**
     * Sets only the title; every other field keeps its declared default, such as an empty
     * HalfWidthWidgets and a WidgetViewType of -1.
     */
    public HomeWidgetModel(String title) {
        setTitle(title);
    }

    /**
     * Leaves every field at its declared default.
     */
    public HomeWidgetModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a change to either method that
     * breaks this order shifts every later read onto the wrong bytes. Typed lists are rebuilt with
     * each element type's CREATOR.
     */
    protected HomeWidgetModel(Parcel in) {
        ChildWidgetSections = in.createTypedArrayList(HomeWidgetModel.CREATOR);
        newsModelList = in.createTypedArrayList(NewsModel.CREATOR);
        HalfWidthWidgets = in.createTypedArrayList(HomeWidgetModel.CREATOR);
        SortOrder = in.readInt();
        UpdatedOn = in.readString();
        Background = in.readString();
        Dimension = in.readString();
        ShowDetails = in.readByte() != 0;
        // Each nested NewsModel is read with NewsModel's class loader so the class named in the
        // parcel can be found; a null written value comes back as null.
        News = in.readParcelable(NewsModel.class.getClassLoader());
        ParentID = in.readInt();
        GrandParentID = in.readInt();
        Title = in.readString();
        Description = in.readString();
        WidgetKey = in.readInt();
        ClickCount = in.readString();
        IsActive = in.readString();
        IsFollowed = in.readByte() != 0;
        ID = in.readInt();
        CreatedOn = in.readString();
        Icon = in.readString();
        WidgetType = in.readString();
        Wallpaper = in.readParcelable(NewsModel.class.getClassLoader());
        AboutRamadan = in.readParcelable(NewsModel.class.getClassLoader());
        Dynamic = in.readParcelable(NewsModel.class.getClassLoader());
        GreetingCard = in.readParcelable(NewsModel.class.getClassLoader());
        FoodTip = in.readParcelable(NewsModel.class.getClassLoader());
        LiveChannel = in.readParcelable(NewsModel.class.getClassLoader());
        UpcomingPrayerThreshold = in.readInt();
        Width = in.readString();
        Height = in.readString();
        Extension = in.readString();
        type = in.readInt();
        ViewMode = in.readInt();
        WidgetTab = in.readInt();
        WidgetViewType = in.readInt();
        IsStripWidget = in.readByte() != 0;
        SecondarySortOrder = in.readInt();
        // Root is written and read last, and its read recurses back into this constructor through
        // CREATOR.
        Root = in.readParcelable(HomeWidgetModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a count of -1, which createTypedArrayList turns
        // back into null, so a null list survives the round trip as null and not as an empty list.
        dest.writeTypedList(ChildWidgetSections);
        dest.writeTypedList(newsModelList);
        dest.writeTypedList(HalfWidthWidgets);
        dest.writeInt(SortOrder);
        dest.writeString(UpdatedOn);
        dest.writeString(Background);
        dest.writeString(Dimension);
        dest.writeByte((byte) (ShowDetails ? 1 : 0));
        // writeParcelable stores the object's class name and then its content, which lets
        // readParcelable pick the right creator; null is written as a marker and read back as
        // null.
        dest.writeParcelable(News, flags);
        dest.writeInt(ParentID);
        dest.writeInt(GrandParentID);
        dest.writeString(Title);
        dest.writeString(Description);
        dest.writeInt(WidgetKey);
        dest.writeString(ClickCount);
        dest.writeString(IsActive);
        dest.writeByte((byte) (IsFollowed ? 1 : 0));
        dest.writeInt(ID);
        dest.writeString(CreatedOn);
        dest.writeString(Icon);
        dest.writeString(WidgetType);
        dest.writeParcelable(Wallpaper, flags);
        dest.writeParcelable(AboutRamadan, flags);
        dest.writeParcelable(Dynamic, flags);
        dest.writeParcelable(GreetingCard, flags);
        dest.writeParcelable(FoodTip, flags);
        dest.writeParcelable(LiveChannel, flags);
        dest.writeInt(UpcomingPrayerThreshold);
        dest.writeString(Width);
        dest.writeString(Height);
        dest.writeString(Extension);
        dest.writeInt(type);
        dest.writeInt(ViewMode);
        dest.writeInt(WidgetTab);
        dest.writeInt(WidgetViewType);
        dest.writeByte((byte) (IsStripWidget ? 1 : 0));
        dest.writeInt(SecondarySortOrder);
        dest.writeParcelable(Root, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0, since none of the written content holds file descriptors.
        return 0;
    }

    /**
     * The Parcelable contract looks up this public static field by name to rebuild entries; the
     * Parcel constructor also passes it to createTypedArrayList for the nested child and
     * half-width lists.
     */
    public static final Creator<HomeWidgetModel> CREATOR = new Creator<HomeWidgetModel>() {
        @Override
        public HomeWidgetModel createFromParcel(Parcel in) {
            return new HomeWidgetModel(in);
        }

        @Override
        public HomeWidgetModel[] newArray(int size) {
            // Returns an array whose slots are all null.
            return new HomeWidgetModel[size];
        }
    };

    @Override
    public String toString() {
        // Recurses into ChildWidgetSections and Root, so a large tree yields a long string.
        // newsModelList, HalfWidthWidgets and endorsementListingModels are left out, IsStripWidget
        // is printed under the label IsSecondaryWidget, and SortOrder appears in quotes although
        // it is an int.
        return "HomeWidgetModel{" +
                "ChildWidgetSections=" + ChildWidgetSections +
                ", Book=" + Book +
                ", SortOrder='" + SortOrder + '\'' +
                ", UpdatedOn='" + UpdatedOn + '\'' +
                ", Background='" + Background + '\'' +
                ", Dimension='" + Dimension + '\'' +
                ", ShowDetails=" + ShowDetails +
                ", News=" + News +
                ", ParentID=" + ParentID +
                ", GrandParentID=" + GrandParentID +
                ", Title='" + Title + '\'' +
                ", Description='" + Description + '\'' +
                ", WidgetKey=" + WidgetKey +
                ", Restaurant=" + Restaurant +
                ", ClickCount='" + ClickCount + '\'' +
                ", IsActive='" + IsActive + '\'' +
                ", IsFollowed=" + IsFollowed +
                ", Quiz=" + Quiz +
                ", ID=" + ID +
                ", CreatedOn='" + CreatedOn + '\'' +
                ", Endorsement=" + Endorsement +
                ", Icon='" + Icon + '\'' +
                ", WidgetType='" + WidgetType + '\'' +
                ", Wallpaper=" + Wallpaper +
                ", AboutRamadan=" + AboutRamadan +
                ", Dynamic=" + Dynamic +
                ", GreetingCard=" + GreetingCard +
                ", FoodTip=" + FoodTip +
                ", LiveChannel=" + LiveChannel +
                ", NearByMosque=" + NearByMosque +
                ", Dua=" + Dua +
                ", UpcomingPrayerThreshold=" + UpcomingPrayerThreshold +
                ", LastActivity=" + LastActivity +
                ", BackgroundImage=" + BackgroundImage +
                ", Width='" + Width + '\'' +
                ", Height='" + Height + '\'' +
                ", Extension='" + Extension + '\'' +
                ", type=" + type +
                ", ViewMode=" + ViewMode +
                ", WidgetTab=" + WidgetTab +
                ", WidgetViewType=" + WidgetViewType +
                ", IsSecondaryWidget=" + IsStripWidget +
                ", SecondarySortOrder=" + SecondarySortOrder +
                ", Root=" + Root +
                '}';
    }

    public ArrayList<NewsModel> getNewsModelList() {
        return newsModelList;
    }

    public void setNewsModelList(ArrayList<NewsModel> newsModelList) {
        this.newsModelList = newsModelList;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getGrandParentID() {
        return GrandParentID;
    }

    public void setGrandParentID(int grandParentID) {
        GrandParentID = grandParentID;
    }

    /**
     * Orders by SortOrder, returning 0 when both SortOrders are equal. SecondarySortOrder is not
     * consulted.
     */
    @Override
    public int compareTo(HomeWidgetModel o) {
        // Integer.compare is used instead of subtraction so extreme values keep the right sign;
        // for example SortOrder 3 against 7 gives -1, and Integer.MIN_VALUE against 1 stays
        // negative where subtraction would overflow.
        return Integer.compare(getSortOrder(), o.getSortOrder());
    }

    public ArrayList<EndorsementListingModel> getEndorsementListingModels() {
        return endorsementListingModels;
    }

    public void setEndorsementListingModels(ArrayList<EndorsementListingModel> endorsementListingModels) {
        this.endorsementListingModels = endorsementListingModels;
    }

    public boolean isShowDetails() {
        return ShowDetails;
    }

    public void setShowDetails(boolean showDetails) {
        ShowDetails = showDetails;
    }

    /**
     * Returns the stored list itself, so callers that add to it change this entry directly.
     */
    public ArrayList<HomeWidgetModel> getHalfWidthWidgets() {
        return HalfWidthWidgets;
    }

    public void setHalfWidthWidgets(ArrayList<HomeWidgetModel> halfWidthWidgets) {
        HalfWidthWidgets = halfWidthWidgets;
    }
}
