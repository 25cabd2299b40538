/*
 * Fills a RecyclerView with contact suggestions. Every row uses one of two layouts, a horizontal
 * card or a vertical request row, and the isHorizontal flag given to the constructor picks which
 * one. Each bind shows the contact's name and a photo, falling back to a letter icon or the
 * default avatar when there is no file name, plus a badge for contact type 2. The connect and
 * ignore/remove buttons pass a one-element JSONArray holding the model ID to the fragment's
 * sendConnectRequest with action 1 or 2, but only for users who pass the guest check. Tapping a
 * type-2 row opens UserDetailActivity; the list itself is shared with the caller.
 */
package com.lordato.adapters.friends;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.fragment.friends.BaseFriendsFragment;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.model.ContactSuggestionModel;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.user.UserDetailActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;

public class FriendsSuggestionsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private ArrayList<ContactSuggestionModel> arrayList;
    private BaseFriendsFragment baseFriendsFragment;
    private FriendsReceiverListener listener;
    /**
     * Fixed at construction; with no getItemViewType override every row shares one view type, so
     * this flag alone decides the layout for all rows.
     */
    private boolean isHorizontal = false;

    /**
     * Stores the caller's list reference, not a copy, so changes made through this adapter and by
     * the caller affect the same list.
     */
    public FriendsSuggestionsRecyclerAdapter(Activity context, ArrayList<ContactSuggestionModel> arrayList,
                                             boolean isHorizontal, BaseFriendsFragment baseFriendsFragment,
                                                FriendsReceiverListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.baseFriendsFragment = baseFriendsFragment;
        this.listener = listener;
        this.isHorizontal = isHorizontal;
    }

    public ContactSuggestionModel getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * Replaces the contents in place so the shared reference stays valid; nothing is notified, so
     * the caller must call a notify method afterwards.
     */
    public void addAll(ArrayList<ContactSuggestionModel> friendsModels) {
        this.arrayList.clear();
        this.arrayList.addAll(friendsModels);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (isHorizontal) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_suggestion_card_view, parent, false);
            viewHolder = new HorizontalItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_request_item_layout, parent, false);
            viewHolder = new RequestViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Removes without notifying; the caller must report the removal, or the RecyclerView's
     * positions drift from the list; an out-of-range position throws IndexOutOfBoundsException.
     */
    public void removeItemAtPosition(int position) {
        arrayList.remove(position);
    }

    public void clear() {
        // The size is read before clearing because notifyItemRangeRemoved needs the old count: 5
        // items report positions 0 to 4, and an empty list reports a range of zero.
        int size = arrayList.size();
        arrayList.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Linear scan for the first model whose ID equals userID, then indexOf finds its position
     * using the model's equals; returns -1 when none match, and a model with a null ID throws
     * NullPointerException.
     */
    public int getItemPosition(String userID) {
        for (ContactSuggestionModel model : arrayList) {
            if (model.getID().equals(userID)) {
                return arrayList.indexOf(model);
            }
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The model is read at the holder's adapter position, and the holder's class, fixed in
        // onCreateViewHolder, decides which setter fills it.
        final ContactSuggestionModel userFriendsModel = arrayList.get(holder.getAdapterPosition());
        if (holder instanceof HorizontalItemViewHolder) {
            setHorizontalData(userFriendsModel, (HorizontalItemViewHolder) holder, position);
        } else {
            setData(userFriendsModel, (RequestViewHolder) holder, position);
        }
    }

    /**
     * The whole body is in a try block, so any exception, for example a null phonebook contact, is
     * printed and the recycled card keeps whatever the earlier binding left on it.
     */
    private void setHorizontalData(final ContactSuggestionModel userFriendsModel,
                                   final HorizontalItemViewHolder holder, final int position) {
        try {
            holder.userNameTextView.setText(userFriendsModel.getPhonebook_Contact().getName());

            // Both visibilities are set on every bind because cards are recycled; otherwise a card
            // last used for a contact with a photo would keep showing the image view. Photos are
            // requested at 120dp square.
            if (userFriendsModel.getPhonebook_Contact().getFileName() != null) {
                holder.materialLetterIcon.setVisibility(View.GONE);
                holder.userImageView.setVisibility(View.VISIBLE);
                SPImageDownloadHandler.INSTANCE.profileImageDownload(userFriendsModel.getPhonebook_Contact().getFileName(),
                        R.drawable.profile_parallax_avatar,
                        holder.userImageView,
                        (int) Utils.convertDpToPixel(120, context),
                        (int) Utils.convertDpToPixel(120, context));
            } else {
                holder.userImageView.setVisibility(View.GONE);
                holder.materialLetterIcon.setVisibility(View.VISIBLE);
                holder.materialLetterIcon.setLetter(userFriendsModel.getPhonebook_Contact().getName());
            }
            holder.addButton.setText(context.getString(R.string.connect_button_text));
            // Type 2 shows the badge and the "add" label instead of "connect"; the same test sets
            // the last argument of the connect request, true for every type except 2.
            if(userFriendsModel.getPhonebook_Contact().getContactType()==2){
                holder.spBadgeIcon.setVisibility(View.VISIBLE);
                holder.addButton.setText(context.getString(R.string.add));
            } else {
                holder.spBadgeIcon.setVisibility(View.GONE);
                holder.addButton.setText(context.getString(R.string.connect_button_text));
            }
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes for non-guests, or for guests when the UserFriends feature is
                    // allowed; otherwise the tap does nothing.
                    if (!GuestUserCheckList.getInstance().isGuestUser(context) ||
                            GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, context)) {
                        JSONArray requestArray = new JSONArray();
                        // The model captured at bind time is sent, so the request targets the
                        // contact this card was last bound to.
                        requestArray.put(userFriendsModel.getID());
                        baseFriendsFragment.sendConnectRequest(requestArray, 1, "SendConnectRequest", listener, userFriendsModel.getPhonebook_Contact().getContactType()!=2);
                    }
                }
            });

            holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!GuestUserCheckList.getInstance().isGuestUser(context) ||
                            GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, context)) {
                        JSONArray requestArray = new JSONArray();
                        requestArray.put(userFriendsModel.getID());
                        // Ignore sends action code 2 with "RejectConnectRequest", and its last
                        // flag is always false whatever the contact type.
                        baseFriendsFragment.sendConnectRequest(requestArray, 2, "RejectConnectRequest", listener, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same try-and-print rule as the card setter; photos here are 50dp square.
     */
    private void setData(final ContactSuggestionModel userFriendsModel, final RequestViewHolder holder,
                         final int position) {
        try {
            holder.userNameTV.setText(userFriendsModel.getPhonebook_Contact().getName());

            if (userFriendsModel.getPhonebook_Contact().getFileName() != null) {
                SPImageDownloadHandler.INSTANCE.profileImageDownload(userFriendsModel.getPhonebook_Contact().getFileName(),
                        R.drawable.profile_parallax_avatar,
                        holder.userIV,
                        (int) Utils.convertDpToPixel(50, context),
                        (int) Utils.convertDpToPixel(50, context));
            } else {
                // With no file name the default avatar is still loaded through Picasso, so a
                // recycled row does not keep a previous contact's photo.
                Picasso.get().load(R.drawable.profile_parallax_avatar).resize((int) Utils.convertDpToPixel(50, context),
                        (int) Utils.convertDpToPixel(50, context)).placeholder(R.drawable.profile_parallax_avatar).into(holder.userIV);
            }
            // The row layout also has "sent" and "cancel" states; for a suggestion the incoming
            // buttons are shown and the others hidden on every bind, labelled "connect" and
            // "remove".
            holder.incomingLayout.setVisibility(View.VISIBLE);
            holder.requestSentTextView.setVisibility(View.GONE);
            holder.cancelFriendIV.setVisibility(View.GONE);
            holder.aceeptFriendIV.setText(context.getString(R.string.connect_button_text));
            holder.rejectFriendIV.setText(context.getString(R.string.remove_button_text));
            if(userFriendsModel.getPhonebook_Contact().getContactType()==2){
                holder.spBadgeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.spBadgeIcon.setVisibility(View.GONE);
            }
            // Same guest check and request as the card's add button: action 1, with the last flag
            // true unless the contact type is 2.
            holder.aceeptFriendIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!GuestUserCheckList.getInstance().isGuestUser(context) ||
                            GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, context)) {
                        JSONArray requestArray = new JSONArray();
                        requestArray.put(userFriendsModel.getID());
                        baseFriendsFragment.sendConnectRequest(requestArray, 1, "SendConnectRequest", listener, userFriendsModel.getPhonebook_Contact().getContactType()!=2);
                    }
                }
            });

            holder.rejectFriendIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!GuestUserCheckList.getInstance().isGuestUser(context) ||
                            GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, context)) {
                        JSONArray requestArray = new JSONArray();
                        requestArray.put(userFriendsModel.getID());
                        baseFriendsFragment.sendConnectRequest(requestArray, 2, "RejectConnectRequest", listener, false);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Inner class, so the row click reads the adapter's current list and Activity.
     */
    public class HorizontalItemViewHolder extends RecyclerView.ViewHolder {
        protected TextView userNameTextView;
        protected CircleImageView userImageView;
        protected FancyDrawableButton addButton;
        protected ImageButton ignoreButton;
        protected ImageView spBadgeIcon;
        MaterialLetterIcon materialLetterIcon;

        public HorizontalItemViewHolder(View itemView) {
            super(itemView);
            userNameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
            userImageView = (CircleImageView) itemView.findViewById(R.id.user_image);
            addButton = (FancyDrawableButton) itemView.findViewById(R.id.friend_iv);
            ignoreButton = (ImageButton) itemView.findViewById(com.facebook.R.id.cancel_button);
            spBadgeIcon = (ImageView) itemView.findViewById(R.id.sp_badge_image_view);
            materialLetterIcon = (MaterialLetterIcon) itemView.findViewById(R.id.material_letter_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap can arrive while the item is being removed or before layout, when
                    // there is no position; returning early avoids arrayList.get(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final ContactSuggestionModel userFriendsModel = arrayList.get(getAdapterPosition());
                    // Only type-2 contacts open a profile, keyed by the contact's user ID; other
                    // types ignore the tap. Cards start the activity for a result with request
                    // code 10, while the vertical row uses plain startActivity.
                    if(userFriendsModel.getPhonebook_Contact().getContactType()==2){
                        Intent in = new Intent(context, UserDetailActivity.class);
                        in.putExtra("VIEW_USER_PROFILE_ID", userFriendsModel.getPhonebook_Contact().getUserID());
                        context.startActivityForResult(in, 10);
                    }
                }
            });
        }
    }

    /**
     * Acts as its own click listener, registered on the whole row in the constructor.
     */
    public class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView userNameTV;
        CircleImageView userIV;
        FancyDrawableButton aceeptFriendIV;
        FancyDrawableButton rejectFriendIV, cancelFriendIV;
        TextView requestSentTextView;
        LinearLayout incomingLayout;
        ImageView spBadgeIcon;

        RequestViewHolder(View view) {
            super(view);
            userNameTV = view.findViewById(R.id.user_name);
            userIV = view.findViewById(R.id.user_image);
            aceeptFriendIV = view.findViewById(R.id.add_friend_iv);
            rejectFriendIV = view.findViewById(R.id.reject_friend_iv);
            requestSentTextView = view.findViewById(R.id.request_sent_text_view);
            cancelFriendIV = view.findViewById(R.id.cancel_friend_iv);
            incomingLayout = view.findViewById(R.id.incoming_layout);
            spBadgeIcon = view.findViewById(R.id.sp_badge_image_view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same position guard and type-2 rule as the card, but the profile opens without
            // expecting a result.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final ContactSuggestionModel userFriendsModel = arrayList.get(getAdapterPosition());
            if(userFriendsModel.getPhonebook_Contact().getContactType()==2){
                Intent in = new Intent(context, UserDetailActivity.class);
                in.putExtra("VIEW_USER_PROFILE_ID", userFriendsModel.getPhonebook_Contact().getUserID());
                context.startActivity(in);
            }
        }
    }
}
