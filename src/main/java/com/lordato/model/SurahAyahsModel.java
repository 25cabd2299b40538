/*
 * Stores one ayah of a surah as an ORMLite row, linking it to its QuranSurahModel and to a
 * QuranLanguageModel that holds its text, with a bookmark flag saved in the table. The isPlaying
 * flag lives only in memory and is not a database column. The accessors for SurId are named
 * getQuranSurahModel and setQuranSurahModel.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The type Surah ayahs model.
 */
@DatabaseTable (tableName = "SurahAyahsModel")
public class SurahAyahsModel implements Serializable {

    // Foreign key to the surah, which must be set before insert. foreignAutoRefresh loads the full
    // surah object when the ayah is read.
    @DatabaseField (canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private QuranSurahModel SurId;

    @DatabaseField
    private String AyahId;

    // The database assigns Id on create, so a new object's Id stays 0 until it is saved.
    @DatabaseField (generatedId = true, canBeNull = false) private int Id;

    // foreignAutoCreate inserts the text object first if it has no id yet, and foreignColumnName
    // links through that model's Id column.
    @DatabaseField (canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "Id") private QuranLanguageModel AyahText;

    @DatabaseField private boolean IsBookmarked;

    // Not a database column, so it is false on every ayah freshly loaded from the table.
    private boolean isPlaying = false;

    public QuranSurahModel getQuranSurahModel() {
        return SurId;
    }

    public void setQuranSurahModel(QuranSurahModel quranSurahModel) {
        this.SurId = quranSurahModel;
    }

    public boolean isBookmarked() {
        return IsBookmarked;
    }

    public void setBookmarked(boolean IsBookmarked) {
        this.IsBookmarked = IsBookmarked;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        this.isPlaying = playing;
    }

    public String getAyahId ()
    {
        return AyahId;
    }

    public void setAyahId (String AyahId)
    {
        this.AyahId = AyahId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public QuranLanguageModel getAyahText ()
    {
        return AyahText;
    }

    public void setAyahText (QuranLanguageModel AyahText)
    {
        this.AyahText = AyahText;
    }

    @Override
    public String toString()
    {
        // Prints only AyahId and the text object.
        return "ClassPojo [AyahId = "+AyahId+", AyahText = "+AyahText+"]";
    }
}
