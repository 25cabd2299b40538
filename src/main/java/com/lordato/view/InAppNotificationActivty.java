/*
 * Shows the in-app notification list, fed by a NotificationViewModel's LiveData, plus a bubble
 * that announces new activity. onCreate looks up the views, creates the view model with its
 * observers, attaches the adapter and then calls checkLogic, which starts a first load only when
 * the view model holds no list. Results arrive in onChanged: the first page goes to addAll and
 * attaches the scroll listener, and later pages are appended. Swipe-to-refresh, the bubble and
 * scrollUp ask for newer data, while scrolling asks for further pages up to a 100-item cap. Local
 * messages show or hide the bubble, and tapping an item routes its action and marks the item read.
 */
package com.lordato.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordato.adapters.NotificationListAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.data.repo.NotificationsRepository;
import com.lordato.handlers.NotificationHandler;
import com.lordato.listener.MyClickListener;
import com.lordato.model.NotificationModel;
import com.lordato.utils.Log;
import com.lordato.utils.SnappingLinearLayoutManager;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.NotificationViewModel;
import com.webianks.library.PopupBubble;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

public class InAppNotificationActivty extends BaseActivity implements MyClickListener, Observer<ArrayList<NotificationModel>>, LocalMessageCallback, PopupBubble.PopupBubbleClickListener {

