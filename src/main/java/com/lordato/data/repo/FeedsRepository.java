/*
 * Keeps the feed as an insertion-ordered map from item id to FeedsModel and publishes its values
 * as a list through LiveData after edits. Feeds come either from a disk cache or from the server
 * via FeedsApiController. setHashMap fills the map from a loaded list, and the update, add and
 * delete methods change it in place. Ads are spliced into the same map under keys made from AdsTag
 * plus a slot number that is a multiple of the ad-position setting, and the insertion methods and
 * isAdsAvailableInX all depend on that key format.
 */
package com.lordato.data.repo;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.controller.FeedsApiController;
import com.lordato.data.remote.request.FeedsRequestModel;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.model.FeedsModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Completable;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class FeedsRepository {
    private MutableLiveData<ArrayList<FeedsModel>> mFeedLiveData = new MutableLiveData<>();
    private static final String TAG = FeedsRepository.class.getSimpleName();
    private List<FeedsModel> adsFeedModelList = new ArrayList<>();
    /**
     * This is the prefix of ad keys: an ad for slot n is stored as AdsTag_ followed by n, for
     * example AdsTag_10.
     */
    private static final String AdsTag = "AdsTag" + "_";
    private FeedsApiController mFeedController = new FeedsApiController();

    private LinkedHashMap<String, FeedsModel> mHashMap = new LinkedHashMap<String, FeedsModel>();

    public LiveData<ArrayList<FeedsModel>> getFeedLiveData() {
        return mFeedLiveData;
    }


    /**
     * Goes to the server when the key has no cache, when refresh is set, or when the cached list
     * is null or empty. Otherwise it posts a successful PlaceResponseModel wrapping the cached
     * list to the caller's LiveData; the repository's own map is not touched.
     */
    public void loadFeedsData(Context mContext, FeedsRequestModel requestModel, String cacheRequestKey, MutableLiveData<PlaceResponseModel> responseMutableLiveData, boolean refresh) {
        ArrayList<FeedsModel> feedsList;
        if (!CacheUtils.hasCache(cacheRequestKey) || refresh) {
            mFeedController.loadFromServer(mContext, requestModel, responseMutableLiveData);
        } else {
            feedsList = (ArrayList<FeedsModel>) CacheUtils.readObjectFile(cacheRequestKey, new TypeToken<ArrayList<FeedsModel>>() {
            }.getType());
            if (feedsList != null && feedsList.size() > 0) {
                PlaceResponseModel placeResponseModel = new PlaceResponseModel();
                placeResponseModel.setFeeds(feedsList);
                placeResponseModel.setSuccess(true);
                responseMutableLiveData.postValue(placeResponseModel);
            } else {
                mFeedController.loadFromServer(mContext, requestModel, responseMutableLiveData);
            }
        }
    }

    public ArrayList<FeedsModel> getArrayList() {
        return new ArrayList<>(mHashMap.values());
    }

    /**
     * Removes the entries keyed 31, 32 and 33 from the live map itself, not from a copy, before
     * returning the remaining values.
     */
    public ArrayList<FeedsModel> getUpdateCacheList() {
        try {
            mHashMap.remove("31");
            mHashMap.remove("32");
            mHashMap.remove("33");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(mHashMap.values());
    }

    /**
     * postValue allows calls from any thread, and the new list is a snapshot, so later map edits
     * do not change what observers already received.
     */
    public void updateList() {
        ArrayList<FeedsModel> list = new ArrayList<>(mHashMap.values());
        mFeedLiveData.postValue(list);
    }

    public void clearHashMap() {
        mHashMap.clear();
    }

    public FeedsModel getItemById(String id) {
        return mHashMap.get(id);
    }

    /**
     * With an existing id the value is replaced in place and keeps its position; a new id is
     * appended at the end.
     */
    public void updateItem(FeedsModel feedsModel, String id) {

        mHashMap.put(id, feedsModel);
        updateList();
    }

    public void addNewItem(FeedsModel feedsModel, String id) {

        mHashMap.put(id, feedsModel);
        updateList();
    }

    public void addSuggestionItem(FeedsModel feedsModel, int position, String id) {

        add(mHashMap, position, id, feedsModel);
        updateList();
    }

    public void deleteItem(String id) {
        if (mHashMap.containsKey(id)) {
            mHashMap.remove(id);
            updateList();
        }
    }


    /**
     * Unlike deleteItem, this posts no updated list; it returns the removed item, or null when the
     * id is absent.
     */
    public FeedsModel deleteSuggestion(String id) {

        return mHashMap.remove(id);


    }

    /**
     * Keys each item by its type: type 1 by the widget's dynamic id, type 2 by the quiz id, type 0
     * by the post's endorsement id, and type 10 by one fixed footer key, so only one footer is
     * kept. Other types are skipped, and existing entries stay in the map.
     */
    public void setHashMap(ArrayList<FeedsModel> feedsModels) {
        for (FeedsModel feedsModel : feedsModels) {
            if (feedsModel.getType() == 1) {
                mHashMap.put("" + feedsModel.getWidget().getDynamic().getId(), feedsModel);
            }

            if (feedsModel.getType() == 2) {
                mHashMap.put("" + feedsModel.getQuiz().getId(), feedsModel);

            } else if (feedsModel.getType() == 10) {
                mHashMap.put("FOOTER_STRING_TYPE", feedsModel);
            } else if (feedsModel.getType() == 0)
                mHashMap.put("" + feedsModel.getPost().getEndorsementId(), feedsModel);
        }
    }

    public void saveFeedsCacheData(String OBSERVABLE_CACHE_KEY_REQUEST, ArrayList<FeedsModel> feedsModels) {

        // Copying the list first means the background removals never touch the caller's list; the
        // FeedsModel objects themselves are shared.
        final ArrayList<FeedsModel> feedCloned = (ArrayList<FeedsModel>) new ArrayList(feedsModels).clone();

        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                // Removes native ads and type 34 items. After each removal, i steps back so the
                // item that shifted into index i is checked next; for example, removing at 3 makes
                // the old index 4 the new 3.
                for (int i = 0; i < feedCloned.size(); i++) {
                    // Ads Removed From List In Backgroud
                    if (feedCloned.get(i).getUnifiedNativeAd() != null)
                        feedCloned.remove(i);
                    else if (feedCloned.get(i).getType() == 34)
                        feedCloned.remove(i);
                    else
                        continue;

                    i--;
                }
                CacheUtils.writeObjectFile(OBSERVABLE_CACHE_KEY_REQUEST, feedCloned);
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }


    public void deleteFeedsCacheData(String OBSERVABLE_CACHE_KEY_REQUEST) {

        if (CacheUtils.hasCache(OBSERVABLE_CACHE_KEY_REQUEST)) {
            CacheUtils.deleteFile(OBSERVABLE_CACHE_KEY_REQUEST);
        }
        clearHashMap();
        updateList();
    }


    /**
     * Places key at index position by appending it, then moving each entry that was at or after
     * position to the end behind it. For example, keys A,B,C with position 1 and key X give
     * A,B,C,X, and re-adding B and C gives A,X,B,C. A position at or past the size simply appends.
     */
    public static <K, V> void add(LinkedHashMap<K, V> map, int position, K key, V value) {

        int counter = 0;
        List<Map.Entry<K, V>> after = new ArrayList<>();

        for (Map.Entry<K, V> kvEntry : map.entrySet()) {
            if (counter++ >= position) {
                after.add(kvEntry);
            }
        }

        map.put(key, value);

        for (int i = 0; i < after.size(); i++) {
            Map.Entry<K, V> kvEntry = after.get(i);
            map.remove(kvEntry.getKey());
            map.put(kvEntry.getKey(), kvEntry.getValue());
        }
    }

    public void cancelRequest(String CACHE_KEY_REQUEST) {
        mFeedController.cancelRequest(CACHE_KEY_REQUEST);
    }


    public Observable<LinkedHashMap<String, FeedsModel>> setAdsList(List<FeedsModel> adsListModel) {
        this.adsFeedModelList = adsListModel;
        return multipleAdsInsertion();
    }


    private Observable<LinkedHashMap<String, FeedsModel>> multipleAdsInsertion() {

        // Edits the map the field holds when this method is called, not a copy, and only when the
        // result is subscribed.
        return Observable.just(mHashMap)
                .concatMap(new Function<LinkedHashMap<String, FeedsModel>, ObservableSource<LinkedHashMap<String, FeedsModel>>>() {
                    @Override
                    public ObservableSource<LinkedHashMap<String, FeedsModel>> apply(LinkedHashMap<String, FeedsModel> stringFeedsModelLinkedHashMap) throws Exception {
                        int adPosition = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getAdPosition();
                        int count = 1;
                        for (FeedsModel adsFed : adsFeedModelList) {

                            // Ad k goes to index adPosition*k-1 under the key AdsTag plus
                            // adPosition*k, so with adPosition 5 ads land at indexes 4, 9 and 14.
                            // Insertion stops once the map has no more than 5k entries, so an ad
                            // is never last. An ad already under that key is removed first, so
                            // running this again replaces ads instead of doubling them.
                            if (stringFeedsModelLinkedHashMap.entrySet().size() <= (adPosition * count)) {
                                break;
                            }

                            if (stringFeedsModelLinkedHashMap.containsKey(AdsTag + adPosition * count)) {
                                stringFeedsModelLinkedHashMap.remove(AdsTag + adPosition * count);
                            }

                            add(stringFeedsModelLinkedHashMap, (adPosition * count) - 1, AdsTag + adPosition * count, adsFed);
                            count++;
                        }

                        return Observable.just(stringFeedsModelLinkedHashMap);
                    }
                });

    }

    public Observable<LinkedHashMap<String, FeedsModel>> singleAdInsertionToMainFeeds(final FeedsModel adsFed, final int tempSize) {
        // Works on a shallow copy, taken when the insertion runs, and swaps it into the field
        // only after insertion, both under the repository's lock.
        return Observable.just(this)
                .concatMap(repository -> {
                    LinkedHashMap<String, FeedsModel> mHashMap;
                    synchronized (this) {
                        mHashMap = (LinkedHashMap<String, FeedsModel>) this.mHashMap.clone();

                        int config = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getAdPosition();
                        int count = 0;

                        // Rounds tempSize up to the next multiple of config, with 0 mapped to
                        // config itself. With config 5, tempSize 7 gives 10, tempSize 10 gives 10
                        // and tempSize 0 gives 5; that multiple is the target slot and the ad key
                        // suffix.
                        if (tempSize % config == 0) {
                            count = (tempSize == 0) ? 1 : tempSize / config;
                        } else {
                            count = (tempSize / config) + 1;
                        }

                        count = config * count;


                        if (mHashMap.entrySet().size() < count) {

                            // The target slot lies beyond the list, so try the earlier slots
                            for (int co = count - config; co > 0; co -= config) {
                                // Slots are walked down by config until one without an ad is
                                // found. For example, count 15 with config 5 tries 10 and then 5;
                                // if every slot is taken, no ad is added.
                                if (mHashMap.containsKey(AdsTag + (co))) {
                                    continue;
                                } else {
                                    add(mHashMap, co - 1, AdsTag + (co), adsFed);
                                    break;
                                }
                            }
                        } else {

                            // When the target slot is taken, later slots below the map size are
                            // tried first. Failing those, the walk goes down from count, which
                            // already holds an ad, so in effect it starts one slot lower.
                            if (mHashMap.containsKey(AdsTag + (count))) {

                                boolean checkAd = false;
                                for (int c = count + config; c < mHashMap.entrySet().size(); c += config) {
                                    if (mHashMap.containsKey(AdsTag + (c))) {
                                        continue;
                                    } else {
                                        checkAd = true;
                                        add(mHashMap, c - 1, AdsTag + (c), adsFed);
                                        break;
                                    }
                                }
                                if (!checkAd) {
                                    for (int cont = count; cont > 0; cont -= config) {
                                        if (mHashMap.containsKey(AdsTag + (cont))) {
                                            continue;
                                        } else {
                                            add(mHashMap, cont - 1, AdsTag + (cont), adsFed);
                                            break;
                                        }
                                    }
                                }
                            } else {

                                add(mHashMap, count - 1, AdsTag + count, adsFed);

                            }
                        }
                        this.mHashMap = mHashMap;
                    }

                    return Observable.just(mHashMap);
                });

    }


    public int getListSize() {
        return mHashMap.size();
    }


    /**
     * Rounds X up to a slot as singleAdInsertionToMainFeeds does. It returns false when that slot
     * lies inside the map but holds no ad, or when X is exactly the slot, it has an ad, and the
     * next slot lies inside the map without one. For example, with config 5 and X 7 the slot is
     * 10, so the result is false if the map has over 10 entries and no AdsTag_10. All other cases
     * return true, including when ad settings are absent.
     */
    public boolean isAdsAvailableInX(int X) {
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting() != null) {

            int config = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getAdPosition();
            int count = 0;

            if (X % config == 0) {
                count = (X == 0) ? 1 : X / config;
            } else {
                count = (X / config) + 1;
            }

            count = config * count;


            if (mHashMap.size() > count && !mHashMap.containsKey(AdsTag + (count))) {
                return false;
            } else if (count == X) {
                if (mHashMap.containsKey(AdsTag + (count)) && count + config < mHashMap.size() && !mHashMap.containsKey(AdsTag + (count + config))) {
                    return false;
                }
            }
        }
        return true;
    }
}
