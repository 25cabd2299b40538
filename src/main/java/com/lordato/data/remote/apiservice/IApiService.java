/*
 * Declares the Retrofit contract for the app's HTTP back end. Each abstract method binds one call
 * to an HTTP verb and a path, which is relative to the client's base URL unless an absolute
 * address is written in the annotation or passed at call time. Arguments are bound to path
 * segments, query strings or a request body. A Retrofit instance builds a proxy from this
 * interface and callers invoke it. Methods returning Single<Response<T>> give a lazy stream that
 * emits once with the status and parsed body, while Call<T> methods send nothing until the caller
 * executes or enqueues them. Several methods take an encoded urlPath placeholder as their whole
 * path, so the caller chooses the endpoint at run time, and a few paths are declared twice with
 * different result types.
 */
package com.lordato.data.remote.apiservice;

import com.google.gson.JsonObject;
import com.lordato.d2banners.model.BannerModel;
import com.lordato.data.remote.request.CommentRequestModel;
import com.lordato.data.remote.request.GoogleApiRequestModel;
import com.lordato.data.remote.request.VideoCookiesRequestModel;
import com.lordato.data.remote.response.AbstractApiResponse;
import com.lordato.data.remote.response.CommentResponseModel;
import com.lordato.data.remote.response.CreationResponseModel;
import com.lordato.data.remote.response.DuaResponseModel;
import com.lordato.data.remote.response.FriendsResponseModel;
import com.lordato.data.remote.response.GenerateUsernameResponse;
import com.lordato.data.remote.response.GooglePlaceDetailResponseModel;
import com.lordato.data.remote.response.InitialDownloadResponseModel;
import com.lordato.data.remote.response.LoginResponse;
import com.lordato.data.remote.response.NotificationResponseModel;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.data.remote.response.PostCommentResponseModel;
import com.lordato.data.remote.response.PurchaseResponseModel;
import com.lordato.data.remote.response.RegistrationResponseModel;
import com.lordato.data.remote.response.RequestBookModel;
import com.lordato.data.remote.response.RewardHistoryResponseModel;
import com.lordato.data.remote.response.RewardResponseModel;
import com.lordato.data.remote.response.SalamPlayResponseModel;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.data.remote.response.UserLocationResponseModel;
import com.lordato.data.remote.response.UserProfileUploadResponseModel;
import com.lordato.data.remote.response.UserResponseModel;
import com.lordato.data.remote.response.VideoCookiesResponseModel;
import com.lordato.data.remote.response.WidgetResponseModel;
import com.lordato.data.remote.response.trivia.TriviaBanksResponse;
import com.lordato.data.remote.response.trivia.TriviaCashoutResponse;
import com.lordato.data.remote.response.trivia.TriviaLbResponse;
import com.lordato.data.remote.response.trivia.TriviaPlayerResponse;
import com.lordato.data.remote.response.trivia.TriviaReferralResponse;
import com.lordato.data.remote.response.trivia.TriviaShowResponse;
import com.lordato.data.remote.response.trivia.TriviaSuggestResponse;
import com.lordato.model.AppSettingModel;
import com.lordato.model.CommentListingModel;
import com.lordato.model.DeviceRegistrationModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.LeadTransactionResponse;
import com.lordato.model.LeadsRequest;
import com.lordato.model.LeadsResponse;
import com.lordato.model.MuslimCountriesModel;
import com.lordato.model.ProviderListModel;
import com.lordato.model.QuizListingModel;
import com.lordato.model.RatingsRequest;
import com.lordato.model.RatingsResponse;
import com.lordato.model.SalamEventResponseModel;
import com.lordato.model.SearchFilterRequestModel;
import com.lordato.model.TicketResponseModel;
import com.lordato.model.marketplace.requests.AddContactsRequest;
import com.lordato.model.marketplace.requests.BazarAdsRequest;
import com.lordato.model.marketplace.requests.DeleteUserAccountRequest;
import com.lordato.model.marketplace.requests.GetCountriesRequest;
import com.lordato.model.marketplace.requests.MPAdsLikeRequest;
import com.lordato.model.marketplace.requests.MPDeleteAdRequest;
import com.lordato.model.marketplace.requests.MPLeadsViewRequest;
import com.lordato.model.marketplace.requests.MPUserAdsRequest;
import com.lordato.model.marketplace.requests.MpAllLocationRequest;
import com.lordato.model.marketplace.requests.MpBazarCreateAd;
import com.lordato.model.marketplace.requests.SuggestionsTextRequest;
import com.lordato.model.marketplace.responses.AddContactsResponse;
import com.lordato.model.marketplace.responses.GetCountriesResponse;
import com.lordato.model.marketplace.responses.MpAdsActionResponse;
import com.lordato.model.marketplace.responses.MpCitiesResponse;
import com.lordato.model.marketplace.responses.MpProfileStatsResponse;
import com.lordato.model.marketplace.responses.SuggestionsTextResponse;
import com.lordato.model.marketplace.responses.bazar_ads_response.BazarAdsResponse;
import com.lordato.model.marketplace.responses.categories_response.MpCategoriesData;
import com.lordato.model.marketplace.responses.categories_response.MpCategoriesResponse;
import com.lordato.model.salamevents.category.SalamEventCategoryResponseModel;
import com.lordato.model.salamevents.details.SalamEventsDetailResponseModel;
import com.lordato.model.salamevents.listing.SalamEventsListingResponseModel;
import com.lordato.model.svf.SVFObjectResponse;
import com.lordato.model.svf.response.DiscoverHashtagResponse;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * All Api services method signature declarations
 */
public interface IApiService {


    /*******************************************************************************************************************
     *                  User Account
     *******************************************************************************************************************/
    @POST("api/users/login")
    Single<Response<LoginResponse>> loginUserApi(
            @Body RequestBody requestBody);

