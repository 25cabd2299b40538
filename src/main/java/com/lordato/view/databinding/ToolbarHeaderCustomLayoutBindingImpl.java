/*
 * Binds an AppBarObservableModel to a toolbar header. The model's observable fields decide whether
 * the left and right image buttons and the right text view are shown, and they also set that text
 * and the right button's image. Each source of change owns one bit in mDirtyFlags.
 * setAppBarObservableModel, invalidateAll and the onChange handlers set bits under the object lock
 * and then ask for a rebind. executeBindings later takes and clears the bits and refreshes only
 * the views whose masks they hit. Each field read in executeBindings is also registered for change
 * listening, so a later change to that field comes back through onFieldChange.
 */
package com.lordato.view.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.view.R;

/**
 * Dirty bits: 0x1 model replaced, 0x2 ToShowRightHeaderImageButton, 0x4 ToShowBackButtonImage, 0x8
 * RightHeaderImageButtonDrawable, 0x10 RightHeaderText, 0x20 ToShowRightHeaderButton, and 0x40
 * full invalidation; every view mask below combines its own field bit with 0x1 and 0x40.
 */
public class ToolbarHeaderCustomLayoutBindingImpl extends ToolbarHeaderCustomLayoutBinding  {

    /**
     * Null because the layout has no included layouts with bindings of their own.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array, for views that have no bindings but still
        // need fields (slots 4 to 8).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.right_layout, 4);
        sViewsWithIds.put(com.garlaren.lordato.view.R.id.invite_image_button, 5);
        sViewsWithIds.put(R.id.search_view_layout, 6);
        sViewsWithIds.put(R.id.indicator, 7);
        sViewsWithIds.put(R.id.tab, 8);
    }

    public ToolbarHeaderCustomLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of size 9 gives slots 0 to 8: the root sits at slot 0, the bound views found by
        // their tags at slots 1 to 3, and the id-mapped views at the slots listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ToolbarHeaderCustomLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of local observable slots and matches ids 0 to 5 in onFieldChange; the
        // slot order of the casts must follow the superclass constructor's parameter order, so
        // moving a view to another slot means changing the id table too.
        super(bindingComponent, root, 6
            , (android.view.View) bindings[7]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.tabs.TabLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the tags used to locate the bound views now that the views are held in fields.
        this.leftButtonHeader.setTag(null);
        this.rightButtonHeader.setTag(null);
        this.rightTextHeader.setTag(null);
        this.top.setTag(null);
        // Attaches this binding to the root view so the binding can be found from that view later.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x40, so the first pass reads
        // every field and sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x40 rather than OR-ing it is enough, because 0x40 is in every view
                // mask and so already covers any other pending bit.
                mDirtyFlags = 0x40L;
        }
        // Schedules executeBindings instead of running it at once, so several changes made in a
        // row are applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit counts, including the 0x40 left by the constructor before the first
            // pass has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted, and it goes to setAppBarObservableModel; any other id
        // returns false and leaves the binding unchanged.
        if (4 == variableId) {
            setAppBarObservableModel((AppBarObservableModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppBarObservableModel(@Nullable AppBarObservableModel AppBarObservableModel) {
        // Slot 0 listens to the model object itself; registering a new model at the same slot
        // replaces the listener on the previous one.
        updateRegistration(0, AppBarObservableModel);
        this.mAppBarObservableModel = AppBarObservableModel;
        synchronized(this) {
            // Bit 0x1 is in every view mask, so swapping the model re-reads all five fields and
            // moves their registrations at slots 1 to 5 onto the new model's fields.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 is the model and 1 to 5 are the
        // fields registered in executeBindings. Returning true makes the base class schedule a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarObservableModel((AppBarObservableModel) object, fieldId);
            case 1 :
                return onChangeAppBarObservableModelToShowRightHeaderImageButton((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeAppBarObservableModelToShowBackButtonImage((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeAppBarObservableModelRightHeaderImageButtonDrawable((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeAppBarObservableModelRightHeaderText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeAppBarObservableModelToShowRightHeaderButton((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        // A slot outside 0 to 5 marks nothing and does not trigger a rebind.
        return false;
    }
    private boolean onChangeAppBarObservableModel(AppBarObservableModel object, int fieldId) {
        // Only field id 0, the library's id for a change to the whole object, marks the model
        // dirty; notifications about a single property return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelToShowRightHeaderImageButton(androidx.databinding.ObservableField<java.lang.Boolean> AppBarObservableModelToShowRightHeaderImageButton, int fieldId) {
        // ObservableField notifies with field id 0, so each set on ToShowRightHeaderImageButton
        // lands here and sets 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelToShowBackButtonImage(androidx.databinding.ObservableField<java.lang.Boolean> AppBarObservableModelToShowBackButtonImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelRightHeaderImageButtonDrawable(androidx.databinding.ObservableField<java.lang.Integer> AppBarObservableModelRightHeaderImageButtonDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Example: setting a new RightHeaderText sets 0x10, and in the next pass only the 0x51 mask
     * matches (0x10 & 0x43 is 0), so setText is the only view call made.
     */
    private boolean onChangeAppBarObservableModelRightHeaderText(androidx.databinding.ObservableField<java.lang.String> AppBarObservableModelRightHeaderText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelToShowRightHeaderButton(androidx.databinding.ObservableField<java.lang.Boolean> AppBarObservableModelToShowRightHeaderButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int rightButtonHeaderVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> appBarObservableModelRightHeaderImageButtonDrawable = null;
        androidx.databinding.ObservableField<java.lang.Boolean> appBarObservableModelToShowBackButtonImage = null;
        androidx.databinding.ObservableField<java.lang.String> appBarObservableModelRightHeaderText = null;
        boolean appBarObservableModelToShowBackButtonImageGet = false;
        int leftButtonHeaderVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> appBarObservableModelToShowRightHeaderButton = null;
        boolean appBarObservableModelToShowRightHeaderButtonGet = false;
        java.lang.String appBarObservableModelRightHeaderTextGet = null;
        int rightTextHeaderVisibilityAppBarObservableModelToShowRightHeaderButton0rightTextHeaderVisibilityVisible8 = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> appBarObservableModelToShowRightHeaderImageButton = null;
        boolean appBarObservableModelToShowRightHeaderImageButtonGet = false;
        java.lang.Integer appBarObservableModelRightHeaderImageButtonDrawableGet = null;
        // The model is read once so that the whole pass uses one instance even if the setter runs
        // at the same time.
        AppBarObservableModel appBarObservableModel = mAppBarObservableModel;

        // 0x7f covers every bit, so with no bit set nothing is computed.
        if ((dirtyFlags & 0x7fL) != 0) {


                // 0x43 is 0x40, 0x2 and 0x1: full invalidation, this field's change or a model
                // swap.
                if ((dirtyFlags & 0x43L) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.ToShowRightHeaderImageButton
                            appBarObservableModelToShowRightHeaderImageButton = appBarObservableModel.getToShowRightHeaderImageButton();
                        }
                        // When the model is null the field stays null, and registering null at
                        // slot 1 drops any listener held there.
                        updateRegistration(1, appBarObservableModelToShowRightHeaderImageButton);


                        // read appBarObservableModel.ToShowRightHeaderImageButton.get()
                        appBarObservableModelToShowRightHeaderImageButtonGet = androidx.databinding.ViewDataBinding.safeUnbox(appBarObservableModelToShowRightHeaderImageButton != null ? appBarObservableModelToShowRightHeaderImageButton.get() : null);
                    if ((dirtyFlags & 0x43L) != 0) {
                        if(appBarObservableModelToShowRightHeaderImageButtonGet) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }


                        // read appBarObservableModel.ToShowRightHeaderImageButton.get() ? View.VISIBLE : View.INVISIBLE
                        rightButtonHeaderVisibility = ((appBarObservableModelToShowRightHeaderImageButtonGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
                if ((dirtyFlags & 0x45L) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.ToShowBackButtonImage
                            appBarObservableModelToShowBackButtonImage = appBarObservableModel.getToShowBackButtonImage();
                        }
                        updateRegistration(2, appBarObservableModelToShowBackButtonImage);


                        // read appBarObservableModel.ToShowBackButtonImage.get()
                        appBarObservableModelToShowBackButtonImageGet = androidx.databinding.ViewDataBinding.safeUnbox(appBarObservableModelToShowBackButtonImage != null ? appBarObservableModelToShowBackButtonImage.get() : null);
                    if ((dirtyFlags & 0x45L) != 0) {
                        if(appBarObservableModelToShowBackButtonImageGet) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }


                        // read appBarObservableModel.ToShowBackButtonImage.get() ? View.VISIBLE : View.INVISIBLE
                        leftButtonHeaderVisibility = ((appBarObservableModelToShowBackButtonImageGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
                if ((dirtyFlags & 0x49L) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.RightHeaderImageButtonDrawable
                            appBarObservableModelRightHeaderImageButtonDrawable = appBarObservableModel.getRightHeaderImageButtonDrawable();
                        }
                        updateRegistration(3, appBarObservableModelRightHeaderImageButtonDrawable);


                        // A null model or field leaves the drawable value null, and that null is
                        // what gets passed to the image adapter.
                        if (appBarObservableModelRightHeaderImageButtonDrawable != null) {
                            // read appBarObservableModel.RightHeaderImageButtonDrawable.get()
                            appBarObservableModelRightHeaderImageButtonDrawableGet = appBarObservableModelRightHeaderImageButtonDrawable.get();
                        }
                }
                if ((dirtyFlags & 0x51L) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.RightHeaderText
                            appBarObservableModelRightHeaderText = appBarObservableModel.getRightHeaderText();
                        }
                        updateRegistration(4, appBarObservableModelRightHeaderText);


                        // A null model or field leaves the text null, and the text view is then
                        // given null.
                        if (appBarObservableModelRightHeaderText != null) {
                            // read appBarObservableModel.RightHeaderText.get()
                            appBarObservableModelRightHeaderTextGet = appBarObservableModelRightHeaderText.get();
                        }
                }
                // For a false value, the right text uses GONE and is removed from layout, while
                // both image buttons use INVISIBLE and keep their space.
                if ((dirtyFlags & 0x61L) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.ToShowRightHeaderButton
                            appBarObservableModelToShowRightHeaderButton = appBarObservableModel.getToShowRightHeaderButton();
                        }
                        updateRegistration(5, appBarObservableModelToShowRightHeaderButton);


                        // read appBarObservableModel.ToShowRightHeaderButton.get()
                        appBarObservableModelToShowRightHeaderButtonGet = androidx.databinding.ViewDataBinding.safeUnbox(appBarObservableModelToShowRightHeaderButton != null ? appBarObservableModelToShowRightHeaderButton.get() : null);
                    if ((dirtyFlags & 0x61L) != 0) {
                        if(appBarObservableModelToShowRightHeaderButtonGet) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }


                        // read appBarObservableModel.ToShowRightHeaderButton.get() ? View.VISIBLE : View.GONE
                        rightTextHeaderVisibilityAppBarObservableModelToShowRightHeaderButton0rightTextHeaderVisibilityVisible8 = ((appBarObservableModelToShowRightHeaderButtonGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // The write masks repeat the read masks so that a view is touched only when its inputs
        // were recomputed; otherwise the default values declared above would overwrite the view.
        if ((dirtyFlags & 0x45L) != 0) {

            this.leftButtonHeader.setVisibility(leftButtonHeaderVisibility);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            this.rightButtonHeader.setVisibility(rightButtonHeaderVisibility);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // Visibility and image are set separately on the same button, each under its own mask,
            // so a drawable change does not reset visibility.
            com.lordato.bindingadapter.SalamEventsBindingAdapter.setImageResource(this.rightButtonHeader, appBarObservableModelRightHeaderImageButtonDrawableGet);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.rightTextHeader.setText(appBarObservableModelRightHeaderTextGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.rightTextHeader.setVisibility(rightTextHeaderVisibilityAppBarObservableModelToShowRightHeaderButton0rightTextHeaderVisibilityVisible8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
