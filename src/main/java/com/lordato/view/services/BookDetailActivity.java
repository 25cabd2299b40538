/*
 * Shows the detail screen for one book and lets the user buy, download, read or listen to it. The
 * book comes from a static holder, from an intent extra id, or from the last path segment of an
 * ACTION_VIEW link. An id is fetched through BookController, whose answer arrives in
 * OnDataReceived. Without a user token, the id is parked in the shared map and the splash screen
 * opens instead. Once a model is known, setData fills the views, picks the button action by media
 * type and works out purchase state from the local product table and BillingManager. Downloads
 * report progress and completion back to this activity, and the isPurchase and isAutoDownload
 * flags are shared between the click listeners, the billing callbacks and the local message
 * handler.
 */
package com.lordato.view.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloadersp.OnDownloadListener;
import com.downloadersp.OnProgressListener;
import com.downloadersp.PRDownloader;
import com.downloadersp.Priority;
import com.downloadersp.Progress;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.taltaria.PurchaseController;
import com.taltaria.billing.BillingManager;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.data.PicassoHandler;
import com.lordato.data.controller.BookController;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.data.remote.globle.ApiConstants;
import com.lordato.data.remote.globle.GlobelAPIURLs;
import com.lordato.imagecapture.ScalingUtilities;
import com.lordato.layouts.BlurTransformation;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.BookReceiverListener;
import com.lordato.model.BookListingModel;
import com.lordato.model.BookSectionModel;
import com.lordato.model.MediaResourcesModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.GlideApp;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.BookAudioActivity;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.PDFViewerActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.register.SplashScreenActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.json.JSONObject;

/**
 * The activity is its own download, progress, book data and local message listener, so results
 * from PRDownloader, BookController and LocalMessageManager all land in the methods below and
 * update the same views.
 */
public class BookDetailActivity extends BaseActivity implements OnDownloadListener, OnProgressListener, BookReceiverListener, LocalMessageCallback {

