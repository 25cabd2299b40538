/*
 * Reads and writes the app's initial-data tables through the ORMLite DAOs that
 * DatabaseHelper.getDBHelper() hands out, together with the Quran, prayer-calendar and in-app
 * purchase tables. Each method fetches the helper anew through helper(), and the class keeps no
 * state besides its single instance. Save methods upsert row by row through saveAll. Delete
 * methods clear whole tables or, for categories, one level of the hierarchy. Readers either take a
 * whole table or filter on one column, and the Quran readers sort in memory with number() so that
 * numeric strings order as numbers.
 */
package com.lordato.data.managers;

import android.content.Context;

import com.elrirex.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lordato.model.CategoryFilterModel;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.CategoryPropertyModel;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.MuslimCountriesModel;
import com.lordato.model.ProviderListModel;
import com.j256.ormlite.stmt.SelectArg;
import com.lordato.application.EndorsementApplication;
import com.lordato.model.NamazCalendarModel;
import com.lordato.model.QuranLanguageModel;
import com.lordato.model.QuranSurahModel;
import com.lordato.model.SurahAyahsModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.taltaria.billing.InAppPurchaseModel;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

/**
 * The initial data kept in the app's database (ORMLite tables of DatabaseHelper): categories and their
 * sub-categories, category properties, tags, halal barometers, search filters, providers and countries.
 */
public class InitialDataDBManager {
    /**
     * The single shared instance; it holds no data, so one object serves every caller.
     */
    private static InitialDataDBManager instance;

