/*
 * Holds a settings tree as plain objects with getters and setters. Gson's SerializedName
 * annotations map the few JSON keys that differ from field names, and every other field is keyed
 * by its exact, case-sensitive name. The root holds global sections plus a list of Apps entries,
 * and each entry carries its own copy of many of the same sections. Every nested type is a
 * non-static inner class, so each instance holds a hidden reference to its enclosing object and
 * code outside must create it as outer.new Inner(). A few getters fill in defaults or clamp
 * values; the rest return what was stored, null included.
 */
package com.lordato.model;

import android.text.TextUtils;

import com.zenvitix.Adb2c;
import com.zenvitix.ByPass;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppSettingModel {

    /**
     * Per-application entries. Each Apps element has its own fields for many root sections,
     * including trivia, marketplace, video view count, hashtag, ad settings, live, links, duration
     * triggers and other settings. Nothing in this class copies values between a root section and
     * the matching field of an entry, so callers decide which copy they read. The getter returns
     * this list itself, not a copy.
     */
    private ArrayList<Apps> Apps;

    private DurationTriggers DurationTriggers;

    /**
     * Returns null unless a value was set or bound; no getter on the root fills in a default
     * section.
     */
    public TriviaSettings getTriviaSettings() {
        return TriviaSettings;
    }

    public void setTriviaSettings(TriviaSettings triviaSettings) {
        // In an expression, the bare name TriviaSettings resolves to the field, not the type, so
        // this assignment writes the field declared below. In a declaration such as that field's
        // own, the same name is read as the type. Renaming the field changes its JSON key.
        TriviaSettings = triviaSettings;
    }

    private TriviaSettings TriviaSettings;

    public AWS getAWS() {
        return AWS;
    }

    public void setAWS(AWS AWS) {
        // The prefix this. is required because the parameter has the same name as the field.
        // Without it the statement would assign the parameter to itself and leave the field
        // unchanged.
        this.AWS = AWS;
    }

    private AWS AWS;

    public MarketplaceSettings getMarketplaceSettings() {
        return MarketplaceSettings;
    }

    public void setMarketplaceSettings(MarketplaceSettings marketplaceSettings) {
        MarketplaceSettings = marketplaceSettings;
    }

    private MarketplaceSettings MarketplaceSettings;

    public VideoViewCount getVideoViewCount() {
        return VideoViewCount;
    }

    public void setVideoViewCount(VideoViewCount videoViewCount) {
        VideoViewCount = videoViewCount;
    }

    private VideoViewCount VideoViewCount;

    public BazarHashTag getBazarHashTag() {
        return BazarHashTag;
    }

    public void setBazarHashTag(BazarHashTag bazarHashTag) {
        BazarHashTag = bazarHashTag;
    }

    private BazarHashTag BazarHashTag;

    /**
     * Gson binds this field under the key DataUpdate, while its accessors are named getDateUpdate
     * and setDateUpdate. Apps keeps a separate DataUpdateModel under the lower-case key
     * dataUpdateModel.
     */
    private DataUpdateModel DataUpdate;

    public DataUpdateModel getDateUpdate() {
        return DataUpdate;
    }

    public void setDateUpdate(DataUpdateModel dateUpdate) {
        DataUpdate = dateUpdate;
    }

    public void setAdMobSetting(AdMobSetting adMobSetting) {
        AdMobSetting = adMobSetting;
    }

    public AdMobSetting getAdMobSetting() {
        return AdMobSetting;
    }

    /**
     * This root copy of the ad settings is keyed by its capitalised field name. The copy inside
     * Apps is keyed by a lower-case name, so the two are filled from different JSON keys.
     */
    private AdMobSetting AdMobSetting;

    public CreatePostSettingsModel getCreatePostSettings() {
        return CreatePostSettings;
    }

    public void setCreatePostSettings(CreatePostSettingsModel createPostSettings) {
        CreatePostSettings = createPostSettings;
    }

    private CreatePostSettingsModel CreatePostSettings;

    public VideoSettings getVideoSettings() {
        return VideoSettings;
    }

    public void setVideoSettings(VideoSettings videoSettings) {
        VideoSettings = videoSettings;
    }

    /**
     * The root field is keyed VideoSettings. Apps holds its own VideoSettings under the key
     * PostVideoSettings, and neither value falls back to the other.
     */
    private VideoSettings VideoSettings;

    private Live Live;

    public Live getLive() {
        return Live;
    }

    public void setLive(Live live) {
        Live = live;
    }

    private Links Links;

    public Links getLinks() {
        return Links;
    }

    public void setLinks(Links links) {
        Links = links;
    }

    public ArrayList<Apps> getApps() {
        return Apps;
    }

    public void setApps(ArrayList<Apps> apps) {
        Apps = apps;
    }

    /**
     * Entries whose widget buttons are described by CreateWidgetModel objects. The getter returns
     * the stored list reference, so changes made through it change this model, and it is null when
     * nothing was set.
     */
    private ArrayList<CreateWidgetModel> OnWidgetRequestButton;

    public ArrayList<CreateWidgetModel> getOnWidgetRequestButton() {
        return OnWidgetRequestButton;
    }

    public void setOnWidgetRequestButton(ArrayList<CreateWidgetModel> onWidgetRequestButton) {
        OnWidgetRequestButton = onWidgetRequestButton;
    }

    public DurationTriggers getDurationTriggers() {
        return DurationTriggers;
    }

    public void setDurationTriggers(DurationTriggers durationTriggers) {
        DurationTriggers = durationTriggers;
    }

    /**
     * The root uses the key InAppPurchases for this section. The same type sits in Apps under the
     * key InAppPurchasesSettings.
     */
    private InAppPurchasesSettings InAppPurchases;

    public InAppPurchasesSettings getInAppPurchases() {
        return InAppPurchases;
    }

    public void setInAppPurchases(InAppPurchasesSettings inAppPurchases) {
        InAppPurchases = inAppPurchases;
    }

    /**
     * One element per country, each pairing a CountryCode and CountryId with a SettingsModel. No
     * lookup helper exists here, so callers scan the list themselves, and an absent key leaves it
     * null rather than empty.
     */
    private ArrayList<SettingsCountryModel> OtherSettings;

    public ArrayList<SettingsCountryModel> getOtherSettings() {
        return OtherSettings;
    }

    public void setOtherSettings(ArrayList<SettingsCountryModel> otherSettings) {
        OtherSettings = otherSettings;
    }

    private CreateWidgetModel YtSmpSuggestion;

    public CreateWidgetModel getYtSmpSuggestion() {
        return YtSmpSuggestion;
    }

    public void setYtSmpSuggestion(CreateWidgetModel ytSmpSuggestion) {
        YtSmpSuggestion = ytSmpSuggestion;
    }

    /**
     * This field is public and also has accessors, so direct access and the getter or setter read
     * and write the same reference. The copy inside Apps is private.
     */
    public GetSocialDevModel GetSocialKeys;

    public GetSocialDevModel getGetSocialKeys() {
        return GetSocialKeys;
    }

    public void setGetSocialKeys(GetSocialDevModel getSocialKeys) {
        GetSocialKeys = getSocialKeys;
    }


    /**
     * Each instance is one element of the root Apps list. It mixes endpoint strings, feature flags
     * and per-entry copies of root sections, and it adds sections the root lacks, such as Reward,
     * ChatSetting and ForceUpdateText. Only its plain getters and setters touch the fields, so
     * null and default values pass through unchanged.
     */
    public class Apps {
        /**
         * Categories and BannerUrl are public and also have accessors, while the other fields in
         * this class are private.
         */
        public String Categories;
        private ArrayList<CreateWidgetModel> OnWidgetRequestButton;
        public String BannerUrl;
        private ByPass ByPassAuth;

        public ByPass getByPassAuth() {
            return ByPassAuth;
        }

        public void setByPassAuth(ByPass byPassAuth) {
            ByPassAuth = byPassAuth;
        }

        private Adb2c ADB2CConfig;

        public Adb2c getADB2CConfig() {
            return ADB2CConfig;
        }

        public void setADB2CConfig(Adb2c ADB2CConfig) {
            this.ADB2CConfig = ADB2CConfig;
        }

        private AWS AWS;

        private String Environment;

        /**
         * Both flags start false when the object is built with new. Their accessors are
         * getClosedForMaintenance and getForceUpdate further down, named with get rather than is.
         */
        private boolean ClosedForMaintenance = false;

        private boolean ForceUpdate = false;

        private String BackendURL;

        public void setADB2CBaseURL(String ADB2CBaseURL) {
            this.ADB2CBaseURL = ADB2CBaseURL;
        }

        public String getADB2CBaseURL() {
            return ADB2CBaseURL;
        }

        private String ADB2CBaseURL;

        public TriviaSettings getTriviaSettings() {
            return TriviaSettings;
        }

        public void setTriviaSettings(TriviaSettings triviaSettings) {
            TriviaSettings = triviaSettings;
        }

        private TriviaSettings TriviaSettings;

        public AWS getAWS() {
            return AWS;
        }

        public void setAWS(AWS AWS) {
            this.AWS = AWS;
        }
        /**
         * Keyed Reward in JSON but reached through getRewards and setRewards, so the accessor
         * names do not match the bound key.
         */
        private RewardSettings Reward;
        private MarketplaceSettings MarketplaceSettings;

        public MarketplaceSettings getMarketplaceSettings() {
            return MarketplaceSettings;
        }

        public void setMarketplaceSettings(MarketplaceSettings marketplaceSettings) {
            MarketplaceSettings = marketplaceSettings;
        }

        /**
         * Version is kept as an unparsed String, and nothing in this class compares it with
         * anything.
         */
        private String Version;

        private VideoViewCount VideoViewCount;

        public String getCategories() {
            return Categories;
        }

        public void setCategories(String categories) {
            this.Categories = categories;
        }

        public String getBannerUrl() {
            return BannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            this.BannerUrl = bannerUrl;
        }

        public VideoViewCount getVideoViewCount() {
            return VideoViewCount;
        }

        public void setVideoViewCount(VideoViewCount videoViewCount) {
            VideoViewCount = videoViewCount;
        }

        private BazarHashTag BazarHashTag;

        public BazarHashTag getBazarHashTag() {
            return BazarHashTag;
        }

        public void setBazarHashTag(BazarHashTag bazarHashTag) {
            this.BazarHashTag = bazarHashTag;
        }

        /**
         * Bound under the key ChatSetting but reached through getSpChatSetting and
         * setSpChatSetting.
         */
        private ChatSetting ChatSetting;

        public ChatSetting getSpChatSetting() {
            return ChatSetting;
        }

        public void setSpChatSetting(ChatSetting chatSetting) {
            this.ChatSetting = chatSetting;
        }


        /**
         * Unlike most fields here, this one is keyed by a lower-case name, so JSON carrying the
         * capitalised key used at the root would not fill it.
         */
        private AdMobSetting adMobSetting;


        public AdMobSetting getAdMobSetting() {
            return adMobSetting;
        }

        public void setAdMobSetting(AdMobSetting adMobSetting) {
            this.adMobSetting = adMobSetting;
        }



        private CreateWidgetModel YtSmpSuggestion;

        public CreateWidgetModel getYtSmpSuggestion() {
            return YtSmpSuggestion;
        }

        public void setYtSmpSuggestion(CreateWidgetModel ytSmpSuggestion) {
            YtSmpSuggestion = ytSmpSuggestion;
        }

        private CreatePostSettingsModel CreatePostSettings;

        public CreatePostSettingsModel getCreatePostSettings() {
            return CreatePostSettings;
        }

        public void setCreatePostSettings(CreatePostSettingsModel createPostSettings) {
            CreatePostSettings = createPostSettings;
        }

        /**
         * Keyed PostVideoSettings, and separate from the root VideoSettings field.
         */
        private VideoSettings PostVideoSettings;

        public VideoSettings getPostVideoSettings() {
            return PostVideoSettings;
        }

        public void setPostVideoSettings(VideoSettings postVideoSettings) {
            PostVideoSettings = postVideoSettings;
        }

        private String NotificationURL;

        public String getNotificationURL() {
            return NotificationURL;
        }

        public void setNotificationURL(String notificationURL) {
            NotificationURL = notificationURL;
        }

        /**
         * EngagementURL has a getter but no setter, so only reflective binding or code inside the
         * enclosing class can set it.
         */
        private String EngagementURL;

        public String getEngagementURL() {
            return EngagementURL;
        }

        public String getIdentityUrl() {
            return IdentityUrl;
        }

        public void setIdentityUrl(String identityUrl) {
            IdentityUrl = identityUrl;
        }

        private String IdentityUrl;

        public String getTriviaUrl() {
            return Trivia;
        }

        public void setTriviaUrl(String trivia) {
            Trivia = trivia;
        }

        /**
         * Trivia is the JSON key behind getTriviaUrl and setTriviaUrl. The accessor names add Url,
         * but the field and key do not.
         */
        private String Trivia;
        private String TriviaRed5Pro;
        public String getTriviaRed5Pro() {
            return TriviaRed5Pro;
        }

        public void setTriviaRed5Pro(String TriviaRed5Pro) {
            this.TriviaRed5Pro = TriviaRed5Pro;
        }

        /**
         * Pinch is the key behind getPinchUrl and setPinchUrl.
         */
        private String Pinch;

        public String getPinchUrl() {
            return Pinch;
        }

        public void setPinchUrl(String pinch) {
            Pinch = pinch;
        }

        private String FeedBaseURL;

        public String getFeedBaseURL() {
            return FeedBaseURL;
        }

        public void setFeedBaseURL(String feedBaseURL) {
            FeedBaseURL = feedBaseURL;
        }

        private String HDCURL;

        public String getHDCURL() {
            return HDCURL;
        }

        public void setHDCURL(String HDCURL) {
            this.HDCURL = HDCURL;
        }

        private String SalamTicketURL;

        public String getSalamTicketURL() {
            return SalamTicketURL;
        }

        public void setSalamTicketURL(String salamTicketURL) {
            SalamTicketURL = salamTicketURL;
        }

        /**
         * Both this flag and Deals below start false and have full accessors, unlike the invite
         * flags further down, which are getter-only.
         */
        private boolean FacebookRegistration = false;

        public boolean isFacebookRegistration() {
            return FacebookRegistration;
        }

        public void setFacebookRegistration(boolean facebookRegistration) {
            FacebookRegistration = facebookRegistration;
        }

        private boolean Deals = false;

        public boolean isDeals() {
            return Deals;
        }

        public void setDeals(boolean deals) {
            Deals = deals;
        }

        public ArrayList<CreateWidgetModel> getOnWidgetRequestButton() {
            return OnWidgetRequestButton;
        }

        public void setOnWidgetRequestButton(ArrayList<CreateWidgetModel> onWidgetRequestButton) {
            OnWidgetRequestButton = onWidgetRequestButton;
        }

        public RewardSettings getRewards() {
            return Reward;
        }

        public void setRewards(RewardSettings rewards) {
            Reward = rewards;
        }

        private String RewardBackendURL;

        public String getRewardBackendURL() {
            return RewardBackendURL;
        }

        public void setRewardBackendURL(String rewardBackendURL) {
            RewardBackendURL = rewardBackendURL;
        }

        private InAppPurchasesSettings InAppPurchasesSettings;

        public InAppPurchasesSettings getInAppPurchasesSettings() {
            return InAppPurchasesSettings;
        }

        public void setInAppPurchasesSettings(InAppPurchasesSettings inAppPurchasesSettings) {
            InAppPurchasesSettings = inAppPurchasesSettings;
        }

        private DurationTriggers DurationTriggers;

        public DurationTriggers getDurationTriggers() {
            return DurationTriggers;
        }

        public void setDurationTriggers(DurationTriggers durationTriggers) {
            DurationTriggers = durationTriggers;
        }

        /**
         * A pair of strings under the keys da and en. The getter returns the holder object, and
         * choosing between its two strings is left to the caller.
         */
        private ForceUpdateTextModel ForceUpdateText;

        public ForceUpdateTextModel getForceUpdateText() {
            return ForceUpdateText;
        }

        public void setForceUpdateText(ForceUpdateTextModel forceUpdateText) {
            this.ForceUpdateText = forceUpdateText;
        }

        /**
         * Keyed dataUpdateModel, which is lower-case. It is independent of the root field keyed
         * DataUpdate.
         */
        private DataUpdateModel dataUpdateModel;

        public DataUpdateModel getDataUpdateModel() {
            return dataUpdateModel;
        }

        public void setDataUpdateModel(DataUpdateModel dataUpdateModel) {
            this.dataUpdateModel = dataUpdateModel;
        }

        private Live Live;

        public Live getLive() {
            return Live;
        }

        public void setLive(Live live) {
            Live = live;
        }

        private Links Links;

        public Links getLinks() {
            return Links;
        }

        public void setLinks(Links links) {
            Links = links;
        }

        public String getEnvironment() {
            return Environment;
        }

        public void setEnvironment(String environment) {
            Environment = environment;
        }

        /**
         * Returns the raw flag. If the key is absent it keeps its value from construction, false
         * when built with new.
         */
        public boolean getClosedForMaintenance() {
            return ClosedForMaintenance;
        }

        public void setClosedForMaintenance(boolean closedForMaintenance) {
            ClosedForMaintenance = closedForMaintenance;
        }

        public String getBackendURL() {
            return BackendURL;
        }

        public void setBackendURL(String backendURL) {
            BackendURL = backendURL;
        }

        public boolean getForceUpdate() {
            return ForceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            ForceUpdate = forceUpdate;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }

        private String Platform;

        public String getPlatform() {
            return Platform;
        }

        public void setPlatform(String platform) {
            Platform = platform;
        }

        /**
         * Each entry keeps its own country list, separate from the root OtherSettings.
         */
        private ArrayList<SettingsCountryModel> OtherSettings;

        public ArrayList<SettingsCountryModel> getOtherSettings() {
            return OtherSettings;
        }

        public void setOtherSettings(ArrayList<SettingsCountryModel> otherSettings) {
            OtherSettings = otherSettings;
        }


        private String SalamEventURL;

        public String getSalamEventURL() {
            return SalamEventURL;
        }

        public void setSalamEventURL(String salamEventURL) {
            SalamEventURL = salamEventURL;
        }



        /**
         * Starts at -1 when built with new and has no setter. Only binding or code within
         * AppSettingModel can change it. InviteSPPlayBtn below has the same default but does have
         * a setter.
         */
        private int InviteSocialFeedBtn = -1;

        public int getInviteSocialFeedBtn() {
            return InviteSocialFeedBtn;
        }

        private int InviteSPPlayBtn = -1;
        public int getInviteSPPlayBtn() {
            return InviteSPPlayBtn;
        }

        public void setInviteSPPlayBtn(int inviteSPPlayBtn) {
            InviteSPPlayBtn = inviteSPPlayBtn;
        }

        /**
         * These three invite flags start false and, like InviteSocialFeedBtn, have getters only.
         */
        private boolean InviteFriendsViewBtn = false;

        public boolean isInviteFriendsViewBtn() {
            return InviteFriendsViewBtn;
        }

        private boolean InviteSpirtualityBtn = false;

        public boolean isInviteSpirtualityBtn() {
            return InviteSpirtualityBtn;
        }

        private boolean InviteLeftMenuBtn = false;

        public boolean isInviteLeftMenuBtn() {
            return InviteLeftMenuBtn;
        }



        /**
         * Private here, whereas the same-named root field is public. The two hold separate
         * references.
         */
        private GetSocialDevModel GetSocialKeys;

        public GetSocialDevModel getGetSocialKeys() {
            return GetSocialKeys;
        }

        public void setGetSocialKeys(GetSocialDevModel getSocialKeys) {
            GetSocialKeys = getSocialKeys;
        }
    }

    /**
     * Holds two PolicyUrlModel objects under the keys da and en. Either may be null, and nothing
     * here picks one of them.
     */
    public class Links {
        private PolicyUrlModel da;

        public PolicyUrlModel getDa() {
            return da;
        }

        public void setDa(PolicyUrlModel da) {
            this.da = da;
        }

        public PolicyUrlModel getEn() {
            return en;
        }

        public void setEn(PolicyUrlModel en) {
            this.en = en;
        }

        private PolicyUrlModel en;


    }

    /**
     * Three link strings. The iOS field is keyed iOS and read through getIOS, and all three are
     * null unless set.
     */
    public class Live {
        private String Android;
        private String iOS;
        private String PlayStoreLink;

        public String getPlayStoreLink() {
            return PlayStoreLink;
        }

        public void setPlayStoreLink(String playStoreLink) {
            PlayStoreLink = playStoreLink;
        }

        public String getAndroid() {
            return Android;
        }

        public void setAndroid(String android) {
            Android = android;
        }

        public String getIOS() {
            return iOS;
        }

        public void setIOS(String iOS) {
            this.iOS = iOS;
        }
    }


    /**
     * Two strings under the keys da and en. CreateWidgetModel reuses this type for its lower-case
     * title field.
     */
    public class ForceUpdateTextModel {
        private String da;

        public String getDa() {
            return da;
        }

        public void setDa(String da) {
            this.da = da;
        }

        public String getEn() {
            return en;
        }

        public void setEn(String en) {
            this.en = en;
        }

        private String en;
    }


    /**
     * Fields are package-private, so code in com.lordato.model can read or write them
     * directly. Direct reads skip the floor to 3 that the position getters apply.
     */
    public class AdMobSetting {
        /**
         * The five dynamic-listing and point flags, and the display flags below them, start true.
         * They have getters but no setters, so they change only through binding or same-package
         * writes.
         */
        boolean showDynamicListingFeedTypeAds = true;
        boolean showDynamicListingListTypeAds = true;
        boolean showCashPointFullScreenAd = true;
        boolean showCashPointPointInfo = true;
        boolean showCashPointHistoryInfo = true;

        boolean showAdsInSpiritualityWidget = true;
        boolean showAdsOnNewsDetail = true;
        boolean showSalamPlayAds = true;
        boolean showAds = true;
        boolean showTriviaHomeScreenAds = true;
        boolean showTriviaShowAds = true;
        boolean showTriviaCashoutAds = true; 
        boolean showTriviaSuggestsAds = true;

        /**
         * These gift-icon flags start false and, unlike the display flags above, have both getters
         * and setters.
         */
        boolean showGiftIconSVF = false;
        boolean showGiftIconUserSVF = false;

        boolean showRIAOnGiftIconUserSVF = false;
        boolean showRAOnGiftIconUserSVF = false;

        boolean showRIAOnGiftIconSVF = false;
        boolean showRAOnGiftIconSVF = false;
        boolean showIAOnGiftIconSVF = false;

        /**
         * Both display times start at 10. No unit is given here, and the getters return them
         * unchanged.
         */
        int adsDisplayTimeOnNewsDetail = 10;
        int adsDisplayTimeOnSpirituality = 10;
        int rewardsHistoryPosition = 4;
        /**
         * Initial positions are 10 for adPosition and 4 for the others. The floor described above
         * applies only to the getters that contain it: adPosition, apPositionXSwipe and
         * apHomeFeedPositionXSwipe are returned raw, so a stored 1 comes back as 1.
         */
        int adPosition = 10;
        int apPositionXSwipe = 4;

        int apHomeFeedPositionXSwipe = 4;

        /**
         * All four home-feed flags start true and have full accessors.
         */
        boolean showRIAOnHomeFeedXSwipe = true;
        boolean showRIAHomeFeedXSwipe = true;
        boolean showRAOnHomeFeedXSwipe = true;
        boolean showRAHomeFeedXSwipe = true;

        /**
         * Each of these four positions starts at 4, and each has a getter that raises values of 2
         * or less to 3.
         */
        int SalamPlayAdsPosition = 4;
        int dynamicListingFeedTypePosition = 4;
        int rewardsPointInfoPosition = 4;
        int dynamicListingListTypePosition = 4;

        public boolean isShowGiftIconSVF() {
            return showGiftIconSVF;
        }

        public void setShowGiftIconSVF(boolean showGiftIconSVF) {
            this.showGiftIconSVF = showGiftIconSVF;
        }

        public boolean isShowGiftIconUserSVF() {
            return showGiftIconUserSVF;
        }

        public void setShowGiftIconUserSVF(boolean showGiftIconUserSVF) {
            this.showGiftIconUserSVF = showGiftIconUserSVF;
        }

        public boolean isShowRIAOnGiftIconUserSVF() {
            return showRIAOnGiftIconUserSVF;
        }

        public void setShowRIAOnGiftIconUserSVF(boolean showRIAOnGiftIconUserSVF) {
            this.showRIAOnGiftIconUserSVF = showRIAOnGiftIconUserSVF;
        }

        public boolean isShowRAOnGiftIconUserSVF() {
            return showRAOnGiftIconUserSVF;
        }

        public void setShowRAOnGiftIconUserSVF(boolean showRAOnGiftIconUserSVF) {
            this.showRAOnGiftIconUserSVF = showRAOnGiftIconUserSVF;
        }

        public boolean isShowRIAOnGiftIconSVF() {
            return showRIAOnGiftIconSVF;
        }

        public void setShowRIAOnGiftIconSVF(boolean showRIAOnGiftIconSVF) {
            this.showRIAOnGiftIconSVF = showRIAOnGiftIconSVF;
        }

        public boolean isShowRAOnGiftIconSVF() {
            return showRAOnGiftIconSVF;
        }

        public void setShowRAOnGiftIconSVF(boolean showRAOnGiftIconSVF) {
            this.showRAOnGiftIconSVF = showRAOnGiftIconSVF;
        }

        public boolean isShowIAOnGiftIconSVF() {
            return showIAOnGiftIconSVF;
        }

        public void setShowIAOnGiftIconSVF(boolean showIAOnGiftIconSVF) {
            this.showIAOnGiftIconSVF = showIAOnGiftIconSVF;
        }

        public boolean isShowRIAOnHomeFeedXSwipe() {
            return showRIAOnHomeFeedXSwipe;
        }

        public void setShowRIAOnHomeFeedXSwipe(boolean showRIAOnHomeFeedXSwipe) {
            this.showRIAOnHomeFeedXSwipe = showRIAOnHomeFeedXSwipe;
        }

        public boolean isShowRAOnHomeFeedXSwipe() {
            return showRAOnHomeFeedXSwipe;
        }

        public void setShowRAOnHomeFeedXSwipe(boolean showRAOnHomeFeedXSwipe) {
            this.showRAOnHomeFeedXSwipe = showRAOnHomeFeedXSwipe;
        }

        public boolean isShowRIAHomeFeedXSwipe() {
            return showRIAHomeFeedXSwipe;
        }

        public void setShowRIAHomeFeedXSwipe(boolean showRIAHomeFeedXSwipe) {
            this.showRIAHomeFeedXSwipe = showRIAHomeFeedXSwipe;
        }

        public boolean isShowRAHomeFeedXSwipe() {
            return showRAHomeFeedXSwipe;
        }

        public void setShowRAHomeFeedXSwipe(boolean showRAHomeFeedXSwipe) {
            this.showRAHomeFeedXSwipe = showRAHomeFeedXSwipe;
        }

        /**
         * The field is named like its type and is package-private. It is null until set, so
         * getSpoilersLimit can return null.
         */
        SpoilersLimit SpoilersLimit;

        public SpoilersLimit getSpoilersLimit() {
            return SpoilersLimit;
        }

        public void setSpoilersLimit(SpoilersLimit spoilersLimit) {
            SpoilersLimit = spoilersLimit;
        }

        /**
         * Copies the stored value and replaces it with 3 only when it is 2 or less. The stored
         * field itself is never changed. For example, 0, -5 and 2 each return 3, while 3 returns 3
         * and 6 returns 6.
         */
        public int getUserFeedIndex() {
            int val = UserFeedIndex;
            if (UserFeedIndex <= 2)
                val = 3;
            return val;
        }

        public void setUserFeedIndex(int userFeedIndex) {
            UserFeedIndex = userFeedIndex;
        }

        /**
         * Declared after the methods that use it, which Java allows for fields. It starts at 4, so
         * the getter returns 4 until it is set.
         */
        int UserFeedIndex = 4;

        public boolean isShowAdsUserFeed() {
            return ShowAdsUserFeed;
        }

        public void setShowAdsUserFeed(boolean showAdsUserFeed) {
            ShowAdsUserFeed = showAdsUserFeed;
        }

        /**
         * Starts true and has both getter and setter.
         */
        boolean ShowAdsUserFeed = true;

        public int getAdsDisplayTimeOnSpirituality() {
            return adsDisplayTimeOnSpirituality;
        }

        public boolean isShowAdsInSpiritualityWidget() {
            return showAdsInSpiritualityWidget;
        }

        public boolean isShowTriviaHomeScreenAds() {
            return showTriviaHomeScreenAds;
        }

        public boolean isShowTriviaShowAds() {
            return showTriviaShowAds;
        }

        public boolean isShowTriviaCashoutAds() {
            return showTriviaCashoutAds;
        }

        public boolean isShowTriviaSuggestsAds() {
            return showTriviaSuggestsAds;
        }

        /**
         * Stored 2 yields 3 and stored 5 yields 5. No setter exists, so the value changes only
         * through binding or same-package code.
         */
        public int getRewardsHistoryPosition() {
            int val = rewardsHistoryPosition;
            if (rewardsHistoryPosition <= 2)
                val = 3;
            return val;
        }

        public boolean isShowCashPointPointInfo() {
            return showCashPointPointInfo;
        }

        /**
         * No floor here: a stored 0 or negative value is returned exactly as stored.
         */
        public int getApPositionXSwipe() {
            return apPositionXSwipe;
        }

        public void setApPositionXSwipe(int apPositionXSwipe) {
            this.apPositionXSwipe = apPositionXSwipe;
        }
        /**
         * Like the getter above, this returns the raw value with no floor.
         */
        public int getApHomeFeedPositionXSwipe() {
            return apHomeFeedPositionXSwipe;
        }

        public void setApHomeFeedPositionXSwipe(int apHomeFeedPositionXSwipe) {
            this.apHomeFeedPositionXSwipe = apHomeFeedPositionXSwipe;
        }

        public boolean isShowCashPointHistoryInfo() {
            return showCashPointHistoryInfo;
        }

        /**
         * Clamped the same way. For example, the default of 4 returns 4, and a bound value of 1
         * returns 3.
         */
        public int getRewardsPointInfoPosition() {
            int val = rewardsPointInfoPosition;
            if (rewardsPointInfoPosition <= 2)
                val = 3;
            return val;
        }

        public boolean isShowDynamicListingFeedTypeAds() {
            return showDynamicListingFeedTypeAds;
        }

        public boolean isShowDynamicListingListTypeAds() {
            return showDynamicListingListTypeAds;
        }

        /**
         * A stored value of -1 becomes 3, and 10 stays 10.
         */
        public int getDynamicListingFeedTypePosition() {
            int val = dynamicListingFeedTypePosition;
            if (dynamicListingFeedTypePosition <= 2)
                val = 3;
            return val;

        }

        public int getDynamicListingListTypePosition() {
            int val = dynamicListingListTypePosition;
            if (dynamicListingListTypePosition <= 2)
                val = 3;
            return val;
        }

        public boolean isShowAdsOnNewsDetail() {
            return showAdsOnNewsDetail;
        }

        public int getAdsDisplayTimeOnNewsDetail() {
            return adsDisplayTimeOnNewsDetail;
        }

        public boolean isShowSalamPlayAds() {
            return showSalamPlayAds;
        }
        /**
         * Returns the raw value; at its default of 10 this is 10, and a stored 2 comes back as 2,
         * not 3.
         */
        public int getAdPosition() {
            return adPosition;
        }

        public boolean isShowAds() {
            return showAds;
        }

        /**
         * Reads a field with a capitalised name, which Gson keys as SalamPlayAdsPosition. A stored
         * 2 returns 3.
         */
        public int getSalamPlayAdsPosition() {
            int val = SalamPlayAdsPosition;
            if (SalamPlayAdsPosition <= 2)
                val = 3;
            return val;

        }

        public boolean isShowCashPointFullScreenAd() {
            return showCashPointFullScreenAd;
        }
    }
    /**
     * Holds seven integer counts, each starting at 3, and eleven show flags, each starting false.
     * Some members have setters and some only getters, so the getter-only ones change through
     * binding or package-private writes. Every getter returns the raw stored value with no
     * clamping.
     */
    public class SpoilersLimit {
        int FeedLikeCount = 3;
        int FeedShareCount = 3;
        boolean ShowFeedShareRewardAd = false;
        boolean ShowFeedShareRewardInterstitialAd = false;
        public boolean isShowFeedShareRewardAd() {
            return ShowFeedShareRewardAd;
        }

        public void setShowFeedShareRewardAd(boolean showFeedShareRewardAd) {
            ShowFeedShareRewardAd = showFeedShareRewardAd;
        }

        public int getFeedShareCount() {
            return FeedShareCount;
        }

        public void setFeedShareCount(int feedShareCount) {
            FeedShareCount = feedShareCount;
        }

        /**
         * The matching field is declared further down. Java resolves field names regardless of
         * where they are declared in the class body.
         */
        public boolean isShowFeedLikeRewardInterstitialAd() {
            return ShowFeedLikeRewardInterstitialAd;
        }

        public void setShowFeedLikeRewardInterstitialAd(boolean showFeedLikeRewardInterstitialAd) {
            ShowFeedLikeRewardInterstitialAd = showFeedLikeRewardInterstitialAd;
        }

        public boolean isShowFeedCommentRewardInterstitialAd() {
            return ShowFeedCommentRewardInterstitialAd;
        }

        public void setShowFeedCommentRewardInterstitialAd(boolean showFeedCommentRewardInterstitialAd) {
            ShowFeedCommentRewardInterstitialAd = showFeedCommentRewardInterstitialAd;
        }

        public boolean isShowUserFeedCommentRewardInterstitialAd() {
            return ShowUserFeedCommentRewardInterstitialAd;
        }

        public void setShowUserFeedCommentRewardInterstitialAd(boolean showUserFeedCommentRewardInterstitialAd) {
            ShowUserFeedCommentRewardInterstitialAd = showUserFeedCommentRewardInterstitialAd;
        }



        public boolean isShowFeedShareRewardInterstitialAd() {
            return ShowFeedShareRewardInterstitialAd;
        }

        public void setShowFeedShareRewardInterstitialAd(boolean showFeedShareRewardInterstitialAd) {
            ShowFeedShareRewardInterstitialAd = showFeedShareRewardInterstitialAd;
        }

        /**
         * Of these counts, only FeedCommentCount and UserFeedCommentCount lack setters. Each
         * starts at 3, and zero or negative values are returned as stored.
         */
        int UserFeedLikeCount = 3;
        int DynamicWidgetCommentCount = 3;
        int PostTCreatedCount = 3;
        int FeedCommentCount = 3;
        int UserFeedCommentCount = 3;

        /**
         * Of these flags, the six without Interstitial in the name have getters only. The three
         * Interstitial ones have setters above.
         */
        boolean ShowFeedCommentRewardAd = false;
        boolean ShowDynamicWidgetCommentRewardAd = false;
        boolean ShowUserFeedCommentRewardAd = false;
        boolean ShowPostTCreatedRewardAd = false;
        boolean ShowFeedLikeRewardAd = false;
        boolean ShowFeedLikeRewardInterstitialAd = false;
        boolean ShowFeedCommentRewardInterstitialAd = false;
        boolean ShowUserFeedCommentRewardInterstitialAd=false;
        boolean ShowUserFeedLikeRewardAd = false;

        public boolean isShowFeedCommentRewardAd() {
            return ShowFeedCommentRewardAd;
        }

        public boolean isShowDynamicWidgetCommentRewardAd() {
            return ShowDynamicWidgetCommentRewardAd;
        }

        public boolean isShowUserFeedCommentRewardAd() {
            return ShowUserFeedCommentRewardAd;
        }

        public boolean isShowPostTCreatedRewardAd() {
            return ShowPostTCreatedRewardAd;
        }

        public boolean isShowFeedLikeRewardAd() {
            return ShowFeedLikeRewardAd;
        }

        public boolean isShowUserFeedLikeRewardAd() {
            return ShowUserFeedLikeRewardAd;
        }

        public int getDynamicWidgetCommentCount() {
            return DynamicWidgetCommentCount;
        }

        public void setDynamicWidgetCommentCount(int dynamicWidgetCommentCount) {
            DynamicWidgetCommentCount = dynamicWidgetCommentCount;
        }

        public int getFeedCommentCount() {
            return FeedCommentCount;
        }

        public int getUserFeedCommentCount() {
            return UserFeedCommentCount;
        }

        public void setUserFeedLikeCount(int userFeedLikeCount) {
            UserFeedLikeCount = userFeedLikeCount;
        }

        public int getUserFeedLikeCount() {
            return UserFeedLikeCount;
        }

        public int getFeedLikeCount() {
            return FeedLikeCount;
        }

        public void setFeedLikeCount(int feedLikeCount) {
            FeedLikeCount = feedLikeCount;
        }

        public int getPostTCreatedCount() {
            return PostTCreatedCount;
        }

        public void setPostTCreatedCount(int postTCreatedCount) {
            PostTCreatedCount = postTCreatedCount;
        }
    }

    /**
     * hashtagId is a primitive int, so it reads 0 rather than null when never set.
     */
    public class BazarHashTag {
        int hashtagId;

        public int getHashtagId() {
            return hashtagId;
        }

        public void setHashtagId(int hashtagId) {
            this.hashtagId = hashtagId;
        }
    }


    /**
     * Mostly raw strings. Two getters substitute defaults and one parses a number, so it matters
     * which accessor a caller uses. The nested ConnectModel is itself an inner class of this class
     * and needs a DataUpdateModel instance to be created.
     */
    public class DataUpdateModel {

        private ConnectModel Connect;

        /**
         * TextUtils.isEmpty is true for null or a zero-length string. In that case the getter
         * writes "20000" into the field before returning it, so later reads and any later
         * serialization see that value. A string of only spaces is not empty and comes back as is.
         * For example, null and "" both yield "20000", and "500" yields "500".
         */
        public String getSearchRadius() {
            if (TextUtils.isEmpty(SearchRadius))
                SearchRadius = "20000";
            return SearchRadius;
        }

        public void setSearchRadius(String searchRadius) {
            SearchRadius = searchRadius;
        }

        private String SearchRadius;

        /**
         * Falls back the same way, to "5", and stores the fallback. This covers a null passed to
         * the setter even though the field's initializer is also "5".
         */
        public String getSalamPlayPageSize() {
            if (TextUtils.isEmpty(SalamPlayPageSize))
                SalamPlayPageSize = "5";
            return SalamPlayPageSize;
        }

        public void setSalamPlayPageSize(String salamPlayPageSize) {
            SalamPlayPageSize = salamPlayPageSize;
        }

        /**
         * Backed by the field RewardActivities, which is the JSON key, even though the accessors
         * speak of a timestamp.
         */
        public String getRewardActivityTimeStamp() {
            return RewardActivities;
        }

        public void setRewardActivityTimeStamp(String rewardActivityTimeStamp) {
            RewardActivities = rewardActivityTimeStamp;
        }

        private String RewardActivities;

        private String SalamPlayPageSize = "5";

        private String FeedThreshold;

        /**
         * Parses on every call with Long.parseLong, and no default is applied, unlike the two
         * getters above. A null, empty or non-numeric value throws NumberFormatException, and a
         * number beyond the range of long throws too. For example, "3600" returns 3600L, and "
         * 3600" with a space throws.
         */
        public long getFeedThreshold() {
            return Long.parseLong(FeedThreshold);
        }

        public void setFeedThreshold(String feedThreshold) {
            FeedThreshold = feedThreshold;
        }

        public ConnectModel getConnect() {
            return Connect;
        }

        public void setConnect(ConnectModel Connect) {
            this.Connect = Connect;
        }

        /**
         * These strings are stored and returned unparsed. Parsing them, and handling null, is left
         * to their readers.
         */
        private String Categories;

        private String MuslimCountries;

        private String Filters;

        private String Translations;

        public String getBarometers() {
            return Barometers;
        }

        public void setBarometers(String barometers) {
            Barometers = barometers;
        }

        private String Barometers;

        public String getCategories() {
            return Categories;
        }

        public void setCategories(String categories) {
            this.Categories = categories;
        }

        private String CalendarsList;

        public String getCalendarsList() {
            return CalendarsList;
        }

        public void setCalendarsList(String calendarsList) {
            CalendarsList = calendarsList;
        }

        public String getMuslimCountries() {
            return MuslimCountries;
        }

        public void setMuslimCountries(String muslimCountries) {
            MuslimCountries = muslimCountries;
        }

        public String getFilters() {
            return Filters;
        }

        public void setFilters(String filters) {
            Filters = filters;
        }

        public String getTranslations() {
            return Translations;
        }

        public void setTranslations(String translations) {
            Translations = translations;
        }


        /**
         * Both thresholds stay as raw strings, unlike FeedThreshold above, which its getter
         * parses. Callers convert them and handle null.
         */
        public class ConnectModel {


            private String SyncThreshold;

            public String getSyncThreshold() {
                return SyncThreshold;
            }

            public void setSyncThreshold(String syncThreshold) {
                SyncThreshold = syncThreshold;
            }

            public String getSuggestionThreshold() {
                return SuggestionThreshold;
            }

            public void setSuggestionThreshold(String suggestionThreshold) {
                SuggestionThreshold = suggestionThreshold;
            }

            private String SuggestionThreshold;

        }
    }


    /**
     * WordCount is public, starts at 5 and also has accessors, so the field and the getter give
     * the same value.
     */
    public class CreatePostSettingsModel {
        public int getWordCount() {
            return WordCount;
        }

        public void setWordCount(int wordCount) {
            WordCount = wordCount;
        }

        public int WordCount = 5;
    }

    /**
     * Both values are primitive ints with no initializer, so an unset value reads 0.
     */
    public class VideoViewCount {
        int VideoTime;

        public int getVideoTime() {
            return VideoTime;
        }

        public void setVideoTime(int videoTime) {
            VideoTime = videoTime;
        }

        public int getQueuePost() {
            return QueuePost;
        }

        public void setQueuePost(int queuePost) {
            QueuePost = queuePost;
        }

        int QueuePost;

    }

    /**
     * Text and numeric limits for listings. The setters accept any int, and nothing here checks
     * that a minimum stays at or below its maximum: initial title lengths are 2 to 40, price
     * lengths 1 to 6, description up to 150, and at most 3 categories.
     */
    public class MarketplaceSettings {

        public String getMPLeadsNoDataMsg() {
            return MPLeadsNoDataMsg;
        }

        public void setMPLeadsNoDataMsg(String MPLeadsNoDataMsg) {
            this.MPLeadsNoDataMsg = MPLeadsNoDataMsg;
        }

        String MPLeadsNoDataMsg;

        public String getMPCategoriesEnpoint() {
            return MPCategoriesEnpoint;
        }

        public void setMPCategoriesEnpoint(String MPCategoriesEnpoint) {
            this.MPCategoriesEnpoint = MPCategoriesEnpoint;
        }

        public int getMPHomePageSize() {
            return MPHomePageSize;
        }

        public void setMPHomePageSize(int MPHomePageSize) {
            this.MPHomePageSize = MPHomePageSize;
        }

        String MPCategoriesEnpoint;
        public String getSharePostDefault() {
            return SharePostDefault;
        }

        public void setSharePostDefault(String sharePostDefault) {
            SharePostDefault = sharePostDefault;
        }

        String SharePostDefault;

        public String getShareEmailSubjectDefault() {
            return ShareEmailSubjectDefault;
        }

        /**
         * Starts at 10. It is declared between a getter and a setter, which does not affect its
         * initialization.
         */
        int MPHomePageSize = 10;
        public void setShareEmailSubjectDefault(String shareEmailSubjectDefault) {
            ShareEmailSubjectDefault = shareEmailSubjectDefault;
        }

        String ShareEmailSubjectDefault;

        public int getAdTitleCharLimit() {
            return AdTitleCharLimit;
        }

        public void setAdTitleCharLimit(int adTitleCharLimit) {
            AdTitleCharLimit = adTitleCharLimit;
        }

        int AdTitleCharLimit = 40;

        public int getAdDescriptionCharLimit() {
            return AdDescriptionCharLimit;
        }

        public void setAdDescriptionCharLimit(int adDescriptionCharLimit) {
            AdDescriptionCharLimit = adDescriptionCharLimit;
        }

        int AdDescriptionCharLimit = 150;

        public boolean isTitleMandatory() {
            return isTitleMandatory;
        }

        public void setTitleMandatory(boolean titleMandatory) {
            isTitleMandatory = titleMandatory;
        }

        /**
         * Named with an is prefix, so the JSON key is isTitleMandatory, while the accessors are
         * isTitleMandatory and setTitleMandatory. The same pattern holds for the price and
         * description flags.
         */
        boolean isTitleMandatory = true;

        public boolean isPriceMandatory() {
            return isPriceMandatory;
        }

        public void setPriceMandatory(boolean priceMandatory) {
            isPriceMandatory = priceMandatory;
        }

        boolean isPriceMandatory = true;

        public boolean isDescriptionMandatory() {
            return isDescriptionMandatory;
        }

        public void setDescriptionMandatory(boolean descriptionMandatory) {
            isDescriptionMandatory = descriptionMandatory;
        }

        boolean isDescriptionMandatory = false;

        public int getAdTitleMinCharLimit() {
            return adTitleMinCharLimit;
        }

        public void setAdTitleMinCharLimit(int adTitleMinCharLimit) {
            this.adTitleMinCharLimit = adTitleMinCharLimit;
        }

        int adTitleMinCharLimit = 2;

        public int getAdPriceMaxCharLimit() {
            return adPriceMaxCharLimit;
        }

        public void setAdPriceMaxCharLimit(int adPriceMaxCharLimit) {
            this.adPriceMaxCharLimit = adPriceMaxCharLimit;
        }

        int adPriceMaxCharLimit = 6;

        public int getAdPriceMinCharLimit() {
            return adPriceMinCharLimit;
        }

        public void setAdPriceMinCharLimit(int adPriceMinCharLimit) {
            this.adPriceMinCharLimit = adPriceMinCharLimit;
        }

        int adPriceMinCharLimit = 1;

        public int getMaximumNoOfCategory() {
            return maximumNoOfCategory;
        }

        public void setMaximumNoOfCategory(int maximumNoOfCategory) {
            this.maximumNoOfCategory = maximumNoOfCategory;
        }

        int maximumNoOfCategory = 3;

        public boolean isMpHomeShowViews() {
            return mpHomeShowViews;
        }

        /**
         * Starts false and has a getter only.
         */
        boolean mpHomeShowViews =false;


    }

    /**
     * The amount starts at 10000 and is returned as stored, with no bounds checked.
     */
    public class TriviaSettings {
        public int getMaxwinnerpopamount() {
            return Maxwinnerpopamount;
        }

        public void setMaxwinnerpopamount(int maxwinnerpopamount) {
            Maxwinnerpopamount = maxwinnerpopamount;
        }

        int Maxwinnerpopamount = 10000;

    }

    /**
     * Holds one string under the key Android, null unless set.
     */
    public class DenKlareKoranSetting {
        public String getAndroid() {
            return Android;
        }

        public void setAndroid(String android) {
            Android = android;
        }

        private String Android;
    }

    /**
     * Wraps one nested setting object, keyed by its field name, with null meaning the section was
     * absent.
     */
    public class InAppPurchasesSettings {
        public DenKlareKoranSetting getDenKlareKoran() {
            return DenKlareKoran;
        }

        public void setDenKlareKoran(DenKlareKoranSetting denKlareKoran) {
            DenKlareKoran = denKlareKoran;
        }

        private DenKlareKoranSetting DenKlareKoran;

    }

    /**
     * The Pinch limits and lengths are private with getters only and start at 1, 1, 1, 20 and 3.
     * The public fields below can be written directly as well as read through their getters.
     */
    public class VideoSettings {
        private int PinchStickerLimit = 1;
        private int PinchTextLimit = 1;
        private int PinchGifLimit = 1;
        private int PinchRecordVideoLength = 20;
        private int PinchRecordVideoBoomerangLength = 3;

        public int getAdRecordVideoLength() {
            return AdRecordVideoLength;
        }

        public void setAdRecordVideoLength(int adRecordVideoLength) {
            AdRecordVideoLength = adRecordVideoLength;
        }

        /**
         * Starts at 120. It is public and also has accessors.
         */
        public int AdRecordVideoLength = 120;
        public int getPinchStickerLimit() {
            return PinchStickerLimit;
        }

        public int getPinchTextLimit() {
            return PinchTextLimit;
        }

        public int getPinchGifLimit() {
            return PinchGifLimit;
        }

        public int getPinchRecordVideoLength() {
            return PinchRecordVideoLength;
        }

        public int getPinchRecordVideoBoomerangLength() {
            return PinchRecordVideoBoomerangLength;
        }

        public int getVideoLength() {
            return VideoLength;
        }

        public int getRecordVideoLength() {
            return RecordVideoLength;
        }

        public int getVideoSize() {
            return VideoSize;
        }

        public int getPinchFrameWidth() {
            return PinchFrameWidth;
        }

        /**
         * The two floats default to 0.0f and the two URL strings to null when unset, and no
         * getters wrap them.
         */
        public float MoviShareStartImageTime;
        public float MoviShareEndImageTime;

        public String MoviShareStartImageURL;
        public String MoviShareEndImageURL;

        /**
         * Initial values are 180, 30, 100 and 540. Their getters return them unchanged.
         */
        public int VideoLength = 180;
        public int RecordVideoLength = 30;
        public int VideoSize = 100;
        public int PinchFrameWidth = 540;
    }

    /**
     * Fields only, with no accessors. portNumber is a boxed Integer, so it stays null when absent,
     * and unboxing it into an int then throws NullPointerException.
     */
    public class ChatSetting {

        public Integer portNumber;
        public String chatDomain;
        public String chatBaseUrl;
        public String chatFileBaseUrl;
        public String chatBaseDownloadUrl;
        public String chatGroupDomain;

    }

    /**
     * Mostly getter-only strings, set through binding. A few have setters, such as MpLeadsExplore,
     * VideoDeepLinkUrl, FacebookURL and the trivia fields. Every getter returns null when its key
     * is absent.
     */
    public class PolicyUrlModel {
        private String MpLeadsExplore;

        public String getMpLeadsExplore() {
            return MpLeadsExplore;
        }

        public void setMpLeadsExplore(String mpLeadsExplore) {
            MpLeadsExplore = mpLeadsExplore;
        }

        private String VideoDeepLinkUrl;

        public String getVideoDeepLinkUrl() {
            return VideoDeepLinkUrl;
        }

        public void setVideoDeepLinkUrl(String videoDeepLinkUrl) {
            VideoDeepLinkUrl = videoDeepLinkUrl;
        }

        public String getFacebookURL() {
            return FacebookURL;
        }

        public void setFacebookURL(String facebookURL) {
            FacebookURL = facebookURL;
        }

        private String FacebookURL;

        public String getPurchaseTicketURL() {
            return PurchaseTicketURL;
        }

        private String PurchaseTicketURL;

        public String getDenKlareKoranInfoUrl() {
            return DenKlareKoranInfoUrl;
        }

        public String getEndorsementShareUrl() {
            return endorsementShareUrl;
        }

        private String DenKlareKoranInfoUrl;

        public String getBackgroundImage() {
            return BackgroundImage;
        }

        private String BackgroundImage;

        /**
         * Gson reads and writes the JSON keys with spaces, "About us" and "Terms of use", into
         * these fields. Without the annotations the keys would have to match the field names.
         */
        @SerializedName("About us")
        private String Aboutus;
        @SerializedName("Terms of use")
        private String Termsofuse;

        private String EventWebPage;
        private String OfferWebPage;
        private String NewsWebPage;
        /**
         * Keyed postShareUrl but read through getPostWebPage, so the getter name and the key
         * differ.
         */
        private String postShareUrl;

        /**
         * The key is lower-case endorsementShareUrl, read through getEndorsementShareUrl, which is
         * declared higher up.
         */
        private String endorsementShareUrl;

        public String getPostWebPage() {
            return postShareUrl;
        }

        public String getOfferWebPage() {
            return OfferWebPage;
        }

        public String getNewsWebPage() {
            return NewsWebPage;
        }

        public String getEventWebPage() {
            return EventWebPage;
        }

        public String getTermsofuse() {
            return Termsofuse;
        }

        public String getFAQ() {
            return FAQ;
        }

        public String getPrivacy() {
            return Privacy;
        }

        public String getAboutus() {
            return Aboutus;
        }

        private String FAQ;
        private String Privacy;

        public String getFoodTipsWebPage() {
            return FoodTipsWebPage;
        }

        private String FoodTipsWebPage;
        private String GenericPostWebPage;

        public String getGenericPostWebPage() {
            return GenericPostWebPage;
        }

        private String RewardPageInfoUrl;
        private String JeetoTriviaInvite;
        public String getRewardPageInfoUrl() {
            return RewardPageInfoUrl;
        }

        public String getJeetoTriviaInvite() {
            return JeetoTriviaInvite;
        }

        public void setJeetoTriviaInvite(String JeetoTriviaInvite) {
            this.JeetoTriviaInvite = JeetoTriviaInvite;
        }

        public String getTriviaRulesTerms() {
            return TriviaRulesTerms;
        }

        public void setTriviaRulesTerms(String TriviaRulesTerms) {
            this.TriviaRulesTerms = TriviaRulesTerms;
        }

        private String TriviaRulesTerms;
        public String getTriviaFAQ() {
            return TriviaFAQ;
        }

        public void setTriviaFAQ(String TriviaFAQ) {
            this.TriviaFAQ = TriviaFAQ;
        }
        private String TriviaFAQ;
        public String getSubEarnCPInfo() {
            return subEarnCPInfo;
        }

        public void setSubEarnCPInfo(String subEarnCPInfo) {
            this.subEarnCPInfo = subEarnCPInfo;
        }

        private String subEarnCPInfo;

    }

    /**
     * Nine private fields with full accessors. Unset ints read 0 and unset booleans read false,
     * since none has an initializer.
     */
    public class RewardSettings {
        private int PostNoOfCharacters;
        private int PostNoOfLines;
        private boolean Active;
        private boolean SharePost;
        private boolean Post;
        private int PostWordsLimit;
        private boolean ShareEndorsement;
        private boolean Endorsement;
        private int EndorsementWordsLimit;

        public int getPostNoOfCharacters() {
            return PostNoOfCharacters;
        }

        public void setPostNoOfCharacters(int postNoOfCharacters) {
            PostNoOfCharacters = postNoOfCharacters;
        }

        public int getPostNoOfLines() {
            return PostNoOfLines;
        }

        public void setPostNoOfLines(int postNoOfLines) {
            PostNoOfLines = postNoOfLines;
        }

        public boolean isActive() {
            return Active;
        }

        public void setActive(boolean active) {
            Active = active;
        }

        public boolean isSharePost() {
            return SharePost;
        }

        public void setSharePost(boolean sharePost) {
            SharePost = sharePost;
        }

        public boolean isPost() {
            return Post;
        }

        public void setPost(boolean post) {
            Post = post;
        }

        public int getPostWordsLimit() {
            return PostWordsLimit;
        }

        public void setPostWordsLimit(int postWordsLimit) {
            PostWordsLimit = postWordsLimit;
        }

        public boolean isShareEndorsement() {
            return ShareEndorsement;
        }

        public void setShareEndorsement(boolean shareEndorsement) {
            ShareEndorsement = shareEndorsement;
        }

        public boolean isEndorsement() {
            return Endorsement;
        }

        public void setEndorsement(boolean endorsement) {
            Endorsement = endorsement;
        }

        public int getEndorsementWordsLimit() {
            return EndorsementWordsLimit;
        }

        public void setEndorsementWordsLimit(int endorsementWordsLimit) {
            EndorsementWordsLimit = endorsementWordsLimit;
        }
    }

    /**
     * One per-country entry of an OtherSettings list, which may be the root list or one held by an
     * Apps entry. CountryCode and CountryId are kept as strings, and finding a match is left to
     * the caller.
     */
    public class SettingsCountryModel {

        private SettingsModel Settings;

        public SettingsModel getSettings() {
            return Settings;
        }

        public void setSettings(SettingsModel settings) {
            Settings = settings;
        }

        public String getCountryCode() {
            return CountryCode;
        }

        public void setCountryCode(String countryCode) {
            CountryCode = countryCode;
        }

        public String getCountryId() {
            return CountryId;
        }

        public void setCountryId(String countryId) {
            CountryId = countryId;
        }

        private String CountryCode;

        private String CountryId;

    }

    /**
     * Per-country switches. The creation and login flags start true and AppRatingThreshold starts
     * at 5, and every member here has a getter but no setter.
     */
    public class SettingsModel {
        private boolean CreateVideoPost = true;
        private boolean CreateCameraPost = true;
        private boolean CreatePrayerRequest = true;
        private boolean CreateEndorsement = true;
        private int AppRatingThreshold = 5;
        private boolean FacebookLogin = true;
        private boolean GoogleLogin = true;
        private boolean PhoneLogin = true;

        public boolean isCallVerification() {
            return CallVerification;
        }

        /**
         * No initializer, so it is false when built with new. The same holds for SuggestionInFeed,
         * TermsChecked and ShowEmail.
         */
        private boolean CallVerification;

        public int getPostRewardDelay() {
            return PostRewardDelay;
        }

        private int PostRewardDelay = 0;

        public int getPostPerDays() {
            return PostPerDays;
        }

        /**
         * Gson maps the JSON key postsXDays to this field. The three fields below use xMins,
         * postsXMins and xDays, and all four start at 0.
         */
        @SerializedName("postsXDays")
        private int PostPerDays = 0;

        public int getXMinutes() {
            return XMinutes;
        }

        @SerializedName("xMins")
        private int XMinutes = 0;

        public int getPostPerMinutes() {
            return PostPerMinutes;
        }

        @SerializedName("postsXMins")
        private int PostPerMinutes = 0;

        public int getXDays() {
            return XDays;
        }

        @SerializedName("xDays")
        private int XDays = 0;

        public String getBonusPageInfoUrl() {
            return BonusPageInfoUrl;
        }

        public String getRewardPageInfoUrl() {
            return RewardPageInfoUrl;
        }

        /**
         * Both URLs are null when absent. RewardPageInfoUrl here is separate from the field of the
         * same name in PolicyUrlModel.
         */
        private String BonusPageInfoUrl;
        private String RewardPageInfoUrl;

        public boolean isSuggestionInFeed() {
            return SuggestionInFeed;
        }

        private boolean SuggestionInFeed;
        private boolean TermsChecked;
        private boolean ShowEmail;


        public boolean isTermsChecked() {
            return TermsChecked;
        }

        public boolean isShowEmail() {
            return ShowEmail;
        }


        public int getAppRatingThreshold() {
            return AppRatingThreshold;
        }

        public boolean isFacebookLogin() {
            return FacebookLogin;
        }

        public boolean isGoogleLogin() {
            return GoogleLogin;
        }

        public boolean isPhoneLogin() {
            return PhoneLogin;
        }

        public boolean isCreateVideoPost() {
            return CreateVideoPost;
        }

        public boolean isCreateCameraPost() {
            return CreateCameraPost;
        }

        public boolean isCreatePrayerRequest() {
            return CreatePrayerRequest;
        }

        public boolean isCreateEndorsement() {
            return CreateEndorsement;
        }


    }

    /**
     * Describes one widget button entry. It has a lower-case title field holding a two-string
     * ForceUpdateTextModel and a separate string WidgetTitle keyed Title. Gson matches keys
     * case-sensitively, so title and Title fill different fields.
     */
    public class CreateWidgetModel {
        private ForceUpdateTextModel title;

        public boolean isActive() {
            return IsActive;
        }

        public void setActive(boolean active) {
            IsActive = active;
        }

        /**
         * Keyed IsActive, read through isActive and setActive. It is false unless set.
         */
        private boolean IsActive;

        public ForceUpdateTextModel getTitle() {
            return title;
        }

        public void setTitle(ForceUpdateTextModel title) {
            this.title = title;
        }

        public int getWidgetId() {
            return WidgetId;
        }

        public void setWidgetId(int widgetId) {
            WidgetId = widgetId;
        }

        /**
         * WidgetId is a primitive int, so 0 when absent.
         */
        private int WidgetId;

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        /**
         * When reading, Gson accepts either Url or FormLink for this field, and writing uses Url.
         * If both keys appear in one object, whichever Gson reads last wins.
         */
        @SerializedName(value = "Url", alternate = "FormLink")
        private String Url;

        public String getWidgetTitle() {
            return WidgetTitle;
        }

        public void setWidgetTitle(String widgetTitle) {
            WidgetTitle = widgetTitle;
        }

        @SerializedName(value = "Title")
        private String WidgetTitle;
    }

    /**
     * Four strings and one boolean, all getter-only, so values come only from binding or code
     * inside AppSettingModel.
     */
    public class GetSocialDevModel {

        public String getGetSocialEventAppInstall() {
            return GetSocialEventAppInstall;
        }

        public String getGetSocialEventAppSignIn() {
            return GetSocialEventAppSignIn;
        }

        public boolean getCheckReInstall() {
            return CheckReInstall;
        }

        public String getAuthIdentitiesGS() {
            return AuthIdentitiesGS;
        }

        public String getGetSocialEventAppSignUp() {
            return GetSocialEventAppSignUp;
        }

        private String GetSocialEventAppInstall;

        private String GetSocialEventAppSignIn;

        private String GetSocialEventAppSignUp;

        /**
         * Starts true when built with new. Unlike the strings here, it is primitive and cannot be
         * null.
         */
        private boolean CheckReInstall = true;

        private String AuthIdentitiesGS;
    }
}
