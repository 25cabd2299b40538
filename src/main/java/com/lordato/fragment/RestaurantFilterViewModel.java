/*
 * Holds the restaurant search filter as one SearchFilterRequestModel and turns the fragment's
 * entry taps into changes on it. On creation it loads a deep copy of the state saved in the shared
 * hash map under "RES_FILTER_STATE_SAVE", so edits stay local until saveFilterState writes a new
 * copy back. resetFilterState drops the saved copy and starts from an empty model. Each filter
 * group is addressed by an integer id from 0 to 7 that picks both its resource array in
 * getFilterById and the field that addToFilterModel and isFilterSelected toggle or read. The halal
 * entry and the barometer id list are kept consistent both in addToFilterModel and in
 * updateBarometerModel.
 */
package com.lordato.fragment;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.lordato.application.SharedInstance;
import com.lordato.model.FilterGroupModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.SearchFilterRequestModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang3.SerializationUtils;

public class RestaurantFilterViewModel extends ViewModel {


    /**
     * Working copy of the filter request. It is never null after construction, because
     * loadFilterData falls back to a new model.
     */
    private SearchFilterRequestModel mFilterResponseModel = null;

    public RestaurantFilterViewModel() {
        loadFilterData();
    }

    public SearchFilterRequestModel getRequestFilter() {
        return mFilterResponseModel;
    }

