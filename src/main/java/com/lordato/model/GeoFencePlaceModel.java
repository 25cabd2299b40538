/*
 * Mutable holder for one geofenced place, with its address, coordinates, radius, active flag,
 * creation time, id and sorting radius, each read and written through plain getters and setters
 * that do no checking.
 */
package com.lordato.model;

public class GeoFencePlaceModel {

    /**
     * Held as text, unlike GeofenceRadius, and never parsed here.
     */
    private String SortingRadius;

    /**
     * A String, not a boolean, so any text is accepted.
     */
    private String IsActive;

    private String Address;

    private String CreatedUTCDateTime;

    /**
     * A primitive int, so it reads 0 until set and an unset radius cannot be told from a zero one.
     */
    private int GeofenceRadius;

    /**
     * A boxed Double that stays null until set; unboxing it to double while null throws
     * NullPointerException.
     */
    private Double Latitude;

    private Double Longitude;

    private String Id;

    public String getSortingRadius ()
    {
        return SortingRadius;
    }

    public void setSortingRadius (String SortingRadius)
    {
        this.SortingRadius = SortingRadius;
    }

    public String getIsActive ()
    {
        return IsActive;
    }

    public void setIsActive (String IsActive)
    {
        this.IsActive = IsActive;
    }

    public String getAddress ()
    {
        return Address;
    }

    public void setAddress (String Address)
    {
        this.Address = Address;
    }

    public String getCreatedUTCDateTime ()
    {
        return CreatedUTCDateTime;
    }

    public void setCreatedUTCDateTime (String CreatedUTCDateTime)
    {
        this.CreatedUTCDateTime = CreatedUTCDateTime;
    }

    public int getGeofenceRadius ()
    {
        return GeofenceRadius;
    }

    public void setGeofenceRadius (int GeofenceRadius)
    {
        this.GeofenceRadius = GeofenceRadius;
    }

    public Double getLatitude ()
    {
        return Latitude;
    }

    public void setLatitude (Double Latitude)
    {
        this.Latitude = Latitude;
    }

    public Double getLongitude ()
    {
        return Longitude;
    }

    public void setLongitude (Double Longitude)
    {
        this.Longitude = Longitude;
    }

    public String getId ()
    {
        return Id;
    }

    public void setId (String Id)
    {
        this.Id = Id;
    }

    @Override
    public String toString()
    {
        // Builds the text by concatenation under the fixed label "ClassPojo"; null fields print as
        // "null".
        return "ClassPojo [SortingRadius = "+SortingRadius+", IsActive = "+IsActive+", Address = "+Address+", CreatedUTCDateTime = "+CreatedUTCDateTime+", GeofenceRadius = "+GeofenceRadius+", Latitude = "+Latitude+", Longitude = "+Longitude+", Id = "+Id+"]";
    }
}
