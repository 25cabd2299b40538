/*
 * Binds the app bar header layout, whose root AppBarLayout includes the toolbar header layout as a
 * nested binding. A model set through setAppBarObservableModel or setVariable is registered for
 * change events and marked in mDirtyFlags, and a rebind is requested. executeBindings then hands
 * the model to the nested binding and runs that binding's pending work. Bit 0x1 marks a new or
 * changed model and 0x2 a full invalidate. The nested binding is invalidated, and given the
 * lifecycle owner, whenever this one is.
 */
package com.lordato.view.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordato.view.R;

public class AppBarHeaderBindingImpl extends AppBarHeaderBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are two binding slots: slot 0 is the root, which includes toolbar_header_layout
        // and stores that layout's binding in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_header_layout"},
            new int[] {1},
            new int[] {R.layout.toolbar_header_layout});
        sViewsWithIds = null;
    }
    // views
    private final com.lordato.view.databinding.ToolbarHeaderLayoutBinding mboundView1;

    public AppBarHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AppBarHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: the model, at local id 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[0]
            );
        // Clears the tag that mapBindings used to locate the root view.
        this.appbarLayout.setTag(null);
        this.mboundView1 = (com.lordato.view.databinding.ToolbarHeaderLayoutBinding) bindings[1];
        // Registers the included binding as a child, so it takes part in this binding's rebinds.
        setContainedBinding(this.mboundView1);
        setRootTag(root);
        // Runs only after mboundView1 is assigned, because invalidateAll also invalidates that
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with only the full-rebind bit, which
                // executeBindings accepts through its 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as well, so a caller waiting on this binding
        // also waits for the toolbar header.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 4: appBarObservableModel
        if (4 == variableId) {
            setAppBarObservableModel((com.lordato.model.salamevents.listing.AppBarObservableModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppBarObservableModel(com.lordato.model.salamevents.listing.AppBarObservableModel AppBarObservableModel) {
        // Moves the change listener for local id 0 onto the new model, so a notify on it reaches
        // onFieldChange.
        updateRegistration(0, AppBarObservableModel);
        this.mAppBarObservableModel = AppBarObservableModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 4 changed, before the rebind is scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarObservableModel((com.lordato.model.salamevents.listing.AppBarObservableModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarObservableModel(com.lordato.model.salamevents.listing.AppBarObservableModel AppBarObservableModel, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a change arriving during the bind
            // sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lordato.model.salamevents.listing.AppBarObservableModel appBarObservableModel = mAppBarObservableModel;
        // Either bit passes the model down. For example, after invalidateAll the flags are 0x2,
        // and 0x2 & 0x3 is nonzero.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setAppBarObservableModel(appBarObservableModel);
        }
        // Runs the included binding's pending bindings now, in the same pass as this binding.
        executeBindingsOn(mboundView1);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarObservableModel
        flag 1 (0x2L): null
    flag mapping end*/
}
