/*
 * Keeps a category row in step with its CategoryDataModel. setCategory, and changes to the
 * category's observable isSelected field, set bits in mDirtyFlags; requestRebind then schedules a
 * pass, and executeBindings takes and clears the bits under the lock and updates only the views
 * those bits affect. Bit 0x1 means isSelected changed, 0x2 means a new category was set, and 0x4
 * means a full rebind. The selection state drives both the text styling adapter and the frame's
 * rounded-stroke background, while the name drives the text.
 */
package com.lordato.view.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.lordato.bindingadapter.SalamEventsFilterBindingAdapter;
import com.lordato.model.salamevents.category.CategoryDataModel;
import com.lordato.view.R;

@SuppressWarnings("deprecation")
public class SalamEventCategoryRowBindingImpl extends SalamEventCategoryRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Inner frame that receives the selection-dependent background.
     */
    @NonNull
    private final FrameLayout mboundView1;
    /**
     * Starts with every bit set; the constructor then narrows it to the full-rebind bit through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public SalamEventCategoryRowBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the three layout views into an array: index 0 is the card, 1 the frame and 2
        // the name text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SalamEventCategoryRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, which holds the category's isSelected observable.
        super(bindingComponent, root, 1
                , (TextView) bindings[2]
                , (CardView) bindings[0]
        );
        // Clears the tags that let mapBindings locate these views.
        this.filterName.setTag(null);
        this.filterRowCardView.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with just 0x4, which every mask in executeBindings
            // includes, so the next pass sets all views.
            mDirtyFlags = 0L;
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 12 is accepted, the same id setCategory announces; any other id returns false so
        // the caller knows it was ignored.
        if (12 == variableId) {
            setCategory((CategoryDataModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCategory(@Nullable CategoryDataModel Category) {
        this.mCategory = Category;
        synchronized (this) {
            // Bit 0x2 makes the next pass reread both the selection state and the name.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCategoryIsSelected((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCategoryIsSelected(ObservableField<Boolean> CategoryIsSelected, int fieldId) {
        // Only a change reported with field id 0 marks the row dirty; other ids return false and
        // schedule nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the bits under the lock means changes that arrive during this
            // pass set fresh bits and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean categoryPrivacyItemIsSelectedCategoryIsSelectedGet = false;
        CategoryDataModel Category = mCategory;
        ObservableField<Boolean> categoryIsSelected = null;
        java.lang.String categoryName = null;
        android.graphics.drawable.Drawable filterViewDrawbale = null;

        if ((dirtyFlags & 0x7L) != 0) {


            if (Category != null) {
                // read Category.isSelected
                categoryIsSelected = Category.getIsSelected();
            }
            // Points local field 0 at the current category's isSelected field, so switching
            // categories stops watching the old one; a null category or field leaves nothing to
            // watch.
            updateRegistration(0, categoryIsSelected);


            // read Category.isSelected.get()
            categoryPrivacyItemIsSelectedCategoryIsSelectedGet = ViewDataBinding.safeUnbox(categoryIsSelected != null ? categoryIsSelected.get() : null);

            if ((dirtyFlags & 0x7L) != 0) {
                if (categoryPrivacyItemIsSelectedCategoryIsSelectedGet) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // read Category.isSelected.get() ? @drawable/round_corner_primary_color_stroke : @drawable/round_corner_grey_stroke_color
            filterViewDrawbale = AppCompatResources.getDrawable(mboundView1.getContext(), ((categoryPrivacyItemIsSelectedCategoryIsSelectedGet) ? (R.drawable.round_corner_primary_color_stroke) : (R.drawable.round_corner_grey_stroke_color)));

            // The name is read only for a new category or a full rebind; an isSelected change
            // alone (0x1) gives 0x1 & 0x6 = 0, so the text stays as it was.
            if ((dirtyFlags & 0x6L) != 0) {


                if (Category != null) {
                    // read Category.name
                    categoryName = Category.getName();
                }
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.filterName, categoryName);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            SalamEventsFilterBindingAdapter.bind(this.filterName, categoryPrivacyItemIsSelectedCategoryIsSelectedGet);
            ViewBindingAdapter.setBackground(this.mboundView1, filterViewDrawbale);
        }
        // The card background is cleared only on a full rebind (0x4), not on each category change.
        if ((dirtyFlags & 0x4L) != 0) {

            ViewBindingAdapter.setBackground(this.filterRowCardView, (Drawable) null);
        }
    }

}
