/*
 * Holds one points transaction as text fields (date, program, user, activity, points, type), plus
 * an optional reward item and a nested record of the same type for the reward activity. It is
 * Serializable, but the AdView reference is transient, so serialization drops it and it reads back
 * as null. The header and type values are plain fields set by callers. getLocalDate turns the
 * stored UTC date text into a Date through GetCurrentDate.
 */
package com.lordato.model;

import com.google.android.gms.ads.AdView;
import com.lordato.utils.GetCurrentDate;

import java.io.Serializable;
import java.util.Date;

public class HistoryItemModel implements Serializable
{
    private String TransactionUtcDate;

    private String ProgramId;

    private String UserId;

    private String ActivityId;

    /**
     * Points are kept as text, not as a number, so any arithmetic needs the caller to parse the
     * value first.
     */
    private String Points;

    private String TransactionType;

    private String RewardItemId;

    private RewardItemsmModel RewardItem;

    /**
     * Has the same type as the enclosing class, so records nest, and serialization walks into the
     * nested record too.
     */
    private HistoryItemModel RewardActivity;

    private String ImageURL;
    private String ActivityName;
    private String Description;
    private String Comments;
    private String TransferedBy;
    private transient AdView adView=null;
    private boolean header;
    private int type;

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getTransactionUtcDate ()
    {
        return TransactionUtcDate;
    }

    public void setTransactionUtcDate (String TransactionUtcDate)
    {
        this.TransactionUtcDate = TransactionUtcDate;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getProgramId ()
    {
        return ProgramId;
    }

    public void setProgramId (String ProgramId)
    {
        this.ProgramId = ProgramId;
    }

    public String getActivityId ()
    {
        return ActivityId;
    }

    public void setActivityId (String ActivityId)
    {
        this.ActivityId = ActivityId;
    }

    public RewardItemsmModel getRewardItem() {
        return RewardItem;
    }

    public void setRewardItem(RewardItemsmModel rewardItem) {
        RewardItem = rewardItem;
    }

    public HistoryItemModel getRewardActivity() {
        return RewardActivity;
    }

    public void setRewardActivity(HistoryItemModel rewardActivity) {
        RewardActivity = rewardActivity;
    }

    public String getRewardItemId() {
        return RewardItemId;
    }

    public void setRewardItemId(String rewardItemId) {
        RewardItemId = rewardItemId;
    }

    public String getTransactionType ()
    {
        return TransactionType;
    }

    public void setTransactionType (String TransactionType)
    {
        this.TransactionType = TransactionType;
    }

    public String getUserId ()
    {
        return UserId;
    }

    public void setUserId (String UserId)
    {
        this.UserId = UserId;
    }

    public String getPoints ()
    {
        return Points;
    }

    public void setPoints (String Points)
    {
        this.Points = Points;
    }

    public String getTransferedBy() {
        return TransferedBy;
    }

    public void setTransferedBy(String transferedBy) {
        TransferedBy = transferedBy;
    }

    public Date getLocalDate(){
        // Passes the pattern "yyyy-MM-dd HH:mm:ss", so TransactionUtcDate is read as
        // year-month-day and hours:minutes:seconds separated by a space.
        return GetCurrentDate.getLocalDate(getTransactionUtcDate(),"yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public String toString()
    {
        // Includes only the date, ids, transaction type and points. Names, description, comments,
        // nested objects, the ad view, header and type are left out.
        return "ClassPojo [TransactionUtcDate = "+TransactionUtcDate+", ProgramId = "+ProgramId+", ActivityId = "+ActivityId+", RewardItemId = "+RewardItemId+", TransactionType = "+TransactionType+", UserId = "+UserId+", Points = "+Points+"]";
    }
}
