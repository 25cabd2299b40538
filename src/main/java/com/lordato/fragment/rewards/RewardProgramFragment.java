/*
 * Shows the reward items of the first reward program in a vertical list and splices native ads
 * into that list. onCreate gets the activity-scoped RewardViewModel and AdsViewModel and starts
 * observing single ads. onCreateView builds the list and calls refreshFragmentData, which requests
 * programs only when there is nothing to show. The results come back through the RewardsListener
 * callbacks: OnProgramReceived creates or refills the adapter and asks for an ad, which the
 * observer inserts at the first visible row. Scroll state changes pass the list to
 * AdsViewModel.loadRewardAds, and onDestroy unregisters from local messages and destroys the
 * native ads still in the list.
 */
package com.lordato.fragment.rewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.reward.program.RewardRedeemAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.repo.AdsRepository;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.listener.RewardsListener;
import com.lordato.model.FeedsModel;
import com.lordato.model.HistoryItemModel;
import com.lordato.model.RewardItemsmModel;
import com.lordato.model.RewardProgramModel;
import com.lordato.utils.RecyclerViewScrollListener;
import com.lordato.utils.SpacesItemDecoration;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardActivity;
import com.lordato.view.services.reward.RewardViewModel;
import com.lordato.viewmodels.AdsViewModel;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RewardProgramFragment extends BaseContainerFragment implements RewardsListener, LocalMessageCallback {

    private MaterialProgressBar materialProgressBar;
    private RecyclerView recycleView;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView errorTV;
    /**
     * Null until the first non-empty program result arrives. Its getRewardList() is the list
     * behind the view, and both ad insertion and refresh change it in place.
     */
    private RewardRedeemAdapter programAdapter;
    private RewardViewModel rewardViewModel;
    private SpacesItemDecoration spacesItemDecoration;
    /**
     * Set in onCreateView by casting the host activity, so the host must be a RewardActivity; its
     * rewardViewModel field is handed to the adapter and to loadRewardAds.
     */
    private RewardActivity rewardActivity;
    private AdsViewModel mAdsViewModel;

    public static RewardProgramFragment newInstance() {
        RewardProgramFragment fragment = new RewardProgramFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createViewModel();
    }

    private void createViewModel() {
        try {
            // Scoping to the activity gives these view models the host's lifetime, so they are
            // shared with it and survive this fragment's view being rebuilt.
            rewardViewModel = new ViewModelProvider(getActivity()).get(RewardViewModel.class);
            mAdsViewModel = new ViewModelProvider(getActivity()).get(AdsViewModel.class);

            // Both view models get the point info ad type before the observer is registered, so
            // every later ad request from this screen uses it.
            mAdsViewModel.setAdType(AdsRepository.LordaToAdsType.CashPointsPointInfoAds.getValue());
            rewardViewModel.setAdsType(AdsRepository.LordaToAdsType.CashPointsPointInfoAds);

            // The observer is tied to the fragment's lifecycle, so it is removed when the
            // fragment is destroyed.
            mAdsViewModel.getSingleAdApiCallBackLiveData().observe(this, feedsModel -> {
                // The ad goes at the first visible row: if row 4 is at the top, the ad is inserted
                // at 4 and the old item 4 moves to 5. When no row is visible,
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) and the ad is
                // dropped.
                int firstPos = ((LinearLayoutManager) recycleView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                if (firstPos > -1) {
                    RewardProgramFragment.this.createAndInsertAd(firstPos, feedsModel);

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the ad's native ad and type in a list item and lets RewardViewModel place it against
     * the current list. The view model reports the position to use through insertAtPointInfoList.
     */
    public void createAndInsertAd(int position, final FeedsModel feedsModel) {
        RewardItemsmModel rewardItemsmModel = new RewardItemsmModel();
        rewardItemsmModel.setUnifiedNativeAd(feedsModel.getUnifiedNativeAd());
        rewardItemsmModel.setType(feedsModel.getType());
        rewardViewModel.singleAdInsertionToPointInfoList(rewardItemsmModel, programAdapter.getRewardList(), position, new RewardViewModel.RewardReedemListener() {
            @Override
            public void insertAtPointInfoList(RewardItemsmModel rewardItems, int position) {
                programAdapter.getRewardList().add(position, rewardItems);
                // Clearing the recycled pool stops cached holders from being reused for rows whose
                // positions just shifted. Posting the notify defers it until after any layout or
                // scroll pass in progress, during which RecyclerView refuses data change
                // notifications.
                recycleView.getRecycledViewPool().clear();
                recycleView.post(()->{
                    programAdapter.notifyDataSetChanged();
                });
            }

            // This list holds only point info items, so history insertions are ignored.
            @Override
            public void insertAtHistoryInfoList(HistoryItemModel historyItemModel, int position) {
            }
        });
    }

    private RecyclerViewScrollListener onScrollListener = new RecyclerViewScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // The ad type is set again on each scroll state change because the activity-scoped
            // AdsViewModel keeps it as shared state.
            mAdsViewModel.setAdType(AdsRepository.LordaToAdsType.CashPointsPointInfoAds.getValue());
            // Before the first result there is no list to pass, so scrolling then loads no ads.
            if(programAdapter != null) {
                mAdsViewModel.loadRewardAds(programAdapter.getRewardList(), view.getScrollState(), (LinearLayoutManager) view.getLayoutManager(), rewardActivity.rewardViewModel);
            }
        }

        @Override
        public void onEndOfScrollReached(RecyclerView recycleView) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reward_program, container, false);


        recycleView = view.findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        recycleView.addOnScrollListener(onScrollListener);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recycleView.setLayoutManager(mLinearLayoutManager);

        materialProgressBar = view.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        errorTV = view.findViewById(R.id.errorTV);

        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        spacesItemDecoration = new SpacesItemDecoration(0, 0, 0, (int) Utils.convertDpToPixel(5, getContext()));

        rewardActivity = (RewardActivity) getActivity();
        // A view rebuilt for a fragment that still holds its adapter reattaches the existing
        // items. refreshFragmentData then makes no new request because the adapter is not empty.
        if (programAdapter != null) {
            recycleView.setAdapter(programAdapter);
            recycleView.setVisibility(View.VISIBLE);
        }
        refreshFragmentData();
        return view;
    }

    public void refreshFragmentData() {
        try {
            // A request is made only when there is no adapter or it has 0 items; a populated list
            // is never refetched here.
            if (programAdapter == null || programAdapter.getItemCount() <= 0) {

                errorTV.setVisibility(View.GONE);
                materialProgressBar.setVisibility(View.VISIBLE);

                // The result returns to this fragment through OnProgramReceived, or through
                // OnError on failure.
                rewardViewModel.getRewardsProgram(this);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void OnProgramReceived(ArrayList<RewardProgramModel> rewardProgramModels) {
        materialProgressBar.setVisibility(View.GONE);
        errorTV.setVisibility(View.GONE);
        if (rewardProgramModels != null && !rewardProgramModels.isEmpty()) {
            errorTV.setVisibility(View.GONE);

            // Only the first program's items are shown, and any further programs in the result are
            // ignored.
            ArrayList<RewardItemsmModel> rewardItems = rewardProgramModels.get(0).getRewardItems();
            if (rewardItems != null && !rewardItems.isEmpty()) {
                // The first non-empty result builds the adapter and registers for local messages.
                // Later results take the else branch, so registration happens once.
                if (programAdapter == null) {
                    programAdapter = new RewardRedeemAdapter(rewardActivity.rewardViewModel, rewardItems, getActivity(), this);
                    setRewardProgramAdapter();

                    mAdsViewModel.setAdType(AdsRepository.LordaToAdsType.CashPointsPointInfoAds.getValue());
                    mAdsViewModel.loadAd();
                } else {
                    // Clearing and refilling keeps the same list object that the adapter and ad
                    // insertion hold, instead of swapping in a new one.
                    programAdapter.getRewardList().clear();
                    recycleView.getRecycledViewPool().clear();
                    programAdapter.getRewardList().addAll(rewardItems);
                    programAdapter.notifyDataSetChanged();

                    mAdsViewModel.setAdType(AdsRepository.LordaToAdsType.CashPointsPointInfoAds.getValue());
                    mAdsViewModel.loadAd();
                }
            } else {
                // A program with no items shows the error text, and so does an empty or null
                // result.
                errorTV.setVisibility(View.VISIBLE);
            }
        } else {
            errorTV.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void OnError(String error) {
        try {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            // Hides the spinner and shows the error text in addition to the toast. Any exception
            // thrown here is only logged.
            materialProgressBar.setVisibility(View.GONE);
            errorTV.setVisibility(View.VISIBLE);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    private void setRewardProgramAdapter() {
        recycleView.setAdapter(programAdapter);
        recycleView.setVisibility(View.VISIBLE);
        recycleView.removeItemDecoration(spacesItemDecoration);

        // Paired with removeListener in onDestroy; afterwards handleMessage receives local
        // messages.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void OnHistoryReceived(ArrayList<HistoryItemModel> rewardHistoryModel) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalMessageManager.getInstance().removeListener(this);
        if (programAdapter != null && programAdapter.getRewardList().size() > 0) {
            // Iterates a shallow copy (ArrayList.clone returns Object, hence the cast), so changes
            // to the adapter's list don't disturb the loop. observeOn(mainThread) makes destroy()
            // run on the main thread.
            Observable.fromIterable((ArrayList<RewardItemsmModel>) programAdapter.getRewardList().clone())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RewardItemsmModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(RewardItemsmModel rewardItemsmModel) {
                            // items of type 13 hold a native ad that has to be released
                            if (rewardItemsmModel.getType() == 13) {
                                rewardItemsmModel.getUnifiedNativeAd().destroy();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void handleMessage(@NonNull LocalMessage message) {
        try {
            // Only message id 33 triggers a full redraw; other ids are ignored.
            if (message.getId() == 33) {
                programAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