    /**
     * Decodes into LoginResponse, the same model used by loginUserApi and thirdPartyRegister, so
     * login and both registration routes share one reply shape; the caller builds the RequestBody
     * and sets its media type.
     */
    @POST("api/registrations/RegisterNewUser")
    Single<Response<LoginResponse>> registerNewUserApi(
            @Body RequestBody requestBody);

    /**
     * The reply is parsed as GenerateUsernameResponse; updateUserInfoOnRegisteration below reuses
     * this model for a different endpoint, so changes to the model affect both calls.
     */
    @POST("api/MigrateSpUserName")
    Single<Response<GenerateUsernameResponse>> generateUsername(
            @Body RequestBody requestBody);

    /**
     * Wrapped in Single<Response>, so an HTTP error status arrives as a Response value carrying
     * the code and error body rather than only as a stream failure.
     */
    @POST("api/UpdateInfoRegisterUser")
    Single<Response<GenerateUsernameResponse>> updateUserInfoOnRegisteration(
            @Body RequestBody requestBody);

    /**
     * Returns a Call, so no request goes out until execute or enqueue runs; a Call instance can
     * run once, so a retry needs clone().
     */
    @POST("api/Notification/GetUserNotifications")
    Call<NotificationResponseModel> getNotificationList(
            @Body RequestBody requestBody);

    /**
     * The badge count shares NotificationResponseModel with the list and read-status calls, so all
     * three decode into one model.
     */
    @POST("api/Notification/Badge")
    Call<NotificationResponseModel> getBadgeApi(
            @Body RequestBody requestBody);

    /**
     * Posts to the lead transaction queue and parses the reply as LeadTransactionResponse; the
     * body is passed through unchanged.
     */
    @POST("api/LeadTransaction/QueueUpdateTransaction")
    Call<LeadTransactionResponse> leadTransaction(
            @Body RequestBody jsonFilterBody);
    /**
     * Same result model as getNotificationList; the body carries whatever identifies the
     * notifications to mark as read.
     */
    @POST("api/Notification/UpdateReadStatus")
    Call<NotificationResponseModel> markNotificationReadById(
            @Body RequestBody requestBody);

    /**
     * Mute switch for a service item; postMuteNotificationAPI further down is the endorsement
     * counterpart with the same AbstractApiResponse result.
     */
    @POST("api/Services/SilentNotification")
    Call<AbstractApiResponse> muteNotificationAPI(
            @Body RequestBody requestBody);


    /**
     * No parameters: the path resolves against the base URL of whichever Retrofit instance built
     * this proxy.
     */
    @GET("api/banks")
    Single<Response<TriviaBanksResponse>> getBanks();

    /**
     * Same pattern as getBanks, decoded into TriviaShowResponse.
     */
    @GET("api/home")
    Single<Response<TriviaShowResponse>> getShow();

    @POST("{urlPath}")
    Single<Response<TriviaSuggestResponse>> suggest(@Path(value = "urlPath", encoded = true)
                                                            String urlPath
            , @QueryMap Map<String, String> param);


    /**
     * The caller supplies the whole path; because encoded=true, any character that needs escaping
     * must already be escaped in the string.
     */
    @GET("{urlPath}")
    Single<Response<TriviaPlayerResponse>> getPlayer(@Path(value = "urlPath", encoded = true)
                                                             String urlPath);


    /**
     * Paged list of followed contacts; the paging values travel inside the body, not in the path
     * or query.
     */
    @POST("api/ContactTrusted/Paginated")
    Call<ServicesResponseModel> getFollowingList(
            @Body RequestBody requestBody);

    @GET("api/User/ProfileStats")
    Single<Response<MpProfileStatsResponse>> getMpProfileStats(
            @Query("UserId") String userId,
            @Query("IsLeadsRequired") Boolean isLeadsRequired);


    /**
     * ************************************************************************************************
     * Get barometer list
     */

    @GET("api/Endorsements/GetBarometers/LanguageId/{lanId}")
    Call<InitialDownloadResponseModel> getBarometerApi(
            @Path("lanId") String languageId);

    /*
     * ************************************************************************************************
     * Get Category list
     */


    @GET("api/categories/null/User/{userId}")
    Call<InitialDownloadResponseModel> getCategoryApi(
            @Path("userId") String userId);


    /*
     * ************************************************************************************************
     * Get Editorial Tag list
     */
    @GET("api/tags")
    Call<InitialDownloadResponseModel> getTagsAPI();

    /*
     * ************************************************************************************************
     * Get Tabs
     */

    @GET("api/tabs")
    Single<Response<InitialDownloadResponseModel>> getTabSettings();

    /**
     * ***************************************************************************************************
     * Get stagingBaseUrl
     */


    @GET("Settings/AppSettingsV1.json")
    Call<AppSettingModel> getStagingBaseUrl();


    /**
     * ***************************************************************************************************
     * Get  liveBaseUrl
     */


    @GET("Settings/AppSettingsV3.json")
    Call<AppSettingModel> getProductionBaseUrl();


    /**
     * ***************************************************************************************************
     * Get production banner settings
     */


    @GET("AppBanners/promo.json")
    Call<BannerModel> getProductionBannerSettings();




    /*********************************************************************************************************************
     *                  Translations
     *********************************************************************************************************************/

    /**
     * ***************************************************************************************************
     * Get translations list
     */


    @GET("translations.json")
    Call<InitialDownloadResponseModel> getTranslationListApi();

    /**
     * ***************************************************************************************************
     * Get Filter Api
     */

    @POST("api/Endorsements/Filters")
    Call<InitialDownloadResponseModel> getFilterApi(
            @Body RequestBody jsonFilterBody);

