/*
 * Shows a two-column grid of widgets fed by a MarketPlaceViewModel list, with an optional invite
 * banner and two child fragments for reward profile and user settings. onCreateView wires the
 * views, registers the LiveData observers and starts a first fetch. Each new list reaches
 * onChanged, which builds or refreshes the adapter through setupAdapter. initData attaches the
 * child fragments, picks a location, refetches and subscribes to local messages. Pull-to-refresh,
 * activity results and local messages can later trigger a refetch, a redraw, or a scroll-and-click
 * on a widget found by id.
 */
package com.lordato.fragment.bottomtab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.recyclerviewinsiderecyclerviewexample.BottomTabsEqualSpacingItemDecoration;
import com.lordato.adapters.bottomtabs.BottomTabsHalfWidthAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.constant.AppConstants;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.fragment.rewards.RewardProfileFragment;
import com.lordato.handlers.GSManager;
import com.lordato.handlers.WidgetClickHandlers;
import com.lordato.listener.MenuItemClickListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.utils.gpslocations.LocationChecker;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.viewmodels.MarketPlaceViewModel;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * Acts as three listeners at once: MenuItemClickListener (item clicks, scroll, bonus
 * clickability), LocalMessageCallback (handleMessage) and the Observer of the widget list
 * (onChanged).
 */
public class MarketPlaceTabFragment extends BaseContainerFragment implements MenuItemClickListener, LocalMessageCallback, Observer<ArrayList<HomeWidgetModel>> {
    private View rootView;
    /**
     * Stays null until the first non-empty list reaches setupAdapter; initData and
     * onActivityResult treat null as "nothing loaded yet".
     */
    private BottomTabsHalfWidthAdapter homeWidgetAdapter;
    private RecyclerView recyclerView;
    private MaterialProgressBar materialProgressBar;
    private NestedScrollView mNestedScrollView;
    private Context context;
    /**
     * Null until initData or pullToRefresh fills it, and passed to fetchData as it is, so the
     * fetch in onCreateView gets null on a first creation.
     */
    private UserLocationModel location;
    private View mInviteLayout;

    /**
     * Both child fragments are created at most once, in initData; a non-null value means the
     * fragment was already added.
     */
    private RewardProfileFragment profileSectionFragment;
    private UserSettingsFragment profileOptionFragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MarketPlaceViewModel mViewModel;

