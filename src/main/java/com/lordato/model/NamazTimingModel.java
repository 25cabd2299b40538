/*
 * Stores one day of prayer-related times as strings in an ORMLite table, each row linked to its
 * NamazCalendarModel through the calId foreign column. Apart from accessors, getNamazTiming turns
 * six of the stored strings into Date values keyed by localized prayer names, kept in a fixed
 * order. The Iftar, Sahar and Ishraq strings are stored and exposed but left out of that map.
 */
package com.lordato.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.util.Date;
import java.util.LinkedHashMap;

@DatabaseTable(tableName = "NamazTimingModel")
public class NamazTimingModel {
    @DatabaseField
    private String Isha;
    @DatabaseField
    private String Fajar;
    @DatabaseField
    private String Iftar;
    @DatabaseField
    private String Sunrise;
    @DatabaseField
    private String Maghrib;
    @DatabaseField
    private String Day;
    @DatabaseField
    private String Title;
    @DatabaseField
    private String Zuhur;
    @DatabaseField
    private String Ishraq;
    @DatabaseField
    private String Date;
    /**
     * Primary key supplied by the caller rather than generated; two objects with the same ID refer
     * to the same row.
     */
    @DatabaseField(id = true)
    private int ID;
    @DatabaseField
    private String Asar;
    @DatabaseField
    private String Sahar;
    /**
     * Only the calendar's ID is written into the calId column; on read ORMLite fills in an object
     * with just that ID set, because foreignAutoRefresh is not enabled, so its title and notes
     * stay null until refreshed.
     */
    @DatabaseField(columnName = "calId", foreign = true)
    private NamazCalendarModel calId;

    public NamazCalendarModel getCalId() {
        return calId;
    }

    public void setCalId(NamazCalendarModel calId) {
        this.calId = calId;
    }

    public String getIsha() {
        return Isha;
    }

    public void setIsha(String Isha) {
        this.Isha = Isha;
    }

    public String getFajar() {
        return Fajar;
    }

    public void setFajar(String Fajar) {
        this.Fajar = Fajar;
    }

    public String getIftar() {
        return Iftar;
    }

    public void setIftar(String Iftar) {
        this.Iftar = Iftar;
    }

    public String getSunrise() {
        return Sunrise;
    }

    public void setSunrise(String Sunrise) {
        this.Sunrise = Sunrise;
    }

    public String getMaghrib() {
        return Maghrib;
    }

    public void setMaghrib(String Maghrib) {
        this.Maghrib = Maghrib;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String Day) {
        this.Day = Day;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getZuhur() {
        return Zuhur;
    }

    public void setZuhur(String Zuhur) {
        this.Zuhur = Zuhur;
    }

    public String getIshraq() {
        return Ishraq;
    }

    public void setIshraq(String Ishraq) {
        this.Ishraq = Ishraq;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        this.ID = id;
    }

    public String getAsar() {
        return Asar;
    }

    public void setAsar(String Asar) {
        this.Asar = Asar;
    }

    public String getSahar() {
        return Sahar;
    }

    public void setSahar(String Sahar) {
        this.Sahar = Sahar;
    }

    @Override
    public String toString() {
        // Debug text listing every stored string and the ID; the linked calendar is left out.
        return "ClassPojo [Isha = " + Isha + ", Fajar = " + Fajar + ", Iftar = " + Iftar + ", Sunrise = " + Sunrise + ", Maghrib = " + Maghrib + ", Day = " + Day + ", Title = " + Title + ", Zuhur = " + Zuhur + ", Ishraq = " + Ishraq + ", Date = " + Date + ", ID = " + ID + ", Asar = " + Asar + ", Sahar = " + Sahar + "]";
    }

    /**
     * Builds a map from localized prayer title to parsed Date for Fajr, Sunrise, Dhuhr, Asr,
     * Maghrib and Isha. The Context is used only to resolve the title strings, so the keys follow
     * the device language while the values come from this row.
     */
    public LinkedHashMap<String, Date> getNamazTiming(Context context) {
        // LinkedHashMap keeps insertion order, so iterating yields the entries from Fajr through
        // Isha; if two titles resolved to the same text, the later put would replace the earlier
        // entry and the map would hold fewer than six.
        LinkedHashMap<String, Date> hashMap = new LinkedHashMap<>();
        // Every time string is parsed with this pattern, which places the day before the month: in
        // a value whose second field is 15 and third is 04, 15 is the day and 04 the month.
        hashMap.put(context.getString(R.string.fajr_title), Utils.getNamazTimeDate(getFajar(), "yyyy-dd-MM HH:mm:ss"));
        hashMap.put(context.getString(R.string.sunrise_title), Utils.getNamazTimeDate(getSunrise(), "yyyy-dd-MM HH:mm:ss"));
        hashMap.put(context.getString(R.string.dhuhr_title), Utils.getNamazTimeDate(getZuhur(), "yyyy-dd-MM HH:mm:ss"));
        hashMap.put(context.getString(R.string.asr_title), Utils.getNamazTimeDate(getAsar(), "yyyy-dd-MM HH:mm:ss"));
        hashMap.put(context.getString(R.string.maghrib_title), Utils.getNamazTimeDate(getMaghrib(), "yyyy-dd-MM HH:mm:ss"));
        hashMap.put(context.getString(R.string.isha_title), Utils.getNamazTimeDate(getIsha(), "yyyy-dd-MM HH:mm:ss"));
        return hashMap;
    }
}