    /**
     * The reply decodes into InitialDownloadResponseModel, the same model used by the barometer,
     * category, tag, translation and filter calls.
     */
    @POST("api/preferences/object/setuserpreferences")
    Call<InitialDownloadResponseModel> setUserPreferenceApi(
            @Body RequestBody requestBody);

    /**
     * ***************************************************************************************************
     * Mute post notifications
     */

    @POST("api/Endorsements/SilentNotification")
    Call<AbstractApiResponse> postMuteNotificationAPI(@Body RequestBody requestBody);

    /**
     * ***************************************************************************************************
     * Get Featured Users API
     */

    @POST("{urlPath}")
    Call<SalamPlayResponseModel> getFeaturedUsers(@Path(value = "urlPath", encoded = true)
                                                          String urlPath, @Body RequestBody requestBody);

    /**
     * **************************************************************************************************
     * Post Like Api
     *
     */
    @POST("api/Endorsements/Like")
    Call<PlaceResponseModel> postLikeApi(
            @Body RequestBody body);


    /********************************************************************************************************
     *            Calendar API
     *******************************************************************************************************/

    @POST("api/Calendar")
    Call<InitialDownloadResponseModel> getCalendarListApi(
            @Body RequestBody body);


    /**
     * ***************************************************************************************************
     * Get Trending Search Api
     */

    @POST("api/Discover/GenericSearch")
    Single<Response<PlaceResponseModel>> getTrendingSearch(
            @Body RequestBody jsonBody);


    /*Location Calls */

    @GET("https://maps.google.com/maps/api/geocode/json")
    Call<GooglePlaceDetailResponseModel> getPlaceFromGoogle(@QueryMap Map<String, String> params);


    /**
     * The absolute URL in the annotation replaces the base URL, so this goes to the Google Places
     * photo endpoint; the raw ResponseBody is returned unparsed, and the caller must read and
     * close it.
     */
    @GET("https://maps.googleapis.com/maps/api/place/photo")
    Call<ResponseBody> getPlacePhoto(@QueryMap Map<String, String> params);



    /**
     * *************************************************************************************************
     * Add activity tracking
     */

    @Headers("Content-Type: application/json")
    @POST("api/activitystats/addtracking")
    Call<AbstractApiResponse> addTracking(@Body RequestBody requestBody);

    /**
     * *************************************************************************************************
     * clear badge notification request
     */

    @GET("api/Notification/ClearBadge/{userId}")
    Call<AbstractApiResponse> clearBagdeNotification(@Path("userId")
                                                             String userId);


    /*
     * ***************************************************************************************************
     * Get promotional Ads
     */

    @POST("api/advertisements")
    Call<PlaceResponseModel> getPromotionalBanner(
            @Body RequestBody jsonBody);


    /**
     * Unlike most paths here it has no "api/" prefix; it still resolves against the base URL of
     * the instance in use.
     */
    @POST("restaurants/spreview-list")
    Call<PlaceResponseModel> getPlaceEndorseList(
            @Body RequestBody requestBody);

    /**
     * Follow action for a place; the result model is the same PlaceResponseModel returned by the
     * place detail calls.
     */
    @POST("collections/favorite")
    Call<PlaceResponseModel> markPlaceFollow(
            @Body RequestBody requestBody);

    /**
     * Plain GET with no parameters, parsed into PlaceResponseModel.
     */
    @GET("api/thirdparty/get")
    Call<PlaceResponseModel> getAttributionList();

    /**
     * Takes a model object instead of a RequestBody, so the converter configured on the Retrofit
     * instance serializes it into the body.
     */
    @POST("api/Objects/Search")
    Call<PlaceResponseModel> searchPlaces(@Body SearchFilterRequestModel searchFilterRequestModel);

    /**
     * Food category lookup sent as POST with a caller-built body, decoded like the other category
     * data.
     */
    @POST("api/categories/Food")
    Call<InitialDownloadResponseModel> getFoodCategoryApi(@Body RequestBody requestBody);

    /**
     * Coordinates are passed as Strings and URL-encoded into the path; the trailing slash after
     * the longitude stays part of the request path.
     */
    @GET("api/Objects/Geofenced/Latitude/{lat}/Longitude/{lng}/")
    Call<ServicesResponseModel> fetchGeoLocationApi(@Path("lat") String lat, @Path("lng") String lng);

    /**
     * Placeholders are bound by name, not by position: arguments ("7","3","1.5","2.5") give
     * ".../Latitude/1.5/Longitude/2.5/areaid/7/userid/3" even though areaId is the first argument.
     */
    @POST("api/Objects/Geofencedpush/Latitude/{lat}/Longitude/{lng}/areaid/{aId}/userid/{uId}")
    Call<ServicesResponseModel> postGeoFenceEventApi(@Path("aId") String areaId, @Path("uId") String userId,
                                                     @Path("lat") String lat, @Path("lng") String lng);




    /*
     * ***************************************************************************************************
     * Get Place Detail request
     */
    @GET("restaurants/{pId}/user/{uId}?platform=android&path=direct")
    Call<PlaceResponseModel> getPlaceDetails(
            @Path("pId") String placeId,
            @Path("uId") String userId);


    /*
     * ***************************************************************************************************
     * Get Place Detail By Google Id
     */
    @GET("/restaurants/googleId/{rgId}/user/{uId}")
    Call<PlaceResponseModel> getPlaceDetailsByGoogleId(
            @Path("rgId") String googleId,
            @Path("uId") String userId);


    /*
     *
     * *****************************************************************************************************
     * Popular Location Api
     */

    @GET("api/Endorsements/popular/{userId}")
    Call<PlaceResponseModel> getPopularLocation(
            @Path("userId") String userId);

    /**
     * Feed badge lookup; the body selects whose badge is returned.
     */
    @POST("api/Endorsements/GetBadge")
    Call<PlaceResponseModel> getFeedBadgeApi(@Body RequestBody body);