    public static MarketPlaceTabFragment newInstance() {
        Bundle args = new Bundle();
        MarketPlaceTabFragment fragment = new MarketPlaceTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only logs the creation time; all setup happens in the lifecycle callbacks.
     */
    public MarketPlaceTabFragment() {
        Log.d("onCreate", "Home tab:" + new Date());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider returns the same instance for the same owner and class, so the second
        // lookup in createViewModel gets this same object.
        mViewModel = new ViewModelProvider(this).get(MarketPlaceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView must look up the views before addObserver, whose callbacks touch
        // the progress bar, refresh layout and list.
        rootView = inflater.inflate(R.layout.fragment_marketplace_tab, container, false);
        context = getContext();
        initView();
        createViewModel();
        addObserver();
        // The first fetch passes false, while the refresh paths below pass true.
        mViewModel.fetchData(location, false);
        return rootView;
    }

    public void initView() {
        recyclerView = rootView.findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        materialProgressBar = rootView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        swipeRefreshLayout = rootView.findViewById(com.garlaren.lordato.view.R.id.swipe_refresh_layout);
        mNestedScrollView = rootView.findViewById(com.garlaren.lordato.view.R.id.nested_scroll_view);
        // Two grid columns; the decoration also gets 2 so spacing is computed per column, with
        // 10dp converted to pixels for this device.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new BottomTabsEqualSpacingItemDecoration((int) Utils.convertDpToPixel(10f, context), 2, false));
        // On the first creation the adapter is still null, and setupAdapter attaches it later;
        // when the view is recreated, the existing adapter is reattached here.
        recyclerView.setAdapter(homeWidgetAdapter);
        mInviteLayout = rootView.findViewById(R.id.invite_layout);
        // The list does not scroll by itself, so scrolling is left to the NestedScrollView that
        // setupAdapter resets to the top.
        recyclerView.setNestedScrollingEnabled(false);
        // pullToRefreshListener is a field initializer, so it is already set by the time this
        // runs.
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);

        // The cached app settings decide whether the banner is shown; its text and click handler
        // are set only when it is visible.
        if (LocalCacheDataHandler.getAppSettings(getContext()).isInviteLeftMenuBtn()) {
            setInviteButton();
            mInviteLayout.setVisibility(View.VISIBLE);
        } else
            mInviteLayout.setVisibility(View.GONE);
    }

    /**
     * Builds two-line banner text: the title at 0.7 relative size, a newline, then the second
     * string at 0.9 size in the extrabold family.
     */
    private void setInviteButton() {
        String text = getString(R.string.refer_earn_text_title);
        String text2nd = getString(R.string.invite_cashpoint_earn_text);

        TypefaceSpan proximaBoldSpan = new TypefaceSpan("proxima_nova_extrabold");
        SpannableString span2ndPart = new SpannableString(text2nd);
        span2ndPart.setSpan(proximaBoldSpan, 0, text2nd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2ndPart.setSpan(new RelativeSizeSpan(0.9f), 0, text2nd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // EXCLUSIVE_EXCLUSIVE keeps the 0.7 size span from stretching over the newline and second
        // part appended after it.
        ssb.setSpan(new RelativeSizeSpan(0.7f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("\n");
        ssb.append(span2ndPart);

        TextView inviteTextView = mInviteLayout.findViewById(com.garlaren.lordato.view.R.id.tv_01);
        inviteTextView.setText(ssb);
        mInviteLayout.setOnClickListener(inviteClickListener);
    }

    private void createViewModel() {
        mViewModel = new ViewModelProvider(this).get(MarketPlaceViewModel.class);
    }

    private void addObserver() {
        // Bound to the view lifecycle, so these observers go away with the view and are not
        // doubled when onCreateView runs again.
        mViewModel.getMutableLiveData().observe(getViewLifecycleOwner(), this);
        // Any loading-state value, whatever it holds, hides the progress bar and stops the refresh
        // spinner.
        mViewModel.getIsLoading().observe(this.getViewLifecycleOwner(), it -> {
            materialProgressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);

        });
        mViewModel.getErrorResponse().observe(this.getViewLifecycleOwner(), it -> {
        });
        // Null or empty messages are skipped; any other message is shown as a snackbar anchored on
        // the list.
        mViewModel.getToastResponse().observe(this.getViewLifecycleOwner(), message -> {
            if (!TextUtils.isEmpty(message)) {
                SnackbarUtils.setSnackBar(recyclerView, message);
            }
        });
    }

    /**
     * Adds the child fragments once, loads data when no adapter exists yet, registers for local
     * messages and animates the banner in.
     */
    public void initData() {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (profileSectionFragment == null)
            transaction.replace(R.id.reward_container, profileSectionFragment = new RewardProfileFragment());

        if (profileOptionFragment == null) {
            // The settings fragment gets the outer scroll view right after it is created.
            transaction.replace(R.id.profile_static_container, profileOptionFragment = new UserSettingsFragment());
            profileOptionFragment.setNestedScrollView(mNestedScrollView);
        }

        // Commits even when neither fragment was added, in which case the transaction is empty.
        transaction.commit();
        // Skipped once any list has been shown; later reloads go through pullToRefresh.
        if (homeWidgetAdapter == null) {
            // With a cache this triggers a non-forced fetch, and a forced fetch always follows
            // below, so up to two fetches run.
            if (mViewModel.isCacheExist())
                mViewModel.fetchData(this.location, false);
            // Location order: stored string, then the current field if location services are on,
            // then a default location if the field is null, else the current field. The stored
            // value must be "latitude,longitude": "24.8,67.0" gives latitude 24.8 and longitude
            // 67.0. A value without a comma or with non-numbers throws, and nothing here catches
            // it.
            if (!TextUtils.isEmpty(SharedPreferenceManager.getString(getContext(), "SP_LAST_KNOWN_LOCATION"))) {
                String location = SharedPreferenceManager.getString(getContext(), "SP_LAST_KNOWN_LOCATION");
                if (!TextUtils.isEmpty(location)) {
                    this.location = new UserLocationModel();
                    this.location.setLatitude(Double.parseDouble(location.split(",")[0]));
                    this.location.setLongitude(Double.parseDouble(location.split(",")[1]));
                }
                mViewModel.fetchData(this.location, true);
            } else if (LocationChecker.isLocationEnabled(getContext()))
                mViewModel.fetchData(this.location, true);
            else if (this.location == null) {
                this.location = Utils.getDefaultLocation(getContext());
                mViewModel.fetchData(this.location, true);
            } else
                mViewModel.fetchData(location, true);

        }
        // Matched by removeListener in onDestroy.
        LocalMessageManager.getInstance().addListener(this);
        if (mInviteLayout.getVisibility() == View.VISIBLE) {
            // Slide-in from the right plays only while the banner is visible.
            Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_right);
            mInviteLayout.startAnimation(slideIn);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. 11 loads data when none is shown yet; 22 awards
        // points under "PNU" and logs a tracking event; 111 loads or refreshes; 12 refreshes.
        // These checks are separate ifs, so a code may match more than one branch.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            if (homeWidgetAdapter == null)
                initData();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            RewardManager.getInstance().addPointsAgainstUser("PNU");
            ServicesTrackingManager.getInstance(context.getApplicationContext()).logEvent(TrackingEventsKey.ADD_PH_NUM_TICKET,
                    TrackingEventsKey.ADD_PH_NUM_TICKET.eventName);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            if (homeWidgetAdapter == null)
                initData();
            else
                pullToRefresh();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            pullToRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the addListener in initData.
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Smooth-scrolls the list back to its first row.
     */
    public void scrollUp() {
        recyclerView.smoothScrollToPosition(0);
    }

    private View.OnClickListener inviteClickListener = v -> GSManager.INSTANCE.openInviteDialog();

    /**
     * The first non-empty list creates the adapter and attaches it, and later lists replace its
     * data. Either way every row is redrawn and the outer scroll view jumps to the top. Any
     * exception is printed and dropped.
     */
    private void setupAdapter(ArrayList<HomeWidgetModel> updateList) {
        try {
            materialProgressBar.setVisibility(View.GONE);
            if (homeWidgetAdapter == null) {
                homeWidgetAdapter = new BottomTabsHalfWidthAdapter(getContext());
                homeWidgetAdapter.setUpdateList(updateList);
                recyclerView.setAdapter(homeWidgetAdapter);

            } else {
                homeWidgetAdapter.setUpdateList(updateList);
            }
            homeWidgetAdapter.notifyDataSetChanged();
            mNestedScrollView.scrollTo(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = this::pullToRefresh;

    /**
     * Offline, it stops the spinner and shows a snackbar. Online, it reloads the location from the
     * stored "latitude,longitude" string when one exists, else keeps the current field, then
     * forces a fetch. The spinner then stops through the isLoading observer.
     */
    private void pullToRefresh() {
        if (ConnectionDetector.isConnectingToInternet(context)) {
            if (!TextUtils.isEmpty(SharedPreferenceManager.getString(getContext(), "SP_LAST_KNOWN_LOCATION"))) {
                String location = SharedPreferenceManager.getString(getContext(), "SP_LAST_KNOWN_LOCATION");
                if (!TextUtils.isEmpty(location)) {
                    this.location = new UserLocationModel();
                    this.location.setLatitude(Double.parseDouble(location.split(",")[0]));
                    this.location.setLongitude(Double.parseDouble(location.split(",")[1]));
                }
            }
            mViewModel.fetchData(this.location, true);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            SnackbarUtils.setSnackBar(rootView, getString(R.string.internet_connection_error));
        }
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            // Feed_Navigation_Widget_Id passes arg1 as the child widget id and arg2 as the parent
            // id to navigateToIndex; id 37 redraws the rows if an adapter exists; other ids are
            // ignored.
            switch (localMessage.getId()) {
                case AppConstants.Feed_Navigation_Widget_Id:
                    navigateToIndex(localMessage.getArg1(), localMessage.getArg2());
                    break;
                case 37:
                    if (homeWidgetAdapter != null)
                        homeWidgetAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Once the list is laid out, scrolls to the matching widget and clicks it.
    private void navigateToIndex(int childWidgetID, int parentWidgetID) {
        BottomTabsHalfWidthAdapter adapter = homeWidgetAdapter;
        // Runs on every layout pass until removed. With no adapter or no rows it returns early and
        // stays registered, so it shows the toast and tries again on each later layout.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int index;
                if (homeWidgetAdapter == null || homeWidgetAdapter.getItemCount() <= 0) {
                    Toast.makeText(MarketPlaceTabFragment.this.getContext(), getString(R.string.widget_not_found_message), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Removed as soon as data exists, so the search below runs only once.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                boolean isFound = false;
                // Example: with parent 5 and child 9, a row with ID 5 whose children include 9
                // gets its own row clicked. A row whose ID equals the child id is clicked directly
                // and ends the whole loop. The break inside a child loop only leaves that inner
                // loop, and the outer loop goes on.
                for (HomeWidgetModel model : mViewModel.getArrayList()) {
                    if (model.getID() == parentWidgetID && model.getChildWidgetSections() != null) {
                        for (HomeWidgetModel item : model.getChildWidgetSections()) {
                            if (item.getID() == childWidgetID) {
                                index = mViewModel.getArrayList().indexOf(model);
                                if (index < 0) break;
                                recyclerView.scrollToPosition(index);
                                // scrollToPosition applies on a later layout pass, so a holder is
                                // found only if the row is already bound; otherwise requireNonNull
                                // throws inside this callback.
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                                Objects.requireNonNull(holder).itemView.performClick();
                                isFound = true;
                                break;
                            }
                        }

                    } else {
                        if (model.getID() == childWidgetID) {
                            index = mViewModel.getArrayList().indexOf(model);
                            if (index >= 0) {
                                recyclerView.scrollToPosition(index);
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
                                Objects.requireNonNull(holder).itemView.performClick();
                                isFound = true;
                            }
                            break;
                        } else {
                            // A row that matches neither id and has no children is passed over.
                            if (model.getChildWidgetSections() == null) continue;
                            for (HomeWidgetModel item : model.getChildWidgetSections()) {
                                if (item.getID() == childWidgetID) {
                                    int index1 = mViewModel.getArrayList().indexOf(model);
                                    if (index1 < 0) break;
                                    recyclerView.scrollToPosition(index1);
                                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index1);
                                    Objects.requireNonNull(holder).itemView.performClick();
                                    isFound = true;
                                    break;
                                }
                            }

                        }
                    }
                }
                // Reached when no row or child matched either id.
                if (!isFound)
                    Toast.makeText(MarketPlaceTabFragment.this.getContext(), getString(R.string.widget_not_found_message), Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onItemClick(int position, View view) {
        try {
            if (ConnectionDetector.isConnectingToInternet(getContext())) {
                HomeWidgetModel widgetModel = mViewModel.getArrayList().get(position);
                WidgetClickHandlers.getInstance().onClick(getActivity(), widgetModel, mViewModel.getArrayList(), "MENU_TAB");
            } else {
                SnackbarUtils.setSnackBar(rootView, getString(R.string.internet_connection_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(int position) {
        // Jumps to the row with no animation.
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void setMyBonusClickable(boolean value) {
        if (profileSectionFragment != null)
            profileSectionFragment.setBonusClickable(value);
    }

    @Override
    public void onChanged(ArrayList<HomeWidgetModel> updateList) {
        try {
            if (updateList != null && updateList.size() > 0) {
                setMyBonusClickable(false);
                setupAdapter(updateList);
            } else {
                if (homeWidgetAdapter != null) {
                    setMyBonusClickable(false);
                    homeWidgetAdapter.setUpdateList(new ArrayList<>());
                    homeWidgetAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
