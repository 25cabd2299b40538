/*
 * Shows the surahs in a swipeable pager and plays their ayahs through a bound QuranAudioService,
 * letting only surah id "1" play until an in-app purchase is recorded. onStart starts and binds
 * the service. On connection, the audio buttons are wired and a PlaybackListener is registered, so
 * the service can push play, stop, progress and current-row updates back into the seek bar, the
 * timer and the pager's current fragment. Page swipes, new intents, local messages and button taps
 * retarget the service's playing list and ayah position, then pass through
 * onPurchaseButtonClicked, which either shows the controls and plays or starts the billing flow.
 * Repeat and continuous playback are two shared-preference flags that this code never turns on
 * together.
 */
package com.lordato.view.koran;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.audioplayer.Playback;
import com.downloadersp.PRDownloader;
import com.taltaria.PurchaseController;
import com.taltaria.billing.BillingConstants;
import com.taltaria.billing.BillingManager;
import com.lordato.adapters.quran.QuranPagerAdapter;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.model.QuranSurahModel;
import com.lordato.service.QuranAudioService;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Acts as its own click listener and LocalMessageCallback, so onClick dispatches on view ids and
 * handleMessage dispatches on message ids.
 */
public class QuranAyahActivity extends BaseActivity implements View.OnClickListener, LocalMessageCallback {
    private static final String TAG = QuranAyahActivity.class.getSimpleName();
    private ImageButton leftImageButton, rightImageButton, playPauseButton, nextAudioButton, prevAudioButton, repeatButton, continuousButton;
    private ProgressBar ayahSeekBar;
    private Handler mHanlder;
    private TextView timerTextView, nextSurahTextView, prevSurahTextView, surahTextView;
    private ArrayList<QuranSurahModel> surahList;