    /**
     * Feed request that includes widgets, parsed into the same PlaceResponseModel as the plain
     * feed.
     */
    @POST("api/Endorsements/FeedWithWidgets")
    Call<PlaceResponseModel> getFeedWithWidgetsApi(@Body RequestBody body);



    /*
     * ***************************************************************************************************
     * Get Post Like Api
     */
    @POST("api/Endorsements/Stats")
    Call<ServicesResponseModel> getPostLikeListApi(
            @Body RequestBody body);

    /*
     * ***************************************************************************************************
     * Get places nearby
     */
    @GET("https://maps.googleapis.com/maps/api/place/nearbysearch/json")
    Call<GoogleApiRequestModel> getNearByPlaces(
            @QueryMap Map<String, String> params);


    /*
    *
    * Feeds APIs
    * */

    @POST("api/endorsements/GetAppFeed")
    Call<PlaceResponseModel> getUserFeedsApi(@Body RequestBody body);

        /**
         * Same endpoint as getUserFeedsApi, but the reply is parsed into SVFObjectResponse and
         * wrapped in Single<Response>; pick the method by the model the caller needs.
         */
        @POST("api/endorsements/GetAppFeed")
    Single<Response<SVFObjectResponse>> getSVFUserFeedsApi(@Body RequestBody body);

    /**
     * Same endpoint as getMpUserProfileAds further down, which takes a typed MPUserAdsRequest
     * instead of a raw RequestBody.
     */
    @POST("api/Marketplace/ProfileAds")
    Single<Response<BazarAdsResponse>> getUserProfileAdsApi(
            @Body RequestBody body);


    /*
    *
    * Search Api
    * */
    @POST("api/Friends/GenericSearch")
    Single<Response<PlaceResponseModel>> getSearchList(
            @Body RequestBody jsonBody);


    /**
     * Both ids go into the path and are URL-encoded, so a "/" inside an id becomes %2F rather than
     * a new segment.
     */
    @GET("api/Endorsements/{endorseId}/User/{userId}")
    Call<PlaceResponseModel> getPostById(
            @Path("endorseId") String endorseId,
            @Path("userId") String userId);

    /**
     * Same path as getPostById, returning SVFObjectResponse in a Single instead of a
     * PlaceResponseModel Call.
     */
    @GET("api/Endorsements/{endorseId}/User/{userId}")
    Single<Response<SVFObjectResponse>> getPostByIds(
            @Path("endorseId") String endorseId,
            @Path("userId") String userId);

    /**
     * Writes the follow state of a widget; getFollowingWidgetList reads the followed set back.
     */
    @POST("api/Follow/Widget")
    Call<ServicesResponseModel> markFollowWidgets(
            @Body RequestBody requestBody);

    /**
     * Body-driven listing of widgets the user follows, in ServicesResponseModel.
     */
    @POST("api/widgets/Followed")
    Call<ServicesResponseModel> getFollowingWidgetList(
            @Body RequestBody requestBody);


    /**
     * Fetches sub-widgets for the widget described in the body, decoded like getWidgetListings.
     */
    @POST("api/widgets/SubWidgets")
    Single<Response<WidgetResponseModel>> getSubWidgetApi(
            @Body RequestBody body);




    /**
     * Rx form of rewardPostApi: same dynamic-path POST and model, but returned as Single<Response>
     * instead of a Call.
     */
    @POST("{urlPath}")
    Single<Response<RewardResponseModel>> addRewardPostApi(
            @Path(value = "urlPath", encoded = true) String urlPath,
            @Body RequestBody requestBody);

    /**
     * Reward GET whose whole path is supplied at run time.
     */
    @GET("{urlPath}")
    Call<RewardResponseModel> rewardGetApi(
            @Path(value = "urlPath", encoded = true) String urlPath);

    /**
     * Reward POST with a caller-chosen path and body.
     */
    @POST("{urlPath}")
    Call<RewardResponseModel> rewardPostApi(
            @Path(value = "urlPath", encoded = true) String urlPath,
            @Body RequestBody requestBody);



    /**
     * Same path as postCommentAddAPI; only the verb differs, PUT here for edits, POST there for
     * new comments.
     */
    @PUT("api/Queue/Post/Comments")
    Single<Response<PostCommentResponseModel>> postCommentEditApi(
            @Body CommentListingModel body);

    /**
     * Adds a comment; the CommentListingModel is serialized by the converter.
     */
    @POST("api/Queue/Post/Comments")
    Single<Response<PostCommentResponseModel>> postCommentAddAPI(
            @Body CommentListingModel body);

    /**
     * Comment listing is fetched with POST so that paging and filter fields travel in a
     * CommentRequestModel body.
     */
    @POST("api/Endorsements/Comments")
    Single<Response<PostCommentResponseModel>> getPostCommentList(
            @Body CommentRequestModel body);

    /*
     *
     * Request Refresh TokenRequest
     */
    @POST("api/registrations/RefreshToken")
    Call<LoginResponse> refreshTokenApi(
            @Body RequestBody requestBody);

    /*
     * ***********************************************************************************************
     *
     * Request Device Registration
     */

    @POST("api/Device/Register")
    Call<SignupResponseModel> deviceTokenApi(
            @Body DeviceRegistrationModel registrationModel);

    /*
     * ***********************************************************************************************
     *
     * Request Device Removal
     */

    @POST("api/Device/Remove")
    Call<SignupResponseModel> removeDeviceTokenApi(
            @Body DeviceRegistrationModel registrationModel);

    /**
     * One of three registration methods that share RegistrationResponseModel and differ only in
     * HTTP verb; the caller supplies the path.
     */
    @POST("{urlPath}")
    Call<RegistrationResponseModel> registrationPostApi(
            @Path(value = "urlPath", encoded = true) String urlPath,
            @Body RequestBody requestBody);

