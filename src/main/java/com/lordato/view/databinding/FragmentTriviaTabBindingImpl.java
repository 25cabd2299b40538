/*
 * Implements the trivia tab binding: it wires four clickable views to methods of
 * ITriviaClickListener and stores that listener as the layout's only variable. mapBindings fills a
 * 41-slot array, and the views are handed to the superclass in its constructor's order.
 * invalidateAll then sets flag 0x2, so the first executeBindings attaches one callback wrapper to
 * each of llMenu, btnPlay, clBalance and tvInvite. Each wrapper carries a source id from 1 to 4,
 * and _internalCallbackOnClick switches on that id to decide which listener method runs. A
 * listener set later only sets flag 0x1, because clicks read mListener at click time and need no
 * rewiring.
 */
package com.lordato.view.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lordato.view.R;

/**
 * Implements the callback Listener so the wrappers built below can call _internalCallbackOnClick
 * on this binding.
 */
public class FragmentTriviaTabBindingImpl extends FragmentTriviaTabBinding implements com.lordato.view.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Holds id-to-slot entries only for slots 5 through 40. Slots 0 to 4 (the root, llMenu,
        // btnPlay, clBalance and tvInvite) are found without an id entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.incLoading, 5);
        sViewsWithIds.put(com.garlaren.lordato.view.R.id.swipeRefresh, 6);
        sViewsWithIds.put(com.garlaren.lordato.view.R.id.llBack, 7);
        sViewsWithIds.put(R.id.rankTexView, 8);
        sViewsWithIds.put(R.id.tvNoEvent, 9);
        sViewsWithIds.put(R.id.clPrize, 10);
        sViewsWithIds.put(R.id.ivGift, 11);
        sViewsWithIds.put(R.id.clPrice, 12);
        sViewsWithIds.put(R.id.tvPriceTitle, 13);
        sViewsWithIds.put(com.garlaren.lordato.view.R.id.tvPrice, 14);
        sViewsWithIds.put(R.id.tvCurrency, 15);
        sViewsWithIds.put(R.id.clTimer, 16);
        sViewsWithIds.put(R.id.tvTimeTitle, 17);
        sViewsWithIds.put(R.id.clCLock, 18);
        sViewsWithIds.put(R.id.tvHour, 19);
        sViewsWithIds.put(R.id.tvColon1, 20);
        sViewsWithIds.put(R.id.tvMin, 21);
        sViewsWithIds.put(R.id.tvColon2, 22);
        sViewsWithIds.put(R.id.tvSec, 23);
        sViewsWithIds.put(R.id.tvOtherTime, 24);
        sViewsWithIds.put(R.id.ivBalance, 25);
        sViewsWithIds.put(R.id.glBalance, 26);
        sViewsWithIds.put(R.id.tvBalance, 27);
        sViewsWithIds.put(com.garlaren.lordato.view.R.id.tvTotalBalance, 28);
        sViewsWithIds.put(R.id.tvBalanceCurrency, 29);
        sViewsWithIds.put(R.id.ivLive, 30);
        sViewsWithIds.put(R.id.glLive, 31);
        sViewsWithIds.put(R.id.tvLive, 32);
        sViewsWithIds.put(R.id.tvTotalLive, 33);
        sViewsWithIds.put(R.id.lbTitle, 34);
        sViewsWithIds.put(R.id.rg, 35);
        sViewsWithIds.put(R.id.rbWeek, 36);
        sViewsWithIds.put(R.id.rbAll, 37);
        sViewsWithIds.put(R.id.lbList, 38);
        sViewsWithIds.put(R.id.adView, 39);
        sViewsWithIds.put(R.id.adsContainerView, 40);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Each wrapper is created once in the constructor and reused on every rebind. The numeric
     * suffix matches the source id it was given.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentTriviaTabBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 41 slots cover indices 0 through 40, the largest being adsContainerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private FragmentTriviaTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[39]
            , (android.widget.RelativeLayout) bindings[40]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[26]
            , (androidx.constraintlayout.widget.Guideline) bindings[31]
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[30]
            , (androidx.recyclerview.widget.RecyclerView) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[37]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[36]
            , (android.widget.RadioGroup) bindings[35]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            );
        // The five views that carry click bindings have their tags reset to null once they are
        // held in fields.
        this.btnPlay.setTag(null);
        this.clBalance.setTag(null);
        this.llMenu.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvInvite.setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        // listeners
        mCallback4 = new com.lordato.view.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.lordato.view.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.lordato.view.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.lordato.view.generated.callback.OnClickListener(this, 1);
        // Must run after the wrappers exist, because the rebind it requests attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x2 bit, which is the one executeBindings tests before attaching
                // click listeners. This also overwrites the all-ones starting value of
                // mDirtyFlags.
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
        // Variable id 28 is the only one accepted; it is routed through setListener so the flag
        // and observer steps run. A value that is not an ITriviaClickListener makes the cast throw
        // ClassCastException. Any other id leaves the binding untouched and returns false.
        if (28 == variableId) {
            setListener((com.cyderex.fragment.ITriviaClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.cyderex.fragment.ITriviaClickListener Listener) {
        // Stored before the flag is raised, so a click arriving during the rebind already sees the
        // new listener.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 28 that the listener changed.
        notifyPropertyChanged(28);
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
            // Copies the flags and zeroes them in one locked step, so changes made during the
            // rebind set fresh bits for the next pass. For example, after the constructor
            // dirtyFlags is 0x2 and all four listeners are attached. After a later setListener it
            // is 0x1, the test below fails, and nothing is re-attached.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cyderex.fragment.ITriviaClickListener listener = mListener;
        // Click wiring depends only on the 0x2 bit, so it happens once per invalidateAll, not on
        // every listener change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnPlay.setOnClickListener(mCallback2);
            this.clBalance.setOnClickListener(mCallback3);
            this.llMenu.setOnClickListener(mCallback1);
            this.tvInvite.setOnClickListener(mCallback4);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.cyderex.fragment.ITriviaClickListener listener = mListener;
        // Reads mListener once into a local variable, so a setListener on another thread cannot
        // null it between this check and the call. With no listener, a click does nothing.
        boolean listenerJavaLangObjectNull = (listener) != (null);
        // Ids other than 1 to 4 match no case and are ignored.
        switch(sourceId) {
            case 4: {
                if (listenerJavaLangObjectNull) {
                    // Id 4 is the wrapper attached to tvInvite.
                    listener.openLivesActivity();
                }
                break;
            }
            case 2: {
                if (listenerJavaLangObjectNull) {
                    // Id 2 is the wrapper attached to btnPlay.
                    listener.onLaunchTriviaShowActivity();
                }
                break;
            }
            case 3: {
                if (listenerJavaLangObjectNull) {
                    // Id 3 is the wrapper attached to clBalance.
                    listener.openCashOutActivity();
                }
                break;
            }
            case 1: {
                if (listenerJavaLangObjectNull) {
                    // Id 1 is the wrapper attached to llMenu.
                    listener.openMenuActivity();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