    private NotificationListAdapter mAdapter;
    private SnappingLinearLayoutManager mLayoutManager;
    private NotificationViewModel mViewModel;
    private TextView mNoDataTextView;
    private MaterialProgressBar mProgressBar;
    private PopupBubble popupBubble;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mShimmerImageView;
    private AlphaAnimation mBlinkanimation;
    /**
     * Item cap for paging: once the adapter holds 100 items, the scroll listener stops calling
     * loadNextPage.
     */
    private final int limit = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp_notifications);
        // checkLogic uses the view model created just before it and the views found in initView,
        // so this order has to be kept.
        initView();
        createViewModel();
        setupAdapter();
        checkLogic();
    }

    private void initView() {
        ImageButton rightButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        rightButton.setVisibility(View.INVISIBLE);
        TextView textView = findViewById(com.garlaren.lordato.view.R.id.textview);
        ImageButton imageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        mProgressBar = findViewById(R.id.progress_bar);
        mRecyclerView = findViewById(R.id.recycle_view);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mShimmerImageView = findViewById(R.id.shimmer_iv);
        popupBubble = findViewById(R.id.popup_bubble);
        mNoDataTextView = findViewById(R.id.no_data_text_view);

        mBlinkanimation = new AlphaAnimation(1, 0.5f); // Change alpha from fully visible to half visible

        mBlinkanimation.setDuration(500); // duration - half a second
        mBlinkanimation.setInterpolator(new LinearInterpolator());
        // Runs until the shimmer image's clearAnimation is called in onChanged or in the message
        // observer.
        mBlinkanimation.setRepeatCount(Animation.INFINITE);
        mBlinkanimation.setRepeatMode(Animation.REVERSE); // Reverse animation at end so the image will fade back in

        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        popupBubble.setPopupBubbleListener(this);
        // The bubble starts hidden and appears only when the badge LiveData or a
        // Show_Activity_Badge message reports a positive count.
        popupBubble.hide();
        Intent intent = new Intent("BADGE_COUNT_BROADCAST_RECEIVER");
        // LocalBroadcastManager delivers this intent only to receivers registered in this process
        // for that action string.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        textView.setText(R.string.title_notification);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    ///// This listener will pull to refresh on swiping ///////
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mRecyclerView.scrollToPosition(0);
            // When the view model has scrolling disabled, the refresh is cancelled by clearing the
            // spinner, which would otherwise keep spinning with no request behind it.
            if (!mViewModel.mDisableScrolling)
                pullToRefresh();
            else mSwipeRefreshLayout.setRefreshing(false);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "notification onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void pullToRefresh() {
        // The spinner set here is cleared only when the list or message LiveData next fires.
        popupBubble.hide();
        mSwipeRefreshLayout.setRefreshing(true);
        mViewModel.pullToRefresh(getBaseContext(), true);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addListener in createViewModel so local messages stop reaching this activity
        // after it is destroyed.
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }


    private void setupAdapter() {
        mAdapter = new NotificationListAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
        // Vertical and not reversed, so position 0 is the top of the list, which scrollUp and
        // bubbleClicked rely on.
        mLayoutManager = new SnappingLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    ///// This Method will create new instance of viewModel/////
    private void createViewModel() {
        // ViewModelProviders scopes the view model to this activity, so it survives configuration
        // changes and may already hold a list, which fetchData checks.
        mViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        mViewModel.getLiveData().observe(this, this);
        //LocalMessageCallbacks
        LocalMessageManager.getInstance().addListener(this);
        //Add observers

        mViewModel.getMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Any message ends every loading indicator, whatever its text is.
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mProgressBar.setVisibility(View.GONE);
                    mShimmerImageView.setVisibility(View.GONE);
                    mShimmerImageView.clearAnimation();
                    // An empty message only clears the indicators. Otherwise the text replaces an
                    // empty list, or appears as a toast when items are shown.
                    if (!TextUtils.isEmpty(message)) {
                        if (mAdapter.getItemCount() == 0) {
                            mNoDataTextView.setVisibility(View.VISIBLE);
                            mNoDataTextView.setText(message);
                        } else {
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //Live Data for observing badge Count
        mViewModel.getBadgeLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // A null or zero count hides the bubble.
                if (count != null && count > 0) {
                    showActivityBadge(count);
                } else {
                    popupBubble.hide();
                }
            }
        });
    }

    // Scroll to top of recycle View, or fetch the latest data when already at the top
    public void scrollUp() {
        if (mLayoutManager.findFirstVisibleItemPosition() != 0) {
            mLayoutManager.smoothScrollToPosition(mRecyclerView, null, 0);
        } else if (!mSwipeRefreshLayout.isRefreshing()) {
            bubbleClicked(getBaseContext());
        }
    }

    private void showActivityBadge(int count) {

        try {
            String message;
            // A count of 1 takes the singular text. For example, a count of 3 gives "3" followed
            // by the plural text.
            if (count == 1) {
                message = String.format("%s %s", count, getString(R.string.ui_notification_single_activity_text));
            } else {
                message = String.format("%s %s", count, getString(R.string.ui_notification_activity_text));
            }
            popupBubble.updateText(message);
            popupBubble.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fetchData() {
        // Loads only when no list is cached. The shimmer blinks until the first result or message
        // arrives. This call passes false, while the swipe path passes true.
        if (mViewModel.getArrayList() == null || mViewModel.getArrayList().size() == 0) {
            mRecyclerView.smoothScrollToPosition(0);
            if (mViewModel.getArrayList() == null || mViewModel.getArrayList().size() == 0) {
                mShimmerImageView.setVisibility(View.VISIBLE);
                mShimmerImageView.startAnimation(mBlinkanimation);
                mViewModel.pullToRefresh(getBaseContext(), false);
            }
        }
    }

    private void loadNextPage() {
        // Jumps to the last row and shows the bottom progress bar until the next page or a message
        // arrives.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        mProgressBar.setVisibility(View.VISIBLE);
        mViewModel.fetchNextPage(getBaseContext());
    }


    public void checkLogic() {
        // Hides any earlier no-data text before a new load starts.
        mNoDataTextView.setVisibility(View.GONE);
        fetchData();
        mViewModel.checkTabClickLogic(getBaseContext());
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = mLayoutManager.getItemCount();
            int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            // nextPage counts the rows from the last visible one to the end. With 20 items, a last
            // visible row of 19 and a first visible row of 14, nextPage is 1 and 14 >= 1 triggers
            // a load. With a last visible row of 5 and a first of 0, nextPage is 15 and no load
            // happens.
            int nextPage = totalItemCount - lastVisibleItem;

            if (firstVisibleItemPosition >= nextPage) {
                // Paging runs only when the list is non-empty, the last page has not been reached,
                // scrolling is enabled and fewer than 100 items are loaded.
                if (mAdapter.getItemCount() > 0 && !mViewModel.lastPage && !mViewModel.mDisableScrolling && mAdapter.getItemCount() < limit) {
                    loadNextPage();
                }
            }
        }

    };


    @Override
    public void onItemClick(int position, View v) {
        // Excludes -1, the position RecyclerView reports when a row is no longer bound.
        if (position > -1) {
            NotificationModel model = mAdapter.getItem(position);
            ServicesTrackingManager.getInstance(getBaseContext().getApplicationContext()).logNotificationClickedEvent(model.getNotificationId());
            // When the payload has an action, the handler builds the intent to open. When the
            // handler returns no intent, or there is no action, a Change_Tab_Position message is
            // sent instead.
            if (!TextUtils.isEmpty(model.getPayload().getAction())) {
                Intent intent = NotificationHandler.getInstance(getBaseContext()).checkNotifyAction(model.getPayload(), true);
                if (intent != null)
                    startActivity(intent);
                else LocalMessageManager.getInstance().send(AppConstants.Change_Tab_Position);
            } else
                LocalMessageManager.getInstance().send(AppConstants.Change_Tab_Position);
            // Unread items are reported to the view model and flagged locally. The item is then
            // written back into the view model's list, found through indexOf, and the adapter is
            // redrawn.
            if (!model.isHasRead()) {
                mViewModel.readNotificationById(getBaseContext(), model);
                int index = mViewModel.getArrayList().indexOf(model);
                model.setHasRead(true);
                if (index >= 0) {
                    mViewModel.getArrayList().set(index, model);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onChanged(ArrayList<NotificationModel> notificationModels) {
        // Every emission, even an empty or null list, clears all loading indicators and the
        // no-data text.
        mProgressBar.setVisibility(View.GONE);
        mShimmerImageView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mShimmerImageView.clearAnimation();
        mNoDataTextView.setVisibility(View.GONE);
        if (notificationModels != null && notificationModels.size() > 0) {
            // The scroll listener is removed before it is added, so repeated first pages never
            // attach it twice. Paging therefore cannot start before the first non-empty page
            // arrives.
            if (mViewModel.getPageNo() == 1) {
                mAdapter.addAll(notificationModels);
                mRecyclerView.removeOnScrollListener(scrollListener);
                mRecyclerView.addOnScrollListener(scrollListener);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.addNextPage(notificationModels);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void bubbleClicked(Context context) {
        // Goes to the top and shows the spinner. The spinner stays on until the list or message
        // LiveData fires.
        mLayoutManager.smoothScrollToPosition(mRecyclerView, null, 0);
        mSwipeRefreshLayout.setRefreshing(true);
        mViewModel.fetchLatestData(context, true);
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            // Only the two badge ids are handled, and other ids are ignored. A Show message reads
            // the stored count under "Pre_Label_Notify_Badge" and shows the bubble only when that
            // count is positive.
            if (localMessage.getId() == AppConstants.Hide_Activity_Badge)
                popupBubble.hide();
            else if (localMessage.getId() == AppConstants.Show_Activity_Badge) {
                mNoDataTextView.setVisibility(View.GONE);
                int count = NotificationsRepository.getBadgeCount(getBaseContext(), "Pre_Label_Notify_Badge");
                if (count > 0)
                    showActivityBadge(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
