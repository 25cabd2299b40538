/*
 * Plain holder for three counts stored as strings, with getters, setters and a labelled toString.
 */
package com.lordato.model;

public class BarometerRating
{
    /**
     * Counts are kept as strings, so callers must parse them before comparing or adding.
     */
    private String HalalCount;

    private String AlcoholCount;

    private String PorkCount;

    public String getHalalCount ()
    {
        return HalalCount;
    }

    public void setHalalCount (String HalalCount)
    {
        this.HalalCount = HalalCount;
    }

    public String getAlcoholCount ()
    {
        return AlcoholCount;
    }

    public void setAlcoholCount (String AlcoholCount)
    {
        this.AlcoholCount = AlcoholCount;
    }

    public String getPorkCount ()
    {
        return PorkCount;
    }

    public void setPorkCount (String PorkCount)
    {
        this.PorkCount = PorkCount;
    }

    @Override
    public String toString()
    {
        // Prints each field with its name; an unset field appears as null.
        return "ClassPojo [HalalCount = "+HalalCount+", AlcoholCount = "+AlcoholCount+", PorkCount = "+PorkCount+"]";
    }
}
