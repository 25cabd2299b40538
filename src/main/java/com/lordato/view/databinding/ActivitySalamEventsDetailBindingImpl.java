/*
 * Concrete binding for activity_salam_events_detail that forwards its app-bar model and
 * pull-to-refresh field into the included header and detail bindings. Setters and change callbacks
 * only set bits in mDirtyFlags and request a rebind. Later, executeBindings takes and clears those
 * bits, calls the children's setters for each set bit, and then runs the children's own pending
 * bindings. Invalidation, pending checks and the lifecycle owner are forwarded to both children.
 */
package com.lordato.view.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivitySalamEventsDetailBindingImpl extends ActivitySalamEventsDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root LinearLayout in slot 0 contains both includes, whose bindings fill slots 1 and
        // 2 of the three-slot array.
        sIncludes =  new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"app_bar_header", "layout_salam_events_detail"},
            new int[] {1, 2},
            new int[] {com.lordato.view.R.layout.app_bar_header,
                com.lordato.view.R.layout.layout_salam_events_detail});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySalamEventsDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySalamEventsDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local field ids are reserved. The detail include takes id 3, after the two
        // variables, so the ids in onFieldChange's switch and in the setters' updateRegistration
        // calls must stay matched.
        super(bindingComponent, root, 4
            , (com.lordato.view.databinding.AppBarHeaderBinding) bindings[1]
            , (com.lordato.view.databinding.LayoutSalamEventsDetailBinding) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.headerLayout);
        setContainedBinding(this.salamEventsDetail);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is the full-rebind bit, and every mask in executeBindings includes it.
                mDirtyFlags = 0x10L;
        }
        headerLayout.invalidateAll();
        salamEventsDetail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        if (salamEventsDetail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 4 and 22 are recognised, the same ids the setters notify; any other id changes
        // nothing and returns false.
        if (4 == variableId) {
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

    @Override
    public void setAppBarObservableModel(@Nullable com.lordato.model.salamevents.listing.AppBarObservableModel AppBarObservableModel) {
        // Uses local field id 1, which onFieldChange maps back to onChangeAppBarObservableModel.
        updateRegistration(1, AppBarObservableModel);
        this.mAppBarObservableModel = AppBarObservableModel;
        synchronized(this) {
            // Bit 0x2 satisfies the 0x12 test, which passes the model to both children.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIsPullToRefresh(@Nullable androidx.databinding.ObservableField<java.lang.Boolean> IsPullToRefresh) {
        updateRegistration(2, IsPullToRefresh);
        this.mIsPullToRefresh = IsPullToRefresh;
        synchronized(this) {
            // Bit 0x4 satisfies the 0x14 test, which passes the field to the detail include.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Both includes get the same owner, so their bindings follow the same lifecycle as this
        // one.
        super.setLifecycleOwner(lifecycleOwner);
        headerLayout.setLifecycleOwner(lifecycleOwner);
        salamEventsDetail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true asks the base class for a rebind, and ids outside 0 to 3 return false.
        switch (localFieldId) {
            case 0 :
                return onChangeHeaderLayout((com.lordato.view.databinding.AppBarHeaderBinding) object, fieldId);
            case 1 :
                return onChangeAppBarObservableModel((com.lordato.model.salamevents.listing.AppBarObservableModel) object, fieldId);
            case 2 :
                return onChangeIsPullToRefresh((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeSalamEventsDetail((com.lordato.view.databinding.LayoutSalamEventsDetailBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeaderLayout(com.lordato.view.databinding.AppBarHeaderBinding HeaderLayout, int fieldId) {
        // Only BR._all sets the bit; the other three handlers follow the same rule with their own
        // bits.
        if (fieldId == com.lordato.view.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModel(com.lordato.model.salamevents.listing.AppBarObservableModel AppBarObservableModel, int fieldId) {
        if (fieldId == com.lordato.view.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsPullToRefresh(androidx.databinding.ObservableField<java.lang.Boolean> IsPullToRefresh, int fieldId) {
        if (fieldId == com.lordato.view.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSalamEventsDetail(com.lordato.view.databinding.LayoutSalamEventsDetailBinding SalamEventsDetail, int fieldId) {
        if (fieldId == com.lordato.view.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The read-and-clear runs under the same lock the setters use, so bits set after it
            // wait for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lordato.model.salamevents.listing.AppBarObservableModel appBarObservableModel = mAppBarObservableModel;
        androidx.databinding.ObservableField<java.lang.Boolean> isPullToRefresh = mIsPullToRefresh;
        java.lang.Boolean isPullToRefreshGet = null;
        if ((dirtyFlags & 0x14L) != 0) {
                if (isPullToRefresh != null) {
                    // read isPullToRefresh.get()
                    isPullToRefreshGet = isPullToRefresh.get();
                }
        }
        // Example: the constructor's invalidateAll leaves 0x10, which meets both 0x12 and 0x14, so
        // the first pass sends both values to the children even when they are null.
        if ((dirtyFlags & 0x12L) != 0) {
            this.headerLayout.setAppBarObservableModel(appBarObservableModel);
            this.salamEventsDetail.setAppBarObservableModel(appBarObservableModel);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.salamEventsDetail.setIsPullToRefresh(isPullToRefresh);
        }
        // The children run last, so they bind the values set just above in the same pass.
        executeBindingsOn(headerLayout);
        executeBindingsOn(salamEventsDetail);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): headerLayout
        flag 1 (0x2L): appBarObservableModel
        flag 2 (0x4L): isPullToRefresh
        flag 3 (0x8L): salamEventsDetail
        flag 4 (0x10L): null
    flag mapping end*/
}