    private ViewPager viewPager;
    private CardView mediaPlayerLayout;
    /**
     * Set true in onServiceConnected and carried through saved instance state. playAudio uses it
     * to choose between binding and broadcasting, and onDestroy unbinds only when it is true.
     */
    boolean serviceBound = false;
    private BillingManager mBillingManager;
    /**
     * True when the product id is found in the local database, or once a billing callback or
     * message 52 sets it; while true, every surah passes the gate.
     */
    private boolean isPurchase = false;
    private QuranAudioService quranAudioService;
    /**
     * Holds the last value passed to onPlaybackStateChanged; here it only drives the play/pause
     * icon.
     */
    private int state = PlaybackStateCompat.STATE_STOPPED;
    private PlaybackListener playbackListener;
    /**
     * Polls the player every 100 ms and reposts itself only while it is playing, so a pause or
     * stop ends the loop on its next tick; stop() also removes it. For example, position 65000 ms
     * with duration 200000 ms shows "01:05/03:20".
     */
    private Runnable updateSeekBarTime = new Runnable() {
        @Override
        public void run() {
            // Posted only from PlaybackListener.start, which the service can call only after
            // onServiceConnected has set quranAudioService.
            int currentProgress = quranAudioService.getMediaPlayer().getCurrentPosition();
            ayahSeekBar.setProgress(currentProgress);
            if (currentProgress > -1) {
                if (quranAudioService.getMediaPlayer().isPlaying()) {
                    String currentProgressString = DurationFormatUtils.formatDuration(currentProgress, "mm:ss", true);
                    String totalDurationValue = DurationFormatUtils.formatDuration(quranAudioService.getMediaPlayer().getDuration(), "mm:ss", true);
                    timerTextView.setText(TextUtils.concat(currentProgressString, "/", totalDurationValue));
                    mHanlder.postDelayed(this, 100L);
                }
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast relies on the service returning its LocalBinder from the same process.
            QuranAudioService.LocalBinder binder = (QuranAudioService.LocalBinder) iBinder;
            quranAudioService = binder.getService();
            serviceBound = true;
            Log.d("TAG", "Service Bound");
            // Must run before the listener is registered, because it creates mHanlder, which
            // PlaybackListener.start posts to.
            connectToSession();
            playbackListener = new PlaybackListener();
            quranAudioService.registerPlayback(playbackListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only clears the flag; the quranAudioService reference is kept.
            serviceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_ayah);
        findViews();
    }

    private static final String DIALOG_TAG = "dialog";
    private QuranPagerAdapter pagerAdapter;

    /**
     * Binds views, resets the playback-mode flags, loads the surah list into the pager, applies
     * the intent's start position, subscribes to local messages and prepares billing when nothing
     * is purchased.
     */
    private void findViews() {
        TextView titleTextView = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        surahTextView = (TextView) findViewById(R.id.surah_name_text_view);
        nextSurahTextView = (TextView) findViewById(R.id.next_text_view);
        prevSurahTextView = (TextView) findViewById(R.id.previous_text_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        titleTextView.setText(R.string.koran_text);
        timerTextView = (TextView) findViewById(R.id.timer_text_view);
        ayahSeekBar = (ProgressBar) findViewById(R.id.audio_seek_bar);
        continuousButton = (ImageButton) findViewById(R.id.continuous_image_button);
        mediaPlayerLayout = (CardView) findViewById(R.id.controls_container);
        leftImageButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        rightImageButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        rightImageButton.setImageResource(R.drawable.quran_menu_icon);
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setOnClickListener(this);
        leftImageButton.setOnClickListener(this);
        playPauseButton = (ImageButton) findViewById(R.id.play_image_button);
        nextAudioButton = (ImageButton) findViewById(R.id.next_image_button);
        prevAudioButton = (ImageButton) findViewById(R.id.prev_image_button);
        repeatButton = (ImageButton) findViewById(R.id.repeat_image_button);
        findViewById(R.id.top).setBackgroundResource(R.drawable.quran_header_bg);
        mediaPlayerLayout.setPreventCornerOverlap(false);
        // Both branches leave repeat off and continuous on, so the screen always opens in
        // continuous mode with an unselected repeat icon, whatever was saved before.
        if (SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Surah_Repeating")) {
            repeatButton.setImageResource(R.drawable.unselected_audio_repeat_icon);
            SharedPreferenceManager.saveFlag(getBaseContext(), true, "Pref_Quran_Continuous_Playing");
            SharedPreferenceManager.saveFlag(getBaseContext(), false, "Pref_Quran_Surah_Repeating");
        } else {
            repeatButton.setImageResource(R.drawable.unselected_audio_repeat_icon);
            SharedPreferenceManager.saveFlag(getBaseContext(), true, "Pref_Quran_Continuous_Playing");
        }
        // After the block above this flag is always true, so the selected continuous icon is the
        // one shown.
        if (SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Continuous_Playing")) {
            continuousButton.setImageResource(R.drawable.selected_audio_continous_icon);
        } else {
            continuousButton.setImageResource(R.drawable.unselected_audio_continous_icon);
        }

        // Any failure from here on is only printed, and the screen keeps whatever was set up
        // before it.
        try {
            surahList = InitialDataDBManager.getInstance(getBaseContext()).getSurahList();
            String ayahId = null;
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("AyahId"))
                ayahId = getIntent().getExtras().getString("AyahId");
            // SurahId is used directly as the pager position, and the adapter receives it plus one
            // as a string. For example, SurahId 2 selects page 2 and passes "3"; when the extra is
            // missing, -1 passes "0".
            int surahId = -1;
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("SurahId"))
                surahId = getIntent().getExtras().getInt("SurahId");
            pagerAdapter = new QuranPagerAdapter(getSupportFragmentManager(), this, this, surahList, titleTextView, ayahId, String.valueOf(surahId + 1));
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.d("onPageSelected", "position:" + position);
                    surahTextView.setText(surahList.get(position).getSurahName().getDa() + " " + surahList.get(position).getSurahName().getAr());
                    // Hides the next label on the last page and the previous label on the first
                    // page.
                    if (position == pagerAdapter.getCount() - 1) {
                        nextSurahTextView.setVisibility(View.INVISIBLE);
                    } else {
                        nextSurahTextView.setVisibility(View.VISIBLE);
                    }

                    if (position == 0) {
                        prevSurahTextView.setVisibility(View.INVISIBLE);
                    } else {
                        prevSurahTextView.setVisibility(View.VISIBLE);
                    }
                    timerTextView.setText(TextUtils.concat("00:00", "/", "00:00"));
                    ayahSeekBar.setMax(0);
                    ayahSeekBar.setProgress(0);
                    onPlaybackStateChanged(PlaybackStateCompat.STATE_STOPPED);
                    if(quranAudioService != null && quranAudioService.getMediaPlayer() != null) {
                        // Runs before the reset below, so it passes the position the service held
                        // for the previous page.
                        playbackListener.setCurrentMediaId(quranAudioService.getAyahPlayingPosition());
                        if (!quranAudioService.getMediaPlayer().isPlaying() && !SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Continuous_Playing")) {
                            quranAudioService.setAyahPlayingPosition(0);
                            quranAudioService.setPlayingList(surahList.get(position).getAyahs());
                            quranAudioService.stopMedia();
                        } else {
                            quranAudioService.setAyahPlayingPosition(0);
                            quranAudioService.setPlayingList(surahList.get(position).getAyahs());
                            if (quranAudioService.getMediaPlayer().isPlaying()) {
                                quranAudioService.stopMedia();
                            }
                            onPurchaseButtonClicked();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // With the chronological-order flag set, an Id extra overrides SurahId with the list
            // index of the entry whose surahId parses to that Id. For example, if the entry with
            // surahId "96" sits at index 0, the page becomes 0. Without the flag, Id is ignored.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("Id")) {
                int id = getIntent().getExtras().getInt("Id");
                if (SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Chronological_Order")) {
                    for (QuranSurahModel quranSurahModel : surahList) {
                        if (id == Integer.parseInt(quranSurahModel.getSurahId())) {
                            surahId = surahList.indexOf(quranSurahModel);
                            break;
                        }
                    }
                }
            }
            if (surahId > -1)
                viewPager.setCurrentItem(surahId);

            // Repeats the label and visibility logic of onPageSelected so the starting page shows
            // the right header.
            surahTextView.setText(surahList.get(surahId).getSurahName().getDa() + " " + surahList.get(surahId).getSurahName().getAr());
            if (surahId == pagerAdapter.getCount() - 1) {
                nextSurahTextView.setVisibility(View.INVISIBLE);
            } else {
                nextSurahTextView.setVisibility(View.VISIBLE);
            }

            if (surahId == 0) {
                prevSurahTextView.setVisibility(View.INVISIBLE);
            } else {
                prevSurahTextView.setVisibility(View.VISIBLE);
            }
            nextSurahTextView.setOnClickListener(this);
            prevSurahTextView.setOnClickListener(this);
            LocalMessageManager.getInstance().addListener(this);
            // A purchase row in the local database means no BillingManager is made here;
            // onPurchaseButtonClicked creates one lazily when the gate needs it.
            isPurchase = InitialDataDBManager.getInstance(this).getAppProductId(BillingConstants.getKlareKoranProductId(getBaseContext())) != null;
            if (!isPurchase) {
                mBillingManager = new BillingManager(this, new UpdateListener());
            }
        } catch (Exception fe) {
            fe.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("TAG", "new intent:");
        try {
            if (playbackListener != null) {
                quranAudioService.stopMedia();
                hidePlaybackControls();
                quranAudioService.resetMediaPlayer();
            }
            String ayahId = null;
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("AyahId"))
                ayahId = intent.getExtras().getString("AyahId");
            int surahId = -1;
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("SurahId"))
                surahId = intent.getExtras().getInt("SurahId");
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("Id")) {
                int id = intent.getExtras().getInt("Id");
                if (SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Chronological_Order")) {
                    for (QuranSurahModel quranSurahModel : surahList) {
                        if (id == Integer.parseInt(quranSurahModel.getSurahId())) {
                            surahId = surahList.indexOf(quranSurahModel);
                            break;
                        }
                    }
                }
            }
            // The adapter gets the ayah id and the surah string before the page switch, using the
            // same plus-one rule as in findViews.
            pagerAdapter.setSelectedPosition(ayahId, String.valueOf(surahId + 1));
            if (surahId > -1)
                viewPager.setCurrentItem(surahId);

            surahTextView.setText(surahList.get(surahId).getSurahName().getDa() + " " + surahList.get(surahId).getSurahName().getAr());
            if (surahId == pagerAdapter.getCount() - 1) {
                nextSurahTextView.setVisibility(View.INVISIBLE);
            } else {
                nextSurahTextView.setVisibility(View.VISIBLE);
            }

            if (surahId == 0) {
                prevSurahTextView.setVisibility(View.INVISIBLE);
            } else {
                prevSurahTextView.setVisibility(View.VISIBLE);
            }
            if (playbackListener != null)
                playbackListener.setCurrentMediaId(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static final String TAG_SAVE_STATE_SERVICE = "ServiceState";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Restored in onRestoreInstanceState, so the bound flag carries across recreation.
        savedInstanceState.putBoolean(TAG_SAVE_STATE_SERVICE, serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean(TAG_SAVE_STATE_SERVICE);
    }

    @Override
    public void finish() {
        super.finish();
        SharedPreferenceManager.saveFlag(getBaseContext(), false, "Pref_Quran_Surah_Repeating");
        SharedPreferenceManager.saveFlag(getBaseContext(), true, "Pref_Quran_Continuous_Playing");
    }

    @Override
    protected void onDestroy() {
        LocalMessageManager.getInstance().removeListener(this);
        PRDownloader.cancelAll();
        super.onDestroy();
        if (serviceBound) {
            unbindService(serviceConnection);
            quranAudioService.stopSelf();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Activity onStart");
        try {
            Intent serviceIntent = new Intent(this, QuranAudioService.class);
            startService(serviceIntent);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the ayah at the service's playing position in the current page's surah and passes
     * when its surah model id is "1" or a purchase is recorded.
     */
    public boolean isCurrentSurahPurchased() {
        return surahList.get(viewPager.getCurrentItem()).getAyahs().get(quranAudioService.getAyahPlayingPosition()).getQuranSurahModel().getSurahId().equals("1") || isPurchase;
    }

    /**
     * Sets the playing list first, so the service must already be connected. When bound, it sends
     * a broadcast with that action and no extras to the receiver that plays the list; otherwise it
     * starts and binds again.
     */
    public void playAudio() {
        quranAudioService.setPlayingList(surahList.get(viewPager.getCurrentItem()).getAyahs());
        if (!serviceBound) {
            Intent serviceIntent = new Intent(this, QuranAudioService.class);
            startService(serviceIntent);
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Intent playData = new Intent("com.garlaren.lordato.view.Broadbast_Play_New_Ayah");
            sendBroadcast(playData);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == nextSurahTextView.getId()) {
            nextPage();
        } else if (view.getId() == prevSurahTextView.getId()) {
            previousPage();
        } else if (leftImageButton.getId() == view.getId()) {
            finish();
        } else if (view.getId() == rightImageButton.getId()) {
            showQuranMenu(view, quranAudioService);
        } else if (prevAudioButton.getId() == view.getId()) {
            quranAudioService.skipToPrevious();
        } else if (nextAudioButton.getId() == view.getId()) {
            quranAudioService.skipToNext();
        } else if (repeatButton.getId() == view.getId()) {
            SharedPreferenceManager.saveFlag(getBaseContext(), !SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Surah_Repeating"), "Pref_Quran_Surah_Repeating");
            SharedPreferenceManager.saveFlag(getBaseContext(), false, "Pref_Quran_Continuous_Playing");
            setContinousRepeat();
            if (SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Surah_Repeating"))
                Toast.makeText(getBaseContext(), R.string.repeat_surah_text, Toast.LENGTH_SHORT).show();
        } else if (continuousButton.getId() == view.getId()) {
            SharedPreferenceManager.saveFlag(getBaseContext(), !SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Continuous_Playing"), "Pref_Quran_Continuous_Playing");
            SharedPreferenceManager.saveFlag(getBaseContext(), false, "Pref_Quran_Surah_Repeating");
            setContinousRepeat();
            if (SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Continuous_Playing"))
                Toast.makeText(getBaseContext(), R.string.continue_surah_text, Toast.LENGTH_SHORT).show();
        } else if (playPauseButton.getId() == view.getId()) {
            try {
                if (quranAudioService.getMediaPlayer() != null && quranAudioService.getMediaPlayer().isPlaying()) {
                    quranAudioService.pauseMedia();
                    onPlaybackStateChanged(PlaybackStateCompat.STATE_PAUSED);
                } else {
                    onPurchaseButtonClicked();
                    onPlaybackStateChanged(PlaybackStateCompat.STATE_PLAYING);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes both mode icons from the saved flags.
     */
    private void setContinousRepeat() {
        if (SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Surah_Repeating")) {
            repeatButton.setImageResource(R.drawable.selected_audio_repeat_icon);
        } else {
            repeatButton.setImageResource(R.drawable.unselected_audio_repeat_icon);
        }
        if (SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Quran_Continuous_Playing")) {
            continuousButton.setImageResource(R.drawable.selected_audio_continous_icon);
        } else {
            continuousButton.setImageResource(R.drawable.unselected_audio_continous_icon);
        }
    }

    /**
     * Visibility is decided from the current page before moving, so the label hides only when
     * already on the last page. ViewPager clamps a target past the end; with 10 pages at position
     * 9, the target 10 stays on 9.
     */
    private void nextPage() {
        int position = viewPager.getCurrentItem();
        int count = pagerAdapter.getCount();
        if (position + 1 >= count) {
            nextSurahTextView.setVisibility(View.GONE);
        } else {
            nextSurahTextView.setVisibility(View.VISIBLE);
        }
        viewPager.setCurrentItem(position + 1, true);
    }

    /**
     * From the first page, the target wraps to the last page. For example, with 10 pages, position
     * 0 goes to 9 and position 4 goes to 3.
     */
    private void previousPage() {
        int position = viewPager.getCurrentItem();
        int count = pagerAdapter.getCount();
        viewPager.setCurrentItem(position - 1 < 0 ? (count - 1) : position - 1, true);
        // If the animated move left the current item unchanged, it steps back once without
        // animation, provided a previous page exists.
        if (viewPager.getCurrentItem() == position && viewPager.getCurrentItem() - 1 >= 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
        if (viewPager.getCurrentItem() == 0) {
            prevSurahTextView.setVisibility(View.GONE);
        } else {
            prevSurahTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            if (localMessage.getId() == 49) {
                quranAudioService.setAyahPlayingPosition(localMessage.getArg1());
                onPurchaseButtonClicked();
            } else if (localMessage.getId() == 50) {
                nextPage();
            } else if (localMessage.getId() == 51) {
                previousPage();
            } else if (localMessage.getId() == 52) {
                isPurchase = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same check as isCurrentSurahPurchased. For a locked surah, it removes the
     * service notification, hides the controls and creates a BillingManager if needed. It then
     * starts the purchase flow or shows the billing error based on the response code; any other
     * code does nothing. An allowed surah shows the controls and plays.
     */
    public void onPurchaseButtonClicked() {
        if (!surahList.get(viewPager.getCurrentItem()).getAyahs().get(quranAudioService.getAyahPlayingPosition()).getQuranSurahModel().getSurahId().equals("1") && !isPurchase) {
            quranAudioService.removeNotification();
            hidePlaybackControls();
            if (mBillingManager == null) {
                mBillingManager = new BillingManager(this, new UpdateListener());
            }
            // 0: billing client ready, 3: billing unavailable
            if (mBillingManager.getBillingClientResponseCode() == 0) {
                mBillingManager.initiatePurchaseFlow(BillingConstants.getKlareKoranProductId(getBaseContext()), "inapp");
            } else if (mBillingManager.getBillingClientResponseCode() == 3) {
                showBillingError();
            }
        } else {
            shouldShowControls();
            playAudio();
        }
    }

    /**
     * Receives BillingManager callbacks and updates isPurchase on this activity.
     */
    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {

        }

        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            if (!isPurchase) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(BillingConstants.getKlareKoranProductId(getBaseContext()))) {
                        isPurchase = true;
                        onPurchaseButtonClicked();
                        new PurchaseController(QuranAyahActivity.this).registerPurchaseItem(purchase, true);
                        Log.d(TAG, "You are Premium! Congratulations!!!");
                    }
                }
            }
        }

        @Override
        public void onPurchaseError(int response) {
            Log.d("TAG", "On purchase error: " + response);
            if (response == 3) {
                try {
                    showBillingError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAlreadyPurchaseList(List<Purchase> purchases) {
            if (!isPurchase) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(BillingConstants.getKlareKoranProductId(getBaseContext()))) {
                        isPurchase = true;
                        new PurchaseController(QuranAyahActivity.this).registerPurchaseItem(purchase, true);
                        Log.d(TAG, "You are Premium! Congratulations!!!");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Switches only from VISIBLE to GONE, so an INVISIBLE layout is left as it is.
     */
    protected void hidePlaybackControls() {
        if (mediaPlayerLayout.getVisibility() == View.VISIBLE) {
            mediaPlayerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches only from GONE to VISIBLE, so an INVISIBLE layout is left as it is.
     */
    protected void shouldShowControls() {
        if (mediaPlayerLayout.getVisibility() == View.GONE) {
            mediaPlayerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The audio buttons get listeners only here, once quranAudioService is set, because their
     * handlers call into it. This also creates the Handler that the seek bar loop uses.
     */
    private void connectToSession() {
        playPauseButton.setOnClickListener(this);
        nextAudioButton.setOnClickListener(this);
        prevAudioButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        continuousButton.setOnClickListener(this);
        mHanlder = new Handler();
    }

    /**
     * Returns early for -1. Stopped and paused show the play icon, and any other state shows the
     * pause icon.
     */
    private void onPlaybackStateChanged(int state) {
        this.state = state;
        Log.d(TAG, "onPlaybackStateChanged " + this.state);
        if (getBaseContext() == null) {
            Log.w(TAG, "onPlaybackStateChanged called when getActivity null," +
                    "this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }
        if (this.state == -1) {
            return;
        }

        boolean canPlay = this.state == PlaybackStateCompat.STATE_STOPPED
                || this.state == PlaybackStateCompat.STATE_PAUSED;

        if (canPlay) {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.audio_play_icon));
        } else {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.audio_pause_icon));
        }
    }

    /**
     * Registered with the service, which calls these methods to push playback events into this
     * activity's seek bar, timer, icon and highlighted row.
     */
    public class PlaybackListener implements Playback {
        @Override
        public void start() {
            // Clears indeterminate mode and progress, then starts the 100 ms seek bar polling.
            ayahSeekBar.setIndeterminate(false);
            ayahSeekBar.setProgress(0);
            onPlaybackStateChanged(PlaybackStateCompat.STATE_PLAYING);
            mHanlder.postDelayed(updateSeekBarTime, 100L);
        }

        @Override
        public boolean isPurchased() {
            return isCurrentSurahPurchased();
        }

        @Override
        public void setState(int state) {
            onPlaybackStateChanged(state);
        }

        @Override
        public void stop(boolean notifyListeners, int progress) {
            onPlaybackStateChanged(PlaybackStateCompat.STATE_STOPPED);
            mHanlder.removeCallbacks(updateSeekBarTime);
            if (notifyListeners) {
                ayahSeekBar.setProgress(progress);
                if (progress > -1) {
                    long value = progress;
                    String currentProgressString = DurationFormatUtils.formatDuration(value, "mm:ss", true);
                    String totalDurationValue = DurationFormatUtils.formatDuration(value, "mm:ss", true);
                    timerTextView.setText(TextUtils.concat(currentProgressString, "/", totalDurationValue));
                }
            }
        }

        @Override
        public void play(MediaSessionCompat.QueueItem item) {
            onPlaybackStateChanged(PlaybackStateCompat.STATE_PLAYING);
        }

        @Override
        public void pause() {
            onPlaybackStateChanged(PlaybackStateCompat.STATE_PAUSED);
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public void setMax(long value) {
            ayahSeekBar.setMax((int) value);
        }

        @Override
        public void setProgressIndeterminate(boolean progressIndeterminate) {
            ayahSeekBar.setProgress(0);
            ayahSeekBar.setIndeterminate(progressIndeterminate);
            onPlaybackStateChanged(PlaybackStateCompat.STATE_PLAYING);
            playbackListener.setCurrentMediaId(quranAudioService.getAyahPlayingPosition());
            timerTextView.setText(TextUtils.concat("00:00", "/", "00:00"));
        }

        @Override
        public void setCallback(Callback callback) {

        }

        @Override
        public void showInAppDialog() {

        }

        @Override
        public void setCurrentMediaId(int position) {
            pagerAdapter.getCurrentFragment().setCurrentPlayerRow(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 23) {
            try {
                if (!isPurchase) {
                    mBillingManager = new BillingManager(this, new UpdateListener());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
