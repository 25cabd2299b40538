/*
 * Lists the audio chapters of one book and plays them through BookAudioService, keeping paid
 * chapters behind an in-app purchase. onCreate reads the book from SharedInstance and builds the
 * list and the purchase header. onStart starts and binds the service, and the player buttons are
 * wired and the playing list handed to the service only once onServiceConnected runs. The service
 * reports back through BookAudioPlaybackListener, whose callbacks update the play icon, the
 * highlighted row, the seek bar and the timer, while a 100 ms Runnable refreshes progress during
 * playback. Purchase state lives in isPurchase, which the adapter, the listener and the billing
 * callbacks read or set.
 */
package com.lordato.view;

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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.audioplayer.Playback;
import com.downloadersp.PRDownloader;
import com.taltaria.PurchaseController;
import com.taltaria.billing.BillingManager;
import com.lordato.adapters.AudioBookRecyclerAdapter;
import com.lordato.application.SharedInstance;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.layouts.FastScrollRecyclerView;
import com.lordato.listener.MyClickListener;
import com.lordato.model.BookListingModel;
import com.lordato.model.MediaResourcesModel;
import com.lordato.service.BookAudioService;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;
import com.lordato.view.base.BaseActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class BookAudioActivity extends BaseActivity implements LocalMessageCallback, View.OnClickListener, MyClickListener {

    private static final String TAG = BookAudioActivity.class.getSimpleName();
    private ArrayList<MediaResourcesModel> modelList = new ArrayList<>();
    private AudioBookRecyclerAdapter mAdapter;
    private FastScrollRecyclerView recyclerView;
    private TextView textView;
    private ImageButton backButton;
    private ImageButton rightImageButton;
    private TextView purchaseTextView;
    private BookListingModel bookListingModel;
    private ImageButton playPauseButton;
    private ImageButton nextAudioButton;
    private ImageButton prevAudioButton;
    private ImageButton repeatButton;
    private ImageButton continuousButton;
    private CardView mediaPlayerLayout;
    private TextView timerTextView;
    private ProgressBar ayahSeekBar;
    // To check the service bound or not
    boolean serviceBound = false;
    /**
     * Created in connectToSession, so it is null until the service has connected; start() posts to
     * it and stop() removes from it.
     */
    private Handler mHanlder;
    private BookAudioPlaybackListener playbackListener;
    private BookAudioService bookAudioService;
    /**
     * True when the book is bought or has no product id. The adapter reads it to lock rows, and
     * isPurchased() reads it to decide whether a chapter may play.
     */
    private boolean isPurchase = false;
    /**
     * Last state passed to onPlaybackStateChanged; it starts as stopped so the icon logic has a
     * defined value before any callback.
     */
    private int state = PlaybackStateCompat.STATE_STOPPED;
    /**
     * Created in setAdapter only for an unbought book; otherwise it is created on the first
     * purchase attempt in showPurchaseDialog.
     */
    private BillingManager mBillingManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_audio);
        // findViews must run first because setAdapter writes into the header and hides the player
        // card that findViews looks up.
        findViews();
        setAdapter();
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        textView = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        textView.setText(R.string.books_title);
        rightImageButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        rightImageButton.setVisibility(View.INVISIBLE);
        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler_view);
        purchaseTextView = (TextView) findViewById(R.id.right_text_header);
        playPauseButton = (ImageButton) findViewById(R.id.play_image_button);
        nextAudioButton = (ImageButton) findViewById(R.id.next_image_button);
        prevAudioButton = (ImageButton) findViewById(R.id.prev_image_button);
        repeatButton = (ImageButton) findViewById(R.id.repeat_image_button);
        mediaPlayerLayout = findViewById(R.id.controls_container);
        timerTextView = (TextView) findViewById(R.id.timer_text_view);
        ayahSeekBar = (ProgressBar) findViewById(R.id.audio_seek_bar);
        continuousButton = (ImageButton) findViewById(R.id.continuous_image_button);
        mediaPlayerLayout = findViewById(R.id.controls_container);
        mediaPlayerLayout.setPreventCornerOverlap(false);
        // The continuous-play button is hidden, though connectToSession still attaches the click
        // listener to it.
        continuousButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
    }

    private void setAdapter() {
        // The book is read from the shared map under key 2; this screen expects a BookListingModel
        // to be stored there before it opens.
        bookListingModel = (BookListingModel) SharedInstance.getInstance().getSharedHashMap().get(2);
        modelList = bookListingModel.getMediaResources();
        textView.setText(bookListingModel.getName());

        mAdapter = new AudioBookRecyclerAdapter(this, modelList, this);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // Sets the repeat icon from the saved preference before any playback starts.
        setContinousRepeat();
        // Registers for local messages, which handleMessage receives; onDestroy removes this
        // registration.
        LocalMessageManager.getInstance().addListener(this);


        // A book with a product id is paid, and it counts as bought when the local database
        // already holds that id. A book without a product id is treated as bought, so every
        // chapter plays. Example: for an id not found in the database, isPurchase is false, a
        // billing manager is created, and the header shows the purchase title and becomes
        // clickable.
        if (!TextUtils.isEmpty(bookListingModel.getProductID())) {
            isPurchase = InitialDataDBManager.getInstance(this).getAppProductId(bookListingModel.getProductID()) != null;
            if (!isPurchase) {
                mBillingManager = new BillingManager(this, new PurchaseUpdateListener());
            }
            purchaseTextView.setVisibility(View.VISIBLE);
            rightImageButton.setVisibility(View.INVISIBLE);
            if (isPurchase) {
                purchaseTextView.setText(R.string.purchased_title);
            } else {
                purchaseTextView.setText(R.string.purchase_button_title);
                purchaseTextView.setOnClickListener(purchaseDownListener);
            }
        } else {
            isPurchase = true;
        }
        // The player card stays hidden until a chapter is requested, and the adapter then redraws
        // all rows with the purchase flag.
        hidePlaybackControls();
        mAdapter.setIsPurchased(isPurchase);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Resets the UI to 00:00/00:00 with an empty seek bar and the play icon, then points the
     * service at the first chapter of this book's list and highlights that row. It needs
     * bookAudioService and playbackListener to be set, which is why only connectToSession calls
     * it.
     */
    private void setPlayerData() {
        final String startDuration = "00:00";
        final String endDuration = "00:00";
        timerTextView.setText(TextUtils.concat(startDuration, "/", endDuration));
        ayahSeekBar.setMax(0);
        ayahSeekBar.setProgress(0);
        onPlaybackStateChanged(PlaybackStateCompat.STATE_STOPPED);
        bookAudioService.setPlayingPosition(0);
        bookAudioService.setPlayingList(bookListingModel.getMediaResources());
        playbackListener.setCurrentMediaId(bookAudioService.getPlayingPosition());
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Keeps the bound flag across recreation; onRestoreInstanceState reads it back under the
        // same key.
        state.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        serviceBound = state.getBoolean("ServiceState");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The message listener and any pending downloads are cleared before the activity is torn
        // down.
        LocalMessageManager.getInstance().removeListener(this);
        PRDownloader.cancelAll();
        super.onDestroy();
        // The service was both started and bound, so unbinding alone would leave it running, and
        // stopSelf ends it. This block is skipped when the service was never bound.
        if (serviceBound) {
            unbindService(serviceConnection);
            if (bookAudioService != null) {
                bookAudioService.stopSelf();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "Activity onStart");
        // The service is started as well as bound. Any failure here is only printed, and the
        // player controls then stay unwired.
        try {
            Intent mServiceIntent = new Intent(this, BookAudioService.class);
            startService(mServiceIntent);
            bindService(mServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs when the service connects. It wires the player buttons only now that bookAudioService
     * exists, resets the player to the first chapter and creates the handler that seek bar updates
     * post to.
     */
    private void connectToSession() {
        playPauseButton.setOnClickListener(this);
        nextAudioButton.setOnClickListener(this);
        prevAudioButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        continuousButton.setOnClickListener(this);
        setPlayerData();
        mHanlder = new Handler();
    }

    @Override
    public void onClick(View v) {
        if (backButton.getId() == v.getId()) {
            finish();
        } else if (prevAudioButton.getId() == v.getId()) {
            bookAudioService.skipToPrevious();
        } else if (nextAudioButton.getId() == v.getId()) {
            bookAudioService.skipToNext();
        } else if (repeatButton.getId() == v.getId()) {

            // Flips the stored repeat flag and redraws the icon from it. A toast appears only when
            // repeat has just been turned on.
            SharedPreferenceManager.saveFlag(getBaseContext(), !(SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Book_Chapter_Repeating")), "Pref_Book_Chapter_Repeating");
            setContinousRepeat();
            if (SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Book_Chapter_Repeating")) {
                final Toast toast = Toast.makeText(getBaseContext(), R.string.repeat_book_text, Toast.LENGTH_SHORT);
                toast.show();
            }

        } else if (playPauseButton.getId() == v.getId()) {
            try {
                // When the service's player is actively playing, a tap pauses it and shows the
                // play icon. In every other case, including when there is no player yet, the tap
                // shows the controls and requests playback.
                if (bookAudioService.getMediaPlayer() != null && bookAudioService.getMediaPlayer().isPlaying()) {
                    bookAudioService.pauseMedia();
                    onPlaybackStateChanged(PlaybackStateCompat.STATE_PAUSED);
                } else {
                    onPurchaseButtonClicked();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Records the state and swaps the button icon: stopped and paused show play, and any other
     * value shows pause. A value of -1 is stored but leaves the icon unchanged. Example:
     * STATE_BUFFERING shows the pause icon.
     */
    private void onPlaybackStateChanged(final int state) {
        this.state = state;
        Log.d(TAG, "onPlaybackStateChanged " + this.state);
        if (getBaseContext() == null) {
            Log.w(TAG, "onPlaybackStateChanged called when getActivity null," + "this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }
        if (this.state == -1) {
            return;
        }
        boolean stopped = this.state == PlaybackStateCompat.STATE_STOPPED || this.state == PlaybackStateCompat.STATE_PAUSED;
        if (stopped) {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.audio_play_icon));
        } else {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.audio_pause_icon));
        }
    }

    /**
     * Both this and shouldShowControls change visibility only when it differs, so repeated calls
     * leave the card as it is.
     */
    protected void hidePlaybackControls() {
        if (mediaPlayerLayout.getVisibility() == View.VISIBLE) {
            mediaPlayerLayout.setVisibility(View.GONE);
        }
    }

    protected void shouldShowControls() {
        if (mediaPlayerLayout.getVisibility() == View.GONE) {
            mediaPlayerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setContinousRepeat() {
        if (SharedPreferenceManager.getFlag(getBaseContext(), "Pref_Book_Chapter_Repeating")) {
            repeatButton.setImageResource(R.drawable.selected_audio_repeat_icon);

        } else {
            repeatButton.setImageResource(R.drawable.unselected_audio_repeat_icon);
        }
    }

    /**
     * Reveals the player card and requests playback; it does not start a purchase.
     */
    public void onPurchaseButtonClicked() {
        shouldShowControls();
        playAudio();
    }

    private View.OnClickListener purchaseDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored once the book is bought, even though this listener stays attached
            // after a purchase.
            if (!isPurchase) {
                showPurchaseDialog();
            }
        }
    };

    /**
     * Clears the service notification and hides the player before billing. The purchase flow
     * starts only when the billing client reports OK. BILLING_UNAVAILABLE shows an error, and any
     * other code does nothing.
     */
    private void showPurchaseDialog() {
        bookAudioService.removeNotification();
        hidePlaybackControls();
        if (mBillingManager == null) {
            mBillingManager = new BillingManager(this, new PurchaseUpdateListener());
        }

        if (mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            mBillingManager.initiatePurchaseFlow(bookListingModel.getProductID(), BillingClient.SkuType.INAPP);
        } else if (mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.BILLING_UNAVAILABLE) {
            showBillingError();
        }
    }


    /**
     * Receives BillingManager callbacks; both purchase lists are ignored once isPurchase is
     * already true.
     */
    private class PurchaseUpdateListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            if (isPurchase) {
                return;
            }
            // A purchase matching this book's product id unlocks all rows, relabels the header,
            // starts playback and registers the purchase with PurchaseController.
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(bookListingModel.getProductID())) {
                    isPurchase = true;
                    mAdapter.setIsPurchased(isPurchase);
                    mAdapter.notifyDataSetChanged();
                    purchaseTextView.setText(R.string.purchased_title);
                    playAudio();
                    PurchaseController controller = new PurchaseController(getBaseContext());
                    controller.registerPurchaseItem(purchase, true);
                    Log.d(TAG, "You are Premium! Congratulations!!!");
                }
            }
        }

        @Override
        public void onPurchaseError(int errorCode) {
            Log.d("TAG", "On purchase error: " + errorCode);
            // Only BILLING_UNAVAILABLE is shown to the user; other codes are just logged.
            if (errorCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE) {
                try {
                    showBillingError();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);
        }

        @Override
        public void onAlreadyPurchaseList(List<Purchase> purchases) {
            if (isPurchase) {
                return;
            }
            // Restored purchases unlock the list in the same way, but they do not start playback.
            // They register through registerBookPurchase and stop at the first match.
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(bookListingModel.getProductID())) {
                    isPurchase = true;
                    mAdapter.setIsPurchased(isPurchase);
                    mAdapter.notifyDataSetChanged();
                    purchaseTextView.setText(R.string.purchased_title);
                    PurchaseController controller = new PurchaseController(getBaseContext());
                    controller.registerBookPurchase(purchase, true);
                    Log.d(TAG, "You are Premium! Congratulations!!!");
                    return;
                }
            }
        }
    }

    /**
     * If the service is not bound yet, this starts and binds it, and playback waits for a later
     * request because onServiceConnected only resets the player. When the service is bound, it
     * shows the controls and sends the play broadcast with this action.
     */
    public void playAudio() {
        if (!serviceBound) {
            Intent mServiceIntent = new Intent(this, BookAudioService.class);
            startService(mServiceIntent);
            bindService(mServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            shouldShowControls();
            final Intent intent = new Intent("com.garlaren.lordato.view.Broadbast_Play_New_Ayah");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onItemClick(int p, View v) {
        // Taps that arrive before the service connects are dropped. Tapping the row that is
        // already playing restarts it, and any other row becomes the playing position before
        // playback is requested. Example: with chapter 2 playing, tapping row 2 calls
        // restartMedia, while tapping row 5 sets position 5 and then plays.
        if (bookAudioService == null) {
            return;
        }
        if (bookAudioService.getMediaPlayer() != null && bookAudioService.getMediaPlayer().isPlaying() && bookAudioService.getPlayingPosition() == p) {
            bookAudioService.restartMedia();
            return;
        }
        bookAudioService.setPlayingPosition(p);
        onPurchaseButtonClicked();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // We've bound to the service, cast the IBinder and get the service instance
            BookAudioService.LocalBinder binder = (BookAudioService.LocalBinder) service;
            bookAudioService = binder.getService();
            // The UI receives service callbacks only after this listener is registered, and
            // connectToSession then resets the player to the first chapter.
            serviceBound = true;
            Log.d("TAG", "Service Bound");
            playbackListener = new BookAudioPlaybackListener();
            bookAudioService.registerPlayback(playbackListener);
            connectToSession();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; bookAudioService keeps its old reference.
            serviceBound = false;
        }
    };

    @Override
    public void handleMessage(LocalMessage localMessage) {
        // A message with id 52 sets only the purchase flag; no view is redrawn here.
        if (localMessage.getId() == 52) {
            isPurchase = true;
        }
    }

    /**
     * Receives player events from the service and mirrors them on the seek bar, the timer, the
     * play icon and the highlighted row.
     */
    public class BookAudioPlaybackListener implements Playback {


        @Override
        public void start() {
            // Switches the bar to determinate at zero, shows the pause icon and starts the 100 ms
            // progress loop.
            ayahSeekBar.setIndeterminate(false);
            ayahSeekBar.setProgress(0);
            onPlaybackStateChanged(PlaybackStateCompat.STATE_PLAYING);
            mHanlder.postDelayed(updateSeekBarTime, 100);
        }

        @Override
        public void setState(int state) {
            onPlaybackStateChanged(state);
        }

        @Override
        public void stop(boolean notifyListeners, int position) {
            // Stops the progress loop. When notifyListeners is true, the bar and both halves of
            // the timer show the given position, so 65000 ms gives "01:05/01:05". A negative
            // position updates only the bar.
            onPlaybackStateChanged(PlaybackStateCompat.STATE_STOPPED);
            mHanlder.removeCallbacks(updateSeekBarTime);
            if (notifyListeners) {
                ayahSeekBar.setProgress(position);
                final long progress = position;
                if (progress > -1) {
                    final String startDuration = DurationFormatUtils.formatDuration(progress, "mm:ss", true);
                    final String endDuration = DurationFormatUtils.formatDuration(progress, "mm:ss", true);
                    timerTextView.setText(TextUtils.concat(startDuration, "/", endDuration));
                }
            }
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public boolean isPurchased() {
            // A bought book allows every chapter. Otherwise only the chapter at the service's
            // playing position decides, through its free flag. Example: in an unbought book, a
            // free chapter at position 3 gives true, and a paid one at position 4 gives false.
            if (!isPurchase) {
                if (modelList.get(bookAudioService.getPlayingPosition()).isFree()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return isPurchase;
            }
        }

        @Override
        public void showInAppDialog() {
            showPurchaseDialog();

        }

        @Override
        public void play(MediaSessionCompat.QueueItem queueItem) {
            onPlaybackStateChanged(PlaybackStateCompat.STATE_PLAYING);
        }

        @Override
        public void pause() {
            onPlaybackStateChanged(PlaybackStateCompat.STATE_PAUSED);
        }

        @Override
        public void setMax(long duration) {
            // The duration is cast to int for the bar's maximum, and later setProgress calls use
            // player positions in the same unit.
            ayahSeekBar.setMax((int) duration);
        }

        @Override
        public void setCurrentMediaId(int mediaId) {
            setCurrentPlayerRow(mediaId);
        }

        @Override
        public void setProgressIndeterminate(boolean state) {

            // Resets the bar and timer to zero while the new chapter prepares, shows the pause
            // icon and highlights the service's current row.
            ayahSeekBar.setProgress(0);
            ayahSeekBar.setIndeterminate(state);
            onPlaybackStateChanged(PlaybackStateCompat.STATE_PLAYING);
            playbackListener.setCurrentMediaId(bookAudioService.getPlayingPosition());
            final String startDuration = "00:00";
            final String endDuration = "00:00";
            timerTextView.setText(TextUtils.concat(startDuration, "/", endDuration));
        }

        @Override
        public void setCallback(Playback.Callback callback) {

        }
    }

    /**
     * Highlights the given row and scrolls to it; negative positions are ignored.
     */
    public void setCurrentPlayerRow(int pos) {
        if (pos > -1) {
            mAdapter.setPlayingPosition(pos);
            mAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(pos);
        }
    }

    /**
     * Copies the player's position to the bar and the timer every 100 ms; for example, 65000 of
     * 200000 ms shows "01:05/03:20". It reposts itself only while the player is playing, so a
     * pause ends the loop until start() posts it again.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            //get current position
            final int currentPosition = bookAudioService.getMediaPlayer().getCurrentPosition();
            ayahSeekBar.setProgress(currentPosition);
            if (currentPosition > -1) {
                final long progress = currentPosition;
                if (bookAudioService.getMediaPlayer().isPlaying()) {
                    final String startDuration = DurationFormatUtils.formatDuration(progress, "mm:ss", true);
                    final String endDuration = DurationFormatUtils.formatDuration(bookAudioService.getMediaPlayer().getDuration(), "mm:ss", true);
                    timerTextView.setText(TextUtils.concat(startDuration, "/", endDuration));
                    mHanlder.postDelayed(this, 100);
                }
            }
        }
    };

}
