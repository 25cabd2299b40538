/*
 * Maps one filter option to an ORMLite table of the same name, with names, thumbnail URLs, a type
 * code and a persisted selection flag, exposed through plain getters and setters.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CategoryFilterModel")
public class CategoryFilterModel
{
    @DatabaseField
    private String SelectedThumbnailUrl;


    @DatabaseField
    private String Name;


    @DatabaseField
    private int FilterType;

    /**
     * Id is the table's id column, so it alone identifies a row; two filters with the same Id
     * refer to the same row.
     */
    @DatabaseField(id = true)
    private int Id;

    @DatabaseField
    private String ThumbnailUrl;

    /**
     * The selection state is a database column too, so it is saved and reloaded with the row.
     */
    @DatabaseField
    private boolean isSelected;


   public boolean isSelected() {
      return isSelected;
   }

   public void setSelected(boolean selected) {
      isSelected = selected;
   }

   public String getSelectedThumbnailUrl ()
    {
        return SelectedThumbnailUrl;
    }

    public void setSelectedThumbnailUrl (String SelectedThumbnailUrl)
    {
        this.SelectedThumbnailUrl = SelectedThumbnailUrl;
    }

    public String getName ()
    {
        return Name;
    }

    public void setName (String Name)
    {
        this.Name = Name;
    }

    public int getFilterType() {
        return FilterType;
    }

    public void setFilterType(int filterType) {
        FilterType = filterType;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getThumbnailUrl ()
    {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl (String ThumbnailUrl)
    {
        this.ThumbnailUrl = ThumbnailUrl;
    }

 	@Override
 	public String toString()
 	{
 		// Leaves out isSelected, so two filters differing only in selection print the same.
 		return "ClassPojo [SelectedThumbnailUrl = "+SelectedThumbnailUrl+", Name = "+Name+", FilterType = "+FilterType+", Id = "+Id+", ThumbnailUrl = "+ThumbnailUrl+"]";
 	}
}
