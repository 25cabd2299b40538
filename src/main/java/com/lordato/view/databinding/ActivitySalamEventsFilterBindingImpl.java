/*
 * Concrete filter-screen binding: the static block records that the root at index 0 includes two
 * layouts at binding indexes 1 and 2, mapBindings fills a three-slot array from the view tree, and
 * the private constructor hands those to the base class and adopts them as contained bindings.
 * Setters and onFieldChange callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears the bits under the object lock, pushes the app bar model to the
 * header binding, then runs pending bindings on both children. Invalidation and the lifecycle
 * owner are forwarded to both included bindings.
 */
package com.lordato.view.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.model.salamevents.listing.AppBarObservableModel;

public class ActivitySalamEventsFilterBindingImpl extends ActivitySalamEventsFilterBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots cover the root LinearLayout at index 0 and the two layouts it includes.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        // Tags, binding indexes and layout ids are parallel arrays: app_bar_header lands in
        // bindings[1] and layout_filter_view in bindings[2], the slots the private constructor
        // casts.
        sIncludes.setIncludes(0, 
            new String[] {"app_bar_header", "layout_filter_view"},
            new int[] {1, 2},
            new int[] {com.lordato.view.R.layout.app_bar_header,
                com.lordato.view.R.layout.layout_filter_view});
        // No views other than the root and the includes are looked up by id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySalamEventsFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs before the delegated constructor so that constructor receives the
        // filled array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySalamEventsFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed-object slots, ids 0–3 in onFieldChange.
        super(bindingComponent, root, 4
            , (com.lordato.view.databinding.LayoutFilterViewBinding) bindings[2]
            , (com.lordato.view.databinding.AppBarHeaderBinding) bindings[1]
            );
        // Makes the header a contained binding, so a rebind it requests is routed to this binding.
        setContainedBinding(this.headerLayout);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tag used to find the root during mapping is cleared; setRootTag below attaches this
        // binding to the root instead.
        this.mboundView0.setTag(null);
        setContainedBinding(this.filterView);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pushes the initial values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the catch-all bit from the flag mapping; the 0x12 test in
                // executeBindings includes it, so a full invalidation reapplies the header model,
                // and assignment instead of OR is enough because that bit covers every other one.
                mDirtyFlags = 0x10L;
        }
        // Children keep their own dirty state, so they must be invalidated separately.
        headerLayout.invalidateAll();
        filterView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if this binding or either included binding has unapplied changes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        if (filterView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an unknown id, so a caller can tell the variable is not declared on
        // this layout.
        boolean variableSet = true;
        // 4: appBarObservableModel
        if (4 == variableId) {
            setAppBarObservableModel((AppBarObservableModel) variable);
        }
        // 39: salamEventsRequestModel
        else if (39 == variableId) {
            setSalamEventsRequestModel((SalamEventsRequestModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAppBarObservableModel(@Nullable AppBarObservableModel AppBarObservableModel) {
        // Local slot 1 switches observation to the new model and drops the old one; its later
        // changes reach onChangeAppBarObservableModel and set 0x2.
        updateRegistration(1, AppBarObservableModel);
        this.mAppBarObservableModel = AppBarObservableModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners of this binding hear about the new value before the rebind is scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setSalamEventsRequestModel(@Nullable SalamEventsRequestModel SalamEventsRequestModel) {
        // Only stores the reference for the getter; no dirty bit is set and no rebind is
        // requested.
        this.mSalamEventsRequestModel = SalamEventsRequestModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        headerLayout.setLifecycleOwner(lifecycleOwner);
        filterView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true tells the base
        // class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeHeaderLayout((com.lordato.view.databinding.AppBarHeaderBinding) object, fieldId);
            case 1 :
                return onChangeAppBarObservableModel((AppBarObservableModel) object, fieldId);
            case 2 :
                return onChangeSalamEventsRequestModel((SalamEventsRequestModel) object, fieldId);
            case 3 :
                return onChangeFilterView((com.lordato.view.databinding.LayoutFilterViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeaderLayout(com.lordato.view.databinding.AppBarHeaderBinding HeaderLayout, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Each callback ORs only its own bit, so changes accumulate until
                    // executeBindings clears them.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModel(AppBarObservableModel AppBarObservableModel, int fieldId) {
        // Any fieldId other than 0 returns false, since only whole-object changes are tracked
        // here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSalamEventsRequestModel(SalamEventsRequestModel SalamEventsRequestModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFilterView(com.lordato.view.databinding.LayoutFilterViewBinding FilterView, int fieldId) {
        if (fieldId == 0) {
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
            // Copying and clearing under the lock means bits set while binding trigger a fresh
            // pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so this pass uses a single value even if the setter runs meanwhile.
        AppBarObservableModel appBarObservableModel = mAppBarObservableModel;

        // 0x12 is the model bit 0x2 plus the catch-all 0x10: after invalidateAll the flags are
        // 0x10 and 0x10 & 0x12 is nonzero, so the header is bound, while a header-only change
        // (0x1) skips this.
        if ((dirtyFlags & 0x12L) != 0) {

            this.headerLayout.setAppBarObservableModel(appBarObservableModel);
        }
        // Runs each child's pending bindings within this pass, header first, so both update
        // together.
        executeBindingsOn(headerLayout);
        executeBindingsOn(filterView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): headerLayout
        flag 1 (0x2L): appBarObservableModel
        flag 2 (0x4L): salamEventsRequestModel
        flag 3 (0x8L): filterView
        flag 4 (0x10L): null
    flag mapping end*/
}
