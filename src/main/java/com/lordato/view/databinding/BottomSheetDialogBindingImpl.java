/*
 * Binds the bottom sheet dialog layout, showing or hiding views from three
 * ObservableField<Boolean> members of a BottomSheetObservable. showContact controls two views,
 * showShare one and showCancel one. Four sources are watched at local ids 0 to 3 (the three fields
 * and the model), and each sets its own bit in mDirtyFlags; bit 0x10 marks a full invalidate.
 * executeBindings takes and clears those bits under the lock and recomputes only the visibilities
 * whose inputs changed. It re-registers listeners on the current model's fields, then calls
 * setVisibility on the matching views.
 */
package com.lordato.view.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BottomSheetDialogBindingImpl extends BottomSheetDialogBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no includes and no id-only views: every bound view is found through its layout
        // tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.Button mboundView1;
    private final android.view.View mboundView2;
    private final android.widget.Button mboundView3;
    private final android.widget.Button mboundView4;

    public BottomSheetDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five views, at indices 0 to 4, with index 0 the root LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BottomSheetDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed local fields: showCancel at 0, showContact at 1, showShare at 2 and the
        // model at 3.
        super(bindingComponent, root, 4
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each setTag(null) clears the tag that mapBindings used to locate that view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit. Every section of executeBindings includes 0x10 in
                // its mask, so all three visibilities are recomputed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 6: bottomSheetObservable
        if (6 == variableId) {
            setBottomSheetObservable((com.lordato.model.BottomSheetObservable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBottomSheetObservable(com.lordato.model.BottomSheetObservable BottomSheetObservable) {
        // The model sits at local id 3. The field listeners at ids 0 to 2 are moved only in
        // executeBindings, once the new model's fields are read.
        updateRegistration(3, BottomSheetObservable);
        this.mBottomSheetObservable = BottomSheetObservable;
        synchronized(this) {
            // Bit 0x8 is in all three section masks (0x19, 0x1a, 0x1c), so a new model refreshes
            // every visibility.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Each cast assumes the object registered at that id; executeBindings registers
                // ids 0 to 2 with the model's ObservableField values.
                return onChangeBottomSheetObservableShowCancel((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeBottomSheetObservableShowContact((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeBottomSheetObservableShowShare((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeBottomSheetObservable((com.lordato.model.BottomSheetObservable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomSheetObservableShowCancel(androidx.databinding.ObservableField<java.lang.Boolean> BottomSheetObservableShowCancel, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            // An ObservableField reports a set with field id 0, so each new showCancel value lands
            // here and sets bit 0x1.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomSheetObservableShowContact(androidx.databinding.ObservableField<java.lang.Boolean> BottomSheetObservableShowContact, int fieldId) {
        if (fieldId == 0) {
            // Same pattern for showContact, which sets bit 0x2.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomSheetObservableShowShare(androidx.databinding.ObservableField<java.lang.Boolean> BottomSheetObservableShowShare, int fieldId) {
        if (fieldId == 0) {
            // Same pattern for showShare, which sets bit 0x4.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomSheetObservable(com.lordato.model.BottomSheetObservable BottomSheetObservable, int fieldId) {
        if (fieldId == 0) {
            // Only a whole-object notice on the model sets 0x8. A notice for a single property id
            // returns false.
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
            // Snapshot then clear under the lock, so a change made during the bind is kept for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean bottomSheetObservableShowShareGet = null;
        java.lang.Boolean bottomSheetObservableShowCancelGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> bottomSheetObservableShowCancel = null;
        androidx.databinding.ObservableField<java.lang.Boolean> bottomSheetObservableShowContact = null;
        androidx.databinding.ObservableField<java.lang.Boolean> bottomSheetObservableShowShare = null;
        com.lordato.model.BottomSheetObservable bottomSheetObservable = mBottomSheetObservable;
        java.lang.Boolean bottomSheetObservableShowContactGet = null;
        int bottomSheetObservableShowCancelViewVISIBLEViewGONE = 0;
        int bottomSheetObservableShowShareViewVISIBLEViewGONE = 0;
        boolean bottomSheetObservableShowCancelGetBoolean = false;
        boolean bottomSheetObservableShowShareGetBoolean = false;
        boolean bottomSheetObservableShowContactGetBoolean = false;
        int bottomSheetObservableShowContactViewVISIBLEViewGONE = 0;

        // 0x1f covers the five input bits 0x1 to 0x10. With none of them set, nothing is read or
        // written.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 means showCancel (0x1), model (0x8) or invalidate (0x10). For example, a new
            // model gives 0x8 and all three sections run. A set on showShare alone gives 0x4, and
            // only the 0x1c section runs.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (bottomSheetObservable != null) {
                        // read BottomSheetObservable.showCancel
                        bottomSheetObservableShowCancel = bottomSheetObservable.showCancel;
                    }
                    // Called even with null, so a replaced or removed model drops the listener on
                    // its old showCancel field while the new field, if any, is watched.
                    updateRegistration(0, bottomSheetObservableShowCancel);


                    // Without a field the value stays null, and safeUnbox below turns null into
                    // false. So a missing model, field or value hides the cancel view with GONE.
                    if (bottomSheetObservableShowCancel != null) {
                        // read BottomSheetObservable.showCancel.get()
                        bottomSheetObservableShowCancelGet = bottomSheetObservableShowCancel.get();
                    }


                    // read ViewDataBinding.safeUnbox(BottomSheetObservable.showCancel.get())
                    bottomSheetObservableShowCancelGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(bottomSheetObservableShowCancelGet);
                if((dirtyFlags & 0x19L) != 0) {
                    // Records the chosen branch as bit 0x100 or 0x80 in the local copy only;
                    // mDirtyFlags is not touched.
                    if(bottomSheetObservableShowCancelGetBoolean) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read (BottomSheetObservable.showCancel.get()) ? (View.VISIBLE) : (View.GONE)
                bottomSheetObservableShowCancelViewVISIBLEViewGONE = ((bottomSheetObservableShowCancelGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1a means showContact (0x2), model or invalidate.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (bottomSheetObservable != null) {
                        // read BottomSheetObservable.showContact
                        bottomSheetObservableShowContact = bottomSheetObservable.showContact;
                    }
                    // Same re-registration, for showContact at local id 1.
                    updateRegistration(1, bottomSheetObservableShowContact);


                    // A null here likewise ends as false, and both contact views become GONE.
                    if (bottomSheetObservableShowContact != null) {
                        // read BottomSheetObservable.showContact.get()
                        bottomSheetObservableShowContactGet = bottomSheetObservableShowContact.get();
                    }


                    // read ViewDataBinding.safeUnbox(BottomSheetObservable.showContact.get())
                    bottomSheetObservableShowContactGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(bottomSheetObservableShowContactGet);
                if((dirtyFlags & 0x1aL) != 0) {
                    // Branch bits 0x400 or 0x200, again only in the local copy.
                    if(bottomSheetObservableShowContactGetBoolean) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // read (BottomSheetObservable.showContact.get()) ? (View.VISIBLE) : (View.GONE)
                bottomSheetObservableShowContactViewVISIBLEViewGONE = ((bottomSheetObservableShowContactGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1c means showShare (0x4), model or invalidate.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (bottomSheetObservable != null) {
                        // read BottomSheetObservable.showShare
                        bottomSheetObservableShowShare = bottomSheetObservable.showShare;
                    }
                    // Re-registers showShare at local id 2.
                    updateRegistration(2, bottomSheetObservableShowShare);


                    if (bottomSheetObservableShowShare != null) {
                        // read BottomSheetObservable.showShare.get()
                        bottomSheetObservableShowShareGet = bottomSheetObservableShowShare.get();
                    }


                    // read ViewDataBinding.safeUnbox(BottomSheetObservable.showShare.get())
                    bottomSheetObservableShowShareGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(bottomSheetObservableShowShareGet);
                if((dirtyFlags & 0x1cL) != 0) {
                    // Branch bits 0x40 or 0x20, only in the local copy.
                    if(bottomSheetObservableShowShareGetBoolean) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // read (BottomSheetObservable.showShare.get()) ? (View.VISIBLE) : (View.GONE)
                bottomSheetObservableShowShareViewVISIBLEViewGONE = ((bottomSheetObservableShowShareGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The apply step uses the same masks as the compute step, so a view is touched only when
        // its value was just computed. Otherwise the local default of 0, which is View.VISIBLE,
        // would be written.
        if ((dirtyFlags & 0x1aL) != 0) {
            // mboundView1 and the view at index 2 share the showContact result, so they appear or
            // vanish together.
            this.mboundView1.setVisibility(bottomSheetObservableShowContactViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(bottomSheetObservableShowContactViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // mboundView3 follows showShare.
            this.mboundView3.setVisibility(bottomSheetObservableShowShareViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // mboundView4 follows showCancel.
            this.mboundView4.setVisibility(bottomSheetObservableShowCancelViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomSheetObservableShowCancel
        flag 1 (0x2L): bottomSheetObservableShowContact
        flag 2 (0x4L): bottomSheetObservableShowShare
        flag 3 (0x8L): bottomSheetObservable
        flag 4 (0x10L): null
        flag 5 (0x20L): bottomSheetObservableShowShareGetBoolean == false
        flag 6 (0x40L): bottomSheetObservableShowShareGetBoolean == true
        flag 7 (0x80L): bottomSheetObservableShowCancelGetBoolean == false
        flag 8 (0x100L): bottomSheetObservableShowCancelGetBoolean == true
        flag 9 (0x200L): bottomSheetObservableShowContactGetBoolean == false
        flag 10 (0x400L): bottomSheetObservableShowContactGetBoolean == true
    flag mapping end*/
}
