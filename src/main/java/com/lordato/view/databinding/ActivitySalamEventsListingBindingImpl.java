/*
 * Concrete listing-screen binding that keeps the views in sync with four variables through a
 * dirty-bit mask. Setters and observable callbacks OR bits into mDirtyFlags and request a rebind.
 * executeBindings copies and clears the mask under the lock, then recomputes only the values whose
 * bits are set: progress visibility from the app bar model's progress flag, list and empty-text
 * visibility and text from its error string, refresh state, adapter and search text. Typing in the
 * search EditText flows back through an inverse listener into the request model, and observing
 * that model closes the two-way loop.
 */
package com.lordato.view.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.lordato.adapters.SalamEventsRecyclerAdapter;
import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.model.salamevents.listing.AppBarObservableModel;
import com.lordato.view.R;

public class ActivitySalamEventsListingBindingImpl extends ActivitySalamEventsListingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views; all seven views come from the bindings array.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener searchViewLayoutandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the EditText text changes: reads the text as a String and copies it into the
        // request model, and with no model set the edit is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of salamEventsRequestModel.search
            //         is salamEventsRequestModel.setSearch((String) callbackArg_0)
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(searchViewLayout);
            // salamEventsRequestModel != null
            boolean salamEventsRequestModelJavaLangObjectNull = false;
            // salamEventsRequestModel
            SalamEventsRequestModel salamEventsRequestModel = mSalamEventsRequestModel;



            salamEventsRequestModelJavaLangObjectNull = (salamEventsRequestModel) != (null);
            if (salamEventsRequestModelJavaLangObjectNull) {




                // If the model reports this through field 40, the next pass writes the same text
                // back; TextViewBindingAdapter.setText leaves the view alone when the text is
                // unchanged, so typing does not loop.
                salamEventsRequestModel.setSearch(((java.lang.String) callbackArg_0));
            }
        }
    };

    public ActivitySalamEventsListingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root LinearLayout at 0 and the six named views at 1–6, in the order the
        // private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivitySalamEventsListingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 observed-object slots, ids 0–4 in onFieldChange; slots 2 and 3 hold the app bar
        // model's nested holders, registered during executeBindings.
        super(bindingComponent, root, 5
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.lordato.animation.MaterialProgressBar) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            );
        // Tags used to find each view during mapping are cleared once the references are held.
        this.eventsListingRecyclerView.setTag(null);
        this.materialProgressBar.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noDataTextView.setTag(null);
        this.searchFilter.setTag(null);
        this.searchViewLayout.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the catch-all bit: every test in executeBindings that writes a view
                // includes it, so one invalidation rewrites all views, including the drawable and
                // text watcher that depend on 0x80 alone.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included bindings, this mask alone decides.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id changes nothing and returns false.
        boolean variableSet = true;
        // 4: appBarObservableModel
        if (4 == variableId) {
            setAppBarObservableModel((AppBarObservableModel) variable);
        }
        // 22: isPullToRefresh
        else if (22 == variableId) {
            setIsPullToRefresh((ObservableField<Boolean>) variable);
        }
        // 37: salamEventsAapter
        else if (37 == variableId) {
            setSalamEventsAapter((SalamEventsRecyclerAdapter) variable);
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
        // Slot 0 observes the model object itself; its nested fields use slots 2 and 3,
        // re-registered whenever executeBindings reads them.
        updateRegistration(0, AppBarObservableModel);
        this.mAppBarObservableModel = AppBarObservableModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setIsPullToRefresh(@Nullable ObservableField<Boolean> IsPullToRefresh) {
        // Slot 1 watches the holder, so a later set() on it reaches onChangeIsPullToRefresh and
        // sets 0x2.
        updateRegistration(1, IsPullToRefresh);
        this.mIsPullToRefresh = IsPullToRefresh;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    public void setSalamEventsAapter(@Nullable SalamEventsRecyclerAdapter SalamEventsAapter) {
        // The adapter is not observed: replacing it triggers a rebind, but changes inside it do
        // not reach this binding.
        this.mSalamEventsAapter = SalamEventsAapter;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    public void setSalamEventsRequestModel(@Nullable SalamEventsRequestModel SalamEventsRequestModel) {
        // Slot 4 watches the request model; whole-object changes set 0x10 and search changes set
        // 0x40.
        updateRegistration(4, SalamEventsRequestModel);
        this.mSalamEventsRequestModel = SalamEventsRequestModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false for an unknown slot or field schedules no pass.
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarObservableModel((AppBarObservableModel) object, fieldId);
            case 1 :
                return onChangeIsPullToRefresh((ObservableField<Boolean>) object, fieldId);
            case 2 :
                return onChangeAppBarObservableModelToShowMaterialProgressBar((ObservableField<Boolean>) object, fieldId);
            case 3 :
                return onChangeAppBarObservableModelError((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeSalamEventsRequestModel((SalamEventsRequestModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarObservableModel(AppBarObservableModel AppBarObservableModel, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsPullToRefresh(ObservableField<Boolean> IsPullToRefresh, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelToShowMaterialProgressBar(ObservableField<Boolean> AppBarObservableModelToShowMaterialProgressBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Set when the progress-flag holder fires; the 0x85 tests pick it up.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarObservableModelError(ObservableField<String> AppBarObservableModelError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Set when the error holder fires; the 0x89 tests pick it up.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSalamEventsRequestModel(SalamEventsRequestModel SalamEventsRequestModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Whole-model change; the 0xd0 test rereads search.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // 40: search
        else if (fieldId == 40) {
            synchronized(this) {
                    // Only the search text needs rewriting, covered by the 0xd0 test.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means bits set during this pass trigger another
            // pass.
            mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so the whole pass works on one snapshot.
        AppBarObservableModel appBarObservableModel = mAppBarObservableModel;
        java.lang.String appBarObservableModelErrorGet = null;
        boolean isPullToRefreshGetValue = false;
        com.lordato.adapters.SalamEventsRecyclerAdapter salamEventsAapter = mSalamEventsAapter;
        androidx.databinding.ObservableField<java.lang.Boolean> isPullToRefresh = mIsPullToRefresh;
        com.lordato.data.remote.request.SalamEventsRequestModel salamEventsRequestModel = mSalamEventsRequestModel;
        androidx.databinding.ObservableField<java.lang.String> appBarObservableModelError = null;
        androidx.databinding.ObservableField<java.lang.Boolean> appBarObservableModelToShowMaterialProgressBar = null;

        int appBarObservableModelErrorValueViewVISIBLEViewGONE = 0;
        int appBarObservableModelErrorValueViewGONEViewVISIBLE = 0;
        boolean appBarObservableModelToShowMaterialProgressBarGetValue = false;
        int appBarObservableModelToShowMaterialProgressBarValueViewVISIBLEViewGONE = 0;
        boolean appBarObservableModelErrorValue = false;
        java.lang.String searchGet = null;

        // 0x8d = 0x80 | 0x8 | 0x4 | 0x1: a change to the app bar model, either nested holder, or a
        // full invalidation recomputes the derived values below.
        if ((dirtyFlags & 0x8dL) != 0) {


            // 0x85 covers the model, its progress holder and full invalidation.
            if ((dirtyFlags & 0x85L) != 0) {

                if (appBarObservableModel != null) {
                    // read appBarObservableModel.toShowMaterialProgressBar
                    appBarObservableModelToShowMaterialProgressBar = appBarObservableModel.getToShowMaterialProgressBar();
                }
                // Re-registering each pass points slot 2 at the current holder; with a null model
                // it registers null, which stops watching the old holder.
                updateRegistration(2, appBarObservableModelToShowMaterialProgressBar);

                    // read appBarObservableModel.toShowMaterialProgressBar.get()
                    appBarObservableModelToShowMaterialProgressBarGetValue = ViewDataBinding.safeUnbox(appBarObservableModelToShowMaterialProgressBar != null ? appBarObservableModelToShowMaterialProgressBar.get() : null);
                if((dirtyFlags & 0x85L) != 0) {
                    if(appBarObservableModelToShowMaterialProgressBarGetValue) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }

                    // read appBarObservableModel.toShowMaterialProgressBar.get() ? View.VISIBLE : View.GONE
                    appBarObservableModelToShowMaterialProgressBarValueViewVISIBLEViewGONE = ((appBarObservableModelToShowMaterialProgressBarGetValue) ? (View.VISIBLE) : (View.GONE));
            }


            // 0x89 covers the model, its error holder and full invalidation.
            if ((dirtyFlags & 0x89L) != 0) {

                if (appBarObservableModel != null) {
                    // read appBarObservableModel.error
                    appBarObservableModelError = appBarObservableModel.getError();
                }
                // Slot 3 follows the current error holder in the same way.
                updateRegistration(3, appBarObservableModelError);

                // A null model or holder leaves the text null, which TextUtils.isEmpty treats as
                // empty.
                if (appBarObservableModelError != null) {
                    // read appBarObservableModel.error.get()
                    appBarObservableModelErrorGet = appBarObservableModelError.get();
                }

                    // read android.text.TextUtils.isEmpty(appBarObservableModel.error.get())
                    appBarObservableModelErrorValue = TextUtils.isEmpty(appBarObservableModelErrorGet);
                if((dirtyFlags & 0x89L) != 0) {
                    if(appBarObservableModelErrorValue) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                    // read android.text.TextUtils.isEmpty(appBarObservableModel.error.get()) ? View.VISIBLE : View.GONE
                    appBarObservableModelErrorValueViewVISIBLEViewGONE = ((appBarObservableModelErrorValue) ? (View.VISIBLE) : (View.GONE));
                if((dirtyFlags & 0x89L) != 0) {
                    if(!appBarObservableModelErrorValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                    // read !android.text.TextUtils.isEmpty(appBarObservableModel.error.get()) ? View.VISIBLE : View.GONE
                    appBarObservableModelErrorValueViewGONEViewVISIBLE = ((!appBarObservableModelErrorValue) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // batch finished

        if ((dirtyFlags & 0x82L) != 0) {

                // read isPullToRefresh.get()
                isPullToRefreshGetValue = ViewDataBinding.safeUnbox(isPullToRefresh != null ? isPullToRefresh.get() : null);
        }
        // Empty error gives list VISIBLE, empty text GONE and setText(null); error "x" gives
        // isEmpty false, so the list is GONE and noDataTextView shows "x".
        if ((dirtyFlags & 0x89L) != 0) {

                this.eventsListingRecyclerView.setVisibility(appBarObservableModelErrorValueViewVISIBLEViewGONE);
                this.noDataTextView.setVisibility(appBarObservableModelErrorValueViewGONEViewVISIBLE);
                this.noDataTextView.setText(appBarObservableModelErrorGet);
        }
        // 0xa0 covers a replaced adapter and full invalidation.
        if ((dirtyFlags & 0xa0L) != 0) {

            this.eventsListingRecyclerView.setAdapter(salamEventsAapter);
        }
        // Only invalidation sets 0x80, so the start drawable and text watcher are installed on the
        // first pass and after invalidateAll.
        if ((dirtyFlags & 0x80L) != 0) {

            com.lordato.bindingadapter.SalamEventsBindingAdapter.setDrawableStart(this.searchFilter, R.drawable.ic_dynamic_filter);
            // Only the after-change slot gets a listener: the inverse listener that writes typed
            // text into the request model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.searchViewLayout, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, searchViewLayoutandroidTextAttrChanged);
        }
        // 0xd0 = 0x80 | 0x40 | 0x10: a new model, a search change or full invalidation.
        if ((dirtyFlags & 0xd0L) != 0) {

                // A null model writes null, clearing the search box.
                if (salamEventsRequestModel != null) {
                    // read salamEventsRequestModel.search
                    searchGet = salamEventsRequestModel.getSearch();
                }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchViewLayout, searchGet);
        }
        if ((dirtyFlags & 0x85L) != 0) {

                // VISIBLE when the flag unboxes to true; a null model, holder or value gives false
                // and so GONE.
                this.materialProgressBar.setVisibility(appBarObservableModelToShowMaterialProgressBarValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            // A null holder or value unboxes to false, which turns the refresh indicator off.
            this.swipeRefreshLayout.setRefreshing(isPullToRefreshGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarObservableModel
        flag 1 (0x2L): isPullToRefresh
        flag 2 (0x4L): appBarObservableModel.toShowMaterialProgressBar
        flag 3 (0x8L): appBarObservableModel.error
        flag 4 (0x10L): salamEventsRequestModel
        flag 5 (0x20L): salamEventsAapter
        flag 6 (0x40L): salamEventsRequestModel.search
        flag 7 (0x80L): null
        flag 8 (0x100L): appBarObservableModel.toShowMaterialProgressBar.get() ? VISIBLE : GONE
        flag 9 (0x200L): appBarObservableModel.toShowMaterialProgressBar.get() ? VISIBLE : GONE
        flag 10 (0x400L): android.text.TextUtils.isEmpty(appBarObservableModel.error.get()) ? VISIBLE : GONE
        flag 11 (0x800L): android.text.TextUtils.isEmpty(appBarObservableModel.error.get()) ? VISIBLE : GONE
        flag 12 (0x1000L): !android.text.TextUtils.isEmpty(appBarObservableModel.error.get()) ? VISIBLE : GONE
        flag 13 (0x2000L): !android.text.TextUtils.isEmpty(appBarObservableModel.error.get()) ? VISIBLE : GONE
    flag mapping end*/
}