    private static final String TAG = BookDetailActivity.class.getSimpleName();
    private DynamicHeightImageView bookIV;
    private TextView bookTitleTV;
    private TextView detailTV;
    private TextView authorTV;
    /**
     * Stays null until the static holder or OnDataReceived supplies a book; onNewIntent resets it
     * to null while a new book loads. setData, the click listeners and the billing callbacks all
     * dereference it.
     */
    private BookListingModel bookListingModel;
    /**
     * Set only by setData for media types 5 and 6, from the first media resource; readBook uses
     * its path for non-audio books.
     */
    private File file;
    private MaterialProgressBar materialProgressBar;
    private RelativeLayout imageLayout;
    private NestedScrollView nestedScrollView;
    private ImageView backgroundImageView;
    private TextView bookPriceTextView;
    private TextView purchaseTextView;
    private DisplayMetrics displayMetrics;
    /**
     * Half the screen height, set in init; setData derives the cover size and the blurred
     * background size from it and from parentImageWidith.
     */
    private int parentImageHeight;
    private int parentImageWidith;
    private ImageButton rightImageButton;
    private TextView textView;
    private TextView bookTypeTextView;
    private TextView downloadButton;
    private TextView bookLanguageTextView;
    private TextView audioDurationTextView;
    private CoordinatorLayout coordinatorLayout;
    private BillingManager mBillingManager;
    /**
     * Becomes true for a free book, a product id found in the local product table, a matching
     * billing purchase, or local message 52. It decides whether purchaseBook downloads or starts
     * the purchase flow.
     */
    private boolean isPurchase = false;
    /**
     * True when a purchase starts from the download button, so a matching purchase update goes
     * straight on to the download; the header purchase text sets it false, so the purchase only
     * marks the book as bought.
     */
    private boolean isAutoDownload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("BOOK_DETAL", "BOOK_DETAL");
        // init must run first because setData, reached just below, writes to the views that init
        // looks up.
        init();
        try {
            // A model left in the static holder wins over any intent extra or link, and setData
            // runs at once with no network call.
            if (Globel_Endorsement.bookListingModel != null) {
                bookListingModel = Globel_Endorsement.bookListingModel;
                setData();
            } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("INTENT_BOOK_DETAIL_ID")) {
                String bookDetailId = getIntent().getExtras().getString("INTENT_BOOK_DETAIL_ID");
                // Without a user token the id is stored under the deep link key and the splash
                // screen opens. finish later finds that key and routes to the dashboard instead of
                // simply closing.
                if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                    SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.BOOK_DEEP_LINK_URL), bookDetailId);
                    finishAffinity();
                    startActivity(new Intent(BookDetailActivity.this, SplashScreenActivity.class));
                } else {
                    // The fetch runs through BookController; the progress bar stays visible until
                    // OnDataReceived or OnError is called back.
                    new BookController(getBaseContext(), this).getBookDetail(bookDetailId);
                }
            } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                Intent appLinkIntent = getIntent();
                String appLinkAction = appLinkIntent.getAction();
                Uri appLinkData = appLinkIntent.getData();
                com.lordato.utils.Log.d("APP Link:", appLinkAction + "::" + appLinkData);
                // The book id is the last path segment of the link URI. If the intent carries no
                // data, appLinkData is null and the NullPointerException lands in the catch below.
                String bookId = appLinkData.getLastPathSegment();
                if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                    SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.BOOK_DEEP_LINK_URL), bookId);
                    startActivity(new Intent(BookDetailActivity.this, SplashScreenActivity.class));
                    finishAffinity();
                } else {
                    new BookController(getBaseContext(), this).getBookDetail(bookId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the all views and view events
     */
    private void init() {
        // The header views are looked up through a separate R class, unlike the body views below.
        ImageButton leftImageButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout_slide);
        textView = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        bookTypeTextView = (TextView) findViewById(R.id.book_type_text);
        bookLanguageTextView = (TextView) findViewById(R.id.book_language_text_view);
        audioDurationTextView = (TextView) findViewById(R.id.audio_duration_text_view);
        imageLayout = (RelativeLayout) findViewById(R.id.image_relative_layout);
        materialProgressBar = (MaterialProgressBar) findViewById(R.id.material_progress_bar);
        bookPriceTextView = (TextView) findViewById(R.id.book_price_text_view);
        purchaseTextView = (TextView) findViewById(R.id.right_text_header);
        backgroundImageView = (ImageView) findViewById(R.id.overlay_image_view);
        downloadButton = (TextView) findViewById(R.id.download_button);
        textView.setText(R.string.books_title);
        rightImageButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        // The right header button is hidden; setData keeps it hidden when it shows the purchase
        // text.
        rightImageButton.setVisibility(View.INVISIBLE);
        bookIV = (DynamicHeightImageView) findViewById(R.id.book_preview_image_view);
        bookTitleTV = (TextView) findViewById(R.id.book_title_tv);
        detailTV = (TextView) findViewById(R.id.book_detail_text_view);
        authorTV = (TextView) findViewById(R.id.author_text_view);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        displayMetrics = getResources().getDisplayMetrics();
        // The WRAP_CONTENT height is replaced right away: the background gets the full screen
        // width and half its height, for example 1080x960 on a 1080x1920 screen.
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        parentImageHeight = displayMetrics.heightPixels / 2;
        parentImageWidith = displayMetrics.widthPixels;
        relativeLayout.height = parentImageHeight;
        relativeLayout.width = parentImageWidith;
        backgroundImageView.setLayoutParams(relativeLayout);
        // A category name from the intent replaces the default header title, but setData later
        // overwrites the title with the book name.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Intent_Category_name")) {
            String category_name = getIntent().getExtras().getString("Intent_Category_name");
            if (!TextUtils.isEmpty(category_name)) textView.setText(category_name);
        }
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets the book data to the views
     */
    private void setData() {
        // Loading is over, so the content replaces the progress bar.
        nestedScrollView.setVisibility(View.VISIBLE);
        materialProgressBar.setVisibility(View.GONE);
        bookTitleTV.setText(bookListingModel.getName());
        textView.setText(bookListingModel.getName());
        detailTV.setText(bookListingModel.getDescription());
        bookTitleTV.requestLayout();

        // A null author hides the line; an empty author still shows the label alone.
        if (bookListingModel.getAuthor() != null) {
            String authorTitle = getString(R.string.book_author_titile) + " " + bookListingModel.getAuthor();
            authorTV.setText(authorTitle);
        } else
            authorTV.setVisibility(View.GONE);

        // Language code 2 selects the Danish label; every other value shows English.
        if (bookListingModel.getLanguage() == 2)
            bookLanguageTextView.setText(R.string.danish_language_text);
        else
            bookLanguageTextView.setText(R.string.english_text);
        // Cover size: with parentImageHeight 960, imageHeight is 320, widthRatio 320.0 and
        // imageWidth 640, and these go to PicassoHandler as the load size.
        int imageHeight = parentImageHeight / 3;
        double widthRatio = imageHeight;
        int imageWidth = (int) (widthRatio * 2.0);
        bookIV.setWidthRatio(widthRatio);
        bookIV.setHeightRatio(2.0d);
        // Only the URL is null-checked; getImage() itself must not return null here or at the
        // background load below.
        if (bookListingModel.getImage().getImageUrl() != null) {
            PicassoHandler.getInstance().PicassoOfflineCheck(getBaseContext(), bookListingModel.getImage().getImageUrl(), R.drawable.generic_placeholder, bookIV, imageHeight, imageWidth);
        } else {
            bookIV.setImageResource(R.drawable.generic_placeholder);
        }

        /*Book price*/
        if (!TextUtils.isEmpty(bookListingModel.getProductID())) {
            String price = getString(R.string.price_title) + " " + bookListingModel.getPrice() + " " + bookListingModel.getPriceCurrency();
            bookPriceTextView.setText(price);
        } else {
            bookPriceTextView.setText(R.string.free_title);
        }
        if (bookListingModel.getImage().getImageUrl() != null) {
            // The cover is loaded at full width and half height with a radius 25 blur, then scaled
            // down to a third each way, for example 1080x960 to 360x320, before becoming the
            // background. The cast requires Glide to deliver a BitmapDrawable.
            GlideApp.with(getBaseContext()).load(bookListingModel.getImage().getImageUrl()).centerCrop().override(parentImageWidith, parentImageHeight).apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        Bitmap bitmap = ScalingUtilities.createScaledBitmap(((BitmapDrawable) resource).getBitmap(), parentImageWidith / 3, parentImageHeight / 3, ScalingUtilities.ScalingLogic.CROP);
                        backgroundImageView.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            });
        } else
            GlideApp.with(getBaseContext()).load(R.drawable.generic_placeholder).centerCrop().override(parentImageWidith, parentImageHeight).apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        backgroundImageView.setBackground(resource);
                    }
                }
            });
        // Media types: 2 = audio, 5 = document, 6 = epub
        switch (bookListingModel.getMediaType()) {

            // Types 5 and 6 share the download logic and differ only in the type label.
            case 5:
            case 6:
                if (6 == bookListingModel.getMediaType()) {
                    bookTypeTextView.setText(R.string.epub_text);
                } else
                    bookTypeTextView.setText(R.string.pdf_format_type);

                bookTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getBaseContext(), R.drawable.book_type_icon), null, null);
                // Only the first media resource is used, so the list must hold at least one entry.
                file = Utils.getBookFileName(getBaseContext(), bookListingModel.getMediaResources().get(0).getID(), bookListingModel.getMediaResources().get(0).getExtension());
                // A missing or unreadable file shows its size and wires the download listener.
                // getFileSize must hold a numeric string, or Long.parseLong throws.
                if (!file.canRead() || !file.exists()) {
                    downloadButton.setText(Utils.humanReadableByteCount(Long.parseLong(bookListingModel.getMediaResources().get(0).getFileSize()), true));
                    downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getBaseContext(), R.drawable.book_download_icon), null, null);
                    downloadButton.setOnClickListener(downloadListener);
                } else {
                    downloadButton.setOnClickListener(readNowListener);
                    downloadButton.setText(R.string.read_now_title);
                    downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getBaseContext(), R.drawable.book_downloaded_icon), null, null);
                }
                break;
            // Audio is never downloaded here: the button goes through purchaseBook, which sends
            // type 2 straight to readBook whether or not the book is paid for.
            case 2:
                bookTypeTextView.setText(R.string.audio_text);
                bookTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getBaseContext(), R.drawable.book_audio_icon), null, null);
                downloadButton.setOnClickListener(downloadListener);
                downloadButton.setText(R.string.listen_text);
                downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getBaseContext(), R.drawable.book_audio_listen_icon), null, null);
                if (!TextUtils.isEmpty(bookListingModel.getTotalDuration())) {
                    // The total duration is taken as seconds, for example "5400" gives 5400000 ms,
                    // formatted "01:30", shown as "01h 30m". A non-numeric value makes
                    // Integer.parseInt throw.
                    String mUntil = DurationFormatUtils.formatDuration(Integer.parseInt(bookListingModel.getTotalDuration()) * 1000, "HH:mm");
                    String[] time = mUntil.split(":");
                    mUntil = time[0] + "h" + " " + time[1] + "m";
                    audioDurationTextView.setText(mUntil);
                    audioDurationTextView.setVisibility(View.VISIBLE);
                } else {
                    audioDurationTextView.setVisibility(View.GONE);
                }
                break;
        }

        // Removing before adding keeps a single registration when setData runs again for a book
        // fetched after onNewIntent.
        LocalMessageManager.getInstance().removeListener(this);
        LocalMessageManager.getInstance().addListener(this);
        if (!TextUtils.isEmpty(bookListingModel.getProductID())) {
            // A non-null row for this product id in the local table counts as an earlier purchase.
            isPurchase = InitialDataDBManager.getInstance(this).getAppProductId(bookListingModel.getProductID()) != null ? true : false;
            // The billing manager is only made for unpaid books; its onAlreadyPurchaseList
            // callback can still set isPurchase.
            if (!isPurchase)
                mBillingManager = new BillingManager(BookDetailActivity.this, new PurchaseUpdateListener());

            purchaseTextView.setVisibility(View.VISIBLE);
            rightImageButton.setVisibility(View.INVISIBLE);
            if (isPurchase) {
                purchaseTextView.setText(R.string.purchased_title);
            } else {
                purchaseTextView.setText(R.string.purchase_button_title);
                purchaseTextView.setOnClickListener(purchaseDownListener);
            }
        } else {
            // Free books count as purchased, so purchaseBook downloads them directly.
            isPurchase = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null && intent.getExtras().containsKey("INTENT_BOOK_DETAIL_ID")) {
            String bookDetailId = intent.getExtras().getString("INTENT_BOOK_DETAIL_ID");
            if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.BOOK_DEEP_LINK_URL), bookDetailId);
                finishAffinity();
                startActivity(new Intent(BookDetailActivity.this, SplashScreenActivity.class));
            } else {
                textView.setText(R.string.books_title);
                bookListingModel = null;
                nestedScrollView.setVisibility(View.GONE);
                materialProgressBar.setVisibility(View.VISIBLE);
                new BookController(getBaseContext(), this).getBookDetail(bookDetailId);
            }
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Intent appLinkIntent = intent;
            String appLinkAction = appLinkIntent.getAction();
            Uri appLinkData = appLinkIntent.getData();
            com.lordato.utils.Log.d("APP Link:", appLinkAction + "::" + appLinkData);
            String bookId = appLinkData.getLastPathSegment();
            com.lordato.utils.Log.d("APP Link newsId:", appLinkAction + "::" + bookId);
            if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.BOOK_DEEP_LINK_URL), bookId);
                finishAffinity();
                startActivity(new Intent(BookDetailActivity.this, SplashScreenActivity.class));
            } else {
                textView.setText(R.string.books_title);
                bookListingModel = null;
                nestedScrollView.setVisibility(View.GONE);
                materialProgressBar.setVisibility(View.VISIBLE);
                new BookController(getBaseContext(), this).getBookDetail(bookId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity, which goes through the overridden finish
        // below.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from LocalMessageManager so no message reaches the activity after it is
        // destroyed.
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Cancels every PRDownloader download, not only this book's, before the screen closes.
        PRDownloader.cancelAll();
        // Clears the static holder so the next detail screen does not show this book again.
        Globel_Endorsement.bookListingModel = null;
        // When the screen was reached through a stored deep link, the key is consumed and the
        // dashboard starts as the root of a cleared task, followed by finishAffinity in place of
        // super.finish.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.BOOK_DEEP_LINK_URL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.BOOK_DEEP_LINK_URL));
            Intent i = new Intent(this, DashboardTabFragmentActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            finishAffinity();
        } else {
            super.finish();
        }
    }


    /**
     * The header purchase text starts the purchase without an automatic download and does nothing
     * once the book is marked as purchased.
     */
    private View.OnClickListener purchaseDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isPurchase) {
                isAutoDownload = false;
                initiatePurchase();
            }
        }
    };

    private View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The download button asks for an automatic download once any purchase it triggers
            // completes.
            isAutoDownload = true;
            purchaseBook();
        }
    };
    private View.OnClickListener readNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            readBook();
        }
    };

    /**
     * Audio books (type 2) open the player; free or purchased books download with HIGH priority;
     * every other case starts the billing flow.
     */
    protected void purchaseBook() {
        if (bookListingModel.getMediaType() == 2)
            readBook();
        else {
            if (TextUtils.isEmpty(bookListingModel.getProductID()) || isPurchase)
                downloadBook(getBaseContext(), bookListingModel, BookDetailActivity.this, Priority.HIGH);
            else
                initiatePurchase();
        }

    }

    /**
     * Receives BillingManager callbacks; both purchase lists are matched against the book's
     * product id by SKU.
     */
    private class PurchaseUpdateListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);
        }


        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Skipped once the book is already purchased, so a purchase is registered at most once
            // per flag change.
            if (!isPurchase)
                for (Purchase purchase : purchases) {
                    // On a match the book is marked purchased, downloaded if the download button
                    // started the purchase, and reported through registerPurchaseItem.
                    if (purchase.getSku().equals(bookListingModel.getProductID())) {
                        isPurchase = true;
                        if (isAutoDownload)
                            purchaseBook();
                        purchaseTextView.setText(R.string.purchased_title);
                        new PurchaseController(BookDetailActivity.this).registerPurchaseItem(purchase, true);
                        Log.d(TAG, "You are Premium! Congratulations!!!");
                    }
                }
        }

        @Override
        public void onPurchaseError(int responseCode) {
            // The log tag here is the literal "TAG", not the class TAG constant.
            Log.d("TAG", "On purchase error: " + responseCode);
            // 3: billing unavailable
            if (responseCode == 3) {
                try {
                    showBillingError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBillingClientSetupFinished() {
        }

        @Override
        public void onAlreadyPurchaseList(List<Purchase> purchasesList) {
            if (!isPurchase)
                for (Purchase aPurchasesList : purchasesList) {
                    Purchase purchase = aPurchasesList;
                    if (purchase.getSku().equals(bookListingModel.getProductID())) {
                        isPurchase = true;
                        purchaseTextView.setText(R.string.purchased_title);
                        new PurchaseController(BookDetailActivity.this).registerBookPurchase(purchase, true);
                        Log.d(TAG, "You are Premium! Congratulations!!!");
                        break;
                    }
                }
        }
    }

    private void initiatePurchase() {
        // The manager is created on demand when setData did not create one, for example after
        // isPurchase had been set.
        if (mBillingManager == null) {
            mBillingManager = new BillingManager(BookDetailActivity.this, new PurchaseUpdateListener());
        }
        // 0: billing OK, 3: billing unavailable
        if (mBillingManager.getBillingClientResponseCode() == 0) {
            // Any response code other than 0 or 3 leaves the tap without visible effect.
            mBillingManager.initiatePurchaseFlow(bookListingModel.getProductID(), "inapp");
        } else if (mBillingManager.getBillingClientResponseCode() == 3)
            showBillingError();
    }

    /**
     * Method download the eBook from server
     *
     * @param context
     * @param bookListingModel
     * @param onDownloadListener
     */
    protected void downloadBook(Context context, BookListingModel bookListingModel, OnDownloadListener onDownloadListener, Priority priority) {
        // The button is disabled until onDownloadComplete or onError re-enables it. The JSON body
        // carries only the media resource ID and is sent to the stream endpoint.
        try {
            downloadButton.setEnabled(false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", bookListingModel.getMediaResources().get(0).getID());
            File bookFileUrl = Utils.getBookFileName(BookDetailActivity.this, this.bookListingModel.getMediaResources().get(0).getID(), this.bookListingModel.getMediaResources().get(0).getExtension());
            // An existing file skips the network and reports completion at once with the same JSON
            // body.
            if (bookFileUrl.exists()) {
                if (onDownloadListener != null)
                    onDownloadListener.onDownloadComplete(jsonObject);
            } else {
                Log.d("downloadAyahAudio", "file path:" + bookFileUrl.getPath());
                // The file is saved under the downloader's default root with a name built from the
                // resource ID and extension; the user token goes in the auth header, and progress
                // comes back through onProgress.
                PRDownloader.download(GlobelAPIURLs.GET_BOOK_STREAM_API_URL, FileDownloadUtils.getDefaultSaveRootPath(), com.downloadersp.utils.Utils.getBookFileName(BookDetailActivity.this, bookListingModel.getMediaResources().get(0).getID(), bookListingModel.getMediaResources().get(0).getExtension()), jsonObject)
                        .setHeader(ApiConstants.TOKEN_HEADER, SharedPreferenceUserProfile.getUserToken(context))
                        .setHeader("Content-Type", "application/json")
                        .setPriority(priority)
                        .build()
                        .setOnProgressListener(BookDetailActivity.this)
                        .start(onDownloadListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the book: audio books in the audio player, other non-epub books in the PDF viewer
     */
    private void readBook() {
        // Audio books pass the model to BookAudioActivity through the shared map under integer key
        // 2. Other books use the file set by setData.
        try {
            if (bookListingModel.getMediaType() == 2) {
                SharedInstance.getInstance().getSharedHashMap().put(2, this.bookListingModel);
                startActivity(new Intent(BookDetailActivity.this, BookAudioActivity.class));
            } else {
                Log.d("TAG", "file path:" + file.getAbsolutePath());
                if (bookListingModel.getMediaType() != 6) {
                    Intent pdfViewerActivity = new Intent(BookDetailActivity.this, PDFViewerActivity.class);
                    // NO_HISTORY keeps the PDF viewer out of the back stack once the user leaves
                    // it.
                    pdfViewerActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    pdfViewerActivity.putExtra("INTENT_PDF_VIEW_URL", file.getPath());
                    pdfViewerActivity.putExtra("INTENT_BOOK_NAME", bookListingModel.getName());
                    startActivity(pdfViewerActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the download progress text on the download button
     *
     * @param progress
     * @param total
     */
    private void setProgressText(double progress, double total) {
        // The percentage is truncated, for example 512 of 2048 bytes gives 25. A total of 0 makes
        // the double division NaN or Infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        String text = "" + (int) ((progress / total) * 100);
        String format = getString(R.string.downloading_title) + " " + text + "%";
        downloadButton.setText(format);
    }


    @Override
    public void onDownloadComplete(JSONObject jsonObject) {
        // The button is re-enabled and switched to read now; the next tap goes to readBook.
        downloadButton.setEnabled(true);
        downloadButton.setOnClickListener(readNowListener);
        downloadButton.setText(R.string.read_now_title);
        downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getBaseContext(), R.drawable.book_downloaded_icon), null, null);
    }

    @Override
    public void onError(com.downloadersp.Error error, JSONObject jsonObject) {
        Log.d("TAG", "Error:" + error.toString());
        // The download listener stays attached, so tapping the button again retries the download.
        downloadButton.setText(R.string.failed_to_download_title);
        downloadButton.setEnabled(true);
    }

    @Override
    public void onProgress(Progress progress) {
        setProgressText(progress.currentBytes, progress.totalBytes);
    }


    @Override
    public void OnDataReceived(List<BookListingModel> bookListingModels, List<BookSectionModel> bookSectionModels) {
        // Only the first model is used; an empty list leaves the progress bar showing and the
        // content hidden.
        if (!bookListingModels.isEmpty()) {
            this.bookListingModel = bookListingModels.get(0);
            setData();
        }
    }

    @Override
    public void OnError(String errorMessage) {
        // The progress bar is hidden, but the content stays hidden as well.
        materialProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        // 52: book purchased
        if (localMessage.getId() == 52) {
            // Only the flag changes; the header text and the button keep their current state until
            // the next tap.
            isPurchase = true;
        }
    }

    /**
     * Registers a one-shot pre-draw listener. It removes itself before running the runnable so the
     * runnable runs only once, and returns true so that draw still goes ahead.
     */
    public static void runJustBeforeBeingDrawn(final View view, final Runnable runnable) {
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

}
