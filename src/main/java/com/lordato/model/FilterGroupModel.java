/*
 * Describes one filter group: a display name, an int key and a list of option names. Barometer
 * entries and a map from feature names to integers can be attached later through setters. The only
 * constructor sets the key, name and list, so the barometer list and the map start null. The inner
 * SubGroupSectionModel holds one selectable option with an id, a name and a selected flag.
 */
package com.lordato.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FilterGroupModel implements Serializable {
    private ArrayList<HalalBarometerModel> halalBarometerModel;
    private String Name;
    private ArrayList<String> GroupList;
    /**
     * FilterKey is read by getFilterId and written by setFilterGroup; neither accessor name
     * matches the field name.
     */
    private int FilterKey;
    /**
     * Starts null, so callers must set it before reading entries from it.
     */
    private HashMap<String, Integer> featureHashMap;

    public ArrayList<HalalBarometerModel> getHalalBarometerModel() {
        return halalBarometerModel;
    }

    public void setHalalBarometerModel(ArrayList<HalalBarometerModel> halalBarometerModel) {
        this.halalBarometerModel = halalBarometerModel;
    }

    public HashMap<String, Integer> getFeatureHashMap() {
        return featureHashMap;
    }

    public void setFeatureHashMap(HashMap<String, Integer> featureHashMap) {
        this.featureHashMap = featureHashMap;
    }

    public ArrayList<String> getGroupList() {
        return GroupList;
    }

    public void setGroupList(ArrayList<String> groupList) {
        GroupList = groupList;
    }

    /**
     * groupList is stored as the same reference, so later changes to the caller's list show
     * through getGroupList.
     */
    public FilterGroupModel(int id, String name, ArrayList<String> groupList) {

        this.Name = name;
        this.FilterKey = id;
        this.GroupList = groupList;
    }

    public String getName() {
        return Name;
    }

    /**
     * This sets the display name, not the id.
     */
    public void setName(String name) {
        this.Name = name;
    }

    public int getFilterId() {
        return FilterKey;
    }

    public void setFilterGroup(int filterId) {
        this.FilterKey = filterId;
    }

    //inner class to create list of filter by user based on type of filter selected
    public class SubGroupSectionModel {

        private String groupName;
        private int id;
        private boolean isSelected = false;

        /**
         * As a non-static inner class, each instance needs an enclosing FilterGroupModel, for
         * example group.new SubGroupSectionModel(id, name). It starts unselected.
         */
        public SubGroupSectionModel(int id, String groupName) {
            this.id = id;
            this.groupName = groupName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGroupName() {
            return groupName;
        }


        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }
    }

}
