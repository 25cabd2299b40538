/*
 * Binds a recent-chat list row: three text views show the time, last message and unread count read
 * from a RecentChat. The chat is observed at local id 0. onChangeRecentChat turns a whole-object
 * notice, or one of three property notices, into a bit in mDirtyFlags. executeBindings then reads
 * and writes only the values those bits cover. The other views are located but not bound here.
 */
package com.lordato.view.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lordato.view.R;

public class ChatListRecentItemsBindingImpl extends ChatListRecentItemsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views listed here are found by resource id and stored at indices 4 to 9; indices 0 to 3
        // are found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.transferBtn, 4);
        sViewsWithIds.put(R.id.mainLayout, 5);
        sViewsWithIds.put(R.id.roundedImageView, 6);
        sViewsWithIds.put(R.id.textView, 7);
        sViewsWithIds.put(R.id.imageView, 8);
        sViewsWithIds.put(R.id.ivSelection, 9);
    }

    public ChatListRecentItemsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots: 0 to 3 for tagged views and 4 to 9 for the id views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ChatListRecentItemsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[6]
            , (com.chauthai.swipereveallayout.SwipeRevealLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Only the tagged views in slots 0 to 3 have their tags cleared; the id-found views are
        // left alone.
        this.swipeLayout.setTag(null);
        this.textView2.setTag(null);
        this.textView3.setTag(null);
        this.textView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full-rebind bit. All three text sections include 0x10 in their masks.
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
        // 1: recentChat
        if (1 == variableId) {
            setRecentChat((com.zalvevio.recentchat.RecentChat) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRecentChat(com.zalvevio.recentchat.RecentChat RecentChat) {
        // Moves the listener for local id 0 to the new chat, so later property notices come back
        // through onChangeRecentChat.
        updateRegistration(0, RecentChat);
        this.mRecentChat = RecentChat;
        synchronized(this) {
            // Bit 0x1 is in every section mask (0x13, 0x15, 0x19), so a new chat refreshes all
            // three texts.
            mDirtyFlags |= 0x1L;
        }
        // Signals variable id 1 to observers of this binding.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRecentChat((com.zalvevio.recentchat.RecentChat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRecentChat(com.zalvevio.recentchat.RecentChat RecentChat, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 27) {
            // Property notices each set one bit: 27 sets 0x2 (lastMsg), 2 sets 0x4 (_time) and 48
            // sets 0x8 (unreadCount), per the flag mapping. Any other id returns false and leaves
            // the row unchanged.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 48) {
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
            // Snapshot and clear under the lock, so notices arriving during the bind are kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String recentChatGetUnreadCount = null;
        java.lang.String recentChatGetLastMsg = null;
        com.zalvevio.recentchat.RecentChat recentChat = mRecentChat;
        java.lang.String recentChatGet_time = null;

        // 0x1f covers the five input bits. With none of them set, nothing is read or written.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 means chat replaced (0x1), lastMsg (0x2) or full invalidate (0x10). For
            // example, a notice with id 2 gives 0x4: 0x13 & 0x4 is 0 and 0x15 & 0x4 is 0x4, so
            // only the time is read and only textView2 is updated.
            if ((dirtyFlags & 0x13L) != 0) {

                // With no chat the strings stay null and are passed to setText as null.
                if (recentChat != null) {
                    // read RecentChat.lastMsg
                    recentChatGetLastMsg = recentChat.getLastMsg();
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                if (recentChat != null) {
                    // read RecentChat._time
                    recentChatGet_time = recentChat.get_time();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                if (recentChat != null) {
                    // read RecentChat.unreadCount
                    recentChatGetUnreadCount = recentChat.getUnreadCount();
                }
            }
        }
        // The apply masks equal the read masks, so each text view is written only when its string
        // was read in this pass.
        if ((dirtyFlags & 0x15L) != 0) {
            // textView2 gets the time, textView3 the last message and textView4 the unread count.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, recentChatGet_time);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView3, recentChatGetLastMsg);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView4, recentChatGetUnreadCount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): recentChat
        flag 1 (0x2L): RecentChat.lastMsg
        flag 2 (0x4L): RecentChat._time
        flag 3 (0x8L): RecentChat.unreadCount
        flag 4 (0x10L): null
    flag mapping end*/
}