    /**
     * GET variant: no body, only the caller-supplied encoded path.
     */
    @GET("{urlPath}")
    Call<RegistrationResponseModel> registraionGETApi(@Path(value = "urlPath", encoded = true) String url);

    /**
     * PUT variant with a body.
     */
    @PUT("{urlPath}")
    Call<RegistrationResponseModel> registraionPUTApi(@Path(value = "urlPath", encoded = true) String url,
                                                      @Body RequestBody requestBody);

    /**
     * Creates a post through the queue endpoint; updatePostAPI uses the same path with PUT.
     */
    @POST("api/Queue/Post")
    Single<Response<CreationResponseModel>> createPostApi(
            @Body EndorsementListingModel endorsementListingModel);

    /**
     * Update counterpart of createPostApi; the same EndorsementListingModel type is sent.
     */
    @PUT("api/Queue/Post")
    Single<Response<CreationResponseModel>> updatePostAPI(
            @Body EndorsementListingModel endorsementListingModel);

    /**
     * Delete by id in the path; the reply uses the same CreationResponseModel as create and
     * update.
     */
    @DELETE("api/Queue/Post/{id}")
    Single<Response<CreationResponseModel>> deletePostApi(
            @Path("id") String id);

    @HTTP(method = "DELETE", path = "api/Queue/Ad", hasBody = true)
    Single<Response<MpAdsActionResponse>> deleteMarketPlaceAd(
            @Body MPDeleteAdRequest requestModel);

    /**
     * Creates a marketplace ad; updateMpAd sends the same model with PUT to the same path.
     */
    @POST("api/Queue/Ad")
    Single<Response<CreationResponseModel>> createMpAd(
            @Body MpBazarCreateAd mpBazarCreateAd);

    /**
     * Update counterpart of createMpAd.
     */
    @PUT("api/Queue/Ad")
    Single<Response<CreationResponseModel>> updateMpAd(
            @Body MpBazarCreateAd mpBazarCreateAd);

    /**
     * Like toggle for a comment, decoded into CommentResponseModel rather than the
     * PostCommentResponseModel used by the other comment calls.
     */
    @POST("api/Endorsements/Comments/Like")
    Single<Response<CommentResponseModel>> commentLikeAPI(
            @Body CommentListingModel body);

    /**
     * Both ids are URL-encoded path segments; the reply shares the model used by comment add and
     * edit.
     */
    @DELETE("api/Queue/Post/Comments/{cId}/{userId}")
    Single<Response<PostCommentResponseModel>> commentDeleteApi(
            @Path("cId") String commentId,
            @Path("userId") String userid
    );

    /**
     * Dynamic-path comment edit returning a Call, separate from the queued postCommentEditApi.
     */
    @POST("{urlPath}")
    Call<CommentResponseModel> commentEditApi(
            @Path(value = "urlPath", encoded = true) String urlPath,
            @Body RequestBody requestBody);

    /**
     * DELETE with a caller-supplied path and no body.
     */
    @DELETE("{urlPath}")
    Call<CommentResponseModel> servicesCommentDeleteApi(
            @Path(value = "urlPath", encoded = true) String urlPath);



    /**
     * Sends image URLs for a post; spVideoPostUpload uses the same PlaceResponseModel for videos.
     */
    @POST("api/Endorsements/ImagesURL")
    Call<PlaceResponseModel> postImageUploadApi(
            @Body RequestBody jsonEndorseImage);

    /**
     * Removes images from a queued post, decoded like the other queue results.
     */
    @POST("api/Queue/Post/DeletePostImages")
    Call<CreationResponseModel> deletePostImageApi(
            @Body RequestBody jsonEndorseImage);





    /**
     * Phone number change through OTP; the result model matches the other OTP and password calls.
     */
    @POST("api/AddPhoneNumberOTP")
    Single<Response<SignupResponseModel>> verifyPhoneNumberUpdate(
            @Body RequestBody requestBody);

    /**
     * Social media registration sharing LoginResponse with login and plain registration.
     */
    @POST("api/registrations/RegisterSocialMediaUser")
    Single<Response<LoginResponse>> thirdPartyRegister(@Body RequestBody bodyModel);


    /*
     * **************************************************************************************************
     * Request Sync contact's phone numbers with backend
     */
    @POST("api/Contacts/SyncPhonebook")
    Call<AbstractApiResponse> syncContactsList(
            @Body RequestBody contactApiRequestModel
    );

    /**
     * Relative path without the "api/" prefix; a typed AddContactsRequest is serialized as the
     * body.
     */
    @POST("contacts/add_contacts")
    Single<Response<AddContactsResponse>> addContacts(
            @Body AddContactsRequest addContactsRequest);

    /*
     *
     * *****************************************************************************************************
     * get the Feed list
     */

    @POST("api/Endorsements/FeedsFollowing")
    Single<Response<SVFObjectResponse>> getFollowingFeeds(
            @Body RequestBody feedsModel);

    /**
     * Same request and result types as getFollowingFeeds; only the path picks the feed.
     */
    @POST("api/Endorsements/FeedsForYou")
    Single<Response<SVFObjectResponse>> getForYouFeeds(
            @Body RequestBody feedsModel);

    /**
     * Suggested users come back as SVFObjectResponse, the same model as the feeds.
     */
    @POST("api/user/Trendings")
    Single<Response<SVFObjectResponse>> getSuggestedUser(
            @Body RequestBody trendingRequest);

    /*
     * ***************************************************************************************************
     * Block user Request
     */

    @PUT("api/User/Block")
    Call<ServicesResponseModel> blockUserApi(
            @Body RequestBody body);

    /*
     * ***************************************************************************************************
     * Report User Request
     */

    @POST("api/User/Report")
    Call<ServicesResponseModel> reportUserApi(
            @Body RequestBody body);

