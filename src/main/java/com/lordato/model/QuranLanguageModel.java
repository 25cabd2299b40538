package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A Quran text (a surah's name or an ayah) in Arabic and in Danish. */
@DatabaseTable(tableName = "QuranLanguageModel")
public class QuranLanguageModel implements Serializable {

    @DatabaseField(generatedId = true)
    private int Id;
    @DatabaseField
    private String Ar;
    @DatabaseField
    private String Da;

    public int getId() {
        return Id;
    }

    public String getAr() {
        return Ar;
    }

    public String getDa() {
        return Da;
    }
}
