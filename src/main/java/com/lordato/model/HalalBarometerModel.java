/*
 * Holds one halal barometer record, stored as an ORMLite table row keyed by BarometerId, together
 * with in-memory data that is never persisted: a nested Barometer, a sub-category array,
 * Translation and Count. The getHalal, getPartialHalal, getAlcohol and getPork methods read the
 * three flags of the nested Barometer, not of this object. They split 100 evenly across the flags
 * that are set, then divide again by decimalPlacesSize. getPureHalal picks between the halal and
 * the partial-halal share by comparing this object's sub-category count with a total the caller
 * supplies. getEndorseBarometer and getExplanationText pull text from Android resources and the
 * local cache.
 */
package com.lordato.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@DatabaseTable(tableName = "HalalBarometerModel")
public class HalalBarometerModel implements Serializable {

    /**
     * Has no DatabaseField annotation, so it is never stored in the table. All four percentage
     * methods dereference it first, so it must be set before they are called or they throw
     * NullPointerException.
     */
    private HalalBarometerModel Barometer;

    @DatabaseField
    private boolean IsHalal=false;

    @DatabaseField
    private boolean IsAlcohol=false;

    @DatabaseField
    private boolean IsPork=false;

    @DatabaseField
    private int AlcoholCount=0;

    @DatabaseField
    private int HalalCount=0;

    @DatabaseField
    private int PorkCount=0;

    @DatabaseField
    private int NameId;

    @DatabaseField
    private int ImageId;

    @DatabaseField
    private String Name;

    @DatabaseField
    private String CategoryId;

    @DatabaseField
    private String ParentBarometerId="0";

    @DatabaseField
    private String ImageUrl;

    /**
     * This is the primary key column, so ORMLite treats two models with the same BarometerId as
     * the same row.
     */
    @DatabaseField(id = true)
    private int BarometerId;

    @DatabaseField
    private String LanguageId;

    @DatabaseField
    private int listingName;

    @DatabaseField
    private String Title;

    @DatabaseField
    private int BarometerType;

    /**
     * Translation, Count and BarometerSubCategories have no DatabaseField annotation. They exist
     * only in memory and in Java serialization, and a database read leaves them at their defaults.
     */
    private String Translation;
    private int Count;

    private HalalBarometerModel[] BarometerSubCategories;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getBarometerType() {
        return BarometerType;
    }

    public void setBarometerType(int barometerType) {
        BarometerType = barometerType;
    }

    public String getTranslation() {
        return Translation;
    }

    public void setTranslation(String translation) {
        Translation = translation;
    }

    public int getListingName() {
        return listingName;
    }

    public void setListingName(int listingName) {
        this.listingName = listingName;
    }

    public int getAlcoholCount() {
        return AlcoholCount;
    }

    public void setAlcoholCount(int alcoholCount) {
        AlcoholCount = alcoholCount;
    }

    public int getPorkCount() {
        return PorkCount;
    }

    public void setPorkCount(int porkCount) {
        PorkCount = porkCount;
    }

    public int getHalalCount() {
        return HalalCount;
    }

    public void setHalalCount(int halalCount) {
        HalalCount = halalCount;
    }

    public boolean isHalal() {
        return IsHalal;
    }

    public void setIsHalal(boolean isHalal) {
        IsHalal = isHalal;
    }

    public boolean isAlcohol() {
        return IsAlcohol;
    }

    public void setIsAlcohol(boolean isAlcohol) {
        IsAlcohol = isAlcohol;
    }

    public boolean isPork() {
        return IsPork;
    }

    public void setIsPork(boolean isPork) {
        IsPork = isPork;
    }

    public int getNameId() {
        return NameId;
    }

    public void setNameId(int nameId) {
        NameId = nameId;
    }

    public int getImageId() {
        return ImageId;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }


    public String getParentBarometerId() {
        return ParentBarometerId;
    }

