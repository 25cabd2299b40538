/*
 * Binds an AppBarObservableModel to the header inflated from toolbar_header_layout. The model sets
 * the title text, shows or hides the left and right image buttons and the right text, sets that
 * text, and sets the right button's image. Every observable source has one bit in mDirtyFlags,
 * which setAppBarObservableModel, invalidateAll and the onChange handlers set under the object
 * lock before asking for a rebind. executeBindings then swaps the bits out, re-reads and
 * re-registers the fields whose bits are set, and updates the matching views. Compared with the
 * custom header binding, this one adds the title at slot and bit 0, which shifts the model and
 * every other field up by one.
 */
package com.lordato.view.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.view.R;

/**
 * Dirty bits: 0x1 title, 0x2 model replaced, 0x4 ToShowRightHeaderImageButton, 0x8
 * ToShowBackButtonImage, 0x10 RightHeaderImageButtonDrawable, 0x20 RightHeaderText, 0x40
 * ToShowRightHeaderButton, and 0x80 full invalidation; every view mask includes 0x80 and the model
 * bit 0x2.
 */
public class ToolbarHeaderLayoutBindingImpl extends ToolbarHeaderLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-mapped views take slots 5 to 8: rightLayout, inviteImageButton, searchViewLayout and
        // ivVerified. They get fields but no bindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.right_layout, 5);
        sViewsWithIds.put(com.garlaren.lordato.view.R.id.invite_image_button, 6);
        sViewsWithIds.put(R.id.search_view_layout, 7);
        sViewsWithIds.put(R.id.ivVerified, 8);
    }

    public ToolbarHeaderLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 9 gives slots 0 to 8: the root at 0, the tagged bound views at 1 to 4 (textview is
        // at 4), and the id-mapped views at 5 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ToolbarHeaderLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 observable slots match ids 0 to 6 in onFieldChange, one more than the custom header
        // because of the title.
        super(bindingComponent, root, 7
            , (android.widget.ImageButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.leftButtonHeader.setTag(null);
        this.rightButtonHeader.setTag(null);
        this.rightTextHeader.setTag(null);
        // textview is tagged as well because it is bound, to the title.
        this.textview.setTag(null);
        this.top.setTag(null);
        setRootTag(root);
        // Moves mDirtyFlags from all ones to 0x80, the single bit every view mask contains, so the
        // first pass refreshes everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Here the full-invalidation bit is 0x80, not 0x40, because the title takes bit
                // 0x1 and every other bit moves up one place.
                mDirtyFlags = 0x80L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 4, which routes to setAppBarObservableModel; any other id
        // returns false without touching the binding.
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
        // The model is registered at slot 1, because slot 0 belongs to its title field.
        updateRegistration(1, AppBarObservableModel);
        this.mAppBarObservableModel = AppBarObservableModel;
        synchronized(this) {
            // 0x2 is in every view mask, so a new model (or null) causes all six fields to be
            // re-read and their registrations at slots 0 and 2 to 6 to move to the new fields.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 and 2 to 6 are field registrations made in executeBindings, and slot 1 is the
        // model; any other slot returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarObservableModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeAppBarObservableModel((AppBarObservableModel) object, fieldId);
            case 2 :
                return onChangeAppBarObservableModelToShowRightHeaderImageButton((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeAppBarObservableModelToShowBackButtonImage((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeAppBarObservableModelRightHeaderImageButtonDrawable((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeAppBarObservableModelRightHeaderText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeAppBarObservableModelToShowRightHeaderButton((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelTitle(androidx.databinding.ObservableField<java.lang.String> AppBarObservableModelTitle, int fieldId) {
        // An ObservableField notifies with field id 0, so setting the title sets 0x1; in the next
        // pass only the 0x83 mask matches, and only the title text is written.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModel(AppBarObservableModel object, int fieldId) {
        // Only a change to the whole model (field id 0) marks it dirty; a notification naming a
        // single property returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelToShowRightHeaderImageButton(androidx.databinding.ObservableField<java.lang.Boolean> AppBarObservableModelToShowRightHeaderImageButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelToShowBackButtonImage(androidx.databinding.ObservableField<java.lang.Boolean> AppBarObservableModelToShowBackButtonImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelRightHeaderImageButtonDrawable(androidx.databinding.ObservableField<java.lang.Integer> AppBarObservableModelRightHeaderImageButtonDrawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelRightHeaderText(androidx.databinding.ObservableField<java.lang.String> AppBarObservableModelRightHeaderText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelToShowRightHeaderButton(androidx.databinding.ObservableField<java.lang.Boolean> AppBarObservableModelToShowRightHeaderButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are taken and reset inside the lock, so a change that arrives during the pass
        // sets fresh bits for the next pass instead of being erased.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int rightButtonHeaderVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> appBarObservableModelRightHeaderImageButtonDrawable = null;
        androidx.databinding.ObservableField<java.lang.Boolean> appBarObservableModelToShowBackButtonImage = null;
        java.lang.String appBarObservableModelRightHeaderTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> appBarObservableModelTitle = null;
        int leftButtonHeaderVisibility = 0;
        androidx.databinding.ObservableField<java.lang.String> appBarObservableModelRightHeaderText = null;
        java.lang.Integer appBarObservableModelRightHeaderImageButtonDrawableGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> appBarObservableModelToShowRightHeaderButton = null;
        java.lang.String appBarObservableModelTitleGet = null;
        boolean appBarObservableModelToShowRightHeaderImageButtonGet = false;
        boolean appBarObservableModelToShowRightHeaderButtonGet = false;
        androidx.databinding.ObservableField<java.lang.Boolean> appBarObservableModelToShowRightHeaderImageButton = null;
        boolean appBarObservableModelToShowBackButtonImageGet = false;
        int rightTextHeaderVisibilityAppBarObservableModelToShowRightHeaderButton0rightTextHeaderVisibilityVisible8 = 0;
        // One read of the model, so a concurrent setter cannot mix two models within one pass.
        AppBarObservableModel appBarObservableModel = mAppBarObservableModel;

        // 0xff spans every bit, so with no bit set this pass skips all reads.
        if ((dirtyFlags & 0xffL) != 0) {


                // 0x83 is 0x80, 0x2 and 0x1: full invalidation, a model swap or a title change.
                if ((dirtyFlags & 0x83L) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.title
                            appBarObservableModelTitle = appBarObservableModel.getTitle();
                        }
                        // Registering even a null field matters: after the model is cleared, slot
                        // 0 stops listening to the old title.
                        updateRegistration(0, appBarObservableModelTitle);


                        // A missing model or title leaves the title value null, and that null is
                        // what the text adapter receives.
                        if (appBarObservableModelTitle != null) {
                            // read appBarObservableModel.title.get()
                            appBarObservableModelTitleGet = appBarObservableModelTitle.get();
                        }
                }
                if ((dirtyFlags & 0x86L) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.ToShowRightHeaderImageButton
                            appBarObservableModelToShowRightHeaderImageButton = appBarObservableModel.getToShowRightHeaderImageButton();
                        }
                        updateRegistration(2, appBarObservableModelToShowRightHeaderImageButton);


                        // read appBarObservableModel.ToShowRightHeaderImageButton.get()
                        appBarObservableModelToShowRightHeaderImageButtonGet = androidx.databinding.ViewDataBinding.safeUnbox(appBarObservableModelToShowRightHeaderImageButton != null ? appBarObservableModelToShowRightHeaderImageButton.get() : null);
                    if ((dirtyFlags & 0x86L) != 0) {
                        if(appBarObservableModelToShowRightHeaderImageButtonGet) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }


                        // read appBarObservableModel.ToShowRightHeaderImageButton.get() ? View.VISIBLE : View.INVISIBLE
                        rightButtonHeaderVisibility = ((appBarObservableModelToShowRightHeaderImageButtonGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
                if ((dirtyFlags & 0x8aL) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.ToShowBackButtonImage
                            appBarObservableModelToShowBackButtonImage = appBarObservableModel.getToShowBackButtonImage();
                        }
                        updateRegistration(3, appBarObservableModelToShowBackButtonImage);


                        // read appBarObservableModel.ToShowBackButtonImage.get()
                        appBarObservableModelToShowBackButtonImageGet = androidx.databinding.ViewDataBinding.safeUnbox(appBarObservableModelToShowBackButtonImage != null ? appBarObservableModelToShowBackButtonImage.get() : null);
                    if ((dirtyFlags & 0x8aL) != 0) {
                        if(appBarObservableModelToShowBackButtonImageGet) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }


                        // read appBarObservableModel.ToShowBackButtonImage.get() ? View.VISIBLE : View.INVISIBLE
                        leftButtonHeaderVisibility = ((appBarObservableModelToShowBackButtonImageGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
                if ((dirtyFlags & 0x92L) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.RightHeaderImageButtonDrawable
                            appBarObservableModelRightHeaderImageButtonDrawable = appBarObservableModel.getRightHeaderImageButtonDrawable();
                        }
                        updateRegistration(4, appBarObservableModelRightHeaderImageButtonDrawable);


                        // The drawable value stays null when the model or field is absent, and is
                        // passed on as null.
                        if (appBarObservableModelRightHeaderImageButtonDrawable != null) {
                            // read appBarObservableModel.RightHeaderImageButtonDrawable.get()
                            appBarObservableModelRightHeaderImageButtonDrawableGet = appBarObservableModelRightHeaderImageButtonDrawable.get();
                        }
                }
                if ((dirtyFlags & 0xa2L) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.RightHeaderText
                            appBarObservableModelRightHeaderText = appBarObservableModel.getRightHeaderText();
                        }
                        updateRegistration(5, appBarObservableModelRightHeaderText);


                        if (appBarObservableModelRightHeaderText != null) {
                            // read appBarObservableModel.RightHeaderText.get()
                            appBarObservableModelRightHeaderTextGet = appBarObservableModelRightHeaderText.get();
                        }
                }
                if ((dirtyFlags & 0xc2L) != 0) {
                        if (appBarObservableModel != null) {
                            // read appBarObservableModel.ToShowRightHeaderButton
                            appBarObservableModelToShowRightHeaderButton = appBarObservableModel.getToShowRightHeaderButton();
                        }
                        updateRegistration(6, appBarObservableModelToShowRightHeaderButton);


                        // read appBarObservableModel.ToShowRightHeaderButton.get()
                        appBarObservableModelToShowRightHeaderButtonGet = androidx.databinding.ViewDataBinding.safeUnbox(appBarObservableModelToShowRightHeaderButton != null ? appBarObservableModelToShowRightHeaderButton.get() : null);
                    if ((dirtyFlags & 0xc2L) != 0) {
                        if(appBarObservableModelToShowRightHeaderButtonGet) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }


                        // read appBarObservableModel.ToShowRightHeaderButton.get() ? View.VISIBLE : View.GONE
                        rightTextHeaderVisibilityAppBarObservableModelToShowRightHeaderButton0rightTextHeaderVisibilityVisible8 = ((appBarObservableModelToShowRightHeaderButtonGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // Each write mask is identical to its read mask, so a view is set only when its value was
        // computed in this pass and never from a default.
        if ((dirtyFlags & 0x8aL) != 0) {

            this.leftButtonHeader.setVisibility(leftButtonHeaderVisibility);
        }
        if ((dirtyFlags & 0x86L) != 0) {

            this.rightButtonHeader.setVisibility(rightButtonHeaderVisibility);
        }
        if ((dirtyFlags & 0x92L) != 0) {

            // Sets the image on the same button whose visibility was just set, but under its own
            // mask 0x92, so a drawable change leaves visibility alone.
            com.lordato.bindingadapter.SalamEventsBindingAdapter.setImageResource(this.rightButtonHeader, appBarObservableModelRightHeaderImageButtonDrawableGet);
        }
        if ((dirtyFlags & 0xa2L) != 0) {

            this.rightTextHeader.setText(appBarObservableModelRightHeaderTextGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.rightTextHeader.setVisibility(rightTextHeaderVisibilityAppBarObservableModelToShowRightHeaderButton0rightTextHeaderVisibilityVisible8);
        }
        // The title goes through the library's TextView adapter, while the right text uses setText
        // directly.
        if ((dirtyFlags & 0x83L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textview, appBarObservableModelTitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