    /**
     * PUT to the same resource name whose paginated list getFollowingList reads, so following
     * state written here shows up there.
     */
    @PUT("api/ContactTrusted")
    Call<ServicesResponseModel> markUserFollowingApi(
            @Body RequestBody body);

    /**
     * Pending friend request count; the user id is URL-encoded into the path.
     */
    @GET("api/Account/GetPendingRequestCount/{userId}")
    Single<Response<FriendsResponseModel>> fetchFriendBadgeApi(
            @Path("userId") String userid
    );

    /**
     * Referral-based friend add, sharing FriendsResponseModel with the badge call.
     */
    @POST("api/FriendRequests/ReferralProcess")
    Single<Response<FriendsResponseModel>> addGSFriendsApi(
            @Body RequestBody body);

    /*
     *  Friends Request Post
     */

    @POST("{urlPath}")
    Call<FriendsRequestModel> friendPostRequestApi(
            @Path(value = "urlPath", encoded = true) String urlPath,
            @Body RequestBody requestBody);

    /**
     * PUT counterpart of friendPostRequestApi with the same model and dynamic path.
     */
    @PUT("{urlPath}")
    Call<FriendsRequestModel> friendPutRequestApi(
            @Path(value = "urlPath", encoded = true) String urlPath,
            @Body RequestBody requestBody);







    /**
     * Starts the OTP step of registration; verifyOTPAPi and resendOTPApi continue it with the same
     * result model.
     */
    @POST("api/registrations/Otp")
    Single<Response<SignupResponseModel>> verifyNumber(
            @Body RequestBody body);

    /**
     * Checks the code sent by verifyNumber or resendOTPApi.
     */
    @POST("api/VerifyOTP")
    Single<Response<SignupResponseModel>> verifyOTPAPi(
            @Body RequestBody requestModel);



    /**
     * Password reset request, decoded into SignupResponseModel like the rest of the OTP flow.
     */
    @POST("api/users/ForgotPassword")
    Single<Response<SignupResponseModel>> forgetPasswordApi(
            @Body RequestBody requestModel);

    /**
     * Resends an OTP; the body identifies the pending verification.
     */
    @POST("api/resendOtp")
    Single<Response<SignupResponseModel>> resendOTPApi(
            @Body RequestBody requestModel);

    /**
     * Password change, in the same Single<Response<SignupResponseModel>> form.
     */
    @POST("api/settings/changepassword")
    Single<Response<SignupResponseModel>> resetPasswordApi(
            @Body RequestBody requestModel);


    /**
     * Profile update returning the same UserResponseModel as the profile reads.
     */
    @POST("api/UpdateUserDetail")
    Single<Response<UserResponseModel>> updateUserDetailApi(@Body RequestBody requestBody);

    /**
     * Location update with its own UserLocationResponseModel.
     */
    @POST("api/UserLocation")
    Single<Response<UserLocationResponseModel>> updateUserLocationApi(@Body RequestBody requestBody);

    /**
     * The id is sent as the "UserId" query parameter.
     */
    @GET("api/SelfUserDetail?")
    Single<Response<UserResponseModel>> getLoggedUserProfile(@Query("UserId") String userId);


    /**
     * Query names are sent exactly as written, so "Userid" here differs in case from "UserId" in
     * getLoggedUserProfile; any null argument is left out of the query.
     */
    @GET("api/OtherUserDetail")
    Single<Response<UserResponseModel>> getOtherUserDetailApi(@Query("Userid") String userId,
                                                              @Query("otherId") String otherId,
                                                              @Query("Username") String username);
    /**
     * Single "Userid" query parameter, decoded into the shared UserResponseModel.
     */
    @GET("api/ADUserDetail?")
    Single<Response<UserResponseModel>> getNewUserDetailApi(@Query("Userid") String userId);

    @POST("api/User/Delete")
    Call<MpCitiesResponse> deleteUserAccount(@Body DeleteUserAccountRequest userAccountRequest);

    /**
     * Profile picture upload with a caller-built body.
     */
    @POST("api/UserProfileImage")
    Single<Response<UserProfileUploadResponseModel>> updateProfilePicture(@Body RequestBody requestBody);

    /**
     * BazarAdsRequest in, BazarAdsResponse out; the search, category and location variants below
     * keep these types and differ only in path.
     */
    @POST("api/Marketplace/BazarAds")
    Single<Response<BazarAdsResponse>> getMarketPlaceAds(@Body BazarAdsRequest request);

    /**
     * Typed request and response for search suggestions.
     */
    @POST("api/Marketplace/SuggestText")
    Single<Response<SuggestionsTextResponse>> getSearchSuggestions(@Body SuggestionsTextRequest request);

    /**
     * Search variant of getMarketPlaceAds.
     */
    @POST("api/Marketplace/SearchBazarAds")
    Single<Response<BazarAdsResponse>> getMarketPlaceSearchAds(@Body BazarAdsRequest request);

    /**
     * No-argument overload: the other getMarketPlaceCategories, at the end, takes a map and calls
     * Google nearby search, and Java picks between them by argument list.
     */
    @GET("api/Category/Marketplace")
    Single<Response<MpCategoriesResponse>> getMarketPlaceCategories();

    /**
     * Category variant of getMarketPlaceAds.
     */
    @POST("api/Marketplace/CategoryAds")
    Single<Response<BazarAdsResponse>> getMarketPlaceCategoryAds(@Body BazarAdsRequest request);

    /**
     * Location variant of getMarketPlaceAds.
     */
    @POST("api/Marketplace/LocationAds")
    Single<Response<BazarAdsResponse>> getMarketPlaceLocationAds(@Body BazarAdsRequest request);


    /**
     * Returns a raw ResponseBody; the caller must close it even when the content is ignored.
     */
    @POST("api/users/logout")
    Call<ResponseBody> logOutApi(@Body RequestBody requestBody);

