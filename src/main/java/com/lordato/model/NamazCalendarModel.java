/*
 * Stores one named calendar with ORMLite, and its timing rows come back through a foreign
 * collection matched on the calId column of NamazTimingModel. It also carries one NamazTimingModel
 * that is not a database column. toString returns the title, so anything that renders the object
 * as text shows the calendar's name.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "NamazCalendarModel")
public class NamazCalendarModel {

    /**
     * Primary key set by the caller, since generatedId is not used; NamazTimingModel rows point at
     * this value through calId.
     */
    @DatabaseField(id = true)
    private int ID;

    @DatabaseField()
    private String Title;
    @DatabaseField()
    private String Notes;
    /**
     * ORMLite fills this from the timing rows whose calId refers to this ID when the calendar is
     * read through a DAO; an instance built with new keeps null here until setTimingCollection is
     * called.
     */
    @ForeignCollectionField
    private Collection<NamazTimingModel> Timings;

    /**
     * Has no DatabaseField annotation, so ORMLite neither writes nor reads it and the value lives
     * only in memory.
     */
    private NamazTimingModel namazTimingModel;

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public NamazTimingModel getNamazTimingModel() {
        return namazTimingModel;
    }

    public void setNamazTimingModel(NamazTimingModel namazTimingModel) {
        this.namazTimingModel = namazTimingModel;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }


    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public Collection<NamazTimingModel> getTimingCollection() {
        return Timings;
    }

    public void setTimingCollection(Collection<NamazTimingModel> collection) {
        Timings = collection;
    }

    @Override
    public String toString() {
        // Returns null when no title has been set.
        return getTitle();
    }
}
