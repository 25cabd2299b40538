/*
 * Holds either one dua, with its text, translation, pronunciation, reference and favourite flag,
 * or a titled group whose Duas list nests further DuaModel objects.
 */
package com.lordato.model;

import java.util.ArrayList;

public class DuaModel {
	private String Dua;

	private String Translation;
	
	private String Reference;

	private String Pronounciation;

	private int ID;
	
	private boolean IsFavourite;
	
	/**
	 * A recursive list, so groups can contain groups; toString prints each child through that
	 * child's own toString.
	 */
	private ArrayList<DuaModel> Duas;
	
	private String Title;
	
	private ImageListingModel WidgetThumbnail;
	
	/**
	 * Dua, Translation, Pronounciation and WidgetThumbnail have getters but no setters in this
	 * class.
	 */
	public ImageListingModel getWidgetThumbnail() {
		return WidgetThumbnail;
	}

	public String getTranslation() {
	    return Translation;
	}

	public String getDua() {
	    return Dua;
	}

	public String getReference() {
		return Reference;
	}

	public void setReference(String reference) {
	    this.Reference = reference;
	}

	public String getPronounciation() {
	    return Pronounciation;
	}

	public int getID() {
	    return ID;
	}

	public void setID(int ID) {
	    this.ID = ID;
	}

	public boolean IsFavourite() {
	    return IsFavourite;
	}

	public void setFavourite(boolean favourite) {
		IsFavourite = favourite;
	}

	public ArrayList<DuaModel> getDuas() {
	    return Duas;
	}

	public void setDuas(ArrayList<DuaModel> Duas) {
	    this.Duas = Duas;
	}

	public String getTitle() {
	    return Title;
	}

	public void setTitle(String Title) {
	    this.Title = Title;
	}

	@Override
	public String toString()
	{
	    // Includes only ID, IsFavourite, Duas and Title; the text fields are left out.
	    return "ClassPojo [ID = "+ID+", IsFavourite = "+IsFavourite+", Duas = "+Duas+", Title = "+Title+"]";
	}

}
