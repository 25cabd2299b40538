/*
 * Holds one holiday entry with an int Id, a Title and two date strings, IslamicDate and
 * GeorgianDate, each kept exactly as set with plain accessors and no parsing or validation.
 */
package com.lordato.model;

public class HolidayModel
{
    private int Id;

    private String Title;

    private String IslamicDate;

    private String GeorgianDate;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getIslamicDate() {
        return IslamicDate;
    }

    public void setIslamicDate(String islamicDate) {
        IslamicDate = islamicDate;
    }

    public String getGeorgianDate() {
        return GeorgianDate;
    }

    public void setGeorgianDate(String georgianDate) {
        GeorgianDate = georgianDate;
    }
}
