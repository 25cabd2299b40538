/*
 * Binds a list of ContactSuggestionModel entries to small suggestion cards inside a nested
 * horizontal list. Each card shows the phonebook contact's name and picture. A contact type of 3
 * turns it into a follow card with a badge, and makes a tap on the card open that user's profile.
 * The add and ignore buttons send a one-ID JSONArray through the shared BaseFriendsFragment, and
 * the FriendsReceiverListener goes along for the reply.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class FeedsSuggestionsAdapter extends RecyclerView.Adapter<FeedsSuggestionsAdapter.SingleItemRowHolder> {

	/**
	 * The list passed in by the caller; removals here change that same object.
	 */
	private ArrayList<ContactSuggestionModel> itemsList;
	private Activity context;
	private BaseFriendsFragment baseFriendsFragment;
	private FriendsReceiverListener listener;


	public  FeedsSuggestionsAdapter(Activity context, ArrayList<ContactSuggestionModel> itemsList, BaseFriendsFragment baseFriendsFragment, FriendsReceiverListener listener) {
		this.itemsList = itemsList;
		this.context = context;
		this.baseFriendsFragment=baseFriendsFragment;
		this.listener=listener;
	}

	//  Initiating Views

	@Override
	public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		// One card layout is used for every row, so the view type argument is ignored.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_feed_suggestion_card_view, viewGroup, false);
		return new SingleItemRowHolder(view);
	}

	/**
	 * Changes only the list; the caller has to notify afterwards, as removeSuggestion in the feed
	 * adapter does. A position out of range throws IndexOutOfBoundsException.
	 */
	public void removeItemAtPosition(int position) {
		itemsList.remove(position); // remove the item from list
	}

	@Override
	public void onBindViewHolder(SingleItemRowHolder holder, final int position) {
		// Any exception, for example a null phonebook contact, leaves the row partly bound, with
		// its name and button listeners cleared.
		try {
			// Final so that the click listeners below keep the entry bound at this position.
			final ContactSuggestionModel singleFeedMaster = itemsList.get(position);

			holder.userNameTextView.setText(singleFeedMaster.getPhonebook_Contact().getName());
			// A known file name loads the stored profile picture through SPImageDownloadHandler;
			// without one, Picasso shows the default avatar. Both are sized to 120 dp.
			if(singleFeedMaster.getPhonebook_Contact().getFileName()!=null)
			{
				SPImageDownloadHandler.INSTANCE.profileImageDownload(singleFeedMaster.getPhonebook_Contact().getFileName(), R.drawable.profile_parallax_avatar, holder.userImageView, (int) Utils.convertDpToPixel(120,context), (int) Utils.convertDpToPixel(120,context));
			}
			else {
				Picasso.get().load(R.drawable.profile_parallax_avatar)
						.resize((int) Utils.convertDpToPixel(120,context),
								(int) Utils.convertDpToPixel(120,context))
						.placeholder(R.drawable.profile_parallax_avatar).into(holder.userImageView);
			}
			// Contact type 3 shows the badge and a follow label; any other type hides the badge
			// and shows a connect label.
			if(singleFeedMaster.getPhonebook_Contact().getContactType() == 3)
			{
				holder.spBadgeIcon.setVisibility(View.VISIBLE);
				holder.addButton.setText(context.getString(R.string.follow_text));

			}else{
				holder.spBadgeIcon.setVisibility(View.GONE);
				holder.addButton.setText(context.getString(R.string.connect_button_text));
			}
			// The badge image is set on every bind; the branch above only decides whether it
			// shows.
			holder.spBadgeIcon.setImageResource(R.drawable.facebook);
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Sends the request only if the user is not a guest, or if guests are allowed
					// the UserFriends action.
					if (!GuestUserCheckList.getInstance().isGuestUser(context) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, context)) {
						JSONArray array = new JSONArray();
					array.put(singleFeedMaster.getID());
						// Action code 1 with FollowPageRequest; the last argument is true only
						// when the contact type is not 3.
						baseFriendsFragment.sendConnectRequest(array, 1, "FollowPageRequest", listener
								,singleFeedMaster.getPhonebook_Contact().getContactType()!=3);
					}
				}
			});


			holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!GuestUserCheckList.getInstance().isGuestUser(context) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().UserFriends, context)) {
						JSONArray array = new JSONArray();
						array.put(singleFeedMaster.getID());
						// Action code 2 with RejectFollowPageRequest; the last argument is always
						// false for an ignore.
						baseFriendsFragment.sendConnectRequest(array, 2, "RejectFollowPageRequest", listener,false);
					}
				}
			});
		}catch (Exception e){
			// Clearing the listeners keeps a recycled row from acting for an entry it showed
			// earlier.
			e.printStackTrace();
			holder.userNameTextView.setText("");
			holder.addButton.setOnClickListener(null);
			holder.ignoreButton.setOnClickListener(null);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return (null != itemsList ? itemsList.size() : 0);
	}

	public class SingleItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView userNameTextView;
		CircleImageView userImageView;
		ImageView spBadgeIcon;
		FancyDrawableButton addButton;
		ImageButton ignoreButton;

		SingleItemRowHolder(View view) {
			super(view);

			this.userNameTextView = view.findViewById(R.id.name_text_view);
			this.userImageView = view.findViewById(R.id.user_image);
			this.addButton = view.findViewById(R.id.friend_iv);
			this.ignoreButton = view.findViewById(R.id.cancel_button);
			this.spBadgeIcon = view.findViewById(R.id.sp_badge_image_view);

			// The whole card is clickable; the handler below decides whether a tap does anything.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The position is read at click time, because removals can shift rows after this
			// holder was bound.
			int adapterPosition = getAdapterPosition();
			if (adapterPosition == RecyclerView.NO_POSITION) {
				return;
			}
			ContactSuggestionModel item = itemsList.get(adapterPosition);
			// Only type 3 entries open a profile; taps on other cards are ignored.
			if(item.getPhonebook_Contact().getContactType()==3) {
				Intent intent = new Intent(context, UserDetailActivity.class);
				intent.putExtra("VIEW_USER_PROFILE_ID", item.getPhonebook_Contact().getUserID());
				// Request code 10 sends the result to the host Activity's onActivityResult.
				context.startActivityForResult(intent, 10);
			}

		}
	}


}
