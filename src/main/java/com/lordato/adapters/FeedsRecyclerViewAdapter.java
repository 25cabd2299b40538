/*
 * Feeds a RecyclerView from one list of FeedsModel entries, where each entry's numeric type picks
 * the card: widget, quiz, native ad, footer loader, friend or page suggestion row, invite banner,
 * or a post or video card. getItemViewType maps the entry type to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the entry to the binding helpers of
 * BaseFeedAdapter or to setSuggestionData. Suggestion cards host a nested horizontal RecyclerView,
 * and its adapter is rebuilt on each bind from the lists given to setContactList and setPagesList.
 * Block and report results come back through onDataReceived, which uses the inherited requestType
 * and bookmarkItemPosition to find the request and the entry.
 */
package com.lordato.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.IMManager;
import com.facebook.CallbackManager;
import com.lordato.adapters.friends.FriendsSuggestionsRecyclerAdapter;
import com.lordato.data.controller.LikeController;
import com.lordato.data.controller.TrustedController;
import com.lordato.fragment.friends.BaseFriendsFragment;
import com.lordato.listener.DataRefreshListener;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.ContactSuggestionModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.UserProfileModel;
import com.lordato.view.R;
import com.lordato.view.SearchActivity;
import com.lordato.view.user.FriendsActivity;

import java.util.ArrayList;
import java.util.List;

public class FeedsRecyclerViewAdapter extends BaseFeedAdapter implements TrustedUserReceiver {

    /**
     * Adapter most recently built for a pages suggestion card; each bind of such a card replaces
     * it, so removeSuggestion acts on the latest one.
     */
    private FeedsSuggestionsAdapter pagesSuggestionAdapter;
    /**
     * Backing list for every row, including footer, ad and suggestion entries, so positions here
     * are adapter positions.
     */
    protected ArrayList<FeedsModel> endorseList;
    private ArrayList<ContactSuggestionModel> contactSuggestionList;
    /**
     * Stays null until setPagesList is called; setSuggestionData hides the pages card in that
     * case.
     */
    private ArrayList<ContactSuggestionModel> pagesSuggestionList;
    private FriendsReceiverListener friendsReceiverListener;
    private BaseFriendsFragment baseFriendsFragment;
    /**
     * Adapter most recently built for a contact or invite card; removeSuggestion prefers it over
     * the pages adapter whenever it is non-null.
     */
    private FriendsSuggestionsRecyclerAdapter friendsSuggestionAdapter;

    public FeedsRecyclerViewAdapter(final FragmentActivity context, DataRefreshListener listener, EndorsementReceivedListener endorsementListener, MyFeedClickListener myFeedClickListener, CallbackManager callbackManager, FriendsReceiverListener receiverListener, BaseFriendsFragment baseFriendsFragment) {
        // The same FragmentActivity is passed for both context arguments of the base class.
        super(context, context, callbackManager,myFeedClickListener);
        this.context = context;
        activity=context;
        // Starts empty, so the feed shows no rows until updateArrayList or nextPageArrayList
        // supplies entries and the caller notifies.
        endorseList = new ArrayList<>();
        dataRefreshListener = listener;
        // This adapter is the TrustedUserReceiver, so block and report replies come back to
        // onDataReceived below.
        trustedController = new TrustedController(context, this);
        likeController = new LikeController(context, endorsementListener);
        contactSuggestionList = new ArrayList<>();
        friendsReceiverListener = receiverListener;
        this.baseFriendsFragment = baseFriendsFragment;

    }


