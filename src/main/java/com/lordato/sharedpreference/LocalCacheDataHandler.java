/*
 * Caches the app's startup and reference data across four stores: a private SharedPreferences file
 * held in a lazily opened static field, the SharedPreferenceManager helper, CacheUtils object
 * files keyed by string, and the InitialDataDBManager database. Every method is static and gets
 * what it needs per call, and most saves have a matching getter that reads the same key or table.
 * Nearly every method catches any exception, logs it and returns a fallback (null, an empty list,
 * false or "0") instead of throwing. Friend-list saving runs on RxJava threads and tag saving on a
 * plain Thread, so both return before their writes finish.
 */
package com.lordato.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elrirex.IMManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.model.AppSettingModel;
import com.lordato.model.NamazCalendarModel;
import com.lordato.model.AttributionModel;
import com.lordato.model.BottomTabModel;
import com.lordato.model.CategoryFilterModel;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.CategoryPropertyModel;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.FilterGroupModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.MuslimCountriesModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.ProviderListModel;
import com.lordato.model.TranslationsListModel;
import com.lordato.model.UserFriendsModel;
import com.lordato.model.salamevents.category.CategoryDataModel;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.cyderex.models.Show;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalCacheDataHandler {
    private static String TAG = "LocalCacheDataHandler";
    /**
     * Opened on first use by initPrefrence and shared by every preference-backed method. It stays
     * null if opening fails, and those methods then skip their work and return their fallback.
     */
    private static SharedPreferences initialDataPreferences;
    private static final String APP_SETTINGS_KEY = "APP_SETTINGS_KEY";
    private static final String APP_STORE_URL_KEY = "APP_STORE_URL_KEY";
    private static final String BAGDE_COUNT_KEY = "BAGDE_COUNT_KEY";
    private static final String TRANSLATION_LIST_KEY = "TRANSLATION_LIST_KEY";
    private static final String SP_REWARD_AVAILABLE_POINTS_KEY = "SP_REWARD_AVAILABLE_POINTS_KEY";
    private static final String EVENTS_CATEGORY = "EVENTS_CATEGORY";

    /**
     * Opens the private CATEGORY_LIST_SHARED_PREFERENCE file. Callers check the field for null
     * afterwards instead of assuming this succeeded.
     */
    private static void initPrefrence(Context context) {
        try {
            initialDataPreferences = context.getSharedPreferences("CATEGORY_LIST_SHARED_PREFERENCE", Context.MODE_PRIVATE);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Replaces the parent categories. The old rows are deleted first so the saved list is not
     * merged with stale ones.
     */
    public static void saveCategoryList(Context context, List<CategoryListingModel> items) {
        try {
            InitialDataDBManager.getInstance(context).deleteParentCategories();
            InitialDataDBManager.getInstance(context).saveCategoryList(items);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }

    /**
     * The prayer-time calendar with this id, or null when the lookup fails.
     */
    public static NamazCalendarModel getCalendarById(Context context, int id) {
        try {
            return InitialDataDBManager.getInstance(context).getCalendarById(id);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return null;
    }

    /**
     * Category 46 always gets the localized user-recipes name here, while getFeedFilters and
     * getCreateCategoryList rename it only when the danish boolean resource is true. A null result
     * from the database throws on getCategoryId, so the catch runs and the method returns null.
     */
    public static CategoryListingModel getCategoryById(Context context, int id){
        try {
            CategoryListingModel categoryListingModel = InitialDataDBManager.getInstance(context).getCategoryById(id);
            if (categoryListingModel.getCategoryId() == 46) {
                categoryListingModel.setName(context.getString(R.string.user_receipes_danish_category));
            }
            return categoryListingModel;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return null;
    }

    /**
     * Copies the database result into a fresh ArrayList so callers get a list of the declared
     * type. Returns null, not an empty list, on failure.
     */
    public static ArrayList<CategoryPropertyModel> getCategoryProperty(Context context) {
        try {
            ArrayList<CategoryPropertyModel> categoryPropertyModelArrayList = new ArrayList<>();
            categoryPropertyModelArrayList.addAll(InitialDataDBManager.getInstance(context).getPropertyListById());
            return categoryPropertyModelArrayList;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return null;
    }

    public static List<MuslimCountriesModel> getCountryList(Context context) {

        try {
            return InitialDataDBManager.getInstance(context).getMuslimCountries();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return new ArrayList<>();

    }

    /**
     * Writes the tags on a new thread, so this returns at once and a read made right afterwards
     * may not see them. Only SQLException is caught inside the thread; the outer catch covers only
     * creating and starting it.
     */
    public static void saveTagList(final Context context, final List<CategoryTagModel> list) {

        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InitialDataDBManager.getInstance(context).saveTagList(list);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }

    }

    public static void saveMuslimCountries(Context context, List<MuslimCountriesModel> list) {

        try {
            InitialDataDBManager.getInstance(context).saveMuslimCountries(list);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }

    }

    /**
     * Passes isAllow through to the database lookup by code. Returns null when the lookup throws.
     */
    public static MuslimCountriesModel getCountryByCode(Context context, String code, boolean isAllow) {
        try {
            return InitialDataDBManager.getInstance(context).getMuslimCountriesById(code, isAllow);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return null;
    }

    public static List<CategoryTagModel> getTagList(Context context) {

        try {
            return InitialDataDBManager.getInstance(context).getTagList();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return new ArrayList<>();


    }

    /**
     * Returns a copy of the feed categories in database order. Category 46 is renamed to the
     * localized user-recipes label only when the danish boolean resource is true. The set call
     * puts the same, now changed, object back at its own index, so the copy keeps its size and
     * order.
     */
    public static List<CategoryListingModel> getFeedFilters(Context context) {
        try {
            List<CategoryListingModel> categoryModels = InitialDataDBManager.getInstance(context).getFeedCategoryList();
            List<CategoryListingModel> filterList = new ArrayList<>();
            filterList.addAll(categoryModels);
            for (CategoryListingModel model : categoryModels) {
                if (model.getCategoryId() == 46) {
                    int index = categoryModels.indexOf(model);
                    // The rename depends on a resource boolean, so it happens only where the app's
                    // resources set danish to true.
                    if (context.getResources().getBoolean(R.bool.danish)) {
                        model.setName(context.getString(R.string.user_receipes_danish_category));
                    }
                    filterList.set(index, model);
                }
            }
            return filterList;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return new ArrayList<>();


    }


    /**
     * Builds the category list used for creating content. It fetches with arguments 0 and 1, keeps
     * only top-level categories (parent id 0) and sorts them by category id from highest to
     * lowest. For ids 3, 46 and 12 the result is 46, 12, 3.
     */
    public static List<CategoryListingModel> getCreateCategoryList(Context context) {
        try {
            List<CategoryListingModel> categoryModels = InitialDataDBManager.getInstance(context).getCategoryListById(0, 1);
            List<CategoryListingModel> filterList = new ArrayList<>();
            for (CategoryListingModel model : categoryModels) {
                if (model.getParentCategoryId() == 0) {
                    if (model.getCategoryId() == 46) {
                        if (context.getResources().getBoolean(R.bool.danish)) {
                            model.setName(context.getString(R.string.user_receipes_danish_category));
                        }
                        filterList.add(model);
                    } else
                        filterList.add(model);
                }

            }
            Collections.sort(filterList, new Comparator<CategoryListingModel>() {
                @Override
                public int compare(CategoryListingModel model1, CategoryListingModel model2) {
                    // The arguments are swapped, which reverses the natural order and gives
                    // descending ids.
                    return Integer.compare(model2.getCategoryId(), model1.getCategoryId());
                }
            });
            return filterList;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return new ArrayList<>();


    }

    public static void saveProviderList(Context context, List<ProviderListModel> items) {
        try {
            InitialDataDBManager.getInstance(context).saveProviderList(items);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }

    /**
     * The cached providers, or an empty list when the lookup fails.
     */
    public static List<ProviderListModel> getProviderList(Context context) {
        try {
            return InitialDataDBManager.getInstance(context).getProviderList();
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return new ArrayList<>();
    }

    /**
     * Reads the Play Store link from the cached app settings. If no settings are stored, or the
     * live section is missing, the NullPointerException lands in the catch and null is returned.
     */
    public static String getAppStoreUrl(Context context) {
        try {
            AppSettingModel.Apps settings = getAppSettings(context);
            return settings.getLive().getPlayStoreLink();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
            return null;
        }
    }


    /**
     * Serializes the settings model to JSON with Gson under APP_SETTINGS_KEY. apply() writes to
     * disk in the background, so true means the edit was queued. False means the preference file
     * could not be opened or serialization threw.
     */
    public static boolean saveAppSettingData(Context context, AppSettingModel.Apps model) {
        try {
            if (initialDataPreferences == null) {
                initPrefrence(context);
            }
            if (initialDataPreferences != null) {
                SharedPreferences.Editor editor = initialDataPreferences.edit();
                Gson gson = new Gson();
                editor.putString(APP_SETTINGS_KEY, gson.toJson(model));
                editor.apply();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return false;
    }

    /**
     * Deserializes the list stored by saveSalamEventsCategoryList. When nothing is stored, the
     * default empty string is parsed, and Gson returns null for it. Callers must therefore handle
     * null both for a missing entry and for a failure.
     */
    public static ArrayList<CategoryDataModel> getSalamEventsCategoryList(Context context) {
        try {
            if (initialDataPreferences == null) {
                initPrefrence(context);
            }
            if (initialDataPreferences != null) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // CategoryDataModel objects rather than plain maps.
                return gson.fromJson(initialDataPreferences.getString(EVENTS_CATEGORY, ""), new TypeToken<ArrayList<CategoryDataModel>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return null;
    }


    public static boolean saveSalamEventsCategoryList(Context context, ArrayList<CategoryDataModel> categoryDataModels) {
        try {
            if (initialDataPreferences == null) {
                initPrefrence(context);
            }
            if (initialDataPreferences != null) {
                SharedPreferences.Editor editor = initialDataPreferences.edit();
                Gson gson = new Gson();
                editor.putString(EVENTS_CATEGORY, gson.toJson(categoryDataModels));
                editor.apply();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return false;
    }

    /**
     * Has the same empty-string behavior as getSalamEventsCategoryList: with no saved settings,
     * Gson yields null.
     */
    public static AppSettingModel.Apps getAppSettings(Context context) {
        try {
            if (initialDataPreferences == null) {
                initPrefrence(context);
            }
            if (initialDataPreferences != null) {
                Gson gson = new Gson();
                return gson.fromJson(initialDataPreferences.getString(APP_SETTINGS_KEY, ""), AppSettingModel.Apps.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return null;
    }

    /**
     * Stores the points string unchanged; its sign is normalized only on read, in getRewardPoints.
     * Nothing is written when the preference file cannot be opened.
     */
    public static void saveRewardPointsData(Context context, String points) {
        try {
            if (initialDataPreferences == null) {
                initPrefrence(context);
            }
            if (initialDataPreferences != null) {
                SharedPreferences.Editor editor = initialDataPreferences.edit();
                editor.putString(SP_REWARD_AVAILABLE_POINTS_KEY, points);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }


    /**
     * Returns the stored points with any minus sign removed. It defaults to "0" when nothing is
     * saved or the file cannot be opened. For a stored "-25", parseInt gives -25, times -1 gives
     * 25, and "25" is returned. An empty or non-integer value such as "12.5" skips the change and
     * comes back exactly as stored.
     */
    public static String getRewardPoints(Context context) {
        try {
            if (initialDataPreferences == null) {
                initPrefrence(context);
            }
            if (initialDataPreferences != null) {
                String points = initialDataPreferences.getString(SP_REWARD_AVAILABLE_POINTS_KEY, "0");
                Log.e(TAG, "" + points);
                // This inner try keeps a parse failure from reaching the outer catch, which would
                // replace the stored value with "0".
                try {
                    if (!points.isEmpty())
                        if (Integer.parseInt(points) < 0) {
                            points = String.valueOf((Integer.parseInt(points)) * -1);
                        }
                } catch (Exception e) {
                }
                return points;
            } else {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
            return "0";

        }
    }

    /**
     * Logs the list size before returning. A null list from the database throws there, so the
     * empty-list fallback is returned.
     */
    public static List<HalalBarometerModel> getBarometerListById(Context context, int id) {
        try {
            List<HalalBarometerModel> models = InitialDataDBManager.getInstance(context).getBarometerById(id);
            Log.d("Barometer LIST SIZE", "" + models.size());
            return models;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return new ArrayList<>();
    }

    /**
     * Overload for string parent ids. The int overload below calls a separate database method, and
     * both fall back to an empty list.
     */
    public static List<HalalBarometerModel> getBarometerListByParentId(Context context, String id) {
        try {
            List<HalalBarometerModel> models = InitialDataDBManager.getInstance(context).getBarometerByParentId(String.valueOf(id));
            Log.d("Barometer LIST SIZE", "" + models.size());
            return models;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return new ArrayList<>();
    }

    public static List<HalalBarometerModel> getBarometerListByParentId(Context context, int id) {
        try {
            List<HalalBarometerModel> models = InitialDataDBManager.getInstance(context).getBarometerByParentId(id);
            Log.d("Barometer LIST SIZE", "" + models.size());
            return models;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return new ArrayList<>();
    }


    /**
     * Clears the existing barometer rows before saving, so the table holds only this list.
     */
    public static void saveBarometerList(Context context, ArrayList<HalalBarometerModel> items) {
        try {
            InitialDataDBManager.getInstance(context).deleteBarometer();
            InitialDataDBManager.getInstance(context).saveBarometerList(items);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Reads the translations JSON through SharedPreferenceManager and parses it with Gson. A null
     * string skips parsing and returns null, as does any parse failure.
     */
    public static TranslationsListModel getTranslationList(Context context) {
        try {
            String translations = SharedPreferenceManager.getString(context, TRANSLATION_LIST_KEY);
            if (translations != null) {
                Gson gson = new Gson();
                return gson.fromJson(translations, TranslationsListModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return null;
    }

    /**
     * Serializes the model and logs the full JSON at debug level before storing it under
     * TRANSLATION_LIST_KEY.
     */
    public static void saveTranslationList(Context context, TranslationsListModel model) {
        try {
            Gson gson = new Gson();
            String userData = gson.toJson(model);
            Log.d("Caching Translation LIST", userData);
            SharedPreferenceManager.saveString(context, TRANSLATION_LIST_KEY, userData);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Sorts in place by category id, ascending. Integer.valueOf boxes the first id so that
     * compareTo can be called on it.
     */
    private static void sortList(List<CategoryListingModel> list) {
        Collections.sort(list, new Comparator<CategoryListingModel>() {
            public int compare(CategoryListingModel a, CategoryListingModel b) {
                return Integer.valueOf(a.getCategoryId()).compareTo(b.getCategoryId());
            }
        });
    }

    /**
     * Rewrites the sub-category rows from the given model's sub-categories, then saves the search
     * filters. The delete runs first so old sub-categories do not remain next to the new ones.
     */
    public static void saveFilterList(Context context, List<CategoryFilterModel> list, CategoryListingModel model) {
        try {
            InitialDataDBManager.getInstance(context).deleteSubCategory();
            InitialDataDBManager.getInstance(context).saveSubCategoryList(model.getSubCategories());
            InitialDataDBManager.getInstance(context).saveSearchFilterList(list);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }

    public static List<CategoryFilterModel> getFilterList(Context context) {
        try {
            List<CategoryFilterModel> categoryFilterModels = InitialDataDBManager.getInstance(context).getSearchFilterList();
            return categoryFilterModels;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return new ArrayList<>();
    }

    /**
     * Filters and caches the bottom-tab setup. The caller's list is sorted in place by sort order
     * and then walked from the lowest. Tab keys 1, 3 to 6 and 9 to 12 are kept. Key 7 is kept only
     * with a non-zero widget id and non-null tab meta. Any other key is dropped. The walk stops
     * once five tabs are kept, and the result goes to the TAB_SETTINGS_CACHE object file.
     */
    public static void saveTabSettings(ArrayList<BottomTabModel> bottomTabModels){
        try{

            // A null or empty list returns before writing, so any tabs cached earlier stay in
            // place.
            if(bottomTabModels==null||bottomTabModels.size()<=0)
                return;

            Collections.sort(bottomTabModels, (BottomTabModel o1, BottomTabModel o2) -> o1.getSortOrder().compareTo(o2.getSortOrder()));

            ArrayList<BottomTabModel> tabModelArrayList = new ArrayList<>();
            for(BottomTabModel bottomTabModel: bottomTabModels){
                switch (bottomTabModel.getTabKey()){
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        tabModelArrayList.add(bottomTabModel);
                        break;
                    case 7:
                        if(bottomTabModel.getWidgetId()!=0&&bottomTabModel.getTabMeta()!=null){
                            tabModelArrayList.add(bottomTabModel);
                        }
                        break;
                }
                // With seven kept-eligible tabs in sort order, the first five are stored and the
                // last two never reach the cache.
                if(tabModelArrayList.size()==5){
                    break;
                }
            }

            CacheUtils.writeObjectFile("TAB_SETTINGS_CACHE", tabModelArrayList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports only that the cache entry exists, not that it holds usable tabs. getTabSettings may
     * still fall back to its defaults.
     */
    public static boolean hasTabSettingsAvailable(){
       return CacheUtils.hasCache("TAB_SETTINGS_CACHE");
    }

    /**
     * Reads the cached tabs, trims them to at most five, and substitutes the built-in list when
     * the cache is missing, reads as null or is empty. An exception anywhere returns an empty list
     * instead of the defaults.
     */
    public static ArrayList<BottomTabModel> getTabSettings(){
        ArrayList<BottomTabModel> bottomTabModelArrayList = null;
        try{
            if(CacheUtils.hasCache("TAB_SETTINGS_CACHE")){
                bottomTabModelArrayList = (ArrayList<BottomTabModel>) CacheUtils.readObjectFile("TAB_SETTINGS_CACHE", new TypeToken<ArrayList<BottomTabModel> >() {
                }.getType());

                // Keeps the first five even if the stored file holds more. The subList view is
                // copied into a new ArrayList so the result does not depend on the list it came
                // from.
                if(bottomTabModelArrayList!=null && bottomTabModelArrayList.size()>5){
                    bottomTabModelArrayList = new ArrayList<>(bottomTabModelArrayList.subList(0,5));
                }
            }
            // Fall back to the built-in default tabs when nothing is cached
            if(bottomTabModelArrayList==null||bottomTabModelArrayList.isEmpty()){
                Gson gson = new Gson();
                // The defaults are five tabs used in this JSON order without re-sorting, so the
                // two entries that share sort order 3 keep their listed order.
                bottomTabModelArrayList = gson.fromJson("[{\"Id\":17,\"TabKey\":6,\"Name\":\"Short Videos\",\"TabIconUrl\":null,\"SortOrder\":1,\"WidgetId\":null,\"TabMeta\":null,\"WidgetTab\":1},{\"Id\":22,\"TabKey\":9,\"Name\":\"Discover\",\"TabIconUrl\":\"\",\"SortOrder\":2,\"WidgetId\":null,\"TabMeta\":null,\"WidgetTab\":null},{\"Id\":18,\"TabKey\":7,\"Name\":\"Entertainment\",\"TabIconUrl\":\"\",\"SortOrder\":3,\"WidgetId\":290,\"TabMeta\":null,\"WidgetTab\":4},{\"Id\":6,\"TabKey\":5,\"Name\":\"Chat\",\"TabIconUrl\":\"\",\"SortOrder\":3,\"WidgetId\":null,\"TabMeta\":null,\"WidgetTab\":1},{\"Id\":5,\"TabKey\":4,\"Name\":\"Menu\",\"TabIconUrl\":\"\",\"SortOrder\":5,\"WidgetId\":null,\"TabMeta\":null,\"WidgetTab\":1}]"
                        , new TypeToken<ArrayList<BottomTabModel>>() {
                        }.getType());
            }
            return bottomTabModelArrayList;
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<BottomTabModel>();
    }


    /**
     * Returns the categories fetched with argument 1, or null rather than an empty list on
     * failure.
     */
    public static List<CategoryListingModel> getFilterCategoryList(Context context) {
        try {
            List<CategoryListingModel> models = InitialDataDBManager.getInstance(context).getCategoryList(1);
            return models;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return null;
    }


    /**
     * Removes two keys from the private preference file and three through SharedPreferenceManager.
     * The SharedPreferenceManager removals sit inside the null check, so they are skipped whenever
     * the private file cannot be opened.
     */
    public static void removeUnusedPreferences(Context context) {
        try {

            if (initialDataPreferences == null) {
                initPrefrence(context);
            }
            if (initialDataPreferences != null) {
                SharedPreferences.Editor editor = initialDataPreferences.edit();
                editor.remove("CATEGORY_LIST_KEY");
                editor.remove("PROVIDER_LIST_KEY");
                editor.apply();
                SharedPreferenceManager.removePreference("FILTER_CATEGORY_KEY", context);
                SharedPreferenceManager.removePreference("FILTER_LIST_KEY", context);
                SharedPreferenceManager.removePreference("BAROMETER_LIST_KEY", context);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Handles to the last friend-save and chat-sync streams. They are kept so a new
     * saveFriendsList call can cancel work still running from the previous call.
     */
    private static Disposable friendDisposable, chatDisposable;

    /**
     * Saves friends in two streams on new threads. The first emits each friend, marks those with a
     * non-empty first name as app users and saves their contact through IMManager. Its completion
     * handler calls deleteNonFriendUser(false) only after every item succeeds, since an error ends
     * the stream without completing. The second converts the whole list and syncs it to the chat
     * SDK. The method returns before either stream finishes.
     */
    public static void saveFriendsList(Context context, ArrayList<UserFriendsModel> friends) {
        try {
            if (friendDisposable != null && !friendDisposable.isDisposed()) {
                friendDisposable.dispose();
            }
            friendDisposable = Observable.fromIterable(friends)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(friendsModel -> {
                        if (friendsModel.getFriendUser().getFirstName() != null && !friendsModel.getFriendUser().getFirstName().isEmpty()) {
                            PhoneBookContacts phoneBookContacts = friendsModel.getFriendUser().getPhoneBookModel();
                            phoneBookContacts.setAppUser(true);
                            // For the logged-in user's own entry, an empty default location name
                            // or coordinates causes both fields to be filled from the session
                            // profile. The profile null check guards those reads.
                            if (phoneBookContacts.getUserId().equals(SessionHandler.INSTANCE.getLoggedUserId()) && SessionHandler.INSTANCE.getProfile() != null) {
                                if (TextUtils.isEmpty(phoneBookContacts.getDefaultLocationName()) || TextUtils.isEmpty(phoneBookContacts.getDefaultLocationLatLong())) {
                                    phoneBookContacts.setDefaultLocationName(SessionHandler.INSTANCE.getProfile().getDefaultLocationName());
                                    phoneBookContacts.setDefaultLocationLatLong(SessionHandler.INSTANCE.getProfile().getDefaultLocationLatLong());
                                }
                            }
                            IMManager.getIMManager().saveContactById(phoneBookContacts);
                        }
                    }, Throwable::printStackTrace, () -> IMManager.getIMManager().deleteNonFriendUser(false));

            if (chatDisposable != null && !chatDisposable.isDisposed()) {
                chatDisposable.dispose();
            }

            // An empty list still runs the first stream, which completes at once and so still
            // calls deleteNonFriendUser. Only the chat sync is skipped.
            if (!friends.isEmpty()) {
                chatDisposable = Observable.just(friends)
                        .observeOn(Schedulers.newThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(userFriendsModels -> EndorsementApplication.getChatUtils().syncContactsToChatSDK(EndorsementApplication.getInstance().getApplicationContext(),
                                EndorsementApplication.getChatUtils().convertSPFriendListtoChatContact(userFriendsModels)),
                                Throwable::printStackTrace,
                                () -> {
                                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Increments the session counter by reading Pref_User_Session_Count and saving the value plus
     * one. For a stored 4, the saved value is 5.
     */
    public static void userSessionCount(Context context) {
        try {
            int count = SharedPreferenceManager.getInt(context, "Pref_User_Session_Count");
            SharedPreferenceManager.saveInt(context, ++count, "Pref_User_Session_Count");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the counter key rather than writing zero, so the next read gets whatever
     * SharedPreferenceManager returns for a missing key.
     */
    public static void resetUserSessionCount(Context context) {
        try {
            SharedPreferenceManager.removePreference("Pref_User_Session_Count", context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the restaurant filter groups to the RESTAURANT_FILTER_CACHE_KEY object file, which
     * getRestaurantFilterList reads back.
     */
    public static void saveRestaurantFilter(Context context, ArrayList<FilterGroupModel> items) {
        try {
            CacheUtils.writeObjectFile("RESTAURANT_FILTER_CACHE_KEY",items);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }

    /**
     * The read result is returned without a null check; only an exception produces the empty-list
     * fallback.
     */
    public static ArrayList<FilterGroupModel> getRestaurantFilterList(Context context) {
        try {
            ArrayList<FilterGroupModel> filterGroupModels = (ArrayList<FilterGroupModel>) CacheUtils.readObjectFile("RESTAURANT_FILTER_CACHE_KEY", new TypeToken<ArrayList<FilterGroupModel>>() {
            }.getType());
            return filterGroupModels;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return new ArrayList<>();
    }

    public static void saveAttributionList(ArrayList<AttributionModel> attributionModelArrayList){
        try{
            CacheUtils.writeObjectFile("ATTRIBUTION_CACHE_KEY",attributionModelArrayList);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Like getRestaurantFilterList, returns the read result unchecked and gives an empty list only
     * when the read throws.
     */
    public static ArrayList<AttributionModel> getAttributionList(){
        try{
            ArrayList<AttributionModel> attributionModels = (ArrayList<AttributionModel>) CacheUtils.readObjectFile("ATTRIBUTION_CACHE_KEY",new TypeToken<ArrayList<AttributionModel>>(){}.getType());
            return attributionModels;
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,""+e);
        }
        return new ArrayList<>();
    }

    /**
     * Adds count to the stored friend badge count, using the application's base context rather
     * than a caller's. A non-negative stored value is added, so stored 3 plus count 2 saves 5. A
     * negative stored value is ignored, and count is saved as is. There is no try block here, so
     * failures reach the caller.
     */
    public static void setBadgeCount(int count) {
        int badge_count = SharedPreferenceManager.getInt(EndorsementApplication.getInstance().getBaseContext(), "PRE_FRIEND_BADGE_COUNT");
        if (badge_count >= 0) {
            count += badge_count;
        }
        SharedPreferenceManager.saveInt(EndorsementApplication.getInstance().getBaseContext(), count, "PRE_FRIEND_BADGE_COUNT");
    }


    /**
     * Returns the show written by saveTriviaShowTime under TRIVIA_CACHE_KEY, or null if the read
     * throws.
     */
    public static Show getTriviaShowTime(){
        try{
            return (Show) CacheUtils.readObjectFile("TRIVIA_CACHE_KEY", new TypeToken<Show>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,""+e);
        }
        return null;
    }
    public static void saveTriviaShowTime(Show show){
        try{
            CacheUtils.writeObjectFile("TRIVIA_CACHE_KEY",show);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,""+e);
        }
    }
}
