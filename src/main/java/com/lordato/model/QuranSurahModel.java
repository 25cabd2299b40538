/*
 * Stores one Quran surah as an ORMLite row keyed by SurahId. The row has a required link to a
 * QuranLanguageModel row for its name and a collection of SurahAyahsModel rows for its verses.
 * getId and getSurahId both return SurahId.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = "QuranSurahModel")
public class QuranSurahModel implements Serializable{
	
	@DatabaseField(id=true,unique=true)
	private String SurahId;
	/**
	 * The name is matched on QuranLanguageModel's Id column and must not be null. It is reloaded
	 * when the surah is read, and it is inserted first if its id is unset when the surah is
	 * created.
	 */
	@DatabaseField(canBeNull=false,foreign=true,foreignColumnName="Id",foreignAutoRefresh = true, foreignAutoCreate = true)
	private QuranLanguageModel SurahName;
	/**
	 * ORMLite fills this from SurahAyahsModel rows whose foreign field points at this surah, and
	 * by default the collection is loaded lazily.
	 */
	@ForeignCollectionField
	private Collection<SurahAyahsModel> Ayahs;
	@DatabaseField
	private String CronoLogicalOrder;
	
	
	public String getSurahId() {
		return SurahId;
	}
	public void setSurahId(String surahId) {
		SurahId = surahId;
	}
	public QuranLanguageModel getSurahName() {
		return SurahName;
	}
	public void setSurahName(QuranLanguageModel surahName) {
		SurahName = surahName;
	}
	public ArrayList<SurahAyahsModel> getAyahs() {
		// Copies the ayahs into a new list on each call, which runs the query when the collection
		// is lazy. Changes to the copy are not written back, and a null Ayahs makes this throw
		// NullPointerException.
		return new ArrayList<SurahAyahsModel>(Ayahs);
	}
	public void setAyahs(Collection<SurahAyahsModel> ayahs) {
		Ayahs = ayahs;
	}
	public String getCronoLogicalOrder() {
		return CronoLogicalOrder;
	}
	public void setCronoLogicalOrder(String cronoLogicalOrder) {
		CronoLogicalOrder = cronoLogicalOrder;
	}
	
	public String getId()
	{
		return SurahId;
	}
}
