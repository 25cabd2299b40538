/*
 * Concrete binding for activity_salam_events that feeds its three variables down into the two
 * included bindings. Each setter stores its value, registers it under a local field id, sets a
 * dirty bit and requests a rebind, and change callbacks from registered objects set the same bits
 * through onFieldChange. executeBindings takes a snapshot of mDirtyFlags and clears it under the
 * lock. It then pushes only the values whose bits are set into headerLayout and salamEventsListing
 * and runs those children's pending bindings. invalidateAll, hasPendingBindings and
 * setLifecycleOwner are each forwarded to both children, so the three bindings act as one.
 */
package com.lordato.view.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivitySalamEventsBindingImpl extends ActivitySalamEventsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array has three slots: slot 0 is the root LinearLayout, which contains both
        // includes. Their bindings fill slots 1 and 2 in the order the layout names are listed,
        // matching the casts in the constructor.
        sIncludes =  new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"app_bar_header", "activity_salam_events_listing"},
            new int[] {1, 2},
            new int[] {com.lordato.view.R.layout.app_bar_header,
                com.lordato.view.R.layout.activity_salam_events_listing});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySalamEventsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySalamEventsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local field ids are reserved: 0 and 1 for the included bindings and 2 to 4 for the
        // variables, the same way onFieldChange maps them.
        super(bindingComponent, root, 5
            , (com.lordato.view.databinding.AppBarHeaderBinding) bindings[1]
            , (com.lordato.view.databinding.ActivitySalamEventsListingBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes the included bindings part of this one, so their change events arrive in
        // onFieldChange under ids 0 and 1.
        setContainedBinding(this.headerLayout);
        setContainedBinding(this.salamEventsListing);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No variable owns bit 0x20, and every mask in executeBindings includes it, so a
                // full invalidation pushes all three values to the children.
                mDirtyFlags = 0x20L;
        }
        headerLayout.invalidateAll();
        salamEventsListing.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's own bits first and then each child, so a pending change
            // anywhere in the three bindings returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        if (salamEventsListing.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These numeric ids are the same ones each setter passes to notifyPropertyChanged. An
        // unmatched id changes nothing and returns false.
        if (4 == variableId) {
            setAppBarObservableModel((com.lordato.model.salamevents.listing.AppBarObservableModel) variable);
        }
        else if (39 == variableId) {
            setSalamEventsRequestModel((com.lordato.data.remote.request.SalamEventsRequestModel) variable);
        }
        else if (22 == variableId) {
            setIsPullToRefresh((androidx.databinding.ObservableField<java.lang.Boolean>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppBarObservableModel(@Nullable com.lordato.model.salamevents.listing.AppBarObservableModel AppBarObservableModel) {
        // Points local field id 2 at the new value, so change events from it come back through
        // case 2 of onFieldChange.
        updateRegistration(2, AppBarObservableModel);
        this.mAppBarObservableModel = AppBarObservableModel;
        synchronized(this) {
            // Bit 0x4 satisfies the 0x24 test in executeBindings, which hands the model to both
            // children.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setSalamEventsRequestModel(@Nullable com.lordato.data.remote.request.SalamEventsRequestModel SalamEventsRequestModel) {
        updateRegistration(3, SalamEventsRequestModel);
        this.mSalamEventsRequestModel = SalamEventsRequestModel;
        synchronized(this) {
            // Bit 0x8 makes the next pass set the request model on the listing only.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Override
    public void setIsPullToRefresh(@Nullable androidx.databinding.ObservableField<java.lang.Boolean> IsPullToRefresh) {
        updateRegistration(4, IsPullToRefresh);
        this.mIsPullToRefresh = IsPullToRefresh;
        synchronized(this) {
            // Bit 0x10 makes the next pass hand the ObservableField itself, not its current value,
            // to the listing.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Both children receive the same owner as this binding, which keeps their lifecycle-aware
        // observation in step with it.
        super.setLifecycleOwner(lifecycleOwner);
        headerLayout.setLifecycleOwner(lifecycleOwner);
        salamEventsListing.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given at registration, and the return value tells the base class
        // whether a rebind is needed. Unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeHeaderLayout((com.lordato.view.databinding.AppBarHeaderBinding) object, fieldId);
            case 1 :
                return onChangeSalamEventsListing((com.lordato.view.databinding.ActivitySalamEventsListingBinding) object, fieldId);
            case 2 :
                return onChangeAppBarObservableModel((com.lordato.model.salamevents.listing.AppBarObservableModel) object, fieldId);
            case 3 :
                return onChangeSalamEventsRequestModel((com.lordato.data.remote.request.SalamEventsRequestModel) object, fieldId);
            case 4 :
                return onChangeIsPullToRefresh((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeaderLayout(com.lordato.view.databinding.AppBarHeaderBinding HeaderLayout, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit; a change reported for a single
        // property id returns false and schedules nothing. The four handlers below follow the same
        // rule with their own bits.
        if (fieldId == com.lordato.view.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSalamEventsListing(com.lordato.view.databinding.ActivitySalamEventsListingBinding SalamEventsListing, int fieldId) {
        if (fieldId == com.lordato.view.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModel(com.lordato.model.salamevents.listing.AppBarObservableModel AppBarObservableModel, int fieldId) {
        if (fieldId == com.lordato.view.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSalamEventsRequestModel(com.lordato.data.remote.request.SalamEventsRequestModel SalamEventsRequestModel, int fieldId) {
        if (fieldId == com.lordato.view.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsPullToRefresh(androidx.databinding.ObservableField<java.lang.Boolean> IsPullToRefresh, int fieldId) {
        if (fieldId == com.lordato.view.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the bits in one locked step means a setter that runs after this
            // point sets fresh bits and causes another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lordato.model.salamevents.listing.AppBarObservableModel appBarObservableModel = mAppBarObservableModel;
        com.lordato.data.remote.request.SalamEventsRequestModel salamEventsRequestModel = mSalamEventsRequestModel;
        androidx.databinding.ObservableField<java.lang.Boolean> isPullToRefresh = mIsPullToRefresh;
        java.lang.Boolean isPullToRefreshGet = null;
        if ((dirtyFlags & 0x30L) != 0) {
                if (isPullToRefresh != null) {
                    // read isPullToRefresh.get()
                    isPullToRefreshGet = isPullToRefresh.get();
                }
        }
        // Example: after only setAppBarObservableModel, dirtyFlags is 0x4. Then 0x4 & 0x24 is
        // nonzero, so both children get the model, while the 0x28 and 0x30 tests give zero and
        // skip the other setters.
        if ((dirtyFlags & 0x24L) != 0) {
            this.headerLayout.setAppBarObservableModel(appBarObservableModel);
            this.salamEventsListing.setAppBarObservableModel(appBarObservableModel);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.salamEventsListing.setSalamEventsRequestModel(salamEventsRequestModel);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.salamEventsListing.setIsPullToRefresh(isPullToRefresh);
        }
        // The children run after their setters above, so this same pass binds the values just
        // handed to them.
        executeBindingsOn(headerLayout);
        executeBindingsOn(salamEventsListing);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): headerLayout
        flag 1 (0x2L): salamEventsListing
        flag 2 (0x4L): appBarObservableModel
        flag 3 (0x8L): salamEventsRequestModel
        flag 4 (0x10L): isPullToRefresh
        flag 5 (0x20L): null
    flag mapping end*/
}