    /**
     * The viewType values come from getItemViewType; entry types 31, 32 and 33 are returned
     * unchanged and match the three suggestion constants, so they share one layout here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
      if (viewType == WIDGET_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_widget_layout, parent, false);
            holder = new WidgetViewHolder(view);
        } else if (viewType == NATIVE_ADS_TYPE) {
            final View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_mob_native_ad, parent, false);
            holder = new NativeAdViewHolder(unifiedNativeLayoutView);
        }
        else if (viewType == QUIZ_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feed_quiz_card_view, parent, false);
            holder = new QuizViewHolder(view);
        }
        else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_loader, parent, false);
            holder = new FooterViewHolder(view);
        }
        else if (viewType == TYPE_CONTACT_SUGGESTION ||
                viewType == TYPE_PAGES_SUGGESTION ||
              viewType==TYPE_INVITE_FRIEND ) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.view_feed_suggestion_card_view, parent, false);
            holder = new FeedSuggestionViewHolder(view);
        }
        else if (viewType == VIDEO_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.view_feed_video_layout, parent, false);
            holder = new VideoViewHolder(view);
        }
        else if (viewType == INVITE_BANNER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_feed_invite_layout, parent, false);
            holder = new InviteBannerViewHolder(view);
        }
        else {
            // Any view type not matched above gets the post card, which covers whatever
            // isVideoFeed returns other than 5.
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.view_post_card_view, parent, false);
            holder = new PostViewHolder(view);
        }
        return holder;
    }

    /**
     * View type codes; they must stay distinct, because a clash would send two kinds of entry to
     * the same holder and layout.
     */
    private final static int NATIVE_ADS_TYPE = 13;
    private final static int WIDGET_TYPE = 11;
    private final static int QUIZ_TYPE= 12;
    private final static int TYPE_CONTACT_SUGGESTION = 31;
    private final static int TYPE_PAGES_SUGGESTION = 32;
    private final static int TYPE_INVITE_FRIEND = 33;
     static final int TYPE_FOOTER = 10;
    private final static int INVITE_BANNER_TYPE = 34;
    private final static int VIDEO_TYPE = 5;

