/*
 * Binds one row of the salam events list: a card with an included header, an image area and text
 * views for title, date, location and price. The two variables, display metrics and event data,
 * set their bits in mDirtyFlags and ask for a rebind. executeBindings reads and clears those bits
 * under the lock, then pushes values into the views through SalamEventsBindingAdapter and the
 * included header binding. Observable changes on the event data come back through onFieldChange
 * and mark the price-visibility bits. The header binding is invalidated, rebound and given the
 * lifecycle owner together with this one.
 */
package com.lordato.view.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lordato.bindingadapter.SalamEventsBindingAdapter;
import com.lordato.view.R;

public class ItemSalamEventsRowBindingBindingImpl extends ItemSalamEventsRowBindingBinding {

    /**
     * Describes the included header layout: it sits inside the view at bindings index 1 and its
     * binding lands at index 8.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that have no binding expression to their slots in the bindings array (9 to
     * 14). Every other slot is filled from the layout's binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 15 is the size of the bindings array, which is the same count passed to mapBindings in
        // the public constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1, 
            new String[] {"feed_header_layout"},
            new int[] {8},
            new int[] {R.layout.feed_header_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recent_activity_text_view, 9);
        sViewsWithIds.put(R.id.divider3, 10);
        sViewsWithIds.put(R.id.url_info_layout, 11);
        sViewsWithIds.put(com.garlaren.lordato.view.R.id.url_text_view, 12);
        sViewsWithIds.put(R.id.ib_locaiton, 13);
        sViewsWithIds.put(R.id.divider4, 14);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the inflated tree once and returns a 15-slot array indexed as set up in
     * the static block. The private constructor then casts each slot to its view type.
     */
    public ItemSalamEventsRowBindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ItemSalamEventsRowBindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count: slot 0 watches the event data (see setSalamEventData)
        // and slot 1 watches the header binding (see onFieldChange).
        super(bindingComponent, root, 2
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[14]
            , (com.lordato.view.databinding.FeedHeaderLayoutBinding) bindings[8]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // Clearing the tags mapBindings relied on leaves the views' own tags free and stops a
        // later mapping from seeing them again.
        this.cardView.setTag(null);
        // Registers the included header so it is treated as a child of this binding.
        setContainedBinding(this.headerLayout);
        this.imageLayout.setTag(null);
        this.logoImage.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.tvEventTitle.setTag(null);
        this.tvLocation.setTag(null);
        this.tvPrice.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // This replaces the all-ones initial value of mDirtyFlags with 0x40, so the first
        // executeBindings goes through every branch that tests 0x40.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask tested in executeBindings (0x41, 0x44, 0x45, 0x79,
                // 0x7d), so a full invalidate rebinds every view.
                mDirtyFlags = 0x40L;
        }
        headerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included header also counts, even when this binding's own flags
        // are zero.
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 16 goes to setDisplayMetric and 36 to setSalamEventData. Any other id is
        // rejected with false, so a caller can tell the variable does not belong to this layout.
        if (16 == variableId) {
            setDisplayMetric((android.util.DisplayMetrics) variable);
        }
        else if (36 == variableId) {
            setSalamEventData((com.lordato.model.salamevents.listing.SalamEventsData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDisplayMetric(@Nullable android.util.DisplayMetrics DisplayMetric) {
        this.mDisplayMetric = DisplayMetric;
        synchronized(this) {
            // Bit 0x4 alone reaches only the masks 0x44 and 0x45, so a new DisplayMetrics re-runs
            // only the image layout params and the image binding.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setSalamEventData(@Nullable com.lordato.model.salamevents.listing.SalamEventsData SalamEventData) {
        // Registering in local field slot 0 subscribes to the data object if it is observable and
        // drops the old one. Its change callbacks then arrive as onFieldChange with localFieldId
        // 0.
        updateRegistration(0, SalamEventData);
        this.mSalamEventData = SalamEventData;
        synchronized(this) {
            // Bit 0x1 is in masks 0x41, 0x45 and 0x79, so a new data object refreshes the texts,
            // the image and the price visibility, but not the image layout params.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The included header gets the same owner, so both bindings observe on the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.headerLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The return value tells the caller whether the change marked anything dirty.
                // False means no rebind is needed.
                return onChangeSalamEventData((com.lordato.model.salamevents.listing.SalamEventsData) object, fieldId);
            case 1 :
                return onChangeHeaderLayout((com.lordato.view.databinding.FeedHeaderLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSalamEventData(com.lordato.model.salamevents.listing.SalamEventsData SalamEventData, int fieldId) {
        // Field id 0 means the whole object changed and is treated like a new data object (0x1).
        // Ids 15, 34 and 31 set 0x8, 0x10 and 0x20, which only the 0x79 mask reads. So those
        // changes recompute the price visibility and nothing else.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderLayout(com.lordato.view.databinding.FeedHeaderLayoutBinding HeaderLayout, int fieldId) {
        // Only a whole-object change of the header (id 0) is recorded, as 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared together under the lock. A setter that runs during
            // binding then sets fresh bits for the next pass instead of having them lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.util.DisplayMetrics displayMetric = mDisplayMetric;
        com.lordato.model.salamevents.listing.SalamEventsData salamEventData = mSalamEventData;
        java.lang.String salamEventDataGetTimeZone = null;
        com.lordato.model.salamevents.listing.MerchandiseDetail merchandiseDetailGet0 = null;
        java.lang.String merchandiseDetailGet0GetTitle = null;
        java.util.ArrayList<com.lordato.model.salamevents.listing.MerchandiseDetail> salamEventDataGetMerchandiseDetail = null;
        java.lang.String salamEventDataAttachmentsGet0GetUrl = null;
        java.lang.Boolean salamEventDataGetHasFreeTicket = null;
        java.util.ArrayList<com.lordato.model.salamevents.listing.MerchandiseEventTiming> salamEventDataGetMerchandiseEventTiming = null;
        boolean floatSalamEventDataGetMinPriceEquals00 = false;
        boolean anyFreeTicketIsFree = false;
        com.lordato.model.salamevents.listing.Attachment salamEventDataAttachmentsGet0 = null;
        int tvPriceVisible = 0;
        java.util.ArrayList<com.lordato.model.salamevents.listing.Attachment> salamEventDataAttachments = null;
        com.lordato.model.salamevents.listing.Venue salamEventDataGetVenue = null;
        java.lang.String salamEventDataGetCurrency = null;
        boolean isFreeFloatSalamEventDataGetMaxPriceEquals00 = false;
        boolean anyFreeTicket = false;
        boolean isTicketFree = false;
        boolean floatSalamEventDataGetMaxPriceEquals00 = false;
        float floatSalamEventDataGetMaxPriceEquals0 = 0f;
        float floatSalamEventDataGetMinPriceEquals0 = 0f;
        boolean salamEventDataGetCurrency0 = false;

        // 0x7d is the union of all data-reading masks. Bits 0x80 and above are set only locally
        // below, to choose which branch of the price logic runs.
        if ((dirtyFlags & 0x7dL) != 0) {


                if ((dirtyFlags & 0x41L) != 0) {

                        if (salamEventData != null) {
                            // read salamEventData.timeZone
                            salamEventDataGetTimeZone = salamEventData.getTimeZone();
                            // read salamEventData.venue
                            salamEventDataGetVenue = salamEventData.getVenue();
                            // read salamEventData.merchandiseEventTiming
                            salamEventDataGetMerchandiseEventTiming = salamEventData.getMerchandiseEventTiming();
                            // read salamEventData.merchandiseDetail
                            salamEventDataGetMerchandiseDetail = salamEventData.getMerchandiseDetail();
                        }


                        // A null or empty merchandise list leaves the title null, so the title
                        // text is cleared rather than throwing.
                        if (salamEventDataGetMerchandiseDetail != null && !salamEventDataGetMerchandiseDetail.isEmpty()) {
                            // read salamEventData.merchandiseDetail.get(0)
                            merchandiseDetailGet0 = salamEventDataGetMerchandiseDetail.get(0);
                        }


                        if (merchandiseDetailGet0 != null) {
                            // read salamEventData.merchandiseDetail.get(0).title
                            merchandiseDetailGet0GetTitle = merchandiseDetailGet0.getTitle();
                        }
                }
                if ((dirtyFlags & 0x45L) != 0) {


                        if (salamEventData != null) {
                            // read salamEventData.attachments
                            salamEventDataAttachments = salamEventData.getAttachments();
                        }


                        // Only the first attachment's url is used for the logo; no attachments
                        // gives a null url.
                        if (salamEventDataAttachments != null && !salamEventDataAttachments.isEmpty()) {
                            // read salamEventData.attachments.get(0)
                            salamEventDataAttachmentsGet0 = salamEventDataAttachments.get(0);
                        }


                        if (salamEventDataAttachmentsGet0 != null) {
                            // read salamEventData.attachments.get(0).url
                            salamEventDataAttachmentsGet0GetUrl = salamEventDataAttachmentsGet0.getUrl();
                        }
                }
                if ((dirtyFlags & 0x79L) != 0) {


                        if (salamEventData != null) {
                            // read salamEventData.currency
                            salamEventDataGetCurrency = salamEventData.getCurrency();
                        }


                        // read salamEventData.currency.isEmpty()
                        salamEventDataGetCurrency0 = ViewDataBinding.safeUnbox(salamEventDataGetCurrency != null ? salamEventDataGetCurrency.isEmpty() : null);
                    if((dirtyFlags & 0x79L) != 0) {
                        if(salamEventDataGetCurrency0) {
                                // 0x100 marks an empty currency and 0x80 a non-empty one. Only
                                // 0x80 lets the min and max price checks run.
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                }
        }

            if ((dirtyFlags & 0x80L) != 0) {

                    if (salamEventData != null) {
                        // read salamEventData.minPrice
                        floatSalamEventDataGetMinPriceEquals0 = salamEventData.getMinPrice();
                    }


                    // read (salamEventData.minPrice) == (0f)
                    floatSalamEventDataGetMinPriceEquals00 = ViewDataBinding.safeUnbox(floatSalamEventDataGetMinPriceEquals0) == 0f;
                if((dirtyFlags & 0x80L) != 0) {
                    if(floatSalamEventDataGetMinPriceEquals00) {
                            // 0x400 (min price is zero) is the only path on which maxPrice and
                            // then hasFreeTicket are read. 0x200 ends the chain with the price
                            // shown.
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
        if ((dirtyFlags & 0x400L) != 0) {

                if (salamEventData != null) {
                    // read salamEventData.maxPrice
                    floatSalamEventDataGetMaxPriceEquals0 = salamEventData.getMaxPrice();
                }


                // read (salamEventData.maxPrice) == (0f)
                floatSalamEventDataGetMaxPriceEquals00 = ViewDataBinding.safeUnbox(floatSalamEventDataGetMaxPriceEquals0) == 0f;
            if((dirtyFlags & 0x400L) != 0) {
                if(floatSalamEventDataGetMaxPriceEquals00) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
        }
        if ((dirtyFlags & 0x80L) != 0) {


                // This is true only when both the min and the max price are 0f.
                isFreeFloatSalamEventDataGetMaxPriceEquals00 = floatSalamEventDataGetMinPriceEquals00 ? floatSalamEventDataGetMaxPriceEquals00 : false;
        }
        if ((dirtyFlags & 0x1000L) != 0) {

                if (salamEventData != null) {
                    // read salamEventData.hasFreeTicket
                    salamEventDataGetHasFreeTicket = salamEventData.getHasFreeTicket();
                }


                // read !(salamEventData.hasFreeTicket)
                isTicketFree = !ViewDataBinding.safeUnbox(salamEventDataGetHasFreeTicket);
        }
        if ((dirtyFlags & 0x80L) != 0) {


                // Example: currency "USD", min 0, max 0 and hasFreeTicket false gives true, and
                // the price is hidden. The same prices with hasFreeTicket true give false, and the
                // price stays visible.
                anyFreeTicketIsFree = isFreeFloatSalamEventDataGetMaxPriceEquals00 ? isTicketFree : false;
        }
        if ((dirtyFlags & 0x79L) != 0) {


                // an empty currency always hides the price
                anyFreeTicket = salamEventDataGetCurrency0 ? true : anyFreeTicketIsFree;
            if((dirtyFlags & 0x79L) != 0) {
                if(anyFreeTicket) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }


                // read anyFreeTicket ? View.GONE : View.VISIBLE
                tvPriceVisible = (anyFreeTicket) ? (View.GONE) : (View.VISIBLE);
        }

        if ((dirtyFlags & 0x41L) != 0) {

            // The header gets the same data object and is rebound through executeBindingsOn at the
            // end of this method.
            this.headerLayout.setSalamEventData(salamEventData);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEventTitle, merchandiseDetailGet0GetTitle);
            SalamEventsBindingAdapter.setLocation(this.tvLocation, (com.lordato.model.salamevents.listing.Venue) salamEventDataGetVenue);
            // The price text is set from the whole data object whenever it changes. Its visibility
            // is set separately under the wider 0x79 mask.
            SalamEventsBindingAdapter.setPrice(this.tvPrice, salamEventData);
            SalamEventsBindingAdapter.setDate(this.tvTitle, salamEventDataGetMerchandiseEventTiming, (java.lang.String) salamEventDataGetTimeZone);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            SalamEventsBindingAdapter.setLayoutParams(this.imageLayout, (android.util.DisplayMetrics) displayMetric);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            // The image is reloaded when either the data or the display metrics change, since both
            // the url and the metrics are passed.
            SalamEventsBindingAdapter.setImage(this.logoImage, (java.lang.String) salamEventDataAttachmentsGet0GetUrl, (android.util.DisplayMetrics) displayMetric);
        }
        if ((dirtyFlags & 0x79L) != 0) {

            this.tvPrice.setVisibility(tvPriceVisible);
        }
        // This runs on every pass, so pending changes in the included header are applied even when
        // none of this binding's bits were set.
        executeBindingsOn(headerLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
