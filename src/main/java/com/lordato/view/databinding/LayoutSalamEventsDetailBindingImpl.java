/*
 * Binds the event-detail screen's views to four variables: a display-metrics object, the event
 * data, an app-bar model with an error text and a progress flag, and a pull-to-refresh flag. Each
 * setter, and each change reported by an observed object, sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings later takes and clears those bits, derives texts and visibilities only
 * for the groups whose bits are set, and writes them into the views, partly through
 * SalamEventsBindingAdapter. Observed objects are registered under local ids 0 to 4, and
 * onFieldChange maps each notification back to its bit. Every read and write of mDirtyFlags
 * happens under the object's lock.
 */
package com.lordato.view.databinding;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lordato.bindingadapter.SalamEventsBindingAdapter;
import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.model.salamevents.listing.Attachment;
import com.lordato.model.salamevents.listing.Company;
import com.lordato.model.salamevents.listing.MerchandiseDetail;
import com.lordato.model.salamevents.listing.MerchandiseEventTiming;
import com.lordato.model.salamevents.listing.MerchandiseTicketType;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.model.salamevents.listing.Venue;
import com.lordato.view.R;

import java.util.ArrayList;

/**
 * Adds three root-level views and the pending-change bits to the base binding; the other view
 * fields and the four variable fields it reads belong to the superclass.
 */