    /**
     * Does not notify the RecyclerView, so the caller has to call a notify method before the next
     * layout pass.
     */
    public void clear() {
        endorseList.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each branch checks both the holder class and the view type, so a holder of one kind is
        // never bound with data for another.
        if (holder instanceof NativeAdViewHolder && getItemViewType(position) == NATIVE_ADS_TYPE) {
            adsDataPopulate(endorseList.get(position).getUnifiedNativeAd(), ((NativeAdViewHolder) holder).adView);
          }
        else if (holder instanceof FooterViewHolder && getItemViewType(position) == TYPE_FOOTER) {
            // The footer loader has no data to bind.
            return;
        }
        else if (holder instanceof WidgetViewHolder && getItemViewType(position) == WIDGET_TYPE) {
            setDynamicWidget(((WidgetViewHolder) holder), endorseList.get(position).getWidget(), endorseList.get(position).getWidget().getDynamic(), position, true);
        }
        else if (holder instanceof QuizViewHolder && getItemViewType(position) == QUIZ_TYPE) {
            setQuizData(((QuizViewHolder) holder), endorseList.get(position).getQuiz(), endorseList.get(0).getWidget(), position);
        }
        else if (getItemViewType(position) == TYPE_CONTACT_SUGGESTION ||
                getItemViewType(position) == TYPE_PAGES_SUGGESTION ||
                getItemViewType(position) == TYPE_INVITE_FRIEND
                ) {
            // setSuggestionData reads the entry type again to decide between the contact and pages
            // lists.
            if (holder instanceof FeedSuggestionViewHolder)
                setSuggestionData((FeedSuggestionViewHolder) holder, position);
        }
       else if (holder instanceof VideoViewHolder) {
            // The video and post branches check only the holder class, because their view type
            // comes from isVideoFeed rather than a fixed constant.
            setVideoData(((VideoViewHolder)holder),endorseList.get(position).getPost(),position, false);
        }
        else if (holder instanceof PostViewHolder) {
           postDataPopulate(((PostViewHolder) holder), endorseList.get(position).getPost(), position, false);
        }
        else if (holder instanceof InviteBannerViewHolder) {
            setInviteBannerData((InviteBannerViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
      // Every entry counts as one row, including the footer entry when present.
      return endorseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry type picks the view type: 1 gives 11 (widget), 13 stays 13 (ad), 2 gives 12
        // (quiz), 10 stays footer, 31, 32 and 33 pass through, and 34 gives the invite banner. For
        // example, an entry of type 2 reports 12, so onCreateViewHolder inflates the quiz card.
        if (endorseList.get(position).getType() == 1) {
            return WIDGET_TYPE;
        } else if (endorseList.get(position).getType() == 13) {
            return NATIVE_ADS_TYPE;
        }
        else if (endorseList.get(position).getType() == 2) {
            return QUIZ_TYPE;
        } else if (endorseList.get(position).getType() == TYPE_FOOTER)
            return TYPE_FOOTER;
        else if (endorseList.get(position).getType() == 31
                || endorseList.get(position).getType() == 33
                || endorseList.get(position).getType() == 32) {
            return endorseList.get(position).getType();
        }
        else if (endorseList.get(position).getType() == 34) {
            return INVITE_BANNER_TYPE;
        }
       else {
            // Every other type is a post, and isVideoFeed chooses between the video and the plain
            // post view type from the post itself.
            return isVideoFeed(endorseList.get(position).getPost());
        }

    }


    /**
     * Stores the reference without notifying; the list takes effect the next time a contact or
     * invite card is bound.
     */
    public void setContactList(ArrayList<ContactSuggestionModel> contactList) {
        this.contactSuggestionList = contactList;
    }
    public void setPagesList(ArrayList<ContactSuggestionModel> pagesList) {
        this.pagesSuggestionList = pagesList;
    }
    /*Set Contact Suggestion data*/
    private void setSuggestionData(FeedSuggestionViewHolder genericViewHolder, final int position) {

        // Any exception while building the card falls through to the catch below, which collapses
        // the card instead of crashing the bind.
        try {
            if (getItemViewType(position)==TYPE_PAGES_SUGGESTION){
                // With no page suggestions the card's inner suggestion list view is set to GONE,
                // and showLayout below makes it visible again on a later bind.
                if(pagesSuggestionList==null || pagesSuggestionList.size()==0){
                    (genericViewHolder).itemView.setVisibility(View.GONE);
                    return;
                }
            }
           else if (getItemViewType(position)==TYPE_CONTACT_SUGGESTION || getItemViewType(position)==TYPE_INVITE_FRIEND) {
                // With no contacts the card is collapsed to zero height rather than removed, so
                // the adapter position stays valid.
                if (contactSuggestionList==null || contactSuggestionList.size()==0){
                    ((FeedSuggestionViewHolder) genericViewHolder).hideLayout();
                    return;
                }

            }
            ((FeedSuggestionViewHolder) genericViewHolder).showLayout();
            // Alternates the background by position: position 4 gets white, position 5 gets
            // feed_even_bg_color.
            if (position % 2 == 0) {
                ((FeedSuggestionViewHolder) genericViewHolder).itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            } else {
                ((FeedSuggestionViewHolder) genericViewHolder).itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.feed_even_bg_color));
            }
            ((FeedSuggestionViewHolder) genericViewHolder).recyclerView.setHasFixedSize(true);
            // A new horizontal layout manager is set on every bind, because recycled holders may
            // have been bound for another card.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            ((FeedSuggestionViewHolder) genericViewHolder).recyclerView.setLayoutManager(linearLayoutManager);
            ((FeedSuggestionViewHolder) genericViewHolder).recyclerView.setNestedScrollingEnabled(false);
            ((FeedSuggestionViewHolder) genericViewHolder).textView.setVisibility(View.VISIBLE);
            ((FeedSuggestionViewHolder) genericViewHolder).seeAllTextView.setVisibility(View.VISIBLE);
            if (endorseList.get(position).getType() == TYPE_INVITE_FRIEND ||  endorseList.get(position).getType() == TYPE_CONTACT_SUGGESTION) {
                // The nested adapter gets its own ArrayList of the suggestions, so removing an
                // item through it does not shrink contactSuggestionList.
                ArrayList<ContactSuggestionModel> contactSuggestions = new ArrayList<>();
                contactSuggestions.addAll(contactSuggestionList);

                ((FeedSuggestionViewHolder) genericViewHolder).textView.setText(endorseList.get(position).getTitle());
                // The true argument is passed only for contact and invite cards; the field keeps
                // this adapter for removeSuggestion.
                friendsSuggestionAdapter = new FriendsSuggestionsRecyclerAdapter(activity, contactSuggestions, true, baseFriendsFragment, friendsReceiverListener);
                ((FeedSuggestionViewHolder) genericViewHolder).recyclerView.setAdapter(friendsSuggestionAdapter);
            }
            else if (endorseList.get(position).getType() == TYPE_PAGES_SUGGESTION) {
                // Same copying as for contacts, so removals in the nested pages adapter leave
                // pagesSuggestionList as it was.
                ArrayList<ContactSuggestionModel> contactSuggestions = new ArrayList<>();
                contactSuggestions.addAll(pagesSuggestionList);

                ((FeedSuggestionViewHolder) genericViewHolder).textView.setText(endorseList.get(position).getTitle());
                pagesSuggestionAdapter = new FeedsSuggestionsAdapter(activity, contactSuggestions, baseFriendsFragment, friendsReceiverListener);
                ((FeedSuggestionViewHolder) genericViewHolder).recyclerView.setAdapter(pagesSuggestionAdapter);
            }
            ((FeedSuggestionViewHolder) genericViewHolder).seeAllTextView.setOnClickListener(new View.OnClickListener() {
                // The listener is set again on every bind and replaces the one from the holder's
                // previous use.
                @Override
                public void onClick(View view) {
                    // The position and type are read again when clicked.
                    int currentPosition = genericViewHolder.getAdapterPosition();
                    // NO_POSITION means the holder has been removed from the adapter or is not yet
                    // laid out, so the click is ignored.
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (endorseList.get(currentPosition).getType() == TYPE_INVITE_FRIEND ||  endorseList.get(currentPosition).getType() == TYPE_CONTACT_SUGGESTION) {
                        Intent intent = new Intent(context, FriendsActivity.class);
                        // Contact and invite cards open FriendsActivity with Intent_Position set
                        // to 1; page cards open SearchActivity with no extras.
                        intent.putExtra("Intent_Position", 1);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, SearchActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            // Collapses the card and hides its see-all link, so a failed bind shows no half-filled
            // row.
            e.printStackTrace();
            ((FeedSuggestionViewHolder) genericViewHolder).hideLayout();
            ((FeedSuggestionViewHolder) genericViewHolder).seeAllTextView.setVisibility(View.GONE);

        }
    }

    /**
     * The position refers to the nested suggestion list, not the feed. The contact adapter is used
     * whenever one has been built; the pages adapter only when it has not. notifyDataSetChanged
     * then redraws the whole nested list.
     */
    public void removeSuggestion(int position){
       if (friendsSuggestionAdapter!=null && friendsSuggestionAdapter.getItemCount()>=0){
           friendsSuggestionAdapter.removeItemAtPosition(position);
           friendsSuggestionAdapter.notifyDataSetChanged();
       }else if (pagesSuggestionAdapter!=null && pagesSuggestionAdapter.getItemCount()>=0){
           pagesSuggestionAdapter.removeItemAtPosition(position);
           pagesSuggestionAdapter.notifyDataSetChanged();
       }
    }
    public void remove(FeedsModel deleteFeedsModel) {
        // indexOf uses equals, so only the first matching entry is removed.
        int position = endorseList.indexOf(deleteFeedsModel);
        if (position > -1) {
            endorseList.remove(position);
            // Notifies only the removed row, so the rows below move up without a full rebind.
            notifyItemRemoved(position);
        }
    }

    /**
     * Swaps in the caller's list by reference with no notify; later changes the caller makes to
     * that list show up here directly.
     */
    public void updateArrayList(ArrayList<FeedsModel> myArrayList) {
        endorseList = myArrayList;
    }

    /**
     * Appends a page of entries without notifying; the caller must report the inserted range or
     * the whole change.
     */
    public void nextPageArrayList(ArrayList<FeedsModel> myArrayList) {
        endorseList.addAll(myArrayList);
    }



    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
     */
    public FeedsModel getItemAtPosition(int position) {
        return endorseList.get(position);
    }
    /**
     * Returns -1 when the entry is not in the list.
     */
    public int getPosition(FeedsModel data) {
        return endorseList.indexOf(data);
    }

    // Block / report user callback

    @Override
    public void onDataReceived(List<UserProfileModel> response, boolean add) {
        // requestType and bookmarkItemPosition are inherited and are set before a block or report
        // request goes out; they identify which reply this is and which entry it concerns.
        switch (requestType) {

            case "MARK_USER_BLOCK": {
                // Cleared first so a later callback does not repeat this block handling.
                requestType="";
                FeedsModel mFeedBlock = endorseList.get(bookmarkItemPosition);
                if (mFeedBlock != null&&mFeedBlock.getPost()!=null) {
                    EndorsementListingModel postModel = mFeedBlock.getPost();
                    // The phonebook contact is saved again only when the IM manager already has a
                    // contact with this user id.
                    if (IMManager.getIMManager().getContactById(postModel.getUser().getUserId()) != null) {
                        IMManager.getIMManager().saveContactById(postModel.getUser().getPhoneBookModel());
                    }
                    // The entry is removed and the toast is shown only if the returned user is now
                    // marked blocked; otherwise the list stays and is only redrawn.
                    if (postModel.getUser().isBlocked()) {
                        remove(mFeedBlock);
                        String msg = postModel.getUser().getFirstName();
                        String postMsg = context.getString(R.string.user_block_message);
                        // Replaces the USER placeholder in the message with the user's first name,
                        // or with the word User when the name is null.
                        postMsg = (msg != null) ? postMsg.replace("USER", msg) : postMsg.replace("USER", "User");
                        Toast.makeText(context, postMsg, Toast.LENGTH_SHORT).show();
                    }
                    // Redraws every row because remove has already shifted positions, then resets
                    // the bookmark index to 0 for the next request.
                    notifyDataSetChanged();
                    bookmarkItemPosition = 0;
                    if(dialog!=null)
                        dialog.dismiss();
                    // Asks the listener to reload the feed after a block.
                    dataRefreshListener.refreshData();
                }
                break;
            }

            case "REPORT_USER": {
                requestType="";
                // Uses the application context, so the toast does not depend on the activity.
                Toast.makeText(context.getApplicationContext(), R.string.user_report_message, Toast.LENGTH_SHORT).show();
                bookmarkItemPosition = 0;
                if(dialog!=null)
                    dialog.dismiss();
                break;
            }

        }
    }

    /**
     * A failed request does nothing here: requestType, the bookmark index and any open dialog stay
     * as they are.
     */
    @Override
    public void onError() {

    }

    /**
     * Holder for a suggestion card: a title, a see-all link and a nested horizontal RecyclerView.
     */
    class FeedSuggestionViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView textView, seeAllTextView;
        /**
         * Hides the base class's itemView: it points to the suggestion_item_list child, not the
         * root view, so every itemView use on this holder acts on that child.
         */
        private View itemView;
        LinearLayout.LayoutParams params;
        public FeedSuggestionViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.title_text_view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
            seeAllTextView = (TextView) view.findViewById(R.id.see_all_text_view);
            itemView = view.findViewById(R.id.suggestion_item_list);
            // Shared layout params; hideLayout changes them in place.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }
        public void hideLayout(){
            // Collapses the list by setting its height to 0 instead of GONE, which keeps the row
            // in the feed.
            params.height=0;
            itemView.setLayoutParams(params);
        }
        public void showLayout(){
            // New params are needed because hideLayout set the old object's height to 0; a
            // recycled holder would otherwise stay collapsed.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            itemView.setVisibility(View.VISIBLE);
        }
    }

}
