/*
 * Serves as the shared parent of the app's screens. Each instance registers itself as the
 * application's current activity in onResume and clears that in onPause and onDestroy. Subclasses
 * call its helpers for progress and feedback dialogs, the create-button menu, the review-category
 * sheet, place search, post and short-video creation, social sharing, image sliders, and the
 * pop-up menus of posts and of the Quran screens. onCreate must run first, because it fills
 * mMyApp, which onResume and clearReferences dereference. Subclasses assign the create-menu views
 * and call setBottomSheetDialog before setBottomLayout; until then the menu helpers skip null
 * views and setBottomLayout returns early.
 */
package com.lordato.view.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.util.DisplayMetrics;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dradetra.musictok.SimpleClasses.Variables;
import com.dradetra.musictok.Video_Recording.CreatePostSVF;
import com.elrirex.xmpp.IMManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fangxu.allangleexpandablebutton.AllAngleExpandableButton;
import com.fangxu.allangleexpandablebutton.ButtonData;
import com.fangxu.allangleexpandablebutton.ButtonEventListener;
import com.fenriro.impl.IntegrationAppExportVideoContract;
import com.fenriro.sdk.ve.data.ExportResult;
import com.fenriro.sdk.ve.flow.VideoCreationActivity;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lordato.constant.AppConstants;
import com.lordato.model.AppSettingModel;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.HomeWidgetModel;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.application.EndorsementApplication;
import com.lordato.application.SharedInstance;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.RegistrationController;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.BaseImageSliderView;
import com.lordato.layouts.GallerySliderView;
import com.lordato.layouts.ParentDialog;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.service.QuranAudioService;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.ImageGalleryActivity;
import com.lordato.view.R;
import com.lordato.view.WebViewActivity;
import com.lordato.view.koran.QuranBookmarkActivity;
import com.lordato.view.koran.QuranSearchActivity;
import com.lordato.view.register.SplashScreenActivity;