public class LayoutSalamEventsDetailBindingImpl extends LayoutSalamEventsDetailBinding {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 24 to 31 of the bindings array, so mapBindings can place views
        // that have an id but no bound expression; the constructor then casts these slots into the
        // superclass fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.info_layout, 24);
        sViewsWithIds.put(R.id.data_layout, 25);
        sViewsWithIds.put(R.id.tv_date_image, 26);
        sViewsWithIds.put(R.id.location_layout, 27);
        sViewsWithIds.put(R.id.tv_location_image, 28);
        sViewsWithIds.put(R.id.tv_price_image, 29);
        sViewsWithIds.put(com.garlaren.lordato.view.R.id.material_progress_bar, 30);
        sViewsWithIds.put(R.id.layout_description, 31);
    }
    /**
     * Layout root, slot 0 of the bindings array; only its tag is cleared, and no value is bound to
     * it.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Loading bar in slot 23, shown only while loading with no event data present, unlike
     * progressBarLayout, which follows the loading flag alone.
     */
    @NonNull
    private final com.lordato.animation.MaterialProgressBar mboundView23;
    /**
     * Content container in slot 3; it becomes INVISIBLE when no event data is set.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Bits 0x1 to 0x40 each stand for one variable or observed field, as set by the setters and
     * onChange methods, and 0x80 for a full rebind. Starts with every bit set until the
     * constructor's invalidateAll replaces it with 0x80.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and fills a 32-slot array from the layout's binding
     * positions and sViewsWithIds; the private constructor then unpacks that array into typed
     * fields.
     */
    public LayoutSalamEventsDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    /**
     * The 5 passed to super is the number of observable registrations, which matches local ids 0
     * to 4 used by updateRegistration and onFieldChange.
     */
    private LayoutSalamEventsDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.ImageView) bindings[5]
            , (com.lordato.animation.MaterialProgressBar) bindings[30]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[16]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (android.widget.Button) bindings[22]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[19]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.webkit.WebView) bindings[21]
            );
        // Clearing the tags removes the markers the layout used to locate these views, leaving
        // their tags free for other use.
        this.imageLayout.setTag(null);
        this.logoImage.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView23 = (com.lordato.animation.MaterialProgressBar) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.noDataTextView.setTag(null);
        this.priceLayout.setTag(null);
        this.progressBarLayout.setTag(null);
        this.shareLayout.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        this.ticketButton.setTag(null);
        this.title.setTag(null);
        this.tvDate.setTag(null);
        this.tvDetailLocation.setTag(null);
        this.tvFacebookImage.setTag(null);
        this.tvGetDirection.setTag(null);
        this.tvInstagramImage.setTag(null);
        this.tvLocationVenue.setTag(null);
        this.tvPrice.setTag(null);
        this.tvTwitterImage.setTag(null);
        this.tvWebsiteImage.setTag(null);
        this.userImageView.setTag(null);
        this.userNameTextView.setTag(null);
        this.webView.setTag(null);
        // Links the root view to this binding so the binding can be found again from the view.
        setRootTag(root);
        // Schedules the first full bind; without it, no view would receive a value until some
        // variable is set.
        invalidateAll();
    }

    /**
     * Overwrites any pending bits with 0x80. Every group mask tested in executeBindings includes
     * 0x80, so the next pass recomputes and writes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Reports true while any change bit is waiting for executeBindings; the locked read sees bits
     * set by setters on other threads.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by numeric variable id to the matching setter; each setter passes the same id to
     * notifyPropertyChanged. An unknown id changes nothing and returns false. The cast is
     * unchecked, so a value of the wrong type for a known id throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setDisplayMetric((android.util.DisplayMetrics) variable);
        }
        else if (38 == variableId) {
            setSalamEventsData((com.lordato.model.salamevents.listing.SalamEventsData) variable);
        }
        else if (4 == variableId) {
            setAppBarObservableModel((com.lordato.model.salamevents.listing.AppBarObservableModel) variable);
        }
        else if (22 == variableId) {
            setIsPullToRefresh((androidx.databinding.ObservableField<java.lang.Boolean>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The display metric is not observed, so only this setter marks 0x20. That bit drives the
     * image-layout size and the logo image.
     */
    @Override
    public void setDisplayMetric(@Nullable android.util.DisplayMetrics displayMetric) {
        this.mDisplayMetric = displayMetric;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Registers the event data under local id 2 so that its own notifications reach onFieldChange,
     * and marks 0x4, the bit behind most of the screen. Setting null also makes executeBindings
     * hide the content and the ticket button.
     */
    @Override
    public void setSalamEventsData(@Nullable com.lordato.model.salamevents.listing.SalamEventsData salamEventsData) {
        updateRegistration(2, salamEventsData);
        this.mSalamEventsData = salamEventsData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    /**
     * Registered under local id 3. Marking 0x8 makes executeBindings read both the error field and
     * the progress field from the new model and register them under ids 0 and 1.
     */
    @Override
    public void setAppBarObservableModel(@Nullable com.lordato.model.salamevents.listing.AppBarObservableModel appBarObservableModel) {
        updateRegistration(3, appBarObservableModel);
        this.mAppBarObservableModel = appBarObservableModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Registered under local id 4; its 0x10 bit only drives the refreshing state of the swipe
     * layout.
     */
    @Override
    public void setIsPullToRefresh(@Nullable androidx.databinding.ObservableField<java.lang.Boolean> isPullToRefresh) {
        updateRegistration(4, isPullToRefresh);
        this.mIsPullToRefresh = isPullToRefresh;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * Routes a notification by the local id its source was registered under. Returning true tells
     * the base class that a rebind is needed; unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarObservableModelError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeAppBarObservableModelToShowMaterialProgressBar((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeSalamEventsData((com.lordato.model.salamevents.listing.SalamEventsData) object, fieldId);
            case 3 :
                return onChangeAppBarObservableModel((com.lordato.model.salamevents.listing.AppBarObservableModel) object, fieldId);
            case 4 :
                return onChangeIsPullToRefresh((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means the whole observable changed; only then is the error bit 0x1 set.
     */
    private boolean onChangeAppBarObservableModelError(androidx.databinding.ObservableField<java.lang.String> AppBarObservableModelError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2, which re-reads the loading flag and updates both loading indicators.
     */
    private boolean onChangeAppBarObservableModelToShowMaterialProgressBar(androidx.databinding.ObservableField<java.lang.Boolean> AppBarObservableModelToShowMaterialProgressBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * A whole-object change marks 0x4 and redoes everything that depends on the data. A change of
     * property 15 marks only 0x40, which lies in the currency and price masks but not in 0x84, so
     * texts and most visibilities are left as they are.
     */
    private boolean onChangeSalamEventsData(com.lordato.model.salamevents.listing.SalamEventsData salamEventsData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * A replaced app-bar model marks 0x8 so both of its inner fields are read again; changes to
     * those fields alone arrive through ids 0 and 1.
     */
    private boolean onChangeAppBarObservableModel(com.lordato.model.salamevents.listing.AppBarObservableModel appBarObservableModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field id 0 on the pull-to-refresh field sets 0x10, which only touches the swipe layout.
     */
    private boolean onChangeIsPullToRefresh(androidx.databinding.ObservableField<java.lang.Boolean> isPullToRefresh, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The low bits mark changed variables; the higher bits record which branches were taken.
        long dirtyFlags;
        // Takes and clears the bits in one locked step, so a change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The variables are copied to locals so the whole pass works on one consistent set, even
        // if a setter runs meanwhile.
        DisplayMetrics displayMetric = mDisplayMetric;
        SalamEventsData salamEventsData = mSalamEventsData;
        AppBarObservableModel appBarObservableModel = mAppBarObservableModel;
        ObservableField<Boolean> isPullToRefresh = mIsPullToRefresh;
        // This is View.GONE. The visibilities below use the platform codes 0 for VISIBLE, 4 for
        // INVISIBLE and 8 for GONE.
        int goneVisibility = 8;
        boolean hasCurrency;
        String companyLogoUrl;
        String venueName;
        String companyName;
        String longDescription;
        int instagramVisibility;
        int websiteVisibility;
        int facebookVisibility;
        int twitterVisibility;
        String venuePobox;
        int webViewVisibility;
        String streetAndCity;
        String attachmentUrl;
        int contentVisibility;
        int timeZoneShortCodeMissing;
        int hasPobox;
        String timeZoneShortCode;
        int hasTicketTypes;
        int websiteMissing;
        String countryNameTrim;
        ArrayList<MerchandiseTicketType> merchandiseTicketType;
        int ticketButtonVisibility;
        int dataMissing;
        int twitterMissing;
        Integer salesStatus;
        int instagramMissing;
        int facebookMissing;
        String eventTitle;
        ArrayList<MerchandiseEventTiming> merchandiseEventTiming;
        // 0xe4 joins the full rebind (0x80), the data object (0x4), the display metric (0x20) and
        // data property 15 (0x40). Inside, the 0x84 part reads every event field, the 0xc4 part
        // reads the currency, and the 0xa4 part reads the first attachment. Example: if only the
        // display metric changed, the attachment part alone runs.
        if ((0xe4L & dirtyFlags) != 0L) {
            long dataDirty = dirtyFlags & 0x84L;
            if (dataDirty != 0L) {
                boolean detailAvailable;
                Venue venue;
                ArrayList<MerchandiseDetail> merchandiseDetail;
                Company company;
                // A null event yields null fields and detailAvailable false, so the ticket button
                // becomes GONE and the content INVISIBLE.
                if (salamEventsData != null) {
                    merchandiseEventTiming = salamEventsData.getMerchandiseEventTiming();
                    merchandiseTicketType = salamEventsData.getMerchandiseTicketType();
                    detailAvailable = salamEventsData.isDetailAvailable();
                    venue = salamEventsData.getVenue();
                    salesStatus = salamEventsData.getSalesStatus();
                    merchandiseDetail = salamEventsData.getMerchandiseDetail();
                    company = salamEventsData.getCompany();
                    timeZoneShortCode = salamEventsData.getTimeZoneShortCode();
                } else {
                    merchandiseEventTiming = null;
                    merchandiseTicketType = null;
                    merchandiseDetail = null;
                    detailAvailable = false;
                    venue = null;
                    salesStatus = null;
                    timeZoneShortCode = null;
                    company = null;
                }
                if (dataDirty != 0L) {
                    // Later steps test the branch bits for hasCurrency, hasError, showProgress, a
                    // missing time-zone code, a post box, showPrice and hasTicketTypes, and use
                    // them to decide whether a value must be read again.
                    dirtyFlags |= detailAvailable ? 8796093022208L : 4398046511104L;
                }
                if (salamEventsData == null) {
                    dataMissing = 1;
                } else {
                    dataMissing = 0;
                }
                if ((dirtyFlags & 0x84L) != 0L) {
                    if (dataMissing != 0) {
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
                if (merchandiseTicketType != null) {
                    hasTicketTypes = 1;
                } else {
                    hasTicketTypes = 0;
                }
                // The ticket button is shown only when the event reports its detail as available.
                ticketButtonVisibility = detailAvailable ? 0 : 8;
                if (timeZoneShortCode == null) {
                    timeZoneShortCodeMissing = 1;
                } else {
                    timeZoneShortCodeMissing = 0;
                }
                // With no event data the content keeps its space as INVISIBLE; the other
                // conditional views below use GONE.
                contentVisibility = dataMissing != 0 ? 4 : 0;
                if ((dirtyFlags & 0x84L) != 0L) {
                    if (hasTicketTypes != 0) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
                if ((dirtyFlags & 0x84L) != 0L) {
                    if (timeZoneShortCodeMissing != 0) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                String cityName;
                String street;
                String countryName;
                if (venue != null) {
                    venuePobox = venue.getPobox();
                    cityName = venue.getCityName();
                    venueName = venue.getName();
                    street = venue.getStreet();
                    countryName = venue.getCountryName();
                } else {
                    countryName = null;
                    venuePobox = null;
                    cityName = null;
                    venueName = null;
                    street = null;
                }
                MerchandiseDetail detail;
                if (merchandiseDetail != null && !merchandiseDetail.isEmpty()) {
                    // Only the first detail entry is used. An empty list is treated as no detail.
                    detail = merchandiseDetail.get(0);
                } else {
                    detail = null;
                }
                String companyInstagram;
                String companyWebsite;
                String companyFacebook;
                String companyTwitter;
                // Company fields are read directly, not through getters. A missing company leaves
                // the name and logo null and hides all four social icons.
                if (company != null) {
                    companyInstagram = company.instagram;
                    companyWebsite = company.website;
                    companyFacebook = company.facebook;
                    companyLogoUrl = company.logoUrl;
                    companyName = company.name;
                    companyTwitter = company.twitter;
                } else {
                    companyLogoUrl = null;
                    companyName = null;
                    companyFacebook = null;
                    companyInstagram = null;
                    companyWebsite = null;
                    companyTwitter = null;
                }
                if (venuePobox != null) {
                    hasPobox = 1;
                } else {
                    hasPobox = 0;
                }
                if (companyInstagram == null) {
                    instagramMissing = 1;
                } else {
                    instagramMissing = 0;
                }
                if (companyWebsite == null) {
                    websiteMissing = 1;
                } else {
                    websiteMissing = 0;
                }
                if (companyFacebook == null) {
                    facebookMissing = 1;
                } else {
                    facebookMissing = 0;
                }
                if (companyTwitter == null) {
                    twitterMissing = 1;
                } else {
                    twitterMissing = 0;
                }
                if ((dirtyFlags & 0x84L) != 0L) {
                    if (hasPobox != 0) {
                        dirtyFlags |= 0x800000000000L;
                    } else {
                        dirtyFlags |= 0x400000000000L;
                    }
                }
                if ((dirtyFlags & 0x84L) != 0L) {
                    dirtyFlags |= instagramMissing != 0 ? 524288L : 262144L;
                }
                if ((dirtyFlags & 0x84L) != 0L) {
                    dirtyFlags |= websiteMissing != 0 ? 2199023255552L : 1099511627776L;
                }
                if ((dirtyFlags & 0x84L) != 0L) {
                    long flagsWithVisibility;
                    long flagsWithShare;
                    if (facebookMissing != 0) {
                        flagsWithVisibility = dirtyFlags | 0x200000L;
                        flagsWithShare = 549755813888L;
                    } else {
                        flagsWithVisibility = dirtyFlags | 0x100000L;
                        flagsWithShare = 274877906944L;
                    }
                    dirtyFlags = flagsWithVisibility | flagsWithShare;
                }
                if ((dirtyFlags & 0x84L) != 0L) {
                    dirtyFlags |= twitterMissing != 0 ? 2147483648L : 1073741824L;
                }
                // Street, city and country are trimmed, and later the post box too, so stray
                // spaces in the data don't reach the location text.
                String cityNameTrim;
                if (cityName != null) {
                    cityNameTrim = cityName.trim();
                } else {
                    cityNameTrim = null;
                }
                String streetTrim;
                if (street != null) {
                    streetTrim = street.trim();
                } else {
                    streetTrim = null;
                }
                countryNameTrim = countryName != null ? countryName.trim() : null;
                if (detail != null) {
                    longDescription = detail.getLongDescription();
                    eventTitle = detail.getTitle();
                } else {
                    eventTitle = null;
                    longDescription = null;
                }
                // Each social icon is GONE when its company link is null; an empty string still
                // shows the icon.
                if (instagramMissing != 0) {
                    instagramVisibility = 8;
                } else {
                    instagramVisibility = 0;
                }
                if (websiteMissing != 0) {
                    websiteVisibility = 8;
                } else {
                    websiteVisibility = 0;
                }
                if (facebookMissing != 0) {
                    facebookVisibility = 8;
                } else {
                    facebookVisibility = 0;
                }
                if (twitterMissing != 0) {
                    twitterVisibility = 8;
                } else {
                    twitterVisibility = 0;
                }
                // Example: street " King Road " and city "Dubai" give "King Road, Dubai". String
                // concatenation appends a null part as the word null.
                String streetWithSeparator = streetTrim + ", ";
                int hasLongDescription;
                if (longDescription != null) {
                    hasLongDescription = 1;
                } else {
                    hasLongDescription = 0;
                }
                if ((dirtyFlags & 0x84L) != 0L) {
                    dirtyFlags |= hasLongDescription != 0 ? 2251799813685248L : 1125899906842624L;
                }
                streetAndCity = streetWithSeparator + cityNameTrim;
                // The web view is shown only when a long description exists; an empty string still
                // counts as present.
                webViewVisibility = hasLongDescription != 0 ? 0 : 8;
            } else {
                // Reached when only the display metric or property 15 changed. The view writes
                // that would use these defaults sit behind the 0x84 mask and are skipped as well.
                // The few values needed under wider masks are derived again further down from the
                // branch bits.
                streetAndCity = null;
                webViewVisibility = 0;
                merchandiseEventTiming = null;
                merchandiseTicketType = null;
                eventTitle = null;
                facebookMissing = 0;
                instagramMissing = 0;
                websiteMissing = 0;
                twitterMissing = 0;
                dataMissing = 0;
                ticketButtonVisibility = 0;
                countryNameTrim = null;
                salesStatus = null;
                hasTicketTypes = 0;
                timeZoneShortCode = null;
                hasPobox = 0;
                timeZoneShortCodeMissing = 0;
                contentVisibility = 0;
                venuePobox = null;
                companyLogoUrl = null;
                venueName = null;
                companyName = null;
                longDescription = null;
                instagramVisibility = 0;
                websiteVisibility = 0;
                facebookVisibility = 0;
                twitterVisibility = 0;
            }
            // Runs for a full rebind, a data change and property 15, because the currency decides
            // whether the price layout may show.
            long currencyDirty = dirtyFlags & 0xc4L;
            if (currencyDirty != 0L) {
                String currency;
                if (salamEventsData != null) {
                    currency = salamEventsData.getCurrency();
                } else {
                    currency = null;
                }
                // Example: currency "AED" gives true, "" gives false, and null also gives true,
                // since only an empty string counts as missing.
                hasCurrency = !(currency != null ? currency.isEmpty() : false);
                if (currencyDirty != 0L) {
                    if (hasCurrency) {
                        dirtyFlags |= 0x2000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000L;
                    }
                }
            } else {
                hasCurrency = false;
            }
            // The first attachment's URL is needed when either the data or the display metric
            // changes, because setImage takes both.
            if ((dirtyFlags & 0xa4L) != 0L) {
                ArrayList<Attachment> attachments;
                if (salamEventsData != null) {
                    attachments = salamEventsData.getAttachments();
                } else {
                    attachments = null;
                }
                Attachment attachment;
                if (attachments != null && !attachments.isEmpty()) {
                    // Only the first attachment is used. An empty list is treated as no attachment.
                    attachment = attachments.get(0);
                } else {
                    attachment = null;
                }
                if (attachment != null) {
                    attachmentUrl = attachment.getUrl();
                } else {
                    attachmentUrl = null;
                }
            } else {
                attachmentUrl = null;
            }
        } else {
            // No event-related bit is set. These are placeholders only, and no view write reads
            // them in this case.
            attachmentUrl = null;
            streetAndCity = null;
            contentVisibility = 0;
            merchandiseEventTiming = null;
            ticketButtonVisibility = 0;
            eventTitle = null;
            facebookMissing = 0;
            countryNameTrim = null;
            salesStatus = null;
            twitterMissing = 0;
            dataMissing = 0;
            merchandiseTicketType = null;
            instagramMissing = 0;
            websiteMissing = 0;
            hasTicketTypes = 0;
            timeZoneShortCode = null;
            hasPobox = 0;
            timeZoneShortCodeMissing = 0;
            webViewVisibility = 0;
            venuePobox = null;
            hasCurrency = false;
            companyLogoUrl = null;
            venueName = null;
            companyName = null;
            longDescription = null;
            instagramVisibility = 0;
            websiteVisibility = 0;
            facebookVisibility = 0;
            twitterVisibility = 0;
        }
        boolean hasError;
        boolean showProgress;
        int progressBarVisibility;
        String errorText;
        // 0x8f joins the app-bar bits 0x1, 0x2 and 0x8 with the data bit 0x4, because the no-data
        // text and the material loading bar combine app-bar state with whether event data exists.
        if ((dirtyFlags & 0x8fL) != 0L) {
            long errorDirty = dirtyFlags & 0x8dL;
            if (errorDirty != 0L) {
                ObservableField<String> error;
                if (appBarObservableModel != null) {
                    error = appBarObservableModel.getError();
                } else {
                    error = null;
                }
                // Registering again under id 0 follows the model to whichever error field it
                // currently returns, so later text changes arrive through
                // onChangeAppBarObservableModelError.
                updateRegistration(0, error);
                if (error != null) {
                    errorText = error.get();
                } else {
                    errorText = null;
                }
                // Null or empty error text counts as no error.
                hasError = !TextUtils.isEmpty(errorText);
                if (errorDirty != 0L) {
                    dirtyFlags |= hasError ? 536870912L : 268435456L;
                }
            } else {
                errorText = null;
                hasError = false;
            }
            if ((dirtyFlags & 0x8eL) != 0L) {
                ObservableField<Boolean> toShowMaterialProgressBar;
                if (appBarObservableModel != null) {
                    toShowMaterialProgressBar = appBarObservableModel.getToShowMaterialProgressBar();
                } else {
                    toShowMaterialProgressBar = null;
                }
                // Registering under id 1 makes later flips of the loading flag arrive through
                // onChangeAppBarObservableModelToShowMaterialProgressBar.
                updateRegistration(1, toShowMaterialProgressBar);
                // A null field or a null value unboxes to false.
                showProgress = ViewDataBinding.safeUnbox(toShowMaterialProgressBar != null
                        ? toShowMaterialProgressBar.get() : null);
                if ((dirtyFlags & 0x8aL) != 0L) {
                    dirtyFlags |= showProgress ? 2048L : 1024L;
                }
                if ((dirtyFlags & 0x8eL) != 0L) {
                    dirtyFlags |= showProgress ? 134217728L : 67108864L;
                }
                if ((dirtyFlags & 0x8aL) != 0L) {
                    // progressBarLayout follows the loading flag alone; the material bar further
                    // down also needs the event data to be missing.
                    progressBarVisibility = showProgress ? 0 : 8;
                } else {
                    progressBarVisibility = 0;
                }
            } else {
                showProgress = false;
                progressBarVisibility = 0;
            }
        } else {
            showProgress = false;
            errorText = null;
            progressBarVisibility = 0;
            hasError = false;
        }
        boolean refreshing;
        // Recomputed only on a full rebind or a new pull-to-refresh field; a null field or null
        // value gives false.
        if ((dirtyFlags & 0x90L) != 0L) {
            refreshing = ViewDataBinding.safeUnbox(isPullToRefresh != null ? isPullToRefresh.get() : null);
        } else {
            refreshing = false;
        }
        String poboxLine;
        // Built only when the post-box branch bit was set earlier, that is, when the venue has a
        // post box. Example: " 123 " becomes a line break followed by 123.
        if ((dirtyFlags & 0x800000000000L) != 0L) {
            String poboxTrim;
            if (venuePobox != null) {
                poboxTrim = venuePobox.trim();
            } else {
                poboxTrim = null;
            }
            poboxLine = "\n" + poboxTrim;
        } else {
            poboxLine = null;
        }
        // instagramMissing becomes "instagram and facebook missing"
        long instagramFacebookDirty = dirtyFlags & 0x84L;
        // After this step, instagramMissing is 1 only when both Instagram and Facebook are null.
        if (instagramFacebookDirty != 0L) {
            if (facebookMissing == 0) {
                instagramMissing = 0;
            }
            if (instagramFacebookDirty != 0L) {
                dirtyFlags |= instagramMissing != 0 ? 562949953421312L : 281474976710656L;
            }
        } else {
            instagramMissing = 0;
        }
        String timeZone;
        // When the data block was skipped, hasTicketTypes and dataMissing hold defaults. So when
        // hasCurrency, hasError or showProgress came out true, or the short code was missing, the
        // ticket types, data presence and time zone are read again for the steps below.
        if ((0x2028002000L & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0x2000000000L) != 0L) {
                if (salamEventsData != null) {
                    merchandiseTicketType = salamEventsData.getMerchandiseTicketType();
                }
                if (merchandiseTicketType != null) {
                    hasTicketTypes = 1;
                } else {
                    hasTicketTypes = 0;
                }
                if ((dirtyFlags & 0x84L) != 0L) {
                    if (hasTicketTypes != 0) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
            }
            if ((0x28000000L & dirtyFlags) != 0L) {
                if (salamEventsData == null) {
                    dataMissing = 1;
                } else {
                    dataMissing = 0;
                }
                if ((dirtyFlags & 0x84L) != 0L) {
                    dirtyFlags |= dataMissing != 0 ? 34359738368L : 17179869184L;
                }
            }
            // The full time zone is fetched only when the short code is missing.
            if ((dirtyFlags & 0x2000L) != 0L && salamEventsData != null) {
                timeZone = salamEventsData.getTimeZone();
            } else {
                timeZone = null;
            }
        } else {
            timeZone = null;
        }
        String dateTimeZone;
        String locationText;
        if ((dirtyFlags & 0x84L) != 0L) {
            // Example: short code "GST" is used as is; a null short code falls back to
            // getTimeZone, which may itself be null.
            dateTimeZone = timeZoneShortCodeMissing != 0 ? timeZone : timeZoneShortCode;
            // Example: "King Road, Dubai" with post box "123" and country "UAE" gives "King Road,
            // Dubai", a line break, then "123, UAE.". Without a post box, the line break is
            // followed directly by ", UAE.".
            String locationWithPobox = streetAndCity + (hasPobox == 0 ? "\n" : poboxLine);
            String locationWithSeparator = locationWithPobox + ", ";
            String locationWithCountry = locationWithSeparator + countryNameTrim;
            locationText = locationWithCountry + ".";
        } else {
            locationText = null;
            dateTimeZone = null;
        }
        long progressDirty = dirtyFlags & 0x8eL;
        int materialProgressBarVisibility;
        if (progressDirty != 0L) {
            int loadingWithoutData;
            // The material bar is VISIBLE only while loading with no event data: showProgress true
            // and dataMissing 1. Every other combination makes it GONE.
            if (showProgress) {
                loadingWithoutData = dataMissing;
            } else {
                loadingWithoutData = 0;
            }
            if (progressDirty != 0L) {
                dirtyFlags |= loadingWithoutData != 0 ? 8589934592L : 4294967296L;
            }
            if (loadingWithoutData == 0) {
                materialProgressBarVisibility = 8;
            } else {
                materialProgressBarVisibility = 0;
            }
        } else {
            materialProgressBarVisibility = 0;
        }
        long noDataDirty = dirtyFlags & 0x8dL;
        int noDataVisibility;
        if (noDataDirty != 0L) {
            // The no-data text shows only when an error text exists and there is no event data. An
            // error while data is shown leaves it GONE.
            if (!hasError) {
                dataMissing = 0;
            }
            if (noDataDirty != 0L) {
                dirtyFlags |= dataMissing != 0 ? 9007199254740992L : 4503599627370496L;
            }
            if (dataMissing == 0) {
                noDataVisibility = 8;
            } else {
                noDataVisibility = 0;
            }
        } else {
            noDataVisibility = 0;
        }
        long priceDirty = dirtyFlags & 0xc4L;
        int showPrice;
        if (priceDirty != 0L) {
            // showPrice needs a currency that is not empty and a non-null ticket-type list; a null
            // currency counts as present.
            if (hasCurrency) {
                showPrice = hasTicketTypes;
            } else {
                showPrice = 0;
            }
            if (priceDirty != 0L) {
                if (showPrice != 0) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        } else {
            showPrice = 0;
        }
        int ticketTypesNotEmpty;
        int ticketTypesPresent;
        // Reads the ticket-type count when either the showPrice bit or the hasTicketTypes bit is
        // set. The two results differ only in which of these bits they require.
        if ((dirtyFlags & 0x2000200L) != 0L) {
            if (salamEventsData != null) {
                merchandiseTicketType = salamEventsData.getMerchandiseTicketType();
            }
            int size;
            if (merchandiseTicketType != null) {
                size = merchandiseTicketType.size();
            } else {
                size = 0;
            }
            if ((dirtyFlags & 0x200L) != 0L && size != 0) {
                ticketTypesNotEmpty = 1;
            } else {
                ticketTypesNotEmpty = 0;
            }
            if ((dirtyFlags & 0x2000000L) != 0L && size > 0) {
                ticketTypesPresent = 1;
            } else {
                ticketTypesPresent = 0;
            }
        } else {
            ticketTypesNotEmpty = 0;
            ticketTypesPresent = 0;
        }
        // twitterMissing becomes "instagram, facebook and twitter missing"
        long twitterDirty = dirtyFlags & 0x84L;
        // After this step, twitterMissing is 1 only when Instagram, Facebook and Twitter are all
        // null.
        if (twitterDirty != 0L) {
            if (instagramMissing == 0) {
                twitterMissing = 0;
            }
            if (twitterDirty != 0L) {
                dirtyFlags |= twitterMissing != 0 ? 35184372088832L : 17592186044416L;
            }
        } else {
            twitterMissing = 0;
        }
        long priceLayoutDirty = dirtyFlags & 0xc4L;
        int priceLayoutVisibility;
        if (priceLayoutDirty != 0L) {
            // The price layout therefore needs a non-empty currency, a ticket-type list and at
            // least one entry. Example: "AED" with two ticket types shows it; an empty list hides
            // it.
            if (showPrice == 0) {
                ticketTypesNotEmpty = 0;
            }
            if (priceLayoutDirty != 0L) {
                dirtyFlags |= ticketTypesNotEmpty != 0 ? 131072L : 65536L;
            }
            if (ticketTypesNotEmpty == 0) {
                priceLayoutVisibility = 8;
            } else {
                priceLayoutVisibility = 0;
            }
        } else {
            priceLayoutVisibility = 0;
        }
        long tvPriceDirty = dirtyFlags & 0x84L;
        int priceVisibility;
        if (tvPriceDirty != 0L) {
            // The price text needs a non-null ticket-type list with at least one entry, whatever
            // the currency is.
            if (hasTicketTypes == 0) {
                ticketTypesPresent = 0;
            }
            if (tvPriceDirty != 0L) {
                dirtyFlags |= ticketTypesPresent != 0 ? 32768L : 16384L;
            }
            if (ticketTypesPresent == 0) {
                priceVisibility = 8;
            } else {
                priceVisibility = 0;
            }
        } else {
            priceVisibility = 0;
        }
        // websiteMissing becomes "all social links missing"
        long shareDirty = dirtyFlags & 0x84L;
        int shareLayoutVisibility;
        if (shareDirty != 0L) {
            // End of the chain: the share row is GONE only when website, Twitter, Instagram and
            // Facebook are all null. A single link keeps the row, showing only that icon.
            if (twitterMissing == 0) {
                websiteMissing = 0;
            }
            if (shareDirty != 0L) {
                dirtyFlags |= websiteMissing != 0 ? 8388608L : 4194304L;
            }
            shareLayoutVisibility = websiteMissing == 0 ? 0 : goneVisibility;
        } else {
            shareLayoutVisibility = 0;
        }
        // The image-area size depends only on the display metric, so it is redone for 0x20 and for
        // full rebinds.
        if ((dirtyFlags & 0xa0L) != 0L) {
            SalamEventsBindingAdapter.setLayoutParams(this.imageLayout, displayMetric);
        }
        // setImage receives both the first attachment's URL and the display metric, so a change to
        // either one reloads the image.
        if ((dirtyFlags & 0xa4L) != 0L) {
            SalamEventsBindingAdapter.setImage(this.logoImage, attachmentUrl, displayMetric);
        }
        // Shares the 0x8e mask with the showProgress step, so both data changes and loading-flag
        // changes update the material bar.
        if ((dirtyFlags & 0x8eL) != 0L) {
            this.mboundView23.setVisibility(materialProgressBarVisibility);
        }
        // Every event text, icon and adapter call is written together when the data object is set,
        // replaced or fully notified, or on a full rebind.
        if ((dirtyFlags & 0x84L) != 0L) {
            this.mboundView3.setVisibility(contentVisibility);
            this.shareLayout.setVisibility(shareLayoutVisibility);
            this.ticketButton.setVisibility(ticketButtonVisibility);
            // setSaleStatus receives the status code and the whole event, after the visibility
            // derived from detailAvailable has been applied.
            SalamEventsBindingAdapter.setSaleStatus(this.ticketButton, salesStatus, salamEventsData);
            this.title.setText(eventTitle);
            // setDetailDate receives the timing list and the time-zone label chosen above.
            SalamEventsBindingAdapter.setDetailDate(this.tvDate, merchandiseEventTiming, dateTimeZone);
            this.tvDetailLocation.setText(locationText);
            this.tvFacebookImage.setVisibility(facebookVisibility);
            this.tvInstagramImage.setVisibility(instagramVisibility);
            this.tvLocationVenue.setText(venueName);
            // setDetailPrice writes the price from the whole event; the visibility applied next
            // depends on the ticket-type count.
            SalamEventsBindingAdapter.setDetailPrice(this.tvPrice, salamEventsData);
            this.tvPrice.setVisibility(priceVisibility);
            this.tvTwitterImage.setVisibility(twitterVisibility);
            this.tvWebsiteImage.setVisibility(websiteVisibility);
            // setHeaderLayoutLogo receives the company logo URL, which is null when the event has
            // no company.
            SalamEventsBindingAdapter.setHeaderLayoutLogo(this.userImageView, companyLogoUrl);
            this.userNameTextView.setText(companyName);
            // setWebViewUrl receives the long description, and the next line hides the web view
            // when that description is null.
            SalamEventsBindingAdapter.setWebViewUrl(this.webView, longDescription);
            this.webView.setVisibility(webViewVisibility);
        }
        // The visibility also follows data changes through 0x4, while the text on the next step
        // changes only with the error or the app-bar model.
        if ((dirtyFlags & 0x8dL) != 0L) {
            this.noDataTextView.setVisibility(noDataVisibility);
        }
        if ((0x89L & dirtyFlags) != 0L) {
            this.noDataTextView.setText(errorText);
        }
        // Shares the 0xc4 mask with the currency step, so a property-15 change alone can show or
        // hide the price layout.
        if ((dirtyFlags & 0xc4L) != 0L) {
            this.priceLayout.setVisibility(priceLayoutVisibility);
        }
        // Updated on full rebinds, new app-bar models and flips of the loading flag.
        if ((dirtyFlags & 0x8aL) != 0L) {
            this.progressBarLayout.setVisibility(progressBarVisibility);
        }
        // Only the pull-to-refresh field drives the refreshing state, apart from full rebinds.
        if ((dirtyFlags & 0x90L) != 0L) {
            this.swipeRefreshLayout.setRefreshing(refreshing);
        }
        // The route icon never changes, so it is set only on a full rebind.
        if ((dirtyFlags & 0x80L) != 0L) {
            TextViewBindingAdapter.setDrawableStart(this.tvGetDirection,
                    AppCompatResources.getDrawable(this.tvGetDirection.getContext(), R.drawable.ic_route));
        }
    }
}
