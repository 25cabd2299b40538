/*
 * Shows friend-related users in a RecyclerView and picks each row's layout from the item: an
 * incoming or outgoing friend request decides it first, and the model's own API type number
 * otherwise. Plain rows (types 0 and 3) show a name, an avatar and one button that either sends a
 * friend request or opens a one-to-one chat. Request rows (types 1 and 2) show accept and reject
 * buttons, or a sent label with a cancel button. Button taps go to the BaseFriendsFragment along
 * with the shared FriendsReceiverListener, and whole-row taps go to MyClickListener with the
 * adapter position. The backing list is shared with the caller and grows through addAll; the row
 * count comes from the list unless the adapter was built with type 2, in which case
 * setIncomingCount supplies it.
 */
package com.lordato.adapters.friends;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.data.SessionHandler;
import com.lordato.fragment.friends.BaseFriendsFragment;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.listener.MyClickListener;
import com.lordato.model.UserFriendsModel;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FriendsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Adapter-level mode fixed at construction; only the value 2 changes behaviour, making
     * getItemCount report requestCount instead of the list size.
     */
    private int ApiType = 0;
    private BaseFriendsFragment baseFriendsFragment;
    private ArrayList<UserFriendsModel> arrayList;
    private FriendsReceiverListener listener;
    private MyClickListener myClickListener;
    private Activity activity;
    /**
     * Row count used in mode 2; it stays 0 until setIncomingCount is called, so a mode-2 adapter
     * shows no rows before that.
     */
    private int requestCount = 0;

    /**
     * Stores references only; the list is kept as given rather than copied, so the caller's later
     * changes to it are seen here once the RecyclerView is notified.
     */
    public FriendsRecyclerAdapter(Activity activity, ArrayList<UserFriendsModel> arrayList,
                                  MyClickListener myClickListener, BaseFriendsFragment baseFriendsFragment,
                                  FriendsReceiverListener listener, int ApiType) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.myClickListener = myClickListener;
        this.baseFriendsFragment = baseFriendsFragment;
        this.listener = listener;
        this.ApiType = ApiType;
    }

    /**
     * Returns the model at that position; positions outside the list throw
     * IndexOutOfBoundsException.
     */
    public UserFriendsModel getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * Appends to the shared list without notifying the RecyclerView, so the caller has to issue a
     * notify call for the new rows to appear.
     */
    public void addAll(ArrayList<UserFriendsModel> newUserFriendsModelArrayList) {
        arrayList.addAll(newUserFriendsModelArrayList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The request layout is inflated up front and used for types 1, 2 and the default case;
        // the footer and loader types replace it with their own layouts.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_request_item_layout, parent, false);
        RecyclerView.ViewHolder holder;
        // Example: viewType 21 gives the see-more footer and 10 the loader footer holder from the
        // adapters package. Types 1 and 2 give a RequestViewHolder, and any other value, such as 0
        // or 3, gives a plain ViewHolder on the request layout.
        switch (viewType) {
            case 2:
            case 1:
                holder = new RequestViewHolder(view);
                break;
            case 21:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.see_more_footer_layout, parent, false);
                holder = new FooterViewHolder(view);
                break;
            case 10:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_loader, parent, false);
                holder = new com.lordato.adapters.FooterViewHolder(view);
                break;
            default:
                holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Request objects take priority over the model's own type: a model with an incoming
        // request is type 2 whatever getAPIType returns, and incoming wins over outgoing when both
        // are set.
        if (arrayList.get(position).getIncomingFriendRequest() != null) {
            return 2;
        } else if (arrayList.get(position).getOutgoingFriendRequest() != null) {
            return 1;
        } else {
            return arrayList.get(position).getAPIType();
        }
    }

    /**
     * Linear search on the friend user's id that returns -1 when nothing matches. indexOf returns
     * the first element equal to the match, which is the same position unless an earlier element
     * compares equal.
     */
    public int getItemPosition(String userId) {
        for (UserFriendsModel model : arrayList) {
            if (model.getFriendUser().getUserId().equals(userId)) {
                return arrayList.indexOf(model);
            }
        }
        return -1;
    }

    /**
     * Sets the count that getItemCount reports in mode 2; it does not notify the RecyclerView.
     */
    public void setIncomingCount(int count) {
        requestCount = count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The model is looked up through the holder's current adapter position, while the type
        // branches below use the position argument.
        UserFriendsModel model = arrayList.get(holder.getAdapterPosition());

        // Types 0 and 3 get the plain friend row, 21 and 10 are footers with nothing to bind, and
        // every other type is bound as a request row.
        if (getItemViewType(position) == 0 || getItemViewType(position) == 3) {
            setUserFriendData(model, (ViewHolder) holder);
        } else if (getItemViewType(position) == 21) {
        } else if (getItemViewType(position) == 10) {
        } else {
            setNonFriendData(model, (RequestViewHolder) holder);
        }

    }

    /**
     * Binds the name, a 40dp avatar and the single action button. Any exception during binding is
     * caught and printed, which leaves the row partly bound.
     */
    private void setUserFriendData(UserFriendsModel model, ViewHolder holder) {
        try {
            holder.userNameTV.setText(model.getFriendUser().getFirstName());

            // When a file name is stored, the image comes through the shared download handler with
            // the default avatar as fallback; otherwise Picasso loads the bundled default avatar
            // directly. Both are sized 40dp square.
            if (model.getFriendUser().getFileName() != null)
                SPImageDownloadHandler.INSTANCE.profileImageDownload(
                        model.getFriendUser().getFileName(),
                        R.drawable.profile_parallax_avatar, holder.userIV,
                        (int) Utils.convertDpToPixel(40, activity), (int) Utils.convertDpToPixel(40, activity));
            else
                Picasso.get()
                        .load(R.drawable.profile_parallax_avatar)
                        .resize((int) Utils.convertDpToPixel(40, activity), (int) Utils.convertDpToPixel(40, activity))
                        .placeholder(R.drawable.profile_parallax_avatar)
                        .into(holder.userIV);

            // Reset on each bind because a recycled holder may have been hidden below for the
            // logged-in user's own row.
            holder.friendIV.setVisibility(View.VISIBLE);
            // The Add state is chosen only when both the model's flag and the friend user's flag
            // say "not a friend"; if either flag is true, the message button is shown instead.
            if (!model.getIsFriend() && !model.getFriendUser().isFriend()) {
                holder.friendIV.setText(activity.getString(R.string.add));
                holder.friendIV.setBorderColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.colorPrimary));
                holder.friendIV.setBorderWidth((int) Utils.convertDpToPixel(1, holder.friendIV.getContext()));
                holder.friendIV.setBackgroundColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.colorPrimary));
                holder.friendIV.setTextColor(ContextCompat.getColor(holder.friendIV.getContext(), net.openid.appauth.R.color.white));
                // A rejected user gets a dimmed Add button with its click listener removed; a
                // non-rejected user gets alpha set back to 1, so a recycled dimmed holder is
                // restored.
                if (model.getFriendUser().isRejected()) {
                    holder.friendIV.setAlpha(0.6f);
                    holder.friendIV.setOnClickListener(null);
                } else {
                    holder.friendIV.setAlpha(1f);
                    holder.friendIV.setOnClickListener(view -> {
                        // Non-guests always proceed; a guest proceeds only when the guest check
                        // list allows the UserFriends feature. The 0 is passed as is to
                        // sendFriendsRequest.
                        if (!GuestUserCheckList.getInstance().isGuestUser(activity) ||
                                GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, activity)) {
                            baseFriendsFragment.sendFriendsRequest(model.getFriendUser().getUserId(), 0, listener);
                        }
                    });
                }
            } else {
                holder.friendIV.setText(activity.getString(R.string.user_message_text));
                holder.friendIV.setBorderColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.colorPrimary));
                holder.friendIV.setBorderWidth((int) Utils.convertDpToPixel(1, holder.friendIV.getContext()));
                holder.friendIV.setBackgroundColor(ContextCompat.getColor(holder.friendIV.getContext(), R.color.colorPrimary));
                holder.friendIV.setTextColor(ContextCompat.getColor(holder.friendIV.getContext(), net.openid.appauth.R.color.white));
                // Opens a one-to-one chat with the friend's id and first name, using the row's
                // context; the final false is passed through to startOneToOneChat.
                holder.friendIV.setOnClickListener(view -> EndorsementApplication.getChatUtils().startOneToOneChat(model.getFriendUser().getUserId(), model.getFriendUser().getFirstName(), ((ViewHolder) holder).itemView.getContext(), false));
            }
            // Hides the button on the logged-in user's own row; with no session user id, the
            // button stays shown.
            String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
            if (loggedUserId != null && loggedUserId.equals(model.getFriendUser().getUserId())) {
                holder.friendIV.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds request rows with a 50dp avatar and rebinds the button listeners of whichever branch
     * runs. As in the plain row, exceptions are caught and printed.
     */
    private void setNonFriendData(UserFriendsModel model, RequestViewHolder holder) {
        try {
            holder.userNameTV.setText(model.getFriendUser().getFirstName());

            if (model.getFriendUser().getFileName() != null)
                SPImageDownloadHandler.INSTANCE.profileImageDownload(
                        model.getFriendUser().getFileName(),
                        R.drawable.profile_parallax_avatar, holder.userIV,
                        (int) Utils.convertDpToPixel(50, activity), (int) Utils.convertDpToPixel(50, activity));
            else
                Picasso.get()
                        .load(R.drawable.profile_parallax_avatar)
                        .resize((int) Utils.convertDpToPixel(50, activity), (int) Utils.convertDpToPixel(50, activity))
                        .placeholder(R.drawable.profile_parallax_avatar)
                        .into(holder.userIV);

            // Covers both a model carrying an incoming request and a type-2 model without one; the
            // avatar is enlarged to 68dp for this state.
            if (model.getIncomingFriendRequest() != null || model.getAPIType() == 2) {
                holder.userIV.setLayoutParams(new FrameLayout.LayoutParams((int) Utils.convertDpToPixel(68, holder.itemView.getContext()),
                        (int) Utils.convertDpToPixel(68, holder.itemView.getContext())));
                holder.incomingLayout.setVisibility(View.VISIBLE);
                holder.requestSentTextView.setVisibility(View.GONE);
                holder.cancelFriendIV.setVisibility(View.GONE);
                holder.aceeptFriendIV.setOnClickListener(view -> {
                    if (!GuestUserCheckList.getInstance().isGuestUser(activity) ||
                            GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, activity)) {
                        // Accept sends action 0 with the incoming request's id and request id when
                        // that request exists; otherwise it sends the model's own id and a null
                        // request id.
                        if (model.getIncomingFriendRequest() != null)
                            baseFriendsFragment.processRequest(0, model.getIncomingFriendRequest().getID(), model.getFriendUser().getUserId(), model.getFriendUser(), listener, model.getIncomingFriendRequest().getRequestId());
                        else
                            baseFriendsFragment.processRequest(0, model.getID(), model.getFriendUser().getUserId(), model.getFriendUser(), listener, null);

                    }
                });
                // Reject sends action 1. It also falls back to the model's id and a null request
                // id when the incoming request exists but has no request id.
                holder.rejectFriendIV.setOnClickListener(view -> {
                    if (!GuestUserCheckList.getInstance().isGuestUser(activity) ||
                            GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, activity)) {
                        if (model.getIncomingFriendRequest() != null && model.getIncomingFriendRequest().getRequestId() != null)
                            baseFriendsFragment.processRequest(1, model.getIncomingFriendRequest().getID(), model.getFriendUser().getUserId(), model.getFriendUser(), listener, model.getIncomingFriendRequest().getRequestId());
                        else
                            baseFriendsFragment.processRequest(1, model.getID(), model.getFriendUser().getUserId(), model.getFriendUser(), listener, null);
                    }
                });
            } else if (model.getOutgoingFriendRequest() != null || model.getAPIType() == 1) {
                // Covers a model with an outgoing request or a type-1 model; the avatar is set
                // back to 50dp because a recycled holder may still carry the 68dp size.
                holder.userIV.setLayoutParams(new FrameLayout.LayoutParams((int) Utils.convertDpToPixel(50, holder.itemView.getContext()),
                        (int) Utils.convertDpToPixel(50, holder.itemView.getContext())));
                // The label shows the friend's SP user name when one is present and is hidden
                // otherwise.
                if (model.getFriendUser().getSPUserName() != null) {
                    holder.requestSentTextView.setText(model.getFriendUser().getSPUserName());
                    holder.requestSentTextView.setVisibility(View.VISIBLE);
                } else
                    holder.requestSentTextView.setVisibility(View.GONE);
                // Cancel is shown only when an outgoing request exists and has a non-empty request
                // id or a positive numeric id; for example, request id "" with id 0 hides it.
                if (model.getOutgoingFriendRequest() == null
                        || (TextUtils.isEmpty(model.getOutgoingFriendRequest().getRequestId()) && model.getOutgoingFriendRequest().getID() <= 0))
                    holder.cancelFriendIV.setVisibility(View.GONE);
                else
                    holder.cancelFriendIV.setVisibility(View.VISIBLE);
                holder.incomingLayout.setVisibility(View.GONE);
                // Cancel sends action 2 to processRequest with the friend's user id, the friend
                // user and the shared listener.
                holder.cancelFriendIV.setOnClickListener(view -> {
                    if (model.getOutgoingFriendRequest() != null)
                        baseFriendsFragment.processRequest(2, model.getOutgoingFriendRequest().getID(), model.getFriendUser().getUserId(), model.getFriendUser(), listener, model.getOutgoingFriendRequest().getRequestId());
                    else
                        baseFriendsFragment.processRequest(2, model.getID(), model.getFriendUser().getUserId(), model.getFriendUser(), listener, model.getOutgoingFriendRequest().getRequestId());
                });
            }
            // On the logged-in user's own row, the sent label, the cancel button and the
            // accept/reject container are all hidden.
            String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
            if (loggedUserId != null && loggedUserId.equals(model.getFriendUser().getUserId())) {
                holder.requestSentTextView.setVisibility(View.GONE);
                holder.cancelFriendIV.setVisibility(View.GONE);
                holder.incomingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // In mode 2 the count comes from setIncomingCount rather than the list size, so it can
        // differ from the number of models held.
        if (ApiType == 2) return requestCount;
        else return arrayList.size();
    }

    /**
     * Plain friend row; a tap anywhere on the row reports the adapter position to MyClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView userNameTV;
        CircleImageView userIV;
        FancyDrawableButton friendIV;

        public ViewHolder(View itemView) {
            super(itemView);
            userNameTV = itemView.findViewById(R.id.user_name);
            userIV = itemView.findViewById(R.id.user_image);
            friendIV = itemView.findViewById(R.id.friend_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * Request row holder built on the same layout as the plain row; its views are looked up by id
     * once, at creation.
     */
    public class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView userNameTV;
        CircleImageView userIV;
        FancyDrawableButton aceeptFriendIV;

        FancyDrawableButton rejectFriendIV;
        TextView requestSentTextView;
        FancyDrawableButton cancelFriendIV;
        /**
         * Container for the accept and reject buttons, made visible only in the incoming branch.
         */
        LinearLayout incomingLayout;

        RequestViewHolder(View itemView) {
            super(itemView);
            userNameTV = itemView.findViewById(R.id.user_name);
            userIV = itemView.findViewById(R.id.user_image);

            aceeptFriendIV = itemView.findViewById(R.id.add_friend_iv);
            rejectFriendIV = itemView.findViewById(R.id.reject_friend_iv);
            requestSentTextView = itemView.findViewById(R.id.request_sent_text_view);
            cancelFriendIV = itemView.findViewById(R.id.cancel_friend_iv);
            incomingLayout = itemView.findViewById(R.id.incoming_layout);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * See-more footer whose tap also goes to MyClickListener with its position, so the listener
     * has to tell footer positions apart from user rows.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FooterViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }
}