    /**
     * Synchronized so that two threads calling it for the first time at once cannot both create an
     * instance.
     */
    public static synchronized InitialDataDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new InitialDataDBManager();
        }
        return instance;
    }

    private InitialDataDBManager() {
    }

    /**
     * Looked up on every call rather than cached, so each method works on the helper that
     * getDBHelper returns at that moment; its SQLException passes straight to the caller.
     */
    private static DatabaseHelper helper() throws SQLException {
        return DatabaseHelper.getDBHelper();
    }

    /**
     * A null list does nothing and an empty one writes nothing. Each item is upserted on its own
     * with createOrUpdate (insert when its id is new, update when a row with that id exists), so
     * saving the same list twice still leaves one row per id. There is no surrounding transaction,
     * so an exception part-way keeps the items already written and skips the rest.
     */
    private static <T, ID> void saveAll(Dao<T, ID> dao, List<T> items) throws SQLException {
        if (items == null) return;
        for (T item : items) {
            dao.createOrUpdate(item);
        }
    }

    // Categories: a parent category has ParentCategoryId 0, a sub-category the id of its parent.

    public void saveCategoryList(List<CategoryListingModel> items) throws SQLException {
        // Parent categories and sub-categories share one table and one id space; only
        // ParentCategoryId tells them apart.
        saveAll(helper().getCategoryDAO(), items);
    }

    public void saveSubCategoryList(List<CategoryListingModel> items) throws SQLException {
        saveAll(helper().getCategoryDAO(), items);
    }

    /**
     * Clears only the top level (ParentCategoryId 0) and leaves the sub-category rows; together
     * with deleteSubCategory it empties the table.
     */
    public void deleteParentCategories() throws SQLException {
        DeleteBuilder<CategoryListingModel, Integer> delete = helper().getCategoryDAO().deleteBuilder();
        delete.where().eq("ParentCategoryId", 0);
        delete.delete();
    }

    /**
     * Removes every row whose ParentCategoryId is not 0, that is every sub-category at any depth,
     * and keeps the parents.
     */
    public void deleteSubCategory() throws SQLException {
        DeleteBuilder<CategoryListingModel, Integer> delete = helper().getCategoryDAO().deleteBuilder();
        delete.where().ne("ParentCategoryId", 0);
        delete.delete();
    }

    public CategoryListingModel getCategoryById(int categoryId) throws SQLException {
        // Returns null when no row has that id.
        return helper().getCategoryDAO().queryForId(categoryId);
    }

    /**
     * The categories under the given parent (0: the parent categories), by id.
     */
    public List<CategoryListingModel> getCategoryList(int parentCategoryId) throws SQLException {
        // For example, 0 gives the top level and 12 gives the children of category 12, in
        // ascending CategoryId order, or an empty list when there are none.
        QueryBuilder<CategoryListingModel, Integer> query = helper().getCategoryDAO().queryBuilder();
        query.where().eq("ParentCategoryId", parentCategoryId);
        return query.orderBy("CategoryId", true).query();
    }

    /**
     * The categories under the given parent that are of the given category type.
     */
    public List<CategoryListingModel> getCategoryListById(int parentCategoryId, int categoryTypeId) throws SQLException {
        QueryBuilder<CategoryListingModel, Integer> query = helper().getCategoryDAO().queryBuilder();
        // Both conditions must hold, so a sub-category of the right parent but of another type is
        // left out.
        query.where().eq("ParentCategoryId", parentCategoryId).and().eq("CategoryTypeId", categoryTypeId);
        return query.orderBy("CategoryId", true).query();
    }

    /**
     * The categories the feed filters by: the parent categories.
     */
    public List<CategoryListingModel> getFeedCategoryList() throws SQLException {
        return getCategoryList(0);
    }

    public List<CategoryPropertyModel> getPropertyListById() throws SQLException {
        // Takes no id and returns the whole property table.
        return helper().getCatPropertyDAO().queryForAll();
    }

    // Tags

    public void saveTagList(List<CategoryTagModel> items) throws SQLException {
        saveAll(helper().getCatTagDAO(), items);
    }

    /**
     * Unlike the list savers, this catches the SQLException and only prints it, so the caller sees
     * no failure.
     */
    public void saveTag(CategoryTagModel tag) {
        try {
            helper().getCatTagDAO().createOrUpdate(tag);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<CategoryTagModel> getTagList() throws SQLException {
        return helper().getCatTagDAO().queryForAll();
    }

    // Halal barometers: a sub-barometer names its parent in ParentBarometerId ("0" for the top ones).

    public void saveBarometerList(List<HalalBarometerModel> items) throws SQLException {
        saveAll(helper().getHalalBarometerDAO(), items);
    }

    public void deleteBarometer() throws SQLException {
        // A delete builder with no where clause removes every barometer row.
        helper().getHalalBarometerDAO().deleteBuilder().delete();
    }

    /**
     * The barometers of a category.
     */
    public List<HalalBarometerModel> getBarometerById(int categoryId) throws SQLException {
        // CategoryId is matched as text, hence String.valueOf: 7 is compared as "7".
        return helper().getHalalBarometerDAO().queryForEq("CategoryId", String.valueOf(categoryId));
    }

    /**
     * The barometers under the given parent; every barometer when the id is no number (e.g. "null").
     */
    public List<HalalBarometerModel> getBarometerByParentId(String parentId) throws SQLException {
        try {
            // Going through the int overload turns "07" into 7 and back into "7", so only the
            // plain decimal form in the table matches. A null, empty or space-padded string throws
            // NumberFormatException and falls to the catch, which returns the whole table rather
            // than an empty list.
            return getBarometerByParentId(Integer.parseInt(parentId));
        } catch (NumberFormatException e) {
            return helper().getHalalBarometerDAO().queryForAll();
        }
    }

    public List<HalalBarometerModel> getBarometerByParentId(int parentId) throws SQLException {
        // ParentBarometerId is stored as text; 0 selects the top-level barometers.
        return helper().getHalalBarometerDAO().queryForEq("ParentBarometerId", String.valueOf(parentId));
    }

    // Search filters and providers

    public void saveSearchFilterList(List<CategoryFilterModel> items) throws SQLException {
        saveAll(helper().getCatFilterDAO(), items);
    }

    public List<CategoryFilterModel> getSearchFilterList() throws SQLException {
        return helper().getCatFilterDAO().queryForAll();
    }

    public void saveProviderList(List<ProviderListModel> items) throws SQLException {
        saveAll(helper().getProviderDAO(), items);
    }

    public List<ProviderListModel> getProviderList() throws SQLException {
        return helper().getProviderDAO().queryForAll();
    }

    // Countries

    public void saveMuslimCountries(List<MuslimCountriesModel> items) throws SQLException {
        saveAll(helper().getMuslimCountryDAO(), items);
    }

    public List<MuslimCountriesModel> getMuslimCountries() throws SQLException {
        return helper().getMuslimCountryDAO().queryForAll();
    }

    /**
     * The country of the given code; with onlyBarometer, only when the country shows the halal barometer.
     */
    public MuslimCountriesModel getMuslimCountriesById(String code, boolean onlyBarometer) throws SQLException {
        QueryBuilder<MuslimCountriesModel, String> query = helper().getMuslimCountryDAO().queryBuilder();
        if (onlyBarometer) {
            // With onlyBarometer, a country that exists but has ShowBarometer false yields null,
            // the same as an unknown code.
            query.where().eq("Code", code).and().eq("ShowBarometer", true);
        } else {
            query.where().eq("Code", code);
        }
        // queryForFirst returns null when nothing matches; if several rows match, only the first
        // comes back.
        return query.queryForFirst();
    }

    /**
     * Empties the initial-data tables (at logout).
     */
    public void deleteAllRecords() throws SQLException {
        // Each table is cleared in its own statement with no transaction, so a failure stops the
        // sequence and leaves the later tables filled. The Quran, calendar and purchase tables are
        // not touched here.
        helper().getCategoryDAO().deleteBuilder().delete();
        helper().getCatPropertyDAO().deleteBuilder().delete();
        helper().getCatTagDAO().deleteBuilder().delete();
        helper().getHalalBarometerDAO().deleteBuilder().delete();
        helper().getCatFilterDAO().deleteBuilder().delete();
        helper().getProviderDAO().deleteBuilder().delete();
        helper().getMuslimCountryDAO().deleteBuilder().delete();
    }

    // Quran and purchases

    /** The surahs by number, or by chronological order when the reader's preference asks for it. */
    public ArrayList<QuranSurahModel> getSurahList() throws SQLException {
        // Copied into a new ArrayList so it can be sorted in place and returned as the ArrayList
        // type.
        ArrayList<QuranSurahModel> surahs = new ArrayList<>(helper().getQuranSurahDAO().queryForAll());
        // Read on every call, so a change to the preference applies the next time the list is
        // built.
        final boolean chronological = SharedPreferenceManager.getFlag(EndorsementApplication.getInstance(), "Pref_Quran_Chronological_Order");
        // Ids are strings, so number() compares them as integers: "2" comes before "10", where a
        // text comparison would put "10" first. A missing or non-numeric value becomes
        // Integer.MAX_VALUE and sorts last, and because Collections.sort is stable, such surahs
        // keep their table order among themselves.
        Collections.sort(surahs, (a, b) -> Integer.compare(
                number(chronological ? a.getCronoLogicalOrder() : a.getSurahId()),
                number(chronological ? b.getCronoLogicalOrder() : b.getSurahId())));
        return surahs;
    }

    public QuranSurahModel getSurahById(String surahId) throws SQLException {
        return helper().getQuranSurahDAO().queryForId(surahId);
    }

    /** The ayahs whose Danish or Arabic text holds the query, by surah and ayah number. */
    public ArrayList<SurahAyahsModel> searchSurah(String query) throws SQLException {
        // Lower-casing both sides with Locale.ROOT makes the match case-insensitive without
        // locale-specific case rules. A null query throws here. A query of only spaces trims to an
        // empty needle, which every non-null text contains, so every ayah that has text matches.
        String needle = query.trim().toLowerCase(Locale.ROOT);
        ArrayList<SurahAyahsModel> found = new ArrayList<>();
        // The whole ayah table is loaded and filtered in memory rather than in SQL.
        for (SurahAyahsModel ayah : helper().getQuranAyahDAO().queryForAll()) {
            QuranLanguageModel text = ayah.getAyahText();
            // Ayahs with no text object are skipped; a match in either of the two texts is enough.
            if (text != null && (contains(text.getDa(), needle) || contains(text.getAr(), needle))) found.add(ayah);
        }
        return inReadingOrder(found);
    }

    public ArrayList<SurahAyahsModel> getSurahBookmarkList() throws SQLException {
        // The bookmarked rows come back in table order and are re-sorted into surah, then ayah,
        // order.
        return inReadingOrder(helper().getQuranAyahDAO().queryForEq("IsBookmarked", true));
    }

    public void saveSurahAyah(SurahAyahsModel surahAyahsModel) throws SQLException {
        // update changes only a row that already has this ayah's id; an ayah with no stored row is
        // not added.
        helper().getQuranAyahDAO().update(surahAyahsModel);
    }

    /** A prayer-times calendar saved from the initial download, or null. */
    public NamazCalendarModel getCalendarById(int id) throws SQLException {
        return helper().getCalendarDAO().queryForId(id);
    }

    public void deleteQuranData() throws SQLException {
        helper().getQuranAyahDAO().deleteBuilder().delete();
        helper().getQuranSurahDAO().deleteBuilder().delete();
        helper().getQuranLangDAO().deleteBuilder().delete();
    }

    /** The stored purchase of the product, or null when it was not bought (or the lookup fails). */
    public InAppPurchaseModel getAppProductId(String productId) {
        try {
            // SelectArg binds the product id as a statement parameter instead of writing it into
            // the SQL text. Any SQLException is swallowed, so a failed lookup looks the same as a
            // product that was never bought.
            return helper().getAppPurchaseDAO().queryBuilder().where().eq("ProductId", new SelectArg(productId)).queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    public void saveAppPurchaseList(ArrayList<InAppPurchaseModel> purchases) throws SQLException {
        // Upserts by id, so saving a known purchase again updates its row.
        saveAll(helper().getAppPurchaseDAO(), purchases);
    }

    private static ArrayList<SurahAyahsModel> inReadingOrder(List<SurahAyahsModel> ayahs) {
        // Sorts a copy, so the list passed in keeps its order.
        ArrayList<SurahAyahsModel> sorted = new ArrayList<>(ayahs);
        Collections.sort(sorted, (a, b) -> {
            // Orders by the surah's number first, then by ayah number within the surah; for
            // example (2,5), (1,7), (2,1) becomes (1,7), (2,1), (2,5).
            int bySurah = Integer.compare(number(a.getQuranSurahModel().getSurahId()), number(b.getQuranSurahModel().getSurahId()));
            return bySurah != 0 ? bySurah : Integer.compare(number(a.getAyahId()), number(b.getAyahId()));
        });
        return sorted;
    }

    private static boolean contains(String text, String needle) {
        // Null text never matches; the needle arrives already lower-cased from searchSurah.
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    /**
     * Parses a numeric string. Null or non-numeric input maps to Integer.MAX_VALUE, so such items
     * sort after every real number instead of throwing in the middle of a sort.
     */
    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return Integer.MAX_VALUE;
        }
    }
}