    /**
     * The reply is an untyped JsonObject, so the caller reads fields by name.
     */
    @POST("api/Queue/ViewStats")
    Single<Response<JsonObject>> saveFeedViewCount(@Body RequestBody requestBody);

    /**
     * Same untyped JsonObject reply as saveFeedViewCount.
     */
    @POST("api/Queue/ShareStats")
    Single<Response<JsonObject>> saveShareCount(@Body RequestBody requestBody);

    /**
     * Lead view counter for an ad, typed on both sides.
     */
    @POST("api/Queue/LeadStats")
    Single<Response<MpAdsActionResponse>> updateLeadsView(@Body MPLeadsViewRequest request);

    /**
     * Same path as postLikeApi, but with a typed MPAdsLikeRequest and an Rx result.
     */
    @POST("api/Endorsements/Like")
    Single<Response<MpAdsActionResponse>> likeMarketPlaceAd(@Body MPAdsLikeRequest request);

    /**
     * Same path as getUserProfileAdsApi, taking a typed request.
     */
    @POST("api/Marketplace/ProfileAds")
    Single<Response<BazarAdsResponse>> getMpUserProfileAds(@Body MPUserAdsRequest request);

    /**
     * Leads for an ad, typed on both sides.
     */
    @POST("api/LeadTransaction/GetAdLeads")
    Single<Response<LeadsResponse>> getLeadsData(@Body LeadsRequest request);

    /**
     * Ratings for the marketplace request in the body.
     */
    @POST("api/Marketplace/Ratings")
    Single<Response<RatingsResponse>> getRatingsData(@Body RatingsRequest request);

    /**
     * Countries lookup with a typed request.
     */
    @POST("api/Countries/AllCountries")
    Single<Response<GetCountriesResponse>> getCountries(@Body GetCountriesRequest request);

    @POST("api/Location/CitiesLocations")
    Single<Response<MpCitiesResponse>> getMpCities();

    /**
     * Same MpCitiesResponse model as getMpCities, filtered by the request.
     */
    @POST("api/Location/AllLocations")
    Single<Response<MpCitiesResponse>> getMpAllLocations(@Body MpAllLocationRequest request);

    /**
     * Ad detail, returned as BazarAdsResponse like the ad listings.
     */
    @POST("api/Marketplace/MarketplaceAd")
    Single<Response<BazarAdsResponse>> getAdDetail(@Body RequestBody requestBody);

    /**
     * Hashtag feed decoded into SVFObjectResponse like the other discover feeds.
     */
    @POST("api/Discover/HashTagFeeds")
    Single<Response<SVFObjectResponse>> getSVFHshtagDetail(@Body RequestBody requestBody);

    /**
     * Trending hashtags have their own DiscoverHashtagResponse model.
     */
    @POST("api/Discover/TrendingHashtags")
    Single<Response<DiscoverHashtagResponse>> getDiscoverHashtags(@Body RequestBody requestBody);

    /**
     * Same path as getTrendingSearch, parsed into SVFObjectResponse instead of PlaceResponseModel.
     */
    @POST("api/Discover/GenericSearch")
    Single<Response<SVFObjectResponse>> getSVFSearch(@Body RequestBody requestBody);

    /**
     * The path uses lowercase "discover", unlike the other discover calls; it is sent as written.
     */
    @POST("api/discover/SoundFeeds")
    Single<Response<SVFObjectResponse>> getSVFSoundDetail(@Body RequestBody requestBody);

    /**
     * The body is decoded straight into an ArrayList, so the file must hold a top-level JSON
     * array.
     */
    @GET("Settings/Countries.json")
    Call<ArrayList<MuslimCountriesModel>> getMuslimCountriesApi();

    /**
     * Same top-level array rule as getMuslimCountriesApi.
     */
    @GET("Settings/Providers.json")
    Call<ArrayList<ProviderListModel>> getProviderApi();


    /**
     * Category feed in the shared SVFObjectResponse model.
     */
    @POST("api/Discover/CategoryFeeds")
    Single<Response<SVFObjectResponse>> getCategoryFeedDetail(@Body RequestBody requestBody);

    /**
     * Ticket GET whose whole encoded path is supplied by the caller.
     */
    @GET("{urlPath}")
    Call<TicketResponseModel> ticketGetApi
            (@Path(value = "urlPath", encoded = true)
             String url);

    /**
     * Generic service GET; serviceGetApi, servicePostApi and servicePutApi share
     * ServicesResponseModel and a dynamic path.
     */
    @GET("{urlPath}")
    Call<ServicesResponseModel> serviceGetApi(
            @Path(value = "urlPath", encoded = true) String url);

    /**
     * POST form of the generic service call.
     */
    @POST("{urlPath}")
    Call<ServicesResponseModel> servicePostApi(
            @Path(value = "urlPath", encoded = true) String url,
            @Body RequestBody requestBody);

    /**
     * PUT form of the generic service call.
     */
    @PUT("{urlPath}")
    Call<ServicesResponseModel> servicePutApi(
            @Path(value = "urlPath", encoded = true) String url,
            @Body RequestBody requestBody);


    /**
     * Reward history over POST with a caller-chosen path.
     */
    @POST("{urlPath}")
    Call<RewardHistoryResponseModel> rewardsHistoryApi(
            @Path(value = "urlPath", encoded = true) String url,
            @Body RequestBody requestBody
    );

    /**
     * Event GET with a dynamic path.
     */
    @GET("{urlPath}")
    Call<SalamEventResponseModel> getSalamEventApi(
            @Path(value = "urlPath", encoded = true) String url);


    /**
     * Article and user ids are URL-encoded path segments.
     */
    @GET("api/news/id/{ID}/UserId/{uId}")
    Single<Response<ServicesResponseModel>> getArticleDetailByID(
            @Path("ID") String articleID,
            @Path("uId") String userId);

