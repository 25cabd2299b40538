/*
 * Feeds a chat RecyclerView from its own copy of SingleChat items, picking one of four row layouts
 * per message and binding each kind. getItemViewType reads the message text: a post or endorsement
 * marker means the JSON after the marker is parsed with Gson, and the endorsement type picks a
 * post card (5) or an endorsement card (3). Other messages get a left (1) or right (2) bubble from
 * their message type. onCreateViewHolder and onBindViewHolder branch on the same codes, so a
 * holder is always cast to the class built for that code. Callers change the list only through
 * insert, remove and update, each of which sends the matching notify call.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.xmpp.model.SingleChat;
import com.google.gson.Gson;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.PicassoHandler;
import com.lordato.data.controller.ChatImageUploadingHandler;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.imagecapture.ScalingUtilities;
import com.lordato.layouts.LinkableTextView;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.ImageUploadingListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.PlaceDetailsModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Utils;
import com.lordato.view.PlaceDetailActivity;
import com.lordato.view.R;
import com.lordato.view.comments.CommentsActivity;

import java.util.ArrayList;
import java.util.List;

public class UserMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Built with the ArrayList copy constructor, so later adds or removes on the caller's list do
	 * not reach the adapter; only insert, remove and update change what is shown.
	 */
	private ArrayList<SingleChat> chatMessageList;
	private Activity context;
	private ImageUploadingListener imageUploadingListener;
	private EndorsementReceivedListener endorsementReceivedListener;
	private int lastPosition;

	/**
	 * Both listeners are only held here. imageUploadingListener is handed to
	 * ChatImageUploadingHandler when a local photo is still sending; endorsementReceivedListener
	 * is only stored.
	 */
	public UserMessageAdapter(Activity context, ImageUploadingListener imageUploadingListener, List<SingleChat> chatList, EndorsementReceivedListener l) {
		this.context = context;
		this.imageUploadingListener = imageUploadingListener;
		chatMessageList = new ArrayList<SingleChat>(chatList);
		this.endorsementReceivedListener = l;
	}


	/**
	 * Linear scan that matches on packet id, not equals. Items whose own packet id is null never
	 * match. When nothing matches, the argument itself is returned rather than null, so a caller
	 * cannot tell a hit from a miss by a null check.
	 */
	public SingleChat getItem(SingleChat object) {
		for (SingleChat singleChat : chatMessageList) {
			if (singleChat.getPacketId() != null && singleChat.getPacketId().equals(object.getPacketId())) {
				return singleChat;
			}

		}
		return object;
	}

	/**
	 * index must be within 0 to size inclusive, or ArrayList throws. notifyItemInserted then
	 * animates only that row instead of redrawing the whole list.
	 */
	public void insert(int index, SingleChat object) {
		chatMessageList.add(index, object);
		notifyItemInserted(index);

	}


	/**
	 * Finds the position with indexOf, so SingleChat.equals decides the match and only the first
	 * equal item is removed. An item not in the list is ignored without any notify call.
	 */
	public void remove(SingleChat object) {
		int position = chatMessageList.indexOf(object);
		if (position > -1) {
			chatMessageList.remove(position);
			notifyItemRemoved(position);
		}

	}


	/**
	 * Pairs with get(): passing its -1 result for a missing item makes this a no-op. A position at
	 * or past the end still throws from set.
	 */
	public void update(SingleChat object, int position) {
		if (position > -1) {
			chatMessageList.set(position, object);
			notifyItemChanged(position);
		}


	}

	/**
	 * Uses SingleChat.equals, not packet id; returns -1 when absent, which update treats as "do
	 * nothing".
	 */
	public int get(SingleChat object) {
		int position = chatMessageList.indexOf(object);
		return position;

	}


	/**
	 * Throws IndexOutOfBoundsException for an index outside the list, unlike the lookup by object
	 * above.
	 */
	public SingleChat getItem(int index) {
		return this.chatMessageList.get(index);
	}

	@Override
	public int getItemViewType(int position) {
		// Runs for every call, including the two made per bind in onBindViewHolder, and parses the
		// JSON again each time. For example, a message starting with the post marker whose JSON
		// has endorsementType 2 gives 5. Any other type under either marker gives 3. A plain
		// message of type 1 gives 1, and every other plain message gives 2.
		SingleChat singleChat = chatMessageList.get(position);
		EndorsementListingModel endorsementModel = null;
		if (singleChat.getMessage().contains("(sp_template_endorsementmsg)") || singleChat.getMessage().contains("(sp_template_postmsg)")) {
			String endorsementJsonString;
			// The post marker is checked first, so only that marker is stripped when a message
			// holds both. Whichever marker is present, the rest of the text must be valid JSON, or
			// Gson throws out of this method.
			if (singleChat.getMessage().contains("(sp_template_postmsg)")) {
				endorsementJsonString = singleChat.getMessage().replace("(sp_template_postmsg)", "");
			} else {
				endorsementJsonString = singleChat.getMessage().replace("(sp_template_endorsementmsg)", "");
			}
			Gson gson = new Gson();
			endorsementModel = gson.fromJson(endorsementJsonString, EndorsementListingModel.class);
			// Endorsement types 1, 2 and 3 are shown as posts
			if (endorsementModel.getEndorsementType() == 1
					|| endorsementModel.getEndorsementType() == 2
					|| endorsementModel.getEndorsementType() == 3)
				return 5;
			else
				return 3;
		} else if (singleChat.getMessageType() == 1)
			return 1;
		else
			return 2;
	}

	@Override
	public int getItemCount() {
		return chatMessageList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Mapping kept in step with getItemViewType: 3 is the endorsement card, 5 the post card, 1
		// the left bubble, and any other code (in practice 2) the right bubble. Both bubbles use
		// the same ViewHolder class.
		RecyclerView.ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		Log.d("TAG","viewType:"+viewType);
		if (viewType == 3) {
			View customView = inflater.inflate(R.layout.endorsement_chat_comments_object, parent, false);
			holder = new EndorseViewHolder(customView);
		} else if (viewType == 5) {
			View customView = inflater.inflate(R.layout.post_chat_share_layout, parent, false);
			holder = new PostViewHolder(customView);

		} else {

			if (viewType == 1) {
				View customView = inflater.inflate(R.layout.left_chat_view, parent, false);
				holder = new ViewHolder(customView);
			} else {
				View customView = inflater.inflate(R.layout.right_chat_view, parent, false);
				holder = new ViewHolder(customView);
			}
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vholder,
								 int position) {

		// The type is worked out again here, and the cast must match the holder class that
		// onCreateViewHolder built for that code, or a ClassCastException follows.
		if (getItemViewType(vholder.getAdapterPosition()) == 3) {
			EndorseViewHolder holder = (EndorseViewHolder) vholder;
			populateEndorseData(holder, position);
		} else if (getItemViewType(vholder.getAdapterPosition()) == 5) {
			PostViewHolder holder = (PostViewHolder) vholder;
			populatePostData(holder, position);
		} else {
			ViewHolder holder = (ViewHolder) vholder;
			populateMessageData(holder, position);
		}
	}

	private void populateMessageData(ViewHolder holder, int position) {

		// A whole row is bound inside one try, so an exception anywhere leaves the rest of that
		// row with whatever a recycled view showed before.
		final SingleChat singleChat = chatMessageList.get(position);
		try {
			// The link preview block is hidden on every bind; the URLs found below are only logged
			// and never shown in it.
			holder.linkPreviewLayout.setVisibility(View.GONE);
			// For photo messages, the text after the marker is the remote image URL. Empty text
			// means the photo exists only as a local bitmap that has not been uploaded yet.
			if (singleChat.getMessage().contains("(sp_template_photomsg)")) {
				holder.message.setVisibility(View.GONE);
				holder.imageLayout.setVisibility(View.VISIBLE);
				// findViewById returns null when the inflated layout has no view with that id,
				// hence the check. The upload branch below uses the bar without one.
				if(holder.materialProgressBar !=null)
				holder.materialProgressBar.setVisibility(View.GONE);
				if (!singleChat.getMessage().replace("(sp_template_photomsg)", "").equals("")) {
					// Type 4 makes downloadImage attach the full-screen viewer on tap and use the
					// download placeholder.
					downloadImage(holder.imageUpload, singleChat.getMessage().replace("(sp_template_photomsg)", ""), 4);
				} else if (singleChat.getBitmap() != null) {
					// Status 1005 is the state this method labels as sending, shown further down.
					// Each bind that meets these conditions constructs a new
					// ChatImageUploadingHandler for the row's position.
					if (singleChat.getRemoveUrl() != null && singleChat.getMsgStatus() == 1005) {
						// Show progress while the image is uploaded
						holder.materialProgressBar.setVisibility(View.VISIBLE);
						new ChatImageUploadingHandler(context, singleChat, imageUploadingListener, holder.materialProgressBar, position);
					}
					// Local bitmaps are cropped to a square half the screen width on each side; on
					// a 1080 px wide screen that is 540 by 540.
					DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
					int dh = displaymetrics.widthPixels / 2;
					int dw = displaymetrics.widthPixels / 2;
					Bitmap bitmap = ScalingUtilities.createScaledBitmap(singleChat.getBitmap(), dh, dw,
							ScalingUtilities.ScalingLogic.CROP);
					holder.imageUpload.setImageBitmap(bitmap);
				}
			} else {
				holder.message.setVisibility(View.VISIBLE);
				holder.messageLayout.setVisibility(View.VISIBLE);
				holder.imageLayout.setVisibility(View.GONE);

				holder.message.setText(singleChat.getMessage());
				// The extracted URLs only feed the log below; the bubble shows the raw message
				// text.
				List<String> urls = Utils.extractUrls(context, singleChat.getMessage());

				if (!urls.isEmpty()) {
					for (String url : urls) {
						Log.i("String contains URL", "" + url);
					}
				}
			}


			// Type 2 rows show delivery status: 1002 sent, 1003 delivered, 1004 seen, 1005
			// sending. Any other status leaves whatever text the view already held. Type 1 rows
			// show the sender's first name instead.
			if (singleChat.getMessageType() == 2) {
				if (holder.msgeSentStatus != null) {
					if (singleChat.getMsgStatus() == 1002) {
						holder.msgeSentStatus.setText(context.getString(R.string.message_sent_text));
					} else if (singleChat.getMsgStatus() == 1003) {
						holder.msgeSentStatus.setText(context.getString(R.string.message_delivered_text));
					} else if (singleChat.getMsgStatus() == 1004) {
						holder.msgeSentStatus.setText(context.getString(R.string.message_seen_text));
					} else if (singleChat.getMsgStatus() == 1005) {
						holder.msgeSentStatus.setText(R.string.text_sending_title);
					}

				}
			} else if (singleChat.getMessageType() == 1) {
				if (holder.userNameTextView != null)
					holder.userNameTextView.setText(singleChat.getPhoneBookContacts().getFirstName());
			}
			// Message time is rendered as day-month-two-digit-year with 24-hour hours, minutes and
			// seconds.
			String time = Utils.getDateString(Utils.getDate(singleChat.getMsgtime()), "dd-MM-yy HH:mm:ss");
			holder.time.setText(time);
			// The avatar is loaded with the message type as the image kind, so it takes the
			// offline-check path unless that type is 4.
			downloadImage(holder.userImage, singleChat.getPhoneBookContacts().getFileName(), singleChat.getMessageType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three states. If the endorsement is marked removed, a notice replaces the card. If a model
	 * is already attached to the SingleChat, the card is filled from it. Otherwise only the
	 * loading indicator shows, and the card stays hidden until a bind finds a model attached.
	 */
	private void populateEndorseData(EndorseViewHolder holder, int position) {
		final SingleChat singleChat = chatMessageList.get(position);
		final EndorsementListingModel endorsementModel;
		String endorseJsonString = singleChat.getMessage().replace("(sp_template_endorsementmsg)", "");
		Gson gson = new Gson();
		holder.noEndorseTextView.setVisibility(View.GONE);
		if (singleChat.isEndorsementRemoved()) {
			holder.noEndorseTextView.setVisibility(View.VISIBLE);
			holder.endorseLayout.setVisibility(View.GONE);
			holder.loadingIV.setVisibility(View.GONE);
		} else if (singleChat.getEndorsementListingModel() != null) {
			holder.loadingIV.setVisibility(View.GONE);
			holder.endorseLayout.setVisibility(View.VISIBLE);
			setEndorsementData(holder, singleChat.getEndorsementListingModel());
		} else {
			endorsementModel = gson.fromJson(endorseJsonString, EndorsementListingModel.class);
			holder.loadingIV.setVisibility(View.VISIBLE);
		}
		// The outer chat container is made visible in all three states.
		holder.endorseChatLayout.setVisibility(View.VISIBLE);
	}

	private void populatePostData(PostViewHolder holder, int position) {
		final SingleChat singleChat = chatMessageList.get(position);
		// Stays null when the item reached this card through the endorsement marker with type 1 to
		// 3. TextUtils.isEmpty treats that null like empty text, so no loading indicator shows in
		// that case.
		String postJsonString = null;
		if (singleChat.getMessage().contains("(sp_template_postmsg)"))
			postJsonString = singleChat.getMessage().replace("(sp_template_postmsg)", "");

		Gson gson = new Gson();
		Log.d("chat message", "endorsement json:" + postJsonString);
		holder.noPostTextView.setVisibility(View.GONE);
		// Same three-state logic as the endorsement card. The attached model is read through
		// getEndorsementListingModel here as well.
		if (singleChat.isPostRemoved()) {
			holder.noPostTextView.setVisibility(View.VISIBLE);
			holder.postLayout.setVisibility(View.GONE);
			holder.postloadingIV.setVisibility(View.GONE);
		} else if (singleChat.getEndorsementListingModel() != null) {
			holder.postloadingIV.setVisibility(View.GONE);
			holder.postLayout.setVisibility(View.VISIBLE);
			setPostData(holder, singleChat.getEndorsementListingModel());
		} else {
			if (!TextUtils.isEmpty(postJsonString)) {
				EndorsementListingModel postModel = gson.fromJson(postJsonString, EndorsementListingModel.class);
				holder.postloadingIV.setVisibility(View.VISIBLE);
			}
		}
		holder.postChatLayout.setVisibility(View.VISIBLE);
	}

	private void setEndorsementData(EndorseViewHolder holder, EndorsementListingModel endorsementModel) {

		try {
			holder.placeNameTextView.setText(endorsementModel.getObject().getName());
			// The barometer image is shown only when the place has a country and that country's
			// showBarometer flag is true; otherwise it is hidden so a recycled row loses it.
			if (endorsementModel.getObject().getCountry() != null && endorsementModel.getObject().getCountry().getShowBarometer()) {
				holder.barometerImageView.setVisibility(View.VISIBLE);
				HalalBarometerModel halalBarometerModel = endorsementModel.getObject().getBarometerRating();
				halalBarometerModel.getPercentage();
				holder.barometerImageView.setImageResource(halalBarometerModel.getImageId());
			} else {
				holder.barometerImageView.setVisibility(View.GONE);
			}
			holder.categoryTextView.setText(endorsementModel.getObject().getCategory().getName());
			holder.endorseUserNameTextView.setText(endorsementModel.getUser().getFirstName());
			downloadImage(holder.userImageView, endorsementModel.getUser().getFileName(), -1);
			String date = Utils.getDateStatus(endorsementModel.getLocalDate(), context);

			holder.createdDateTextView.setText(date);

			String endosersementCount;
			String likeCount;
			String commentsCount;
			// Counts arrive as strings and are matched literally. "1" takes the singular word and
			// everything else the plural, so "0" reads as zero endorsements. A null count makes
			// the switch throw, which the catch below absorbs.
			switch (endorsementModel.getObject().getEndorsementCount()) {
				case "1":
					endosersementCount = endorsementModel.getObject().getEndorsementCount() + " " + context.getString(R.string.endorsement);
					break;
				default:
					endosersementCount = endorsementModel.getObject().getEndorsementCount() + " " + context.getString(R.string.endorsements);
					break;
			}

			// Unlike the other two counts, likes use the singular word for both "0" and "1".
			switch (endorsementModel.getLikeCount()) {
				case "0":
				case "1":
					likeCount = endorsementModel.getLikeCount() + " " + context.getString(R.string.like);
					break;
				default:
					likeCount = endorsementModel.getLikeCount() + " " + context.getString(R.string.likes);
					break;
			}

			switch (endorsementModel.getCommentsCount()) {
				case "1":
					commentsCount = endorsementModel.getCommentsCount() + " " + context.getString(R.string.comment);
					break;
				default:
					commentsCount = endorsementModel.getCommentsCount() + " " + context.getString(R.string.comments);
					break;
			}

			holder.endorseCountTextView.setText(endosersementCount);
			holder.commentsCountTextView.setText(commentsCount);
			holder.likeCountTextView.setText(likeCount);
			// A recycled row may show another rating, so all five stars are emptied first. Ratings
			// 1 to 5 then fill that many stars starting from the first. Any other value leaves them
			// empty, and a non-numeric rating throws.
			holder.total_rate1.setImageResource(R.drawable.total_endorsement_rating);
			holder.total_rate2.setImageResource(R.drawable.total_endorsement_rating);
			holder.total_rate3.setImageResource(R.drawable.total_endorsement_rating);
			holder.total_rate4.setImageResource(R.drawable.total_endorsement_rating);
			holder.total_rate5.setImageResource(R.drawable.total_endorsement_rating);
			int endorsementRating = Integer.parseInt(endorsementModel.getRating());

			if (endorsementRating == 1)
				holder.total_rate1.setImageResource(R.drawable.total_endorsement_rating_p);
			else if (endorsementRating == 2) {
				holder.total_rate1.setImageResource(R.drawable.total_endorsement_rating_p);
				holder.total_rate2.setImageResource(R.drawable.total_endorsement_rating_p);
			} else if (endorsementRating == 3) {
				holder.total_rate1.setImageResource(R.drawable.total_endorsement_rating_p);
				holder.total_rate2.setImageResource(R.drawable.total_endorsement_rating_p);
				holder.total_rate3.setImageResource(R.drawable.total_endorsement_rating_p);
			} else if (endorsementRating == 4) {
				holder.total_rate1.setImageResource(R.drawable.total_endorsement_rating_p);
				holder.total_rate4.setImageResource(R.drawable.total_endorsement_rating_p);
				holder.total_rate3.setImageResource(R.drawable.total_endorsement_rating_p);
				holder.total_rate2.setImageResource(R.drawable.total_endorsement_rating_p);
			} else if (endorsementRating == 5) {
				holder.total_rate5.setImageResource(R.drawable.total_endorsement_rating_p);
				holder.total_rate4.setImageResource(R.drawable.total_endorsement_rating_p);
				holder.total_rate3.setImageResource(R.drawable.total_endorsement_rating_p);
				holder.total_rate2.setImageResource(R.drawable.total_endorsement_rating_p);
				holder.total_rate1.setImageResource(R.drawable.total_endorsement_rating_p);
			}

			// The chosen model is passed to PlaceDetailActivity through the static
			// Globel_Endorsement.end_obj, not as an intent extra. It must be set before
			// startActivity so the new screen finds it.
			holder.endorseChatLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Globel_Endorsement.end_obj = endorsementModel;
					Intent intent = new Intent(context, PlaceDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPostData(PostViewHolder holder, EndorsementListingModel endorsementModel) {

		try {
			// LinkableTextView builds the formatted description from the whole model.
			holder.descriptionTextView.makeSpannableString(context, endorsementModel);
			holder.userNameTextView.setText(endorsementModel.getUser().getFirstName());
			downloadImage(holder.userImageView, endorsementModel.getUser().getFileName(), -1);
			String date = Utils.getDateStatus(endorsementModel.getLocalDate(), context);
			holder.createdDateTextView.setText(date);
			String likeCount;
			String commentsCount;
			// Endorsement type 3 uses the prayer-specific like wording; all other types use the
			// generic like words, with "0" and "1" singular.
			if (endorsementModel.getEndorsementType() == 3) {
				switch (endorsementModel.getLikeCount()) {
					case "0":
					case "1":
						likeCount = endorsementModel.getLikeCount() + " " + context.getString(R.string.prayer_like_text);
						break;
					default:
						likeCount = endorsementModel.getLikeCount() + " " + context.getString(R.string.prayer_likes_text);
						break;
				}
			} else {
				switch (endorsementModel.getLikeCount()) {
					case "0":
					case "1":
						likeCount = endorsementModel.getLikeCount() + " " + context.getString(R.string.like);
						break;
					default:
						likeCount = endorsementModel.getLikeCount() + " " + context.getString(R.string.likes);
						break;
				}
			}
			switch (endorsementModel.getCommentsCount()) {
				case "1":
					commentsCount = endorsementModel.getCommentsCount() + " " + context.getString(R.string.comment);
					break;
				default:
					commentsCount = endorsementModel.getCommentsCount() + " " + context.getString(R.string.comments);
					break;
			}
			// The location line is hidden first and shown only if some property's category is
			// named "Address". With more than one such property, the last one wins.
			holder.locationTextView.setVisibility(View.GONE);
			for (PlaceDetailsModel model : endorsementModel.getObject().getObject_Value()) {
				switch (model.getCategory_Prop().getName()) {

					case "Address":
						// The span offsets are fixed. Characters 0 to 2 are grey, and bold primary
						// colour starts at index 3. These line up with the label only when it is
						// two characters long, for example "at Main St", where index 3 is the M.
						String named = context.getString(R.string.at_text) + " ";
						named = named + model.getValue();
						Spannable sb = new SpannableString(named);
						sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.sahaab.hijrical.R.color.grey)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
						sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 3, named.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.setSpan(boldSpan, 3, named.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						holder.locationTextView.setText(sb);
						holder.locationTextView.setVisibility(View.VISIBLE);
						break;
				}
			}
			holder.commentsCountTextView.setText(commentsCount);
			holder.likeCountTextView.setText(likeCount);

			// CommentsActivity receives the endorsement id under "Enorsement_Place_Id", the type
			// under the key "1", and a flag telling it to hide the place detail.
			holder.postChatLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, CommentsActivity.class);
					intent.putExtra("Enorsement_Place_Id", endorsementModel.getEndorsementId());
					intent.putExtra(String.valueOf(1), endorsementModel.getEndorsementType());
					intent.putExtra("hidePlaceDetail", true);
					context.startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips a null URL and any URL that contains the text "null" anywhere, leaving the ImageView
	 * with whatever it showed before. Loads are sized to a square half the screen width on each
	 * side.
	 */
	private void downloadImage(ImageView uploadImage, String url, int type) {
		if (url != null && !url.contains("null")) {
			DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
			int dh = displaymetrics.widthPixels / 2;
			int dw = displaymetrics.widthPixels / 2;
			// Only kind 4, used for chat photos, gets the tap-to-enlarge listener and the download
			// placeholder. Other kinds (avatars, passed as -1 or a message type) use the avatar
			// placeholder through the offline-check loader.
			if (type == 4) {
				uploadImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserInfoDialog.showImageFullViewDialog(context, url);
					}
				});
				PicassoHandler.getInstance().PicassoProfileImageDownload(context, url, R.drawable.placeholder_download, uploadImage, dh, dw);

			} else {
				PicassoHandler.getInstance().PicassoOfflineCheck(context, url, R.drawable.profile_parallax_avatar, uploadImage, dh, dw);
			}
		}
	}

	/**
	 * Serves both the left and right bubble layouts. A field is null when the inflated layout
	 * lacks that id, which is why the progress bar, status and name views are null-checked before
	 * use.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout messageLayout;
		TextView time;
		ImageView userImage;
		TextView message;
		ImageView imageUpload;
		TextView userNameTextView;
		TextView msgeSentStatus;
		MaterialProgressBar materialProgressBar;
		LinearLayout linkPreviewLayout;
		TextView linkTitleTV;
		ImageView linkIV;
		TextView linkDescriptionTV;
		TextView urlTV;
		View imageLayout;

		public ViewHolder(View view) {
			super(view);
			messageLayout = (RelativeLayout) view.findViewById(R.id.singleMessageContainer);
			time = (TextView) view.findViewById(R.id.time1);
			userImage = (ImageView) view.findViewById(R.id.user_image);
			message = (TextView) view.findViewById(R.id.singleMessage);
			imageUpload = (ImageView) view.findViewById(R.id.user_upload);
			userNameTextView = (TextView) view.findViewById(R.id.user_name_text_view);
			msgeSentStatus = (TextView) view.findViewById(R.id.message_sent_status);
			materialProgressBar = (MaterialProgressBar) view.findViewById(R.id.material_progress_bar);
			linkPreviewLayout = (LinearLayout) view.findViewById(R.id.preview_layout);
			linkTitleTV = (TextView) view.findViewById(com.facebook.R.id.title);
			linkIV = (ImageView) view.findViewById(R.id.image_post_set);
			linkDescriptionTV = (TextView) view.findViewById(R.id.description);
			urlTV = (TextView) view.findViewById(com.pushwoosh.R.id.url);
			imageLayout = view.findViewById(R.id.image_layout);
		}
	}

	public class PostViewHolder extends RecyclerView.ViewHolder {
		TextView createdDateTextView;
		TextView userNameTextView;
		TextView locationTextView;
		LinkableTextView descriptionTextView;
		ImageView userImageView;
		TextView likeCountTextView;
		TextView commentsCountTextView;
		TextView noPostTextView;
		ImageView postloadingIV;
		RelativeLayout postLayout;
		RelativeLayout postChatLayout;

		public PostViewHolder(View view) {
			super(view);
			postLayout = (RelativeLayout) view.findViewById(R.id.post_layout);
			postChatLayout = (RelativeLayout) view.findViewById(R.id.post_chat_layout);
			descriptionTextView = (LinkableTextView) view.findViewById(R.id.description_text_view);
			locationTextView = (TextView) view.findViewById(R.id.location_text_view);
			userNameTextView = (TextView) view.findViewById(R.id.user_name_text_view);
			userImageView = (ImageView) view.findViewById(R.id.user_image_view);
			commentsCountTextView = (TextView) view.findViewById(R.id.comments_count);
			createdDateTextView = (TextView) view.findViewById(R.id.created_date_text_view);
			likeCountTextView = (TextView) view.findViewById(R.id.like_count);
			noPostTextView = (TextView) view.findViewById(R.id.post_remove_tv);
			postloadingIV = (ImageView) view.findViewById(R.id.post_loading_image_view);
		}
	}

	/**
	 * total_rate1 to total_rate5 are the rating stars in display order, bound from ids img1 to
	 * img5; setEndorsementData relies on that order to fill stars from the first.
	 */
	public class EndorseViewHolder extends RecyclerView.ViewHolder {
		TextView placeNameTextView;
		TextView categoryTextView;
		TextView endorseCountTextView;
		ImageView barometerImageView;
		TextView createdDateTextView;
		TextView endorseUserNameTextView;
		ImageView userImageView;
		RelativeLayout endorseLayout;
		RelativeLayout endorseChatLayout;
		TextView likeCountTextView;
		TextView commentsCountTextView;
		TextView noEndorseTextView;
		ImageView loadingIV;
		ImageView total_rate1;
		ImageView total_rate2;
		ImageView total_rate3;
		ImageView total_rate4;
		ImageView total_rate5;

		public EndorseViewHolder(View view) {
			super(view);
			endorseLayout = (RelativeLayout) view.findViewById(R.id.endorse_layout);
			endorseChatLayout = (RelativeLayout) view.findViewById(R.id.endorse_chat_layout);
			placeNameTextView = (TextView) view.findViewById(R.id.place_name_text_view);
			categoryTextView = (TextView) view.findViewById(R.id.place_category_text_view);
			endorseCountTextView = (TextView) view.findViewById(R.id.endorse_count_text_view);
			barometerImageView = (ImageView) view.findViewById(R.id.barometer_image_view);
			endorseUserNameTextView = (TextView) view.findViewById(R.id.endorse_user_name_text_view);
			userImageView = (ImageView) view.findViewById(R.id.user_image_view);
			commentsCountTextView = (TextView) view.findViewById(R.id.comments_count);
			createdDateTextView = (TextView) view.findViewById(R.id.created_date_text_view);
			likeCountTextView = (TextView) view.findViewById(R.id.like_count);
			noEndorseTextView = (TextView) view.findViewById(R.id.endorse_remove_tv);
			loadingIV = (ImageView) view.findViewById(R.id.loading_image_view);
			total_rate1 = (ImageView) view.findViewById(R.id.img1);
			total_rate2 = (ImageView) view.findViewById(R.id.img2);
			total_rate3 = (ImageView) view.findViewById(R.id.img3);
			total_rate4 = (ImageView) view.findViewById(R.id.img4);
			total_rate5 = (ImageView) view.findViewById(R.id.img5);
		}
	}

}
