/*
 * Plain data holder for a customer record, with 24 String fields, matching getters and setters,
 * and a toString that prints them all. Accessors store and return values as given without checks,
 * so null, empty or malformed text passes straight through.
 */
package com.zalvevio.apimodel;

public class Customers {
    /**
     * The allow_ fields are kept as text rather than booleans, and this class gives no meaning to
     * their values.
     */
    private String allow_profile_photo;

    private String fb_id;

    private String allow_status;

    private String dp_id;

    private String dv_id;

    /**
     * Dates, here and in dob, stay unparsed strings, and no format is enforced.
     */
    private String CreationDate;

    private String LastName;

    private String Country;

    private String allow_last_seen;

    /**
     * Held apart from Country, and nothing here keeps the two consistent.
     */
    private String country_code;

    private String ParentID;

    private String ZipCode;

    private String City;

    /**
     * Stored independently of fb_id and instagram_id, and nothing here requires any of them to be
     * set.
     */
    private String twitter_id;

    /**
     * Status and allow_status are separate fields with separate accessors, so setting one does not
     * touch the other.
     */
    private String Status;

    private String Email;

    private String State;

    /**
     * Address2 is declared before Address1, and toString keeps that order.
     */
    private String Address2;

    private String Address1;

    private String dob;

    private String instagram_id;

    private String FirstName;

    /**
     * The field's spelling, CutomerID, fixes the accessor names getCutomerID and setCutomerID that
     * callers use.
     */
    private String CutomerID;

    private String MSISDN;

    /**
     * Getters return the stored reference directly. Strings are immutable, so callers cannot alter
     * the record through them.
     */
    public String getAllow_profile_photo() {
        return allow_profile_photo;
    }

    /**
     * Like every setter here, this overwrites the value without checking it, so passing null
     * clears it.
     */
    public void setAllow_profile_photo(String allow_profile_photo) {
        this.allow_profile_photo = allow_profile_photo;
    }

    public String getFb_id() {
        return fb_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public String getAllow_status() {
        return allow_status;
    }

    public void setAllow_status(String allow_status) {
        this.allow_status = allow_status;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getDv_id() {
        return dv_id;
    }

    public void setDv_id(String dv_id) {
        this.dv_id = dv_id;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    /**
     * The parameter has the same name as the field, so this. is what sends the value to the field.
     * Without it, the parameter would be assigned to itself.
     */
    public void setCreationDate(String CreationDate) {
        this.CreationDate = CreationDate;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public String getAllow_last_seen() {
        return allow_last_seen;
    }

    public void setAllow_last_seen(String allow_last_seen) {
        this.allow_last_seen = allow_last_seen;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String ZipCode) {
        this.ZipCode = ZipCode;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getTwitter_id() {
        return twitter_id;
    }

    public void setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String Address2) {
        this.Address2 = Address2;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String Address1) {
        this.Address1 = Address1;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getInstagram_id() {
        return instagram_id;
    }

    public void setInstagram_id(String instagram_id) {
        this.instagram_id = instagram_id;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public String getCutomerID() {
        return CutomerID;
    }

    public void setCutomerID(String CutomerID) {
        this.CutomerID = CutomerID;
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    /**
     * Builds one line of all 24 fields in declaration order, under a ClassPojo label rather than
     * the class name. Null fields print as the word null through string concatenation.
     */
    @Override
    public String toString() {
        return "ClassPojo [allow_profile_photo = " + allow_profile_photo + ", fb_id = " + fb_id + ", allow_status = " + allow_status + ", dp_id = " + dp_id + ", dv_id = " + dv_id + ", CreationDate = " + CreationDate + ", LastName = " + LastName + ", Country = " + Country + ", allow_last_seen = " + allow_last_seen + ", country_code = " + country_code + ", ParentID = " + ParentID + ", ZipCode = " + ZipCode + ", City = " + City + ", twitter_id = " + twitter_id + ", Status = " + Status + ", Email = " + Email + ", State = " + State + ", Address2 = " + Address2 + ", Address1 = " + Address1 + ", dob = " + dob + ", instagram_id = " + instagram_id + ", FirstName = " + FirstName + ", CutomerID = " + CutomerID + ", MSISDN = " + MSISDN + "]";
    }
}