    /**
     * Article POST with a dynamic path, returned as a Single.
     */
    @POST("{urlPath}")
    Single<Response<ServicesResponseModel>> articlePostApi
            (@Path(value = "urlPath", encoded = true) String url, @Body RequestBody representativeRequestModel);

    /**
     * Book sections selected by the body.
     */
    @POST("api/books/sections")
    Call<RequestBookModel> getBookSections(@Body RequestBody requestBody);

    /**
     * Book detail selected by the body, sharing RequestBookModel with getBookSections.
     */
    @POST("api/Books/Detail")
    Call<RequestBookModel> getBookById(@Body RequestBody requestBody);

    /**
     * Dua POST with a caller-supplied path.
     */
    @POST("{urlPath}")
    Call<DuaResponseModel> duaPostApi(
            @Path(value = "urlPath", encoded = true) String url,
            @Body RequestBody representativeRequestModel);

    /**
     * Video counterpart of postImageUploadApi.
     */
    @POST("api/Endorsements/AddSpSourceVideo")
    Call<PlaceResponseModel> spVideoPostUpload(@Body RequestBody jsonEndorseImage);

    /**
     * Widget click tracking with a generic result.
     */
    @POST("api/widgets/AddClick")
    Call<AbstractApiResponse> addClickTracking(@Body RequestBody jsonEndorseImage);


    /**
     * Video id sent as the "videoId" query parameter; null leaves it out.
     */
    @GET("api/Utils/YoutubeStreamUrl")
    Call<ServicesResponseModel> youtubeStreamAPI(@Query("videoId") String videoId);

    /**
     * Sorted widget list in the same WidgetResponseModel as getSubWidgetApi.
     */
    @POST("api/widgets/Sorted")
    Single<Response<WidgetResponseModel>> getWidgetListings(@Body RequestBody requestBody);

    /**
     * Typed request for video cookies.
     */
    @POST("api/settings/CloudFront")
    Single<Response<VideoCookiesResponseModel>> getVideoCookies(@Body VideoCookiesRequestModel requestModel);

    @GET("")
    Single<ArrayList<MpCategoriesData>> getMpCategories(@Url String url);

    @GET("")
    Call<BannerModel> getMpBanner(@Url String url);

    /**
     * Same relative path as getProductionBannerSettings, so which file is fetched depends only on
     * the base URL of the Retrofit instance used.
     */
    @GET("AppBanners/promo.json")
    Call<BannerModel> getStagingBannerSettings();

    /**
     * Purchase POST with a caller-supplied path.
     */
    @POST("{urlPath}")
    Call<PurchaseResponseModel> purchasePostApi(
            @Path(value = "urlPath", encoded = true) String url,
            @Body RequestBody representativeRequestModel);


    /**
     * The path starts with "b2b/v1/" and is resolved against the base URL like the others.
     */
    @GET("b2b/v1/api/Category/GetAll")
    Call<SalamEventCategoryResponseModel> getEventCategory();

    /**
     * Event id URL-encoded into the path.
     */
    @GET("api/merchandise/detail/{eventId}")
    Call<SalamEventsDetailResponseModel> getEventDetail(
            @Path("eventId") String eventId);

    /**
     * Event listing driven by the body.
     */
    @POST("api/merchandise/ESMerchandiseEventsApp")
    Call<SalamEventsListingResponseModel> getEventsListing(
            @Body RequestBody body);

    /**
     * Restaurant filters, decoded like getFilterApi.
     */
    @POST("api/Objects/RestaurantGroupFilters")
    Call<InitialDownloadResponseModel> getRestaurantFilterApi(
            @Body RequestBody jsonFilterBody);

    /**
     * Paging values are Strings placed in the path: ("u1","2","20") gives
     * "api/quiz/userid/u1/pageno/2/pagesize/20".
     */
    @GET("api/quiz/userid/{uId}/pageno/{pNo}/pagesize/{pSize}")
    Single<Response<ServicesResponseModel>> quizListingAPI(
            @Path("uId") String userId,
            @Path("pNo") String pageNo,
            @Path("pSize") String pageSize
    );

    /**
     * Three path values plus a body; placeholders are matched by name.
     */
    @POST("api/quiz/submit/userid/{uId}/quizid/{qId}/optionid/{oId}")
    Single<Response<QuizListingModel>> quizDetailPostApi(
            @Path("uId") String userId,
            @Path("qId") String quizId,
            @Path("oId") String optionId,
            @Body RequestBody requestModel
    );

    /**
     * Quiz detail; the path order quizid then userid is the reverse of the submit call.
     */
    @GET("api/quiz/detail/quizid/{qId}/userid/{uId}")
    Single<Response<ServicesResponseModel>> quizDetailGetApi(
            @Path("qId") String quizId,
            @Path("uId") String userId);


    /**
     * Leaderboard GET with no parameters.
     */
    @GET("api/leaderboard")
    Single<Response<TriviaLbResponse>> getLeaderBoard();

    /**
     * Cashout POST with a dynamic path and a body.
     */
    @POST("{urlPath}")
    Single<Response<TriviaCashoutResponse>> cashout(
            @Path(value = "urlPath", encoded = true) String url, @Body RequestBody body);

    /**
     * A path "x/ref" with code "AB" gives "x/ref?code=AB"; a null code is left out.
     */
    @GET("{urlPath}")
    Single<Response<TriviaReferralResponse>> referral(
            @Path(value = "urlPath", encoded = true) String url, @Query("code") String code);


    /**
     * Same Google nearby search address as getNearByPlaces, overloading the no-argument
     * getMarketPlaceCategories; each map entry becomes a query parameter.
     */
    @GET("https://maps.googleapis.com/maps/api/place/nearbysearch/json")
    Call<GoogleApiRequestModel> getMarketPlaceCategories(
            @QueryMap Map<String, String> params);

}
