/*
 * Builds JSON request bodies for the news and widget endpoints, fills in the session's user id and
 * a language code, and hands each body to the shared API service. It also keeps two widget lists
 * in a file cache under separate keys. Its last method works out where in a news list an ad should
 * go, and returns that index through an Observable. The class has no fields, so all state comes
 * from the session, the app settings and the cache at the time of each call.
 */
package com.lordato.data.repo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.request.ArticleRequestModel;
import com.lordato.data.remote.request.WidgetRequestModel;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.data.remote.response.WidgetResponseModel;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.NewsModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.R;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class SpiritualityRepository {

    /**
     * Overwrites the user id on the caller's request object with the guest id for a guest session,
     * otherwise with the logged-in id. The changed object is then serialized with Gson into a
     * UTF-8 JSON body and posted to the news path.
     */
    public Single<Response<ServicesResponseModel>> getArticleListById(ArticleRequestModel requestText) {
        if (SessionHandler.INSTANCE.isGuestUser()) {
            requestText.setUserId(SessionHandler.INSTANCE.getGuestUserId());
        } else {
            String uID = SessionHandler.INSTANCE.getLoggedUserId();
            requestText.setUserId(SessionHandler.INSTANCE.getLoggedUserId());
        }
        String jsonString = new Gson().toJson(requestText);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        Log.d("URL: %url", "api/news" + "\n" + body.toString());
        return  APIClient.getApiClient().getApiService().articlePostApi("api/news", body);
    }

    /**
     * Builds a fresh request from the section number, which is sent as a string, plus the
     * logged-in user id and a language code.
     */
    public Single<Response<WidgetResponseModel>> getSubWidgetListById(int sectionType) {
        String uID = SessionHandler.INSTANCE.getLoggedUserId();
        WidgetRequestModel requestText = new WidgetRequestModel();
        requestText.setWidgetSectionID(String.valueOf(sectionType));
        requestText.setUserID(uID);
        // Language is 2 when the app's danish boolean resource is true and 1 otherwise; the
        // resource is read again on each call.
        boolean isDanish = EndorsementApplication.getInstance().getBaseContext().getResources().getBoolean(R.bool.danish);
        requestText.setLanguage(isDanish ? 2 : 1);
        String jsonString = new Gson().toJson(requestText);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        Log.d("URL: %url", "api/widgets/SubWidgets" + "\n" + body.toString());
        return APIClient.getApiClient().getApiService().getSubWidgetApi(body);
    }

    /**
     * Sends the same kind of body as the sub-widget call but uses the caller's model, whose user
     * id and language are overwritten before it is serialized.
     */
    public Single<Response<WidgetResponseModel>> getWidgetListing(WidgetRequestModel requestText) {
        String uID = SessionHandler.INSTANCE.getLoggedUserId();
        requestText.setUserID(uID);
        boolean isDanish = EndorsementApplication.getInstance().getBaseContext().getResources().getBoolean(R.bool.danish);
        requestText.setLanguage(isDanish ? 2 : 1);
        String jsonString = new Gson().toJson(requestText);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        Log.d("URL: %url", "api/widgets/SubWidgets" + "\n" + body.toString());
        return APIClient.getApiClient().getApiService().getWidgetListings(body);
    }

    /**
     * Passes the article id and the logged-in user id as separate arguments instead of a JSON
     * body.
     */
    public Single<Response<ServicesResponseModel>> getArticleDetailById(String id) {
        String uID = SessionHandler.INSTANCE.getLoggedUserId();
        return APIClient.getApiClient().getApiService().getArticleDetailByID(id,uID);
    }

    /**
     * Spirituality data and marketplace data live under different cache keys; these checks let
     * callers skip the read when no file exists.
     */
    public boolean isSpiritualityCacheExist() {
        return CacheUtils.hasCache("SPIRITUALITY_TAB_CACHE_KEY_REQUEST");
    }

    public boolean isMarketplaceCacheExist() {
        return CacheUtils.hasCache("HOME_WIDGET_CACHE_KEY_REQUEST");
    }

    public ArrayList<HomeWidgetModel> getSpiritualityCacheData() {
        // The TypeToken keeps the generic element type so the cache library can rebuild an
        // ArrayList<HomeWidgetModel>; the cast holds only if this key was written by
        // saveSpiritualityCacheData.
        Type type = new TypeToken<ArrayList<HomeWidgetModel>>() {
        }.getType();
        return (ArrayList<HomeWidgetModel>) CacheUtils.readObjectFile("SPIRITUALITY_TAB_CACHE_KEY_REQUEST",type);
    }
    public ArrayList<HomeWidgetModel> getMarketPlaceCacheData() {
        Type type = new TypeToken<ArrayList<HomeWidgetModel>>() {
        }.getType();
        return (ArrayList<HomeWidgetModel>) CacheUtils.readObjectFile("HOME_WIDGET_CACHE_KEY_REQUEST",type);
    }
    /**
     * Writes the whole list under the key that the has and get methods above read back.
     */
    public void saveSpiritualityCacheData(ArrayList<HomeWidgetModel> sectionList) {
        CacheUtils.writeObjectFile("SPIRITUALITY_TAB_CACHE_KEY_REQUEST", sectionList);
    }
    public void saveMarketplaceCacheData(ArrayList<HomeWidgetModel> sectionList) {
        CacheUtils.writeObjectFile("HOME_WIDGET_CACHE_KEY_REQUEST", sectionList);
    }

    /**
     * Wraps the list in a one-item Observable whose map step computes the ad index when
     * subscribed. The result is a list index, an index equal to the list size when the ad goes at
     * the end, or -1 when no slot is free.
     */
    public Observable<Integer> singleAdInsertionInDynamicListing(ArrayList<NewsModel> list, int actionPosition, AdsRepository.LordaToAdsType type) {
        return Observable.just(list).map(new Function<ArrayList<NewsModel>, Integer>() {
            @Override
            public Integer apply(ArrayList<NewsModel> list) throws Exception {
                // -1 when no free slot is found
                int nextItem = -1;
                int position = actionPosition;
                int dynamicListingPosition = 0;
                // The slot interval comes from the ad settings: the feed-type interval for feed
                // ads and the list-type interval for every other type. It must not be zero,
                // because the remainder below would then throw ArithmeticException, which the
                // Observable emits as an error.
                if (type.getValue().equalsIgnoreCase(AdsRepository.LordaToAdsType.DynamicListingFeedTypeAds.getValue()))
                    dynamicListingPosition = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getDynamicListingFeedTypePosition();
                else
                    dynamicListingPosition = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getDynamicListingListTypePosition();
                // Rounds the action position up to the next multiple of the interval, with 0 going
                // to the first slot: with an interval of 5, 7 gives 10, 10 gives 10 and 0 gives 5.
                int positionRemainder = position % dynamicListingPosition;
                if (positionRemainder == 0) {
                    if (position != 0)
                        position = position / dynamicListingPosition;
                    else
                        position = 1;
                } else
                    position = (position / dynamicListingPosition) + 1;
                position = position * dynamicListingPosition;
                // type 13 marks an ad item
                if (list.size() > position) {
                    // The target slot already holds an ad, so the loop below scans forward one
                    // interval at a time for a slot without one; with interval 5 and target 10 it
                    // checks 15, then 20, and so on.
                    if (list.get(position).getType() == 13) {
                        boolean isLastItem = true;
                        int tempPos = position;
                        tempPos = tempPos + dynamicListingPosition;
                        // look for the next slot after the target that holds no ad
                        for (int ii = tempPos; ii < list.size(); ii = ii + dynamicListingPosition) {
                            if (list.get(ii).getType() != 13) {
                                isLastItem = false;
                                nextItem = ii;
                                break;
                            }
                        }
                        // otherwise fall back to an earlier slot
                        if (isLastItem) {
                            // The backward scan starts at the target, which is already known to be
                            // an ad, and stops above index 0, so index 0 is never chosen; if both
                            // scans fail, the result is -1.
                            for (int ii = position; ii > 0; ii = ii - dynamicListingPosition) {
                                if (list.get(ii).getType() != 13) {
                                    nextItem = ii;
                                    break;
                                }
                            }
                        }
                        position = nextItem;
                    }
                } else {
                    // The target is at or past the end of the list, so the loop takes the nearest
                    // earlier slot that holds no ad; with size 12, interval 5 and target 15 it
                    // checks 10, then 5.
                    boolean isLastItem = true;
                    int tempPos = position;
                    tempPos = tempPos - dynamicListingPosition;
                    for (int ii = tempPos; ii > 0; ii = ii - dynamicListingPosition) {
                        if (list.get(ii).getType() != 13) {
                            isLastItem = false;
                            nextItem = ii;
                            break;
                        }
                    }
                    // target right at the end of the list stays as it is
                    if (!(isLastItem && list.size() == position))
                        position = nextItem;
                }
                Log.e("Ads Position", position + "");
                return position;
            }

        });

    }

}
