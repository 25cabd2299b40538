/*
 * Binds a SalamEventsData object to the feed header views. Setting the data registers it for
 * change callbacks, sets a dirty bit and requests a rebind. executeBindings later reads the
 * company and the first merchandise category and writes them into five views. mDirtyFlags holds
 * two meaningful bits: 0x1 for a new or wholly changed data object, and 0x2 for invalidateAll.
 * executeBindings acts when either bit is set. All access to the flags is done under the instance
 * lock, so setters and the binding pass can run on different threads without losing updates.
 */
package com.lordato.view.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lordato.bindingadapter.SalamEventsBindingAdapter;
import com.lordato.model.salamevents.listing.CategoryDetail;
import com.lordato.model.salamevents.listing.Company;
import com.lordato.model.salamevents.listing.MerchandiseCategory;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.List;

public class FeedHeaderLayoutBindingImpl extends FeedHeaderLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 5 to 11 are the unbound views, found by id. Slots 0 to 4 are absent here: the root
        // layout, user image, name text, location text and endorse button. mapBindings finds those
        // by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.third_party_image_view, 5);
        sViewsWithIds.put(R.id.third_party_text_view, 6);
        sViewsWithIds.put(com.garlaren.lordato.view.R.id.tag_friend_image_view, 7);
        sViewsWithIds.put(com.garlaren.lordato.view.R.id.tag_friends_text_view, 8);
        sViewsWithIds.put(R.id.created_date_text_view, 9);
        sViewsWithIds.put(R.id.dots_divider_text_view, 10);
        sViewsWithIds.put(R.id.selected_audience_iv, 11);
    }

    public FeedHeaderLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots, indexes 0 to 11, matching the highest index used in the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FeedHeaderLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field. Slot 0 is the SalamEventsData registered in setSalamEventData and
        // dispatched in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (com.lordato.layouts.LinkableTextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        // The five tagged views have their tags cleared once lookup is done.
        this.endorseDownButton.setTag(null);
        this.selectedLocationTv.setTag(null);
        this.userImageView.setTag(null);
        this.userInfoLayout.setTag(null);
        this.userNameTextView.setTag(null);
        setRootTag(root);
        // Field initializers have already run, so the all-ones start value becomes 0x2 here. The
        // first binding pass then fills every bound view, using null data if no object has been
        // set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 leaves the data bit 0x1 clear. Either bit alone passes the 0x3 test in
                // executeBindings.
                mDirtyFlags = 0x2L;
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
        // Only variable id 36 is accepted, and any other id returns false with the data unchanged.
        // A non-null value of another type throws ClassCastException at the cast.
        if (36 == variableId) {
            setSalamEventData((com.lordato.model.salamevents.listing.SalamEventsData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSalamEventData(@Nullable com.lordato.model.salamevents.listing.SalamEventsData SalamEventData) {
        // Registration comes before the assignment, so change callbacks follow the new object from
        // this point on.
        updateRegistration(0, SalamEventData);
        this.mSalamEventData = SalamEventData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding hear that property 36 changed. requestRebind then schedules
        // executeBindings rather than running it immediately.
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only registered field, so any other slot falls through to false.
            case 0 :
                return onChangeSalamEventData((com.lordato.model.salamevents.listing.SalamEventsData) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change that reports fieldId 0 sets the data bit and returns true. A change to one
     * named property returns false and does not refresh the views.
     */
    private boolean onChangeSalamEventData(com.lordato.model.salamevents.listing.SalamEventsData SalamEventData, int fieldId) {
        // field id 0 means every property of the observed object changed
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
        // The flags are copied and cleared under the lock. A change that arrives during this pass
        // sets fresh bits and gets its own later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SalamEventsData salamEventData = mSalamEventData;
        int salamEventDataJavaLangObjectNullViewGONEViewVISIBLE = 0;
        String salamEventDataMerchandiseCategoryGet0GetCategoryDetailGet0GetName = null;
        int salamEventDataMerchandiseCategoryGet0JavaLangObjectNullViewVISIBLEViewGONE = 0;
        String salamEventDataCompanyLogoUrl = null;
        String salamEventDataCompanyName = null;
        List<CategoryDetail> salamEventDataMerchandiseCategoryGet0GetCategoryDetail = null;
        MerchandiseCategory salamEventDataMerchandiseCategoryGet0 = null;
        Company salamEventDataCompany = null;
        ArrayList<MerchandiseCategory> salamEventDataMerchandiseCategory = null;
        boolean salamEventDataMerchandiseCategoryGet0JavaLangObjectNull = false;
        boolean salamEventDataJavaLangObjectNull = false;
        CategoryDetail salamEventDataMerchandiseCategoryGet0GetCategoryDetailGet0 = null;

        // Runs when the data bit 0x1 or the invalidate bit 0x2 is set. When neither is set, no
        // view is touched.
        if ((dirtyFlags & 0x3L) != 0) {

                // read salamEventData != null
                salamEventDataJavaLangObjectNull = (salamEventData) != null;
            if ((dirtyFlags & 0x3L) != 0) {
                if(salamEventDataJavaLangObjectNull) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }

                // A null data object leaves company and category list null. Every value derived
                // from them then stays null or falls to its default visibility.
                if (salamEventData != null) {
                    // read salamEventData.company
                    salamEventDataCompany = salamEventData.getCompany();
                    // read salamEventData.merchandiseCategory
                    salamEventDataMerchandiseCategory = salamEventData.getMerchandiseCategory();
                }

                // read (salamEventData != null) ? View.GONE : View.VISIBLE
                salamEventDataJavaLangObjectNullViewGONEViewVISIBLE = ((salamEventDataJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));

                // Name and logo URL are read straight from the company. A null company leaves both
                // null, which clears the name text.
                if (salamEventDataCompany != null) {
                    // read salamEventData.company.logoUrl
                    salamEventDataCompanyLogoUrl = salamEventDataCompany.logoUrl;
                    // read salamEventData.company.name
                    salamEventDataCompanyName = salamEventDataCompany.name;
                }

                // Only the first category is used. A null or empty list is treated the same as a
                // missing first element.
                if (salamEventDataMerchandiseCategory != null && !salamEventDataMerchandiseCategory.isEmpty()) {
                    // read salamEventData.merchandiseCategory.get(0)
                    salamEventDataMerchandiseCategoryGet0 = salamEventDataMerchandiseCategory.get(0);
                }

                if((salamEventDataMerchandiseCategoryGet0) != null) {
                    // read salamEventData.merchandiseCategory.get(0).getCategoryDetail()
                    salamEventDataMerchandiseCategoryGet0GetCategoryDetail = salamEventDataMerchandiseCategoryGet0.getCategoryDetail();
                }

                // read salamEventData.merchandiseCategory.get(0) != null
                salamEventDataMerchandiseCategoryGet0JavaLangObjectNull = (salamEventDataMerchandiseCategoryGet0) != null;
            if ((dirtyFlags & 0x3L) != 0) {
                if(salamEventDataMerchandiseCategoryGet0JavaLangObjectNull) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }

                // Likewise, only the first category detail supplies the location name.
                if (salamEventDataMerchandiseCategoryGet0GetCategoryDetail != null && !salamEventDataMerchandiseCategoryGet0GetCategoryDetail.isEmpty()) {
                    // read salamEventData.merchandiseCategory.get(0).getCategoryDetail().get(0)
                    salamEventDataMerchandiseCategoryGet0GetCategoryDetailGet0 = salamEventDataMerchandiseCategoryGet0GetCategoryDetail.get(0);
                }

                // read (salamEventData.merchandiseCategory.get(0) != null) ? View.VISIBLE : View.GONE
                salamEventDataMerchandiseCategoryGet0JavaLangObjectNullViewVISIBLEViewGONE = ((salamEventDataMerchandiseCategoryGet0JavaLangObjectNull) ? (View.VISIBLE) : (View.GONE));

                // Example: data whose merchandiseCategory holds one category with an empty detail
                // list. The first category exists, so the location view is VISIBLE. There is no
                // first detail, so its text is set to null and the view shows blank.
                if((salamEventDataMerchandiseCategoryGet0GetCategoryDetailGet0) != null) {
                    // read salamEventData.merchandiseCategory.get(0).getCategoryDetail().get(0).getName()
                    salamEventDataMerchandiseCategoryGet0GetCategoryDetailGet0GetName = salamEventDataMerchandiseCategoryGet0GetCategoryDetailGet0.getName();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // The endorse button is GONE whenever data is set and VISIBLE when the data is null.
            this.endorseDownButton.setVisibility(salamEventDataJavaLangObjectNullViewGONEViewVISIBLE);
            this.selectedLocationTv.setText(salamEventDataMerchandiseCategoryGet0GetCategoryDetailGet0GetName);
            this.selectedLocationTv.setVisibility(salamEventDataMerchandiseCategoryGet0JavaLangObjectNullViewVISIBLEViewGONE);
            // The logo URL, possibly null, goes to SalamEventsBindingAdapter.setHeaderLayoutLogo,
            // which decides how the image is loaded or cleared.
            SalamEventsBindingAdapter.setHeaderLayoutLogo(this.userImageView, salamEventDataCompanyLogoUrl);
            this.userNameTextView.setText(salamEventDataCompanyName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
