/*
 * Concrete binding for notification_item_row_gs_layout. A static table maps each id'd view to a
 * slot in the array that mapBindings fills, and the constructor hands those slots to the parent's
 * fields. executeBindings writes nothing to any view and only clears the dirty flags.
 * setIsReminder stores the value without setting a flag or scheduling a rebind. setVariable is the
 * generic entry point and routes id 23 to setIsReminder.
 */
package com.lordato.view.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordato.view.R;

public class NotificationItemRowGsLayoutBindingImpl extends NotificationItemRowGsLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root and is not listed; the listed views take slots 1 to 6, which is why
    // mapBindings is asked for 7 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.push_text_view, 1);
    sViewsWithIds.put(R.id.btnYes, 2);
    sViewsWithIds.put(R.id.btnCancel, 3);
    sViewsWithIds.put(R.id.image_layout, 4);
    sViewsWithIds.put(com.garlaren.lordato.view.R.id.user_image_view, 5);
    sViewsWithIds.put(R.id.offer_image_view, 6);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public NotificationItemRowGsLayoutBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private NotificationItemRowGsLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in the parent's parameter order: slot 3 becomes btnCancel, slot 2 btnYes,
    // slot 4 imageLayout, slot 6 offerImageView, slot 1 pushTextView and slot 5 userImageView.
    // Changing the table above means changing these casts to match.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[3]
        , (androidx.appcompat.widget.AppCompatButton) bindings[2]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[1]
        , (de.hdodenhof.circleimageview.CircleImageView) bindings[5]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root view's tag so that setRootTag can then record this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value keeps hasPendingBindings true until executeBindings resets the flags
        // to 0.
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
      // Any other id returns false, telling the caller the variable is not part of this layout. A
      // value of a type other than Boolean for id 23 fails the cast with a ClassCastException.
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
    // Only stores the value: no dirty bit is set and no rebind is requested, so no view changes as
    // a result of this call.
    this.mIsReminder = IsReminder;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Cleared under the same lock that invalidateAll and hasPendingBindings use.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
