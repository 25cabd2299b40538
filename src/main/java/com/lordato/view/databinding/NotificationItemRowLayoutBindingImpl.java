/*
 * Concrete binding for notification_item_row_layout. It shows or hides the created-date text and
 * the image container from the isReminder variable. setIsReminder stores the value, sets dirty bit
 * 0x1, notifies listeners with id 23 and schedules a rebind, while invalidateAll sets bit 0x2
 * instead. executeBindings takes and clears the flags under a lock. Then, if either bit is set, it
 * unboxes mIsReminder with null read as false and applies one visibility to both views: GONE for
 * true, VISIBLE otherwise.
 */
package com.lordato.view.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlaren.lordato.view.R;

public class NotificationItemRowLayoutBindingImpl extends NotificationItemRowLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 0 to 2 are not in this table: the root RelativeLayout, imageLayout and
    // createdDateTextView are found by their tags instead, which is why the constructor clears
    // those three tags. The id'd views take slots 3 to 6, for 7 slots in all.
    sViewsWithIds.put(R.id.user_image_view, 3);
    sViewsWithIds.put(com.lordato.view.R.id.offer_image_view, 4);
    sViewsWithIds.put(com.lordato.view.R.id.layout_one, 5);
    sViewsWithIds.put(com.lordato.view.R.id.push_text_view, 6);
  }

  public NotificationItemRowLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private NotificationItemRowLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order follows the parent's parameters: slot 2 is createdDateTextView, slot 1
    // imageLayout, slot 0 the root layout, slot 5 layoutOne, slot 4 offerImageView, slot 6
    // pushTextView and slot 3 userImageView.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (de.hdodenhof.circleimageview.CircleImageView) bindings[3]
        );
    // Clears the tags that mapBindings used to find these views. setRootTag then records this
    // binding on the root.
    this.createdDateTextView.setTag(null);
    this.imageLayout.setTag(null);
    this.layout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full invalidate. Because executeBindings tests the mask 0x3, the
        // visibility is reapplied even if isReminder never changed.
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
      // Other ids return false, meaning the variable is not part of this layout. A non-Boolean
      // value for id 23 throws ClassCastException at the cast.
      if (23 == variableId) {
        setIsReminder((Boolean) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setIsReminder(@Nullable Boolean IsReminder) {
    this.mIsReminder = IsReminder;
    synchronized(this) {
        // OR rather than assign, so a pending 0x2 from invalidateAll survives; after both calls
        // the flags read 0x3.
        mDirtyFlags |= 0x1L;
    }
    // Notifies property listeners with id 23, the same id that setVariable routes here.
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setIsReminder during this pass sets fresh bits
      // for the next pass instead of having them wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once into a local so the whole pass works from a single value even if the field is
    // reassigned meanwhile.
    java.lang.Boolean IsReminder = mIsReminder;
    int androidxDatabindingViewDataBindingSafeUnboxIsReminder = 0;
    boolean androidxDatabindingViewDataBindingSafeUnboxIsReminder1 = false;

    // Runs for bit 0x1 or 0x2. For example, right after construction dirtyFlags is 0x2, and 0x2 &
    // 0x3 = 0x2 is nonzero, so the views get their first visibility.
    if ((dirtyFlags & 0x3L) != 0) {

        // read androidx.databinding.ViewDataBinding.safeUnbox(IsReminder)
        androidxDatabindingViewDataBindingSafeUnboxIsReminder1 = androidx.databinding.ViewDataBinding.safeUnbox(IsReminder);
      if((dirtyFlags & 0x3L) != 0) {
        // safeUnbox turns a null mIsReminder into false, so null takes the 0x4 branch and the
        // views end up VISIBLE.
        if(androidxDatabindingViewDataBindingSafeUnboxIsReminder1) {
                dirtyFlags |= 0x8L;
        }
        else {
                dirtyFlags |= 0x4L;
        }
      }
        // read androidx.databinding.ViewDataBinding.safeUnbox(IsReminder) ? View.GONE : View.VISIBLE
        androidxDatabindingViewDataBindingSafeUnboxIsReminder = ((androidxDatabindingViewDataBindingSafeUnboxIsReminder1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }
    // The views are touched only when bit 0x1 or 0x2 was set, and both always receive the same
    // value: true hides both, false or null shows both.
    if ((dirtyFlags & 0x3L) != 0) {
      this.createdDateTextView.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsReminder);
      this.imageLayout.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsReminder);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): isReminder
      flag 1 (0x2L): null
      flag 2 (0x4L): androidx.databinding.ViewDataBinding.safeUnbox(isReminder) ? View.GONE : View.VISIBLE
      flag 3 (0x8L): androidx.databinding.ViewDataBinding.safeUnbox(isReminder) ? View.GONE : View.VISIBLE
    flag mapping end*/
}