import eu.inloop.localmessagemanager.LocalMessageManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Base activity will contain the basic functionlities which will used across the application globally like displaying progress ,etc.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String FOLDER = "SampleApp";
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleAppCropCache";
    /**
     * Held as a field so the click listeners built in showFeedbackDialog can dismiss it; each call
     * to showFeedbackDialog replaces it with a new dialog.
     */
    private Dialog feedbackDialog;
    /**
     * Subclasses add their RxJava subscriptions here, and onDestroy disposes the whole set at
     * once. A CompositeDisposable that is already disposed disposes anything added to it
     * afterwards straight away.
     */
    public CompositeDisposable disposable = new CompositeDisposable();
    /**
     * The application object, cast in onCreate; it holds the current-activity reference that
     * onResume sets and clearReferences clears. It is null until onCreate has run.
     */
    protected EndorsementApplication mMyApp;

    protected boolean isBottomSheetDialogDismissed = true;
    protected String[] publishPermissions = {"publish_actions"};
    /**
     * Created with the activity; sharedOnFacebook registers facebookCallback on this manager, so
     * share results are routed through it.
     */
    protected CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Created by the first displayProgress call and reused afterwards; dismissProgress hides it
     * but keeps the instance.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced by a new dialog on each Facebook share.
     */
    ShareDialog shareDialog;

    // The create menu of the screens with a create button (the dashboard, a user's profile): the main button, its
    // five entries (video, photo, post, prayer, review) with their labels, and the dim layer behind the open menu.
    protected View fab;
    /**
     * Any of these may be null, because setMenuVisibility skips nulls; a screen can therefore
     * assign only the entries it actually shows.
     */
    protected View fabLayout1, fabLayout2, fabLayout3, fabLayout4, fabLayout5;
    protected View fab1, fab2, fab3, fab4, fab5;
    protected TextView fabLayout1Text, fabLayout2Text;
    protected View fabBGLayout;
    /**
     * Set to true by showFABMenu and to false by both close methods, so it follows the last of
     * those calls.
     */
    protected boolean isFABOpen;

    // The sheet of the review categories: a button per category, and a cancel button.
    protected BottomSheetDialog bottomDialog;
    /**
     * Gets the same listener as the category buttons. The listener tells them apart by view id,
     * since category buttons carry their category id as id.
     */
    protected View cancelButton;
    /**
     * Null until setBottomSheetDialog runs; setBottomLayout adds its category buttons to this
     * layout.
     */
    private LinearLayout bottomOptionsLayout;

    /**
     * Opens the short-video composer with the video the editor exported.
     */
    private final ActivityResultLauncher<Intent> svfVideoRequest =
            registerForActivityResult(new IntegrationAppExportVideoContract(), videoResult -> {
                // Only a successful export opens the composer; any other result does nothing.
                if (videoResult instanceof ExportResult.Success) {
                    ExportResult.Success success = (ExportResult.Success) videoResult;
                    Intent intent = new Intent(this, CreatePostSVF.class);
                    // Only the first exported video goes on, as the file path of its source Uri.
                    intent.putExtra("draft_file", success.getVideoList().get(0).getSourceUri().getPath());
                    // The same category id 47 that openSVFPost uses for photo posts.
                    intent.putExtra("Category_Id", 47);
                    // Variables.sound is a static shared across screens. When it holds a sound,
                    // the sound object, its title and its id travel with the video, and isSelected
                    // is the string "yes".
                    if (Variables.sound != null) {
                        intent.putExtra("selectedSound", (Parcelable) Variables.sound);
                        intent.putExtra("isSelected", "yes");
                        intent.putExtra("sound_name", Variables.sound.getTitle());
                        intent.putExtra("sound_id", Variables.sound.getId());
                    }
                    intent.putExtra("Intent_Video_Post", true);
                    startActivity(intent);
                    // The composer slides in from the right while this screen slides out to the
                    // left.
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

    public void setFabLayout1Text(TextView textView) {
        fabLayout1Text = textView;
    }

    public void setFabLayout2Text(TextView textView) {
        fabLayout2Text = textView;
    }

    /**
     * Opens the create menu: the dim layer and the five entries show, the main button turns.
     */
    protected void showFABMenu() {
        isFABOpen = true;
        // The dim layer and all five entries change visibility in one pass, and null views are
        // skipped.
        setMenuVisibility(View.VISIBLE, fabBGLayout, fabLayout1, fabLayout2, fabLayout3, fabLayout4, fabLayout5);
        // Rotation is set to an absolute angle, so repeated opens stay at 45 degrees and closing
        // returns the button to 0.
        if (fab != null) fab.animate().rotation(45f);
    }

    /**
     * Closes the create menu.
     */
    protected void closeFABMenu() {
        isFABOpen = false;
        setMenuVisibility(View.GONE, fabBGLayout, fabLayout1, fabLayout2, fabLayout3, fabLayout4, fabLayout5);
        if (fab != null) fab.animate().rotation(0f);
    }

    /**
     * Closes the short-video tab's create menu (its video and photo entries).
     */
    protected void closeSVFFABMenu() {
        isFABOpen = false;
        // Only the dim layer and the first two entries are hidden here; entries 3 to 5 keep
        // whatever visibility they had.
        setMenuVisibility(View.GONE, fabBGLayout, fabLayout1, fabLayout2);
        if (fab != null) fab.animate().rotation(0f);
    }

    /**
     * Applies one visibility to each given view and skips nulls, so screens that lack some menu
     * views can still call the menu methods.
     */
    private static void setMenuVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(visibility);
        }
    }

    /**
     * Builds the sheet of the review categories; its buttons report to the listener.
     */
    protected void setBottomSheetDialog(View.OnClickListener listener) {
        // The sheet layout is inflated without a parent; the BottomSheetDialog becomes its
        // container.
        View bottomView = getLayoutInflater().inflate(R.layout.fragment_dining_place_options, null);
        bottomOptionsLayout = bottomView.findViewById(R.id.dining_place_option_layout);
        cancelButton = bottomView.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(listener);
        // Each call builds a new dialog and replaces both fields. setBottomLayout must therefore
        // run after the latest call to fill the sheet that is actually shown.
        bottomDialog = new BottomSheetDialog(this);
        bottomDialog.setContentView(bottomView);
    }

    /**
     * Adds a button per top-level category (not category 46) to the sheet; a button carries its category as tag
     * and the category id as view id.
     */
    protected void setBottomLayout(List<CategoryListingModel> categories, View.OnClickListener listener) {
        // Returns quietly when setBottomSheetDialog has not run yet.
        if (bottomOptionsLayout == null) return;
        for (CategoryListingModel category : categories) {
            // Skips child categories (non-zero parent id), categories without a name, and id 46.
            // For example, a category with parent 0, name "Food" and id 12 gets a button, while
            // one with parent 12, or one with id 46, does not.
            if (category.getParentCategoryId() != 0 || TextUtils.isEmpty(category.getName()) || category.getCategoryId() == 46) {
                continue;
            }
            // The themed context gives the text style, and defStyleAttr 0 keeps the platform's
            // default button style from being applied; the background is then removed as well.
            Button optionButton = new Button(new ContextThemeWrapper(this, R.style.edit_text_20_regular_blue), null, 0);
            optionButton.setGravity(Gravity.CENTER);
            optionButton.setText(category.getName());
            optionButton.setTag(category);
            // The view id is the category id, so the listener can use v.getId(). The layout is not
            // cleared first, so a second call with the same list adds a second set of buttons.
            optionButton.setId(category.getCategoryId());
            optionButton.setBackground(null);
            // The vertical padding of 30 is in pixels, not dp.
            optionButton.setPadding(0, 30, 0, 30);
            optionButton.setTextColor(ContextCompat.getColor(this, R.color.blue_bottomsheet));
            optionButton.setOnClickListener(listener);
            bottomOptionsLayout.addView(optionButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Opens the place search for the given fields, in the given country (null: anywhere); the place comes back to
     * onActivityResult with the request code.
     */
    protected void openAutocompleteWidget(String countryCode, List<Place.Field> fields, int requestCode) {
        // Delegates with establishmentsOnly false, so places of every type are searched.
        openAutocompleteWidget(countryCode, false, fields, requestCode);
    }

    /**
     * The same, searching only establishments (a place to post from) when establishmentsOnly is set.
     */
    protected void openAutocompleteWidget(String countryCode, boolean establishmentsOnly, List<Place.Field> fields, int requestCode) {
        Autocomplete.IntentBuilder builder = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields);
        // A null or empty country code leaves the search worldwide.
        if (!TextUtils.isEmpty(countryCode)) builder.setCountry(countryCode);
        if (establishmentsOnly) builder.setTypeFilter(TypeFilter.ESTABLISHMENT);
        // Unlike the video flow, this goes through startActivityForResult; the request code
        // identifies the reply, and the fields list decides which Place fields that reply holds.
        startActivityForResult(builder.build(this), requestCode);
    }

    /**
     * Starts a create screen with the category it creates in.
     */
    protected void startActivityForPost(Intent intent, String categoryTitle, int categoryId) {
        // The create screen gets the category id and name, plus a fixed SEARCH_INTENT value of
        // ADD_PLACE_TYPE.
        intent.putExtra("Category_Id", categoryId);
        intent.putExtra("Intent_Category_name", categoryTitle);
        intent.putExtra("SEARCH_INTENT", "ADD_PLACE_TYPE");
        // FLAG_ACTIVITY_NEW_TASK is added to whatever flags the caller's intent already carries.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens the short-video creation: the camera and editor for a video (then the composer with the exported
     * video), or the composer for a photo post.
     */
    public void openSVFPost(boolean isVideoPost, Activity activity) {
        if (isVideoPost) {
            // The editor opens on the camera with no input media (Uri.EMPTY) and camera UI type 1;
            // its result arrives at svfVideoRequest.
            svfVideoRequest.launch(VideoCreationActivity.Companion.startFromCamera(this, Uri.EMPTY, null, null, null,
                    com.fenriro.sdk.cameraui.domain.CameraUIType.TYPE_1));
        } else {
            // Photo posts skip the editor: the composer opens directly, in category 47, with
            // Intent_Picture_Post set.
            Intent intent = new Intent(this, CreatePostSVF.class);
            intent.putExtra("Category_Id", 47);
            intent.putExtra("Intent_Picture_Post", true);
            startActivity(intent);
        }
        // The transition is applied to the activity passed in, which may differ from this one;
        // both branches slide in from the bottom.
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }

    /**
     * The video tab's create button: opens the video suggestion form that the settings name, if active.
     */
    protected void setCreateSPlayFAB() {
        // Nothing happens unless cached settings exist and hold an active suggestion.
        AppSettingModel.Apps settings = LocalCacheDataHandler.getAppSettings(this);
        AppSettingModel.CreateWidgetModel suggestion = settings != null ? settings.getYtSmpSuggestion() : null;
        if (suggestion == null || !suggestion.isActive()) return;
        // The title is the Danish text when the danish resource flag is set, and the English text
        // otherwise; it is an empty string when the suggestion has no title object.
        String title = suggestion.getTitle() == null ? ""
                : getResources().getBoolean(R.bool.danish) ? suggestion.getTitle().getDa() : suggestion.getTitle().getEn();
        // The widget model carries only the title and widget id, and serves the analytics event
        // that follows.
        HomeWidgetModel widget = new HomeWidgetModel(title);
        widget.setID(suggestion.getWidgetId());
        ServicesTrackingManager.getInstance(this).logDynamicEvent(com.lordato.analytics.TrackingEventsKey.DYNAMIC_CREATE_BTN,
                "", widget, null, "WIDGET", false);
        // The web view opens the suggestion's URL, with the title as the page name.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("loadPageName", title);
        intent.putExtra("offerEventUrl", suggestion.getUrl());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Marks this activity as the app's current one each time it comes to the front.
        super.onResume();
        mMyApp.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause. clearReferences only clears the reference while the app still
        // points at this activity, so another activity's reference is never removed.
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any exception from disposing, from clearing or from super.onDestroy is printed and
        // swallowed; a failure in one step skips the steps after it.
        try {
            disposable.dispose();
            clearReferences();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the whole image behind the Uri as stored, with no scaling. It throws IOException
     * when the resolver cannot open the Uri, and returns null when the stream cannot be decoded.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri) throws
            IOException {
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        Bitmap srcBitmap = BitmapFactory.decodeStream(is);
        is.close();

        return srcBitmap;
    }

    /**
     * Reads the MediaStore orientation column, in degrees, for a content Uri. It returns -1 when
     * the query gives no cursor or does not give exactly one row.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor == null) {
            return -1;
        }
        // Zero rows and several rows both count as unknown; the cursor is closed on each return
        // path once it exists.
        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Will display the feedback dialog. At this dialog the user can send their feedback.
     */
    protected void showFeedbackDialog(final Activity activity) {
        // The dialog is built on the given activity, which also receives the toasts and the
        // controller below.
        feedbackDialog = new ParentDialog(activity);
        // The no-title feature has to be requested before setContentView, because a dialog refuses
        // feature requests once its content is set.
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.feedback_dialog_layout);

        // The dialog's width wraps its content, while its height fills the window.
        feedbackDialog.getWindow().setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        final TextView cancelTextView = feedbackDialog.findViewById(R.id.cancel_text_view);
        final TextView doneTextView = feedbackDialog.findViewById(R.id.done_text_view);
        final TextView feedbackTextView = feedbackDialog.findViewById(R.id.feedback_text_view);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog.dismiss();
            }
        });

        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Text of one character or less after trimming is refused with a toast, and the
                // dialog stays open. For example, " a " trims to "a" (length 1) and is refused,
                // while "ok" passes.
                if(feedbackTextView.getText().toString().trim().length()<=1){
                    Toast.makeText(activity,getString(R.string.error_report_user_empty),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The trimmed text goes to a new controller, and the dialog closes as soon as
                // sendFeedback returns.
                final RegistrationController mRegistrationController = new RegistrationController(activity);
                mRegistrationController.sendFeedback(feedbackTextView.getText().toString().trim());
                feedbackDialog.dismiss();
            }
        });

        feedbackDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; onResume, onPause and onDestroy all dereference it.
        mMyApp = (EndorsementApplication) this.getApplicationContext();
    }

    /**
     * Builds a file Uri under the external storage root's Camera folder, named by the current time
     * in milliseconds plus .png, for example <root>/Camera/123456.png. Neither the file nor the
     * folder is created.
     */
    public static Uri createImageFile() {
        String fullPath = Environment.getExternalStorageDirectory() + "/Camera/" + Calendar.getInstance().getTimeInMillis() + ".png";

        File photo = new File(fullPath);
        return Uri.fromFile(photo);
    }

    private void clearReferences() {
        // Called from onPause and onDestroy; it clears the app's current activity only when that
        // activity is this one.
        Activity currActivity = mMyApp.getCurrentActivity();
        if (currActivity != null && currActivity.equals(this))
            mMyApp.setCurrentActivity(null);
    }

    /**
     * Takes a View so layouts can bind it through android:onClick; the view itself is ignored.
     */
    public void OnBackPress(View view) {
        onBackPressed();
    }


    /**
     * Stores the link in the shared map under the given key, then restarts from the splash screen.
     * finishAffinity closes this task's activities, so the new route starts on a fresh stack, and
     * the link waits in the shared map for whoever reads that key.
     */
    protected void deepLinkRoute(String bundleKey, String link) {
        SharedInstance.getInstance().getSharedHashMap().put(bundleKey, link);
        Intent splashIntent = new Intent(this, SplashScreenActivity.class);
        startActivity(splashIntent);
        finishAffinity();
    }

    protected void initShareButton() {
        // Screens without this view skip the whole setup.
        final AllAngleExpandableButton button = findViewById(R.id.button_expandable_110_250);
        if (button != null) {
            List<ButtonData> buttonDatas = new ArrayList<>();
            // The two arrays run in parallel. Index 0 is the main share toggle, and 1 to 4 are
            // Facebook, Twitter, email and SMS; the listener's indices follow this order.
            int[] drawable = {R.drawable.floating_share_icon, R.drawable.social_facebook_icon, R.drawable.social_twitter_icon, R.drawable.social_email_icon, R.drawable.social_message_icon};
            int[] color = {R.color.colorPrimary, R.color.com_facebook_blue, R.color.twitter_color, R.color.email_bg, R.color.sms_bg};
            for (int i = 0; i < drawable.length; i++) {
                ButtonData buttonData;
                if (i == 0) {
                    // The third argument is 5 for the main button and 0 for the four share
                    // buttons.
                    buttonData = ButtonData.buildIconButton(this, drawable[i], 5);
                } else {
                    buttonData = ButtonData.buildIconButton(this, drawable[i], 0);
                }
                buttonData.setBackgroundColorId(this, color [i]);
                buttonDatas.add(buttonData);
            }
            button.setButtonDatas(buttonDatas);


            button.setButtonEventListener(new ButtonEventListener() {
                @Override
                public void onButtonClicked(int index) {
                    // Index 0 is the main button, which only expands or collapses, so it has no
                    // action of its own.
                    if (index == 1) {
                        sharedOnFacebook();
                    } else if (index == 2) {
                        shareTwitter();
                    } else if (index == 3) {
                        shareEmail();
                    } else if (index == 4) {
                        shareSMS();
                    }
                }

                @Override
                public void onExpand() {
                    // The main icon swaps to a close icon while the menu is expanded, and back to
                    // the share icon on collapse.
                    button.getButtonDatas().get(0).setIcon(ContextCompat.getDrawable(BaseActivity.this, R.drawable.share_close_icon));
                }

                @Override
                public void onCollapse() {
                    button.getButtonDatas().get(0).setIcon(ContextCompat.getDrawable(BaseActivity.this, R.drawable.floating_share_icon));
                }
            });
        }
    }

    private void shareEmail() {
        // Gets the logged-in user's first name from the contact stored in the chat manager. In the
        // template, USERNAME becomes that name and LINK becomes the link title followed by the
        // store URL; with name N and URL U, "USERNAME ... LINK" becomes "N ... <link title>U".
        String myUserId = SessionHandler.INSTANCE.getLoggedUserId();
        IMManager mManager = IMManager.getIMManager(this);
        PhoneBookContacts loggedInContact = mManager.getContactById(myUserId);
        String appStoreUrl = LocalCacheDataHandler.getAppStoreUrl(this);
        String subject = getString(R.string.profile_email_sharing_subject_message);
        String fullMessage = getString(R.string.profile_social_sharing_message).replace("USERNAME", loggedInContact.getFirstName()).replace("LINK", getString(R.string.link_title)+appStoreUrl);
        // ACTION_SEND with text/plain lets any app that accepts plain text handle it, not only
        // email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, fullMessage);
        startActivity(emailIntent);
    }

    private void shareSMS() {
        String myUserId = SessionHandler.INSTANCE.getLoggedUserId();
        IMManager mManager = IMManager.getIMManager(this);
        PhoneBookContacts loggedInContact = mManager.getContactById(myUserId);
        String appStoreUrl = LocalCacheDataHandler.getAppStoreUrl(this);
        // The message is built the same way as in shareEmail.
        String fullMessage = getString(R.string.profile_social_sharing_message).replace("USERNAME", loggedInContact.getFirstName()).replace("LINK", getString(R.string.link_title)+appStoreUrl);
        Intent sendIntent;
        // From API 19 the SMS goes to the smsto: scheme, pinned to the default SMS app when one is
        // set. Older versions use the MMS-SMS content type with a new task instead.
        if (Build.VERSION.SDK_INT >= 19) {
            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);
            sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sendIntent.putExtra("sms_body", fullMessage);
            if (defaultApplication != null) sendIntent.setPackage(defaultApplication);
        }
        else {
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("sms_body", fullMessage);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Starts only when some app can handle the intent; otherwise a toast reports that no app
        // was found.
        if (sendIntent.resolveActivity(getPackageManager()) != null)
            startActivity(sendIntent);
        else
            Toast.makeText(this,getString(R.string.error_no_app_found),Toast.LENGTH_SHORT).show();
    }

    private void sharedOnFacebook() {
        String myUserId = SessionHandler.INSTANCE.getLoggedUserId();
        IMManager mManager = IMManager.getIMManager(this);
        PhoneBookContacts loggedInContact = mManager.getContactById(myUserId);
        String appStoreUrl = LocalCacheDataHandler.getAppStoreUrl(this);
        // The message is built the same way as for email and SMS.
        String message = getString(R.string.profile_social_sharing_message).replace("USERNAME", loggedInContact.getFirstName()).replace("LINK", getString(R.string.link_title)+appStoreUrl);

        shareDialog = new ShareDialog(this);
        String appWebsiteURL;
        // The shared link depends on the danish resource flag: the Danish site root, or the
        // English index page.
        if(getResources().getBoolean(R.bool.danish)){
            appWebsiteURL = "http://www.app.example";
        } else {
            appWebsiteURL = "http://www.app.example/en/index.html";
        }

        // The quote carries the built message, and the content URL is the page the post links to.
        ShareLinkContent shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(appWebsiteURL))
                                        .setQuote(message).build();

        shareDialog.show(shareContent);

        // The callback is registered after show returns; share results come back later through
        // callbackManager.
        shareDialog.registerCallback(callbackManager, facebookCallback);
    }

    /**
     * Logs each outcome of a Facebook share under the tag HelloFacebook.
     */
    protected FacebookCallback facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", String.format("Success: %s",
                    result.toString()));
            if (result.getPostId() != null) {
                String title = getString(R.string.facebook_success_post_title);
                String id = result.getPostId();
            }
        }

        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            String title = getString(R.string.facebook_error_post_title);
            String alertMessage = error.getMessage();
        }
    };

    private void shareTwitter() {
        String myUserId = SessionHandler.INSTANCE.getLoggedUserId();
        IMManager mManager = IMManager.getIMManager(this);
        PhoneBookContacts loggedInContact = mManager.getContactById(myUserId);
        String appStoreUrl = LocalCacheDataHandler.getAppStoreUrl(this);
        // Twitter uses its own template with only USERNAME replaced; the store URL is appended
        // after three newlines and a space.
        String fullMessage = getString(R.string.profile_twitter_sharing_message).replace("USERNAME", loggedInContact.getFirstName()) + "\n\n\n " + appStoreUrl;

        // The text goes into the tweet-intent URL unencoded, and ACTION_VIEW lets the Twitter app
        // or a browser open it.
        Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + fullMessage);
        Intent tweetIntent = new Intent(Intent.ACTION_VIEW, uri);

        startActivity(tweetIntent);
    }

    protected void animateFinishView(final Bundle param_bundle, final View destView) {

        // Runs only when the bundle has both X and Y. XH and YH read as 0 when absent, which
        // scales the view down to nothing.
        if (null == param_bundle || !param_bundle.containsKey("X") || !param_bundle.containsKey("Y"))
            return;

        int xNow = param_bundle.getInt("X");
        int yNow = param_bundle.getInt("Y");
        int xH = param_bundle.getInt("XH");
        int yH = param_bundle.getInt("YH");
        // Scales the view towards the target size given in the bundle while fading it out
        AnimatorSet animationSet = new AnimatorSet();
        // Each scale target is the bundle size divided by the current view size; for example, XH
        // 200 on a 400-pixel-wide view scales X from 1 to 0.5. Alpha starts at half opacity and
        // reaches 0 within the 30 ms set.
        int sWidth = destView.getWidth();
        int sHeight = destView.getHeight();
        animationSet.setDuration(30);
        animationSet.playTogether(ObjectAnimator.ofFloat(destView, "scaleX", 1, (float) xH / sWidth),
                ObjectAnimator.ofFloat(destView, "scaleY", 1, (float) yH / sHeight),
                ObjectAnimator.ofFloat(destView, "alpha", 0.5f, 0f));
        animationSet.start();
    }

    protected double getHeightRatio(DisplayMetrics metrics, ImageListingModel media_item) {
        // Returns height over width of the media item, and 1 when either side is 0. For example,
        // 1080 high by 1920 wide gives 0.5625.
        double result = 1;

        if (media_item.getWidth() != 0 && media_item.getHeight() != 0) {
            result = (double) media_item.getHeight() / (double) media_item.getWidth();
        }
        Log.d("TAG", "getHeightRatio : " + result);
        return result;
    }

    protected void openGallery(Activity context, List<ImageListingModel> bitmap_images) {
        // The list travels through the static Globel_Endorsement.bitmap_images rather than the
        // intent, so a later call replaces it. The intent is built on the given context but
        // started by this activity.
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        Globel_Endorsement.bitmap_images = bitmap_images;
        startActivity(intent);
    }

    protected void defaultSlider(Activity context, FrameLayout parent, ViewGroup.LayoutParams layout, int drawable) {
        // Adds a single center-cropped slide of a local drawable; unlike setupImageSlider, it does
        // not clear the parent first.
        GallerySliderView textSliderView = new GallerySliderView(context);

        textSliderView
                .image(drawable)
                .setScaleType(BaseImageSliderView.ScaleType.CenterCrop);

        // Each slider gets a fresh bundle with an empty "extra" entry.
        textSliderView.bundle(new Bundle());
        textSliderView.getBundle()
                .putString("extra", "");

        parent.addView(textSliderView.getView(), layout);
    }

    protected void setupImageSlider(Activity context, ArrayList<ImageListingModel> images, FrameLayout parent, ViewGroup.LayoutParams layout, int maxWidth, int maxHeight) {
        // Clears the frame, then shows only the first image. The image count tells the view how
        // many images exist, and a tap opens the full list in the gallery. The list must not be
        // empty, or get(0) throws.
        parent.removeAllViews();
        int imageCount = images.size();
        GallerySliderView textSliderView = new GallerySliderView(context);
        textSliderView.setImageCount(imageCount);
        textSliderView
                .image(images.get(0).getImageUrl())
                .setOnSliderClickListener(slider -> {
                    openGallery(context, images);
                });

        // The caller's maximum width and height are passed on to the slide view.
        textSliderView.setiWidth(maxWidth);
        textSliderView.setiHeight(maxHeight);

        textSliderView.bundle(new Bundle());
        textSliderView.getBundle()
                .putString("extra", "");

        parent.addView(textSliderView.getView(), layout);
    }

    protected void showQuranMenu(View attachedView,QuranAudioService mQuranAudioService){
        // The tooltip is modal and placed below the anchor. It closes on outside touches but not
        // inside ones, so each action below dismisses it itself where needed.
        final SimpleTooltip menuTooltip = new SimpleTooltip.Builder(this)
                .anchorView(attachedView)
                .gravity(Gravity.BOTTOM)
                .showArrow(false)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .modal(true)
                .animated(false)
                .anchorView(attachedView)
                .animationDuration(2000)
                .margin(SimpleTooltipUtils.dpFromPx(20))
                .padding(SimpleTooltipUtils.dpFromPx(15))
                .contentView(R.layout.koran_menu_layout)
                .build();

        menuTooltip.show();

        // The menu views are looked up after show, from the tooltip's content layout.
        final TextView searchTextView = menuTooltip.findViewById(R.id.search_text_view);
        final TextView bookmarkTextView = menuTooltip.findViewById(R.id.bookmark_text_view);
        final TextView infoTextView = menuTooltip.findViewById(R.id.info_text_view);
        final CheckedTextView chronologicalTextView = menuTooltip.findViewById(R.id.chronological_check_box);


        // When the menu opens, the check mark mirrors the stored chronological-order flag.
        if (SharedPreferenceManager.getFlag(getBaseContext(),"Pref_Quran_Chronological_Order")) {
            chronologicalTextView.setChecked(true);
            chronologicalTextView.setCheckMarkDrawable(R.drawable.endorse_tick_icon);
        } else {
            chronologicalTextView.setChecked(false);
            chronologicalTextView.setCheckMarkDrawable(R.drawable.un_check_tick);
        }

        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuTooltip.dismiss();

                // Playback is paused, when a service is given, before leaving for the search
                // screen.
                if(mQuranAudioService!=null){
                    mQuranAudioService.pauseMedia();
                }
                Intent actIntent = new Intent(BaseActivity.this, QuranSearchActivity.class);
                startActivity(actIntent);
            }
        });

        bookmarkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuTooltip.dismiss();
                // Playback is paused the same way before opening the bookmarks.
                if(mQuranAudioService!=null){
                    mQuranAudioService.pauseMedia();
                }
                Intent actIntent = new Intent(BaseActivity.this, QuranBookmarkActivity.class);
                startActivity(actIntent);
            }
        });

        infoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent actIntent = new Intent(BaseActivity.this, WebViewActivity.class);
                actIntent.putExtra("loadPageName", getString(R.string.info_text));
                // The info URL comes from the cached settings, in the app's language; those
                // settings and their links must be present.
                if(getResources().getBoolean(R.bool.danish)){
                    actIntent.putExtra("offerEventUrl", LocalCacheDataHandler.getAppSettings(getBaseContext()).getLinks().getDa().getDenKlareKoranInfoUrl());
                } else {
                    actIntent.putExtra("offerEventUrl", LocalCacheDataHandler.getAppSettings(getBaseContext()).getLinks().getEn().getDenKlareKoranInfoUrl());
                }
                startActivity(actIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        chronologicalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the opposite of the current check state, then reads the flag back to
                // redraw the mark, so the view follows what was stored. For example, unchecked
                // saves true, the mark shows, and the explanation dialog opens.
                SharedPreferenceManager.saveFlag(getBaseContext(),!chronologicalTextView.isChecked(), "Pref_Quran_Chronological_Order");
                if (SharedPreferenceManager.getFlag(getBaseContext(),"Pref_Quran_Chronological_Order")) {
                    chronologicalTextView.setChecked(true);
                    chronologicalTextView.setCheckMarkDrawable(R.drawable.endorse_tick_icon);
                } else {
                    chronologicalTextView.setChecked(false);
                    chronologicalTextView.setCheckMarkDrawable(R.drawable.un_check_tick);
                }
                // Sent after the flag is saved, so every receiver of Surah_Refresh reads the new
                // order.
                LocalMessageManager
                        .getInstance()
                        .send(AppConstants.Surah_Refresh);

                menuTooltip.dismiss();

                // Only switching the order on shows the explanation dialog; its button handler
                // does nothing extra.
                if (SharedPreferenceManager.getFlag(getBaseContext(),"Pref_Quran_Chronological_Order")) {
                    UserInfoDialog.showResult(BaseActivity.this, "", getString(R.string.quran_chronological_order_message), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                }
            }
        });

    }

    protected void addTabClick(Context context, int tabNo) {
        // Logs the tab number through the tracking manager, built on the application context.
        ServicesTrackingManager.getInstance(context.getApplicationContext()).logTabEvent(tabNo);
    }

    protected void showBillingError() {
        // The first listener closes the dialog and opens the system add-account screen with
        // request code 23; the second listener only closes the dialog.
        UserInfoDialog.showBillingManagerErrorDialog(BaseActivity.this, "",getString(R.string.error_billing_unavailable_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_ADD_ACCOUNT);
                startActivityForResult(intent, 23);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }


    public void displayProgress(String message){
        // One dialog is reused. The message updates even while it shows, and show is called only
        // when it is hidden. FLAG_ALLOW_LOCK_WHILE_SCREEN_ON lets the lock screen engage while the
        // dialog is visible.
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.getWindow().addFlags( WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON );
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * The progress dialog, which the user can or cannot dismiss with back.
     */
    public void displayProgress(String message, boolean cancelable) {
        displayProgress(message);
        // Set on the shared dialog after it shows, so the setting also carries over to later calls
        // of the one-argument overload.
        progressDialog.setCancelable(cancelable);
    }

    public void dismissProgress(){
        // Does nothing when the dialog was never created or is already hidden.
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    protected SimpleTooltip showMenuPopup(View attachedView, EndorsementListingModel endorseModel, View.OnClickListener reportUser, View.OnClickListener blockUser, View.OnClickListener deleteEndorse, View.OnClickListener editEndorse, View.OnClickListener muteNotification, boolean isReply) {

        // Guests get no menu, and null comes back, unless the guest checklist allows the drop-down
        // arrow; callers must handle null.
        if (GuestUserCheckList.getInstance().isGuestUser(this) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().DropDownArrow, this)) {
            return null;
        }
        EndorsementListingModel taggedModel = (EndorsementListingModel) attachedView.getTag();

        final SimpleTooltip myToolTip = new SimpleTooltip.Builder(this)
                .anchorView(attachedView)
                .gravity(Gravity.START)
                .arrowColor(ContextCompat.getColor(this, R.color.border_grey))
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .modal(true)
                .animated(false)
                .animationDuration(2000)
                .margin(SimpleTooltipUtils.dpFromPx(20))
                .padding(SimpleTooltipUtils.dpFromPx(15))
                .contentView(R.layout.endorse_menu_layout)
                .build();


        // The tooltip is not shown here; the caller receives the built tooltip and decides when to
        // show it.
        final TextView reportUserTextView = myToolTip.findViewById(R.id.report_user_text_view);
        final TextView blockUserTextView = myToolTip.findViewById(R.id.block_user_text_view);
        final TextView deleteEndorseTextView = myToolTip.findViewById(R.id.delete_endorse_text_view);
        final TextView editEndorseTextView = myToolTip.findViewById(R.id.edit_endorse_text_view);
        final TextView muteNotifyTextView = myToolTip.findViewById(R.id.mute_notify_text_view);

        String myUserId = SessionHandler.INSTANCE.getLoggedUserId();
        // Own posts offer delete and edit. Other users' posts offer report and hide, and the hide
        // entry reads the hide title, a space, then the author's first name.
        if (endorseModel.getUser().getUserId().equals(myUserId)) {
            reportUserTextView.setVisibility(View.GONE);
            blockUserTextView.setVisibility(View.GONE);
            deleteEndorseTextView.setVisibility(View.VISIBLE);
            editEndorseTextView.setVisibility(View.VISIBLE);
        } else {
            deleteEndorseTextView.setVisibility(View.GONE);
            editEndorseTextView.setVisibility(View.GONE);
            reportUserTextView.setVisibility(View.VISIBLE);
            blockUserTextView.setVisibility(View.VISIBLE);
            blockUserTextView.setText(String.format("%s %s", getString(R.string.ui_hide_post_title), endorseModel.getUser().getFirstName()));

        }

        // The mute entry's label follows the post's current silent-notification state; the same
        // listener serves both labels.
        if(endorseModel.isSilentNotification()){
            muteNotifyTextView.setText(R.string.un_mute_notify_text);
        } else {
            muteNotifyTextView.setText(R.string.mute_notifications_text);
        }

        muteNotifyTextView.setOnClickListener(muteNotification);
        reportUserTextView.setOnClickListener(reportUser);
        blockUserTextView.setOnClickListener(blockUser);
        deleteEndorseTextView.setOnClickListener(deleteEndorse);
        editEndorseTextView.setOnClickListener(editEndorse);

        return myToolTip;
    }

    protected View.OnClickListener homeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Finishes this screen first, then opens the dashboard. FLAG_ACTIVITY_CLEAR_TOP closes
            // the activities above a dashboard already in the task.
            BaseActivity.this.finish();
            Intent intent = new Intent(BaseActivity.this, DashboardTabFragmentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseActivity.this.startActivity(intent);
        }
    };
}
