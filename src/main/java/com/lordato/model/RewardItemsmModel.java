/*
 * Describes one reward item: its name, description, points, reward type, logo link and program. It
 * can also carry a UnifiedNativeAd together with an int type. Points and RewardTypeId are strings,
 * while Id and ProgramId are ints.
 */
package com.lordato.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class RewardItemsmModel {
    private String Description;

    private String Name;
    private String RewardTypeId;

    /**
     * Id has a getter but no setter, so it can only be filled by code that writes the field
     * directly, such as reflection-based parsing; otherwise it stays 0.
     */
    private int Id;

    private String Points;

    /**
     * ProgramId, like Id, has no setter and reads 0 until something writes the field directly.
     */
    private int ProgramId;
    private String LogoURL;
    private UnifiedNativeAd unifiedNativeAd;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public String getDescription ()
    {
        return Description;
    }

    public void setDescription (String Description)
    {
        this.Description = Description;
    }

    public String getName ()
    {
        return Name;
    }

    public void setName (String Name)
    {
        this.Name = Name;
    }



    public int getProgramId ()
    {
        return ProgramId;
    }

    public String getRewardTypeId() {
        return RewardTypeId;
    }

    public void setRewardTypeId(String rewardTypeId) {
        RewardTypeId = rewardTypeId;
    }

    public int getId ()
    {
        return Id;
    }

    public String getPoints() {
        return Points;
    }

    public void setPoints(String points) {
        Points = points;
    }

    public String getLogoURL() {
        return LogoURL;
    }

    public void setLogoURL(String logoURL) {
        LogoURL = logoURL;
    }

    /**
     * Prints the reward fields only; Description, the ad and type are left out.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [Name = "+Name+", ProgramId = "+ProgramId+", RewardTypeId = "+RewardTypeId+", Id = "+Id+", Points = "+Points+", LogoURL = "+LogoURL+"]";
    }
}