    /**
     * Fills the given model's group list from the resource array for filterId and returns that
     * same object. An id outside 0 to 7 leaves the list empty.
     */
    public FilterGroupModel getFilterById(Context context, FilterGroupModel mFilterGroupModel, int filterId) {
        ArrayList<String> groupList = new ArrayList<>();
        switch (filterId) {
            case 0:
                groupList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.place_array)));
                break;
            case 1:
                groupList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.place_price_array)));
                break;
            case 2:
                groupList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.place_goodfor_array)));
                break;
            case 3:
                groupList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.place_halal_array)));
                break;
            case 4:
                int[] featureIdArray = context.getResources().getIntArray(R.array.place_id_features_array);
                groupList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.place_features_array)));
                HashMap<String, Integer> hashMap = new HashMap<>();

                // Pairs names and ids by index: the i-th feature name maps to the i-th feature id,
                // so the name array needs at least as many items as the id array.
                for (int i = 0; i < featureIdArray.length; i++) {
                    hashMap.put(groupList.get(i), featureIdArray[i]);
                }
                mFilterGroupModel.setFeatureHashMap(hashMap);
                break;
            case 5:
                groupList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.place_payment_array)));
                break;
            case 6:
                groupList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.place_parking_array)));
                break;
            case 7:
                groupList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.place_rating_array)));
                break;

        }
        mFilterGroupModel.setGroupList(groupList);
        return mFilterGroupModel;
    }

    public void loadFilterData() {
        // SerializationUtils.clone returns null for a null input, so a missing saved state leads
        // to the empty model below. A present one is deep-copied so changes here do not touch the
        // saved copy.
        mFilterResponseModel = SerializationUtils.clone((SearchFilterRequestModel) SharedInstance.getInstance().getSharedHashMap().get("RES_FILTER_STATE_SAVE"));
        if (mFilterResponseModel == null) {
            mFilterResponseModel = new SearchFilterRequestModel();
        }
    }

    public void saveFilterState() {
        // Stores a deep copy, so later edits to the working model do not alter what was saved.
        SharedInstance.getInstance().getSharedHashMap().put("RES_FILTER_STATE_SAVE", SerializationUtils.clone(mFilterResponseModel));
    }

    public void resetFilterState() {
        if (SharedInstance.getInstance().getSharedHashMap().containsKey("RES_FILTER_STATE_SAVE")) {
            SharedInstance.getInstance().getSharedHashMap().remove("RES_FILTER_STATE_SAVE");
        }
        mFilterResponseModel = new SearchFilterRequestModel();
    }

    /**
     * Toggles the field for the tapped entry, chosen by the group id in method. List groups add
     * the name if absent and remove it if present. Group 0 flips online booking whatever the name
     * is.
     */
    public void addToFilterModel(Context context, int method, FilterGroupModel model, String name) {
        switch (method) {
            case 0:
                mFilterResponseModel.setOnlineBooking(!mFilterResponseModel.isOnlineBooking());
                break;
            case 1:

                if (mFilterResponseModel.getPrice().contains(name)) {
                    mFilterResponseModel.getPrice().remove(name);
                } else {
                    mFilterResponseModel.getPrice().add(name);
                }
                break;
            case 2:

                if (mFilterResponseModel.getGoodFor().contains(name)) {
                    mFilterResponseModel.getGoodFor().remove(name);
                } else {
                    mFilterResponseModel.getGoodFor().add(name);
                }
                break;
            case 3:

                ArrayList<Integer> filterArray = new ArrayList<>();

                if (name.equals(context.getString(R.string.halal_filter_name))) {
                    // The halal entry works as a switch over the whole barometer list: a non-empty
                    // list is cleared and halal turned off; an empty or null one is filled with
                    // every barometer id under parent id 2 and halal turned on.
                    if (mFilterResponseModel.getBarometer() != null && mFilterResponseModel.getBarometer().size() > 0) {
                        mFilterResponseModel.setBarometer(filterArray);
                        mFilterResponseModel.setHalal(false);
                    } else {
                        for (HalalBarometerModel subBarometerModel : LocalCacheDataHandler.getBarometerListByParentId(context, 2)) {
                            filterArray.add(subBarometerModel.getBarometerId());
                        }
                        mFilterResponseModel.setBarometer(filterArray);
                        mFilterResponseModel.setHalal(true);
                    }
                } else if (name.equals(context.getString(R.string.alcohol_title))) {
                    mFilterResponseModel.setAlcohol(!mFilterResponseModel.isAlcohol());
                } else if (name.equals(context.getString(R.string.pork_title))) {
                    mFilterResponseModel.setSemiHalal(true);
                    mFilterResponseModel.setPork(!mFilterResponseModel.isPork());
                }

                // Recomputed after every group 3 tap, so semiHalal ends up true exactly when pork
                // or alcohol is set, whatever branch ran above.
                if (!mFilterResponseModel.isPork() && !mFilterResponseModel.isAlcohol()) {
                    mFilterResponseModel.setSemiHalal(false);
                } else {
                    mFilterResponseModel.setSemiHalal(true);
                }

                break;
            case 4:

                // Looks up the id from the name-to-id map built by getFilterById, so that method
                // must have run for this model first.
                int featureId = model.getFeatureHashMap().get(name);
                if (mFilterResponseModel.getRestaurantFeature().containsKey(featureId)) {
                    // Boxed explicitly so the map entry is removed by its key.
                    mFilterResponseModel.getRestaurantFeature().remove(Integer.valueOf(featureId));
                } else {
                    mFilterResponseModel.getRestaurantFeature().put(featureId, true);
                }
                break;
            case 5:
                if (mFilterResponseModel.getPayment().contains(name)) {
                    mFilterResponseModel.getPayment().remove(name);
                } else {
                    mFilterResponseModel.getPayment().add(name);
                }
                break;
            case 6:

                if (mFilterResponseModel.getParking().contains(name)) {
                    mFilterResponseModel.getParking().remove(name);
                } else {
                    mFilterResponseModel.getParking().add(name);
                }
                break;
            case 7:

                if (mFilterResponseModel.getRating().contains(name)) {
                    mFilterResponseModel.getRating().remove(name);
                } else {
                    mFilterResponseModel.getRating().add(name);
                }
                break;

        }

        Log.e("TAG", mFilterResponseModel.toString());
    }

    /**
     * Reads back the same field that addToFilterModel toggles for this group and name. Group 3
     * names other than halal, alcohol and pork, and ids outside 0 to 7, fall through and report
     * false.
     */
    public boolean isFilterSelected(Context context, int method, FilterGroupModel model, String name) {
        switch (method) {
            case 0:
                return mFilterResponseModel.isOnlineBooking();
            case 1:
                return mFilterResponseModel.getPrice().contains(name);
            case 2:
                return mFilterResponseModel.getGoodFor().contains(name);
            case 3:
                if (name.equals(context.getString(R.string.halal_filter_name))) {
                    return mFilterResponseModel.isHalal();
                }
                if (name.equals(context.getString(R.string.alcohol_title))) {
                    return mFilterResponseModel.isAlcohol();
                }
                if (name.equals(context.getString(R.string.pork_title))) {
                    return mFilterResponseModel.isPork();
                }

                break;
            case 4:
                int featureId = model.getFeatureHashMap().get(name);
                return mFilterResponseModel.getRestaurantFeature().containsKey(featureId);
            case 5:
                return mFilterResponseModel.getPayment().contains(name);
            case 6:
                return mFilterResponseModel.getParking().contains(name);
            case 7:
                return mFilterResponseModel.getRating().contains(name);
        }
        Log.e("TAG", mFilterResponseModel.toString());
        return false;
    }

    public boolean isSubBarometerSelected(int barometerId) {
        return mFilterResponseModel.getBarometer().contains(barometerId);
    }

    public void updateBarometerModel(Integer barometerId) {
        // barometerId is an Integer, so remove takes out that value rather than the item at that
        // index.
        if (mFilterResponseModel.getBarometer().contains(barometerId)) {
            mFilterResponseModel.getBarometer().remove(barometerId);
        } else {
            mFilterResponseModel.getBarometer().add(barometerId);
        }

        // Halal follows the barometer list: any selected id turns it on and an empty list turns it
        // off. For example, deselecting the last of two ids leaves size 0 and halal false.
        if (mFilterResponseModel.getBarometer() != null && mFilterResponseModel.getBarometer().size() != 0) {
            mFilterResponseModel.setHalal(true);
        } else {
            mFilterResponseModel.setHalal(false);
        }
    }


}