    public void setParentBarometerId(String parentBarometerId) {
        ParentBarometerId = parentBarometerId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getBarometerId() {
        return BarometerId;
    }

    public void setBarometerId(int barometerId) {
        BarometerId = barometerId;
    }

    public String getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(String languageId) {
        LanguageId = languageId;
    }

    public HalalBarometerModel[] getBarometerSubCategories() {
        return BarometerSubCategories;
    }

    public void setBarometerSubCategories(HalalBarometerModel[] barometerSubCategories) {
        BarometerSubCategories = barometerSubCategories;
    }

    public HalalBarometerModel getBarometer() {
        return Barometer;
    }

    public void setBarometer(HalalBarometerModel barometer) {
        Barometer = barometer;
    }

    public void getPercentage() {
        // Sums the three counters, and any total of 0 or less takes the else branch, for example 0
        // + 0 + 0.
        int total = getAlcoholCount() + getHalalCount() + getPorkCount();
        if (total > 0) {
            int halalPercentage = getHalalCount() * 100 / total;
        } else {
            // no votes yet: show the empty barometer
            setNameId(R.string.halal_title);
            setListingName(R.string.green_barometer_feed);
            setImageId(R.drawable.empty_barometer_icon);
        }
    }

    public void getPercentage(int decimalPoint) {

    }

    public void getEndorseBarometer( Context mContext,HalalBarometerModel[] halalBarometerModels) {
        int totalBarometer= LocalCacheDataHandler.getBarometerListByParentId(mContext,2).size();

        // Name is built from three resource strings joined with no separator, in the fixed order
        // halal, alcohol, pork. The positive or negative text is chosen by this object's own
        // flags, and the result replaces any previous Name. Example: halal true, alcohol and pork
        // false gives server_halal + not_server_alchohol + not_server_pork.
        String name = "";
        if (isHalal()) {
            name = name + mContext.getResources().getString(R.string.server_halal);
        }
        else{
            name = name + mContext.getResources().getString(R.string.not_server_halal);
        }

        if (isAlcohol()) {
            name = name + mContext.getResources().getString(R.string.server_alchohol);
        }
        else{
            name = name + mContext.getResources().getString(R.string.not_server_alchohol);
        }

        if (isPork()) {
            name = name + mContext.getResources().getString(R.string.server_pork);
        }
        else{
            name = name + mContext.getResources().getString(R.string.not_server_pork);
        }

        setName(name);
    }

    /**
     * Returns true when there are no sub-categories (null or empty) or when their count equals
     * totalBarometer. Example: 3 sub-categories with totalBarometer 3 gives true, while 2 of 3
     * gives false.
     */
    public boolean getPureHalal(int totalBarometer) {
        if (getBarometerSubCategories() == null) {
            return true;
        }
        return getBarometerSubCategories().length == totalBarometer || getBarometerSubCategories().length == 0;
    }

    /**
     * flagCount counts how many of the three flags are set on Barometer. The early return leaves only
     * halal barometers, so flagCount is at least 1 past it. Example: halal and pork set,
     * decimalPlacesSize 2, gives 100 / (2 * 2) = 25.0. A decimalPlacesSize of 0 gives Infinity,
     * not an exception.
     */
    public double getHalal(int decimalPlacesSize,int totalBarometer) {
        double flagCount = 0.0;
        if (getBarometer().isHalal()) {
            flagCount = 0.0 + 1.0;
        }
        if (getBarometer().isPork()) {
            flagCount += 1.0;
        }
        if (getBarometer().isAlcohol()) {
            flagCount += 1.0;
        }
        // Because getHalal needs getPureHalal true and getPartialHalal needs it false, the two
        // shares are never both non-zero for the same Barometer and total.
        if (!getBarometer().isHalal() || !getPureHalal(totalBarometer)) {
            return 0.0;
        }
        double percent = 1.0d / (decimalPlacesSize * flagCount);
        return 100.0 * percent;
    }

    /**
     * Returns a non-zero share only when Barometer is halal and the sub-categories are non-null,
     * non-empty and fewer or more than totalBarometer. Example: halal and alcohol set,
     * decimalPlacesSize 1, 2 sub-categories out of 5, gives 100 / (1 * 2) = 50.0.
     */
    public double getPartialHalal(int decimalPlacesSize,int totalBarometer) {
        double flagCount = 0.0;
        if (getBarometer().isHalal()) {
            flagCount = 0.0 + 1.0;
        }
        if (getBarometer().isPork()) {
            flagCount += 1.0;
        }
        if (getBarometer().isAlcohol()) {
            flagCount += 1.0;
        }
        if (!getBarometer().isHalal() || getPureHalal(totalBarometer)) {
            return 0.0;
        }
        double percent = 1.0d / (decimalPlacesSize * flagCount);
        return 100.0 * percent;
    }

    /**
     * Non-zero only when Barometer has the alcohol flag, which also keeps flagCount at least 1.
     * Example: all three flags set, decimalPlacesSize 1, gives 100 / 3, about 33.33.
     */
    public double getAlcohol(int decimalPlacesSize) {
        double flagCount = 0.0;
        if (getBarometer().isHalal()) {
            flagCount = 0.0 + 1.0;
        }
        if (getBarometer().isPork()) {
            flagCount += 1.0;
        }
        if (getBarometer().isAlcohol()) {
            flagCount += 1.0;
        }
        if (!getBarometer().isAlcohol()) {
            return 0.0;
        }
        // decimalPlacesSize is widened to double by the multiplication, so the division is
        // floating-point and keeps fractions such as 33.33.
        double percent = 1.0d / (decimalPlacesSize * flagCount);
        return 100.0 * percent;
    }

    /**
     * Non-zero only when Barometer has the pork flag, so flagCount is at least 1 when the formula runs.
     */
    public double getPork(int decimalPlacesSize) {
        double flagCount = 0.0;
        if (getBarometer().isHalal()) {
            flagCount = 0.0 + 1.0;
        }
        if (getBarometer().isPork()) {
            flagCount += 1.0;
        }
        if (getBarometer().isAlcohol()) {
            flagCount += 1.0;
        }
        if (!getBarometer().isPork()) {
            return 0.0;
        }
        // Example: pork and alcohol set, decimalPlacesSize 1, gives 100 / (1 * 2) = 50.0.
        double percent = 1.0d / (decimalPlacesSize * flagCount);
        return 100.0 * percent;
    }

    /**
     * Looks up the cached translation entry for a language and a barometer type, reading no state
     * of this object.
     */
    public HalalBarometerModel getExplanationText(Context context,String languageId,int barometerId){
        HalalBarometerModel halalBarometerModel=null;
        // Linear scan that stops at the first hit, so when several entries share language and
        // type, the earliest one in the cached array wins.
        List<HalalBarometerModel> getterSetterList = Arrays.asList(LocalCacheDataHandler.getTranslationList(context).getBarometer());
        for (HalalBarometerModel model : getterSetterList) {
            // The barometerId argument is compared against BarometerType, not BarometerId. The
            // language test is a case-sensitive String.equals.
            if (model.getLanguageId().equals(languageId) && barometerId == model.getBarometerType()) {
                halalBarometerModel=model;
                break;
            }
        }
        // Null when no entry matches, so callers have to handle a missing translation.
        return halalBarometerModel;
    }

}
