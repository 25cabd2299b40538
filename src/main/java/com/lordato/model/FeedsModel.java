/*
 * Wraps a single feed entry: an int Type plus slots for a post, a home widget, a quiz and a native
 * ad, along with a title and a timestamp string. Each slot has its own plain accessors. Nothing
 * here ties Type to which slot is filled, so a reader must check the slot it uses for null.
 */
package com.lordato.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class FeedsModel {

    private String title;
    /**
     * The timestamp is kept as a raw string and is not parsed.
     */
    private String TimeStamp;
    private EndorsementListingModel Post;
    /**
     * No values for Type are defined here; it is stored and returned unchanged.
     */
    private int Type;
    private HomeWidgetModel Widget;
    private QuizListingModel Quiz;
    private UnifiedNativeAd unifiedNativeAd;

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public QuizListingModel getQuiz() {
        return Quiz;
    }

    public void setQuiz(QuizListingModel quiz) {
        Quiz = quiz;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public HomeWidgetModel getWidget() {
        return Widget;
    }

    public void setWidget(HomeWidgetModel widget) {
        Widget = widget;
    }

    public EndorsementListingModel getPost() {
        return Post;
    }

    public void setPost(EndorsementListingModel post) {
        this.Post = post;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

}
