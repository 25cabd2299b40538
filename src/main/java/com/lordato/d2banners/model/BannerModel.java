/*
 * Gson-bound holder for banner settings: the JSON keys SlideShowDelay, ShowBanner and Banners fill
 * the three fields, which the getters and setters pass through unchanged.
 */
package com.lordato.d2banners.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerModel {

@SerializedName("SlideShowDelay")
private int SlideShowDelay;
@SerializedName("ShowBanner")
private Boolean showBanner;
@SerializedName("Banners")
private ArrayList<Banner> Banners = null;

public int getSlideShowDelay() {
return SlideShowDelay;
}

public void setSlideShowDelay(int SlideShowDelay) {
this.SlideShowDelay = SlideShowDelay;
}

public Boolean getShowBanner() {
return showBanner;
}

public void setShowBanner(Boolean showBanner) {
this.showBanner = showBanner;
}

public ArrayList<Banner> getBanners() {
return Banners;
}

public void setBanners(ArrayList<Banner> Banners) {
this.Banners = Banners;
}

}
