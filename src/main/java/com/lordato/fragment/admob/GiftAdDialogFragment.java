/*
 * Shows a dialog that counts down five seconds before an ad plays and lets the user opt out first.
 * newInstance packs the reward amount, reward type, owner name and ad type into the arguments, and
 * onCreateView reads them back to pick the title. onCreateView also wires both buttons to cancelAd
 * and starts the timer. When the timer finishes, the dialog closes and the listener's onShowAd
 * runs; cancelling stops the timer, closes the dialog and calls onCancelAd. The listener must be
 * set with setAdDialogInteractionListener, or neither callback fires.
 */
package com.lordato.fragment.admob;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lordato.data.repo.AdsRepository;
import com.lordato.model.svf.response.User;
import com.lordato.view.R;

public class GiftAdDialogFragment extends DialogFragment {

    public static final String AD_TYPE = "AdType";
    public static final String OWNER = "owner";

    private static final String TAG = "AdDialogFragment";

    /**
     * In seconds; createTimer multiplies it by 1000 to get the timer length in milliseconds.
     */
    private static final long COUNTER_TIME = 5;
    /**
     * The whole-second value shown on screen, rewritten on every tick.
     */
    private long timeRemaining;

    private CountDownTimer countDownTimer;

    public interface AdDialogInteractionListener {
        void onShowAd();
        void onCancelAd();
    }

    public static final String REWARD_AMOUNT = "rewardAmount";
    public static final String REWARD_TYPE = "rewardType";

    private AdDialogInteractionListener listener;

    /**
     * A null user stores an empty owner name, so the OWNER key is always present and the feed gift
     * title is then built with that empty name.
     */
    public static GiftAdDialogFragment newInstance(int rewardAmount, String rewardType, User user, String adType) {
        GiftAdDialogFragment gameOverDialogFragment = new GiftAdDialogFragment();

        Bundle args = new Bundle();
        args.putInt(REWARD_AMOUNT, rewardAmount);
        args.putString(REWARD_TYPE, rewardType);
        if(user != null){
            args.putString(OWNER, user.getSpUserName());
        }else{
            args.putString(OWNER, "");
        }
        args.putString(AD_TYPE, adType);
        gameOverDialogFragment.setArguments(args);

        return gameOverDialogFragment;
    }

    public void setAdDialogInteractionListener(AdDialogInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        LayoutInflater requireActivity = requireActivity().getLayoutInflater();
        View view = requireActivity.inflate(R.layout.dialog_gift_ad, container);

        TextView adTitle = view.findViewById(R.id.adTitle);
        TextView adNoThanks = view.findViewById(R.id.adNoThanks);
        ImageView closeAd = view.findViewById(R.id.closeButtonImageView);


        // These defaults fail the reward branch's checks (positive amount, non-null type), so
        // without arguments that title is never set.
        int rewardAmount = -1;
        String rewardType = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            rewardAmount = bundle.getInt(REWARD_AMOUNT);
            rewardType = bundle.getString(REWARD_TYPE);
        }
        // Gift ads on feeds show the owner's name instead of the reward text
        if (bundle != null && bundle.getString(AD_TYPE)
                .equals(AdsRepository.LordaToAdsType.GiftFullScreenAdOnFeeds.getValue())||
                (bundle != null && bundle.getString(AD_TYPE)
                        .equals(AdsRepository.LordaToAdsType.GiftFullScreenAdOnUserFeeds.getValue()))) {
            adTitle.setText(getString(R.string.gift_send_text,bundle.getString(OWNER)));
        }else if (rewardAmount > 0 && rewardType != null) {
            adTitle.setText(getString(R.string.more_coins_text, rewardAmount, rewardType));
        }
        adNoThanks.setText(getString(R.string.negative_button_text));

        adNoThanks.setOnClickListener(v -> cancelAd());
        closeAd.setOnClickListener(v -> cancelAd());

        createTimer(view);
        // Back press and outside touches do not close the dialog. Only the two buttons or the
        // timer do. dismiss() does not go through onCancel, so the buttons call onCancelAd themselves.
        setCancelable(false);

        return view;
    }

    /**
     * The timer is stopped first so its onFinish cannot later call onShowAd after the user has
     * declined.
     */
    private void cancelAd() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        dismiss();
        if (listener != null) {
            Log.d(TAG, "cancelAd: Calling onCancelAd().");
            listener.onCancelAd();
        }
    }

    private void createTimer(View dialogView) {
        final TextView tvTimer = dialogView.findViewById(R.id.timer);

        // It ticks every 50 ms so the shown second changes soon after each boundary.
        countDownTimer = new CountDownTimer(COUNTER_TIME * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Display the remaining seconds to the user.
                timeRemaining = ((millisUntilFinished / 1000) + 1);
                tvTimer.setText(String.format(getString(R.string.ad_starting_in_text), timeRemaining));
            }

            @Override
            public void onFinish() {
                // The dialog may already be gone when the timer ends; the null check avoids
                // dismissing nothing.
                if (getDialog() != null) {
                    getDialog().dismiss();
                }

                if (listener != null) {
                    Log.d(TAG, "onFinish: Calling onShowAd().");
                    listener.onShowAd();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Back press and outside touches are blocked by setCancelable(false), but any other framework
     * cancel still reports onCancelAd here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            Log.d(TAG, "onCancel: Calling onCancelAd().");
            listener.onCancelAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: Cancelling the timer.");
        countDownTimer.cancel();
        countDownTimer = null;
    }
}
