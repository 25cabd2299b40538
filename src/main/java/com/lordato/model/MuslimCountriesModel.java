/*
 * Holds one country record that ORMLite stores in the MuslimCountriesModel table, keyed by the
 * string ID column, with a name, a code and two boolean flags. It has no logic beyond accessors.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "MuslimCountriesModel")
public class MuslimCountriesModel implements Serializable {
    @DatabaseField
    private String Name;

    /**
     * Reads the same ShowBarometer field as getShowBarometer further down, so both accessors
     * always agree.
     */
    public boolean isShowBarometer() {
        return ShowBarometer;
    }

    @DatabaseField
    private boolean IsMuslim;

    public boolean isMuslim() {
        return IsMuslim;
    }

    public void setMuslim(boolean muslim) {
        IsMuslim = muslim;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Primary key for ORMLite: lookups, updates and deletes by ID all match on this string, and it
     * is not generated, so the caller must set it before storing.
     */
    @DatabaseField(id = true)
    private String ID;

    @DatabaseField
    private String Code;

    @DatabaseField
    private boolean ShowBarometer;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }


    public boolean getShowBarometer() {
        return ShowBarometer;
    }

    public void setShowBarometer(boolean showBarometer) {
        this.ShowBarometer = showBarometer;
    }


}
