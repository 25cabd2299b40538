/*
 * Holds either a named map point (latitude, longitude, name) or an id-and-name pair, depending on
 * which constructor is used. Static factories build fixed lists from these: a city list with
 * coordinates and a two-entry gender list. getGeneder searches the gender list by name.
 */
package com.lordato.adapters.selectcountry;

import java.util.ArrayList;

public class GeneralObjectModel {

    /**
     * The fields start with defaults, so the id constructor leaves latitue and longitude at 0.0.
     * The coordinate constructor leaves id at 0.
     */
    double latitue = 0.0;
    double longitude = 0.0;
    String name = "";
    int id=0;

    public double getLatitue() {
        return latitue;
    }

    public void setLatitue(double latitue) {
        this.latitue = latitue;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GeneralObjectModel(double latitue, double longitude, String name) {
        this.latitue = latitue;
        this.longitude = longitude;
        this.name = name;
    }

    public GeneralObjectModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A new list is built on every call, so callers may change it without affecting later calls.
     * The order is fixed, and the last entry, "Others...", has placeholder coordinates of 0.0,
     * 0.0.
     */
    public static ArrayList<GeneralObjectModel> citiesList(){
        ArrayList<GeneralObjectModel> citiesDataList = new ArrayList<>();
        GeneralObjectModel karachi = new GeneralObjectModel(24.8607343,67.0011364,"Karachi");
        citiesDataList.add(karachi);

        GeneralObjectModel lahore = new GeneralObjectModel(31.5203696,74.35874729999999,"Lahore");
        citiesDataList.add(lahore);

        GeneralObjectModel islamabad = new GeneralObjectModel(33.6844202,73.04788479999999,"Islamabad");
        citiesDataList.add(islamabad);

        GeneralObjectModel peshawar = new GeneralObjectModel(34.0151366,71.5249154,"Peshawar");
        citiesDataList.add(peshawar);

        GeneralObjectModel faisalabad = new GeneralObjectModel(31.45036619999999,73.13496049999999,"Faisalabad");
        citiesDataList.add(faisalabad);

        GeneralObjectModel rawalpindi = new GeneralObjectModel(33.5651107,73.0169135,"Rawalpindi");
        citiesDataList.add(rawalpindi);

        GeneralObjectModel multan = new GeneralObjectModel(30.157458,71.5249154,"Multan");
        citiesDataList.add(multan);

        GeneralObjectModel quetta = new GeneralObjectModel(30.1798398,66.9749731,"Quetta");
        citiesDataList.add(quetta);

        GeneralObjectModel others = new GeneralObjectModel(0.0,0.0,"Others...");
        citiesDataList.add(others);

        return citiesDataList;
    }

        /**
         * Male gets id 1 and Female gets id 2. The list is rebuilt on each call.
         */
        public static ArrayList<GeneralObjectModel> getGenderList(){
        ArrayList<GeneralObjectModel> maleFemale = new ArrayList<>();
        GeneralObjectModel MaleObj = new GeneralObjectModel(1,"Male");
        maleFemale.add(MaleObj);

        GeneralObjectModel FeMaleObj = new GeneralObjectModel(2,"Female");
        maleFemale.add(FeMaleObj);

        return maleFemale;
    }

    /**
     * The match uses a case-sensitive String.equals. "Female" returns the id-2 entry, while
     * "female" or any unknown name returns null. A null genderStr throws a NullPointerException.
     * The match is a new instance each call, because the list is rebuilt.
     */
    public static GeneralObjectModel getGeneder(String genderStr){
        for (GeneralObjectModel genderObj:getGenderList()){
            if(genderStr.equals(genderObj.getName())){
                return genderObj;
            }
        }
        return null;
    }
}
