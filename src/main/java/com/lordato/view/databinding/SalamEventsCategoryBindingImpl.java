/*
 * Turns the five group inputs into view updates. Every setter stores its value, sets its own bit
 * in mDirtyFlags (0x1 request model, 0x2 category type, 0x4 title, 0x8 list, 0x10
 * single-selection, with 0x20 for a full rebind) and requests a rebind. The request model is also
 * watched, so its own change notices set 0x1. executeBindings takes the bits and re-runs only the
 * updates whose masks they hit: the title text, the title's visibility, and the filter adapter
 * that fills the PredicateLayout.
 */
package com.lordato.view.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lordato.bindingadapter.SalamEventsFilterBindingAdapter;
import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.layouts.PredicateLayout;
import com.lordato.model.salamevents.category.CategoryDataModel;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class SalamEventsCategoryBindingImpl extends SalamEventsCategoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set; invalidateAll in the constructor narrows this to 0x20.
     */
    private long mDirtyFlags = -1L;

    public SalamEventsCategoryBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps three views: index 0 is the outer LinearLayout, 1 the title text and 2 the
        // PredicateLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SalamEventsCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (TextView) bindings[1]
                , (PredicateLayout) bindings[2]
                , (LinearLayout) bindings[0]
        );
        // Clears the tags mapBindings used to find each view.
        this.groupNameTextView.setTag(null);
        this.groupPredicateLayout.setTag(null);
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0L;
            // Leaves only 0x20, which falls inside the 0x3b, 0x24 and 0x28 masks, so the next pass
            // updates all views.
            mDirtyFlags = 32L;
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
        // Each accepted id matches the one its setter passes to notifyPropertyChanged; unknown ids
        // return false.
        if (14 == variableId) {
            setCategoryType((java.lang.Integer) variable);
        } else if (18 == variableId) {
            setGroupTitle((java.lang.String) variable);
        } else if (13 == variableId) {
            setCategoryList((java.util.ArrayList<CategoryDataModel>) variable);
        } else if (25 == variableId) {
            setIsSingleSelection((java.lang.Boolean) variable);
        } else if (39 == variableId) {
            setSalamEventsRequestModel((com.lordato.data.remote.request.SalamEventsRequestModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCategoryType(@Nullable Integer categoryType) {
        this.mCategoryType = categoryType;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setGroupTitle(@Nullable String groupTitle) {
        this.mGroupTitle = groupTitle;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setCategoryList(@Nullable ArrayList<CategoryDataModel> categoryList) {
        this.mCategoryList = categoryList;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setIsSingleSelection(@Nullable Boolean isSingleSelection) {
        this.mIsSingleSelection = isSingleSelection;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setSalamEventsRequestModel(@Nullable SalamEventsRequestModel salamEventsRequestModel) {
        // Moves local field 0 to the new model so its change notices reach onFieldChange; the
        // previous model is no longer watched.
        updateRegistration(0, salamEventsRequestModel);
        this.mSalamEventsRequestModel = salamEventsRequestModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSalamEventsRequestModel((com.lordato.data.remote.request.SalamEventsRequestModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSalamEventsRequestModel(SalamEventsRequestModel SalamEventsRequestModel, int fieldId) {
        // Only field id 0 marks the model dirty; other ids return false and cause no rebind.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the fields once into locals so a pass works on one snapshot even if a setter runs
        // meanwhile.
        java.lang.Integer categoryType = mCategoryType;
        java.lang.String groupTitle = mGroupTitle;
        java.util.ArrayList<com.lordato.model.salamevents.category.CategoryDataModel> categoryList = mCategoryList;
        java.lang.Boolean isSingleSelection = mIsSingleSelection;
        com.lordato.data.remote.request.SalamEventsRequestModel salamEventsRequestModel = mSalamEventsRequestModel;
        int visibilityCategoryListNullViewGone = 0;
        int androidxDatabindingViewDataBindingSafeUnboxCategoryType = 0;

        // 0x3b covers the request model, category type, list, single-selection and full rebind,
        // which are the inputs the adapter call takes; a title change alone (0x4) does not re-run
        // it.
        if ((dirtyFlags & 0x3bL) != 0) {


            // read androidx.databinding.ViewDataBinding.safeUnbox(categoryType)
            androidxDatabindingViewDataBindingSafeUnboxCategoryType = ViewDataBinding.safeUnbox(categoryType);

            if ((dirtyFlags & 0x28L) != 0) {

                boolean categoryListNotNull = categoryList != null;
                if ((dirtyFlags & 0x28L) != 0) {
                    if (categoryListNotNull) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }

                // read categoryList != null ? View.VISIBLE : View.GONE
                visibilityCategoryListNullViewGone = ((categoryListNotNull) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // 0x24 means a title change or a full rebind; setting only the list (0x8) leaves the text
        // alone.
        if ((dirtyFlags & 0x24L) != 0) {

            TextViewBindingAdapter.setText(this.groupNameTextView, groupTitle);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.groupNameTextView.setVisibility(visibilityCategoryListNullViewGone);
        }
        if ((dirtyFlags & 0x3bL) != 0) {

            // Hands the list, request model, selection flag and unboxed type to the filter adapter
            // for the PredicateLayout; isSingleSelection is passed boxed and may be null.
            SalamEventsFilterBindingAdapter.bind(this.groupPredicateLayout, categoryList, salamEventsRequestModel, isSingleSelection, androidxDatabindingViewDataBindingSafeUnboxCategoryType);
        }
    }

}
