/*
 * Shows a bottom share sheet inflated from share_pop_up and wires its Facebook, Twitter, SMS,
 * email and cancel controls to share a link to an endorsement, a feed post, a Salam Play item or a
 * news item. Each open method builds its share URL once, when the sheet opens, from cached app
 * settings or string resources plus the item id. Each button listener then fills a text template,
 * builds an Intent or a Facebook ShareDialog, and dismisses the sheet. Twitter, SMS and email
 * launches go through delayForOneSec, so the external app starts about one second later on a Timer
 * thread. The lazily created singleton's shareDialog field is replaced by every Facebook click
 * except those in openDynamicPopup.
 */
package com.lordato.socialmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirex.IMManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lordato.data.SessionHandler;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.NewsModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.svf.response.Category;
import com.lordato.model.svf.response.Feed;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class SocialSharingDialog {
    /**
     * Created on the first getInstance call and kept in this static field for as long as the class
     * stays loaded.
     */
    private static SocialSharingDialog instance;
    /**
     * The Facebook dialog from the most recent Facebook click in openPopup, either
     * openPostSharePopup or openSalamPlayPopUp. Each click overwrites it, and the callback is
     * registered on the new dialog before show is called.
     */
    private ShareDialog shareDialog;

    /**
     * Lazily creates the single instance on the first call. Every later call returns that same
     * object.
     */
    public static SocialSharingDialog getInstance() {
        if (instance == null) {
            instance = new SocialSharingDialog();
        }
        return instance;
    }

    /**
     * Shares an endorsement. The share URL comes from the cached app settings, in the link set
     * chosen by R.bool.danish, with {id} replaced by the endorsement id. Facebook shares that URL
     * through manager and facebookCallback. Twitter, SMS and email send templated text that
     * contains the app store link and the same URL.
     */
    public void openPopup(final Activity activity, View v, final EndorsementListingModel model, final CallbackManager manager, final FacebookCallback facebookCallback) {
        // The catch covers only building the sheet and registering listeners. Listener bodies run
        // later, on clicks, outside this try.
        try {

            LayoutInflater layoutInflater
                    = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the PopupWindow, not a view group, hosts the
            // layout. All four open methods rely on the same button ids in this layout.
            View popupView = layoutInflater.inflate(R.layout.share_pop_up, null);
            // Full width and content height. The final true makes the window focusable, so it
            // receives key input such as the back key.
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Anchored at the bottom of the window that owns v, with no x or y offset.
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            popupWindow.setAnimationStyle(R.style.AnimationPopup);

            // Read once, when the sheet opens. Its first name fills USERNAME in the SMS and email
            // texts.
            final PhoneBookContacts contact = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
            // App store URL from the local cache. In the SMS and email texts it follows
            // link_title; in the tweet it stands on its own line.
            final String appUrl = LocalCacheDataHandler.getAppStoreUrl(activity);
            Button btnFacebook = (Button) popupView.findViewById(R.id.btn_fb);
            Button btnTwitter = (Button) popupView.findViewById(R.id.btn_tw);
            Button btnSMS = (Button) popupView.findViewById(R.id.btn_sms);
            Button btnEmail = (Button) popupView.findViewById(R.id.btn_email);


            // Resource flag that selects the Danish (Da) or English (En) link set from the cached
            // app settings.
            boolean isDanish = activity.getResources().getBoolean(R.bool.danish);
            String endorsementShareUrl;
            if (isDanish) {
                endorsementShareUrl = LocalCacheDataHandler.getAppSettings(activity).getLinks().getDa().getEndorsementShareUrl();
            } else {
                endorsementShareUrl = LocalCacheDataHandler.getAppSettings(activity).getLinks().getEn().getEndorsementShareUrl();
            }
            // String.replace swaps every literal {id}. For example, a template ending in ?e={id}
            // with endorsement id 57 becomes ?e=57.
            endorsementShareUrl = endorsementShareUrl.replace("{id}", model.getEndorsementId());
            // Appends an ampersand and the current Unix time, so ?e=57 becomes ?e=57&<time>. The
            // URL therefore differs each time the sheet is opened.
            final String finalUrl = endorsementShareUrl + "&" + GetCurrentDate.getCurrentUnixTime();

            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new ShareDialog bound to the activity is created on every click and stored
                    // in the shared field.
                    shareDialog = new ShareDialog(activity);
                    Log.e("TAG", finalUrl);
                    // Shares only when the Facebook SDK reports it can show a link dialog.
                    // Otherwise nothing is shared, but the sheet is still dismissed below.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(finalUrl))
                                .build();
                        // The result reaches facebookCallback once the host activity forwards its
                        // onActivityResult to this CallbackManager.
                        shareDialog.registerCallback(manager, facebookCallback);
                        shareDialog.show(content);
                    }

                    popupWindow.dismiss();

                }
            });
            btnTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The message is built and the app started inside the task, so this work runs
                    // on the Timer's thread about one second after the sheet has been dismissed.
                    delayForOneSec(new TimerTask() {
                        public void run() {
                            String description = activity.getString(R.string.enodrse_sharing_twitter_message);
                            // PLACENAME becomes the endorsed object's name. The tweet then reads
                            // template, blank line, app store URL, blank line, share URL.
                            description = description.replace("PLACENAME", model.getObject().getName());
                            description = description + "\n\n " + appUrl;
                            description = description + "\n\n " + finalUrl;
                            // The whole text is concatenated into the text query parameter of the
                            // web tweet intent URL.
                            Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + description);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Launches only if some activity resolves the VIEW intent. Otherwise
                            // nothing is started and no achievement is logged.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                // Request code 980 comes back to the activity's onActivityResult.
                                // Across this class, SMS uses 981 and email uses 982.
                                activity.startActivityForResult(intent, 980);
                                Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");
                            }
                        }
                    });
                    popupWindow.dismiss();
                }
            });
            btnSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;

                    // Looks up the cached category by the endorsement's category id; its name
                    // fills CATEGORY.
                    CategoryListingModel categoryListingModel = LocalCacheDataHandler.getCategoryById(activity, model.getCategory().getCategoryId());

                    // Placeholders are filled in the order CATEGORY, USERNAME, LINK. LINK becomes
                    // link_title followed by the app store URL, and the share URL is appended
                    // after a blank line.
                    String description = activity.getString(R.string.sharing_social_description_message);
                    description = description.replace("CATEGORY", categoryListingModel.getName());
                    description = description.replace("USERNAME", contact.getFirstName());

                    String link = activity.getString(R.string.link_title) + appUrl;
                    description = description.replace("LINK", link);

                    description = description + "\n\n " + finalUrl;


                    // From API 19 the intent is SENDTO on smsto: with the text in sms_body. When a
                    // default SMS package is set, setPackage restricts resolution to that app.
                    if (Build.VERSION.SDK_INT >= 19) {
                        final String defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(activity);
                        intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                        intent.putExtra("sms_body", description);
                        if (defaultSmsPkg != null) {
                            intent.setPackage(defaultSmsPkg);
                        }
                    } else {
                        // Below API 19 a VIEW intent with the mms-sms type is used, and NEW_TASK
                        // starts the messaging app in its own task.
                        intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.putExtra("sms_body", description);
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // Resolution is checked here on the UI thread, so the toast in the else branch
                    // can be shown directly. Only the launch itself is delayed.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        // Copied into a final local because the anonymous TimerTask can capture
                        // only effectively final variables, and intent is assigned in two
                        // branches.
                        final Intent finalIntent = intent;
                        delayForOneSec(new TimerTask() {
                            public void run() {
                                activity.startActivityForResult(finalIntent, 981);
                            }
                        });
                        // Logged as soon as a handler is found, before the delayed launch actually
                        // runs.
                        Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");

                    } else {
                        Toast.makeText(activity, activity.getString(R.string.error_no_app_found), Toast.LENGTH_SHORT).show();
                    }

                    popupWindow.dismiss();

                    return;
                }
            });
            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fills CATEGORY, USERNAME and LINK the same way as the SMS text, but from the
                    // email description template.
                    CategoryListingModel categoryListingModel = LocalCacheDataHandler.getCategoryById(activity, model.getCategory().getCategoryId());

                    String description = activity.getString(R.string.sharing_social_email_description);
                    description = description.replace("CATEGORY", categoryListingModel.getName());
                    description = description.replace("USERNAME", contact.getFirstName());

                    String link = activity.getString(R.string.link_title) + appUrl;
                    description = description.replace("LINK", link);

                    description = description + "\n\n " + finalUrl;

                    // The subject replaces placeName, matched exactly, with the object's name.
                    // Prefixing "" turns a null name into the text null instead of passing null to
                    // replace.
                    String message = activity.getString(R.string.endorsement_sharing_email_subject_message);
                    message = message.replace("placeName", "" + model.getObject().getName());

                    // A SEND intent carrying subject and text extras. Both the resolve check and
                    // the launch happen inside the delayed task, on the Timer thread.
                    final Intent shardIntent = new Intent(Intent.ACTION_SEND);
                    shardIntent.setType("plain/text");
                    shardIntent.putExtra(Intent.EXTRA_SUBJECT, message);
                    shardIntent.putExtra(android.content.Intent.EXTRA_TEXT, description);

                    delayForOneSec(new TimerTask() {
                        public void run() {
                            if (shardIntent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivityForResult(shardIntent, 982);
                            }
                        }
                    });
                    // Logged at click time, whatever the delayed task later finds.
                    Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");
                    popupWindow.dismiss();
                    return;
                }
            });
            // Cancel only dismisses the sheet; the dismiss listener registered after it has an
            // empty body.
            TextView cancelButton = (TextView) popupView.findViewById(R.id.txt_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(() -> {

            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Schedules the task to run once, 1000 ms from now, on a new java.util.Timer. run() executes
     * on that Timer's background thread, not the UI thread, so UI work inside it goes through
     * runOnUiThread, as in the Twitter branches of openPostSharePopup.
     */
    private void delayForOneSec(TimerTask timerTask) {
        Timer timer = new Timer();
        timer.schedule(timerTask, 1000);
    }

    /**
     * Shares an endorsement as a post. Every button here shares finalDeepUrl, which joins the
     * https, DEEP_LINK_URL and route string resources with the endorsement id. Texts are chosen
     * first by category id (46, then 49) and otherwise by whether the endorsement type is 0.
     */
    public void openPostSharePopup(final Activity activity, View v, final EndorsementListingModel model, final CallbackManager manager, final FacebookCallback facebookCallback) {
        try {

            LayoutInflater layoutInflater
                    = (LayoutInflater) v.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.share_pop_up, null);
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            popupWindow.setAnimationStyle(R.style.AnimationPopup);

            final PhoneBookContacts contact = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());

            Button btnFacebook = (Button) popupView.findViewById(R.id.btn_fb);
            Button btnTwitter = (Button) popupView.findViewById(R.id.btn_tw);
            Button btnSMS = (Button) popupView.findViewById(R.id.btn_sms);
            Button btnEmail = (Button) popupView.findViewById(R.id.btn_email);


            boolean isDanish = activity.getResources().getBoolean(R.bool.danish);
            String endorsementShareUrl;
            if (isDanish) {
                endorsementShareUrl = LocalCacheDataHandler.getAppSettings(activity).getLinks().getDa().getPostWebPage();
            } else {
                endorsementShareUrl = LocalCacheDataHandler.getAppSettings(activity).getLinks().getEn().getPostWebPage();
            }
            // Same {id} substitution and timestamp suffix as in openPopup, applied to the post web
            // page template.
            endorsementShareUrl = endorsementShareUrl.replace("{id}", model.getEndorsementId());
            final String finalUrl = endorsementShareUrl + "&" + GetCurrentDate.getCurrentUnixTime();
            final String finalDeepUrl;
            // Category id 49 selects the PRAYER_REQUEST route; any other id uses POST_DETAIL. The
            // parts are joined with no separators, so the string resources must supply any
            // slashes.
            if (model.getCategory().getCategoryId() == 49) {
                finalDeepUrl = activity.getResources().getString(R.string.https) + activity.getResources().getString(R.string.DEEP_LINK_URL) + activity.getResources().getString(R.string.PRAYER_REQUEST_DEEP_LINK_URL) + model.getEndorsementId();
            } else {
                finalDeepUrl = activity.getResources().getString(R.string.https) + activity.getResources().getString(R.string.DEEP_LINK_URL) + activity.getResources().getString(R.string.POST_DETAIL_DEEP_LINK_URL) + model.getEndorsementId();
            }
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No canShow check here, unlike openPopup; the dialog is shown directly after
                    // its callback is registered.
                    shareDialog = new ShareDialog(activity);
                    Log.e("TAG", finalDeepUrl);
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(finalDeepUrl))
                            .build();
                    shareDialog.registerCallback(manager, facebookCallback);
                    shareDialog.show(content);

                    popupWindow.dismiss();

                }
            });
            // Lambda listener. Choosing the template and launching both happen inside the delayed
            // task.
            btnTwitter.setOnClickListener(view -> {
                delayForOneSec(new TimerTask() {
                    public void run() {
                        String description;
                        // Checked in order: category 46 gives share_recipe_text, 49 gives
                        // share_prayer_text, otherwise type 0 gives share_review_text and any
                        // other type gives share_post_description_text. For example, category 12
                        // with type 1 yields the post description text.
                        if (model.getCategory().getCategoryId() == 46) {
                            description = activity.getString(R.string.share_recipe_text);
                        } else if (model.getCategory().getCategoryId() == 49) {
                            description = activity.getString(R.string.share_prayer_text);
                        } else {
                            if (model.getEndorsementType() == 0) {
                                description = activity.getString(R.string.share_review_text);
                            } else {
                                description = activity.getString(R.string.share_post_description_text);
                            }
                        }
                        // Only USERNAME is filled, and the deep link follows after a blank line.
                        description = description.replace("USERNAME", contact.getFirstName());
                        description = description + "\n\n " + finalDeepUrl;

                        Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + description);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivityForResult(intent, 980);
                            Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");
                        } else {
                            // run() executes on the Timer thread, so the toast is posted to the UI
                            // thread. The SMS listener below shows its toast directly because it
                            // runs on the UI thread.
                            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_no_app_found, Toast.LENGTH_SHORT).show());
                        }

                    }
                });
                popupWindow.dismiss();
            });
            // Uses the same template choice as the Twitter listener, but runs at click time on the
            // UI thread.
            btnSMS.setOnClickListener(view -> {
                Intent intent;

                String description;
                if (model.getCategory().getCategoryId() == 46) {
                    description = activity.getString(R.string.share_recipe_text);
                } else if (model.getCategory().getCategoryId() == 49) {
                    description = activity.getString(R.string.share_prayer_text);
                } else {
                    if (model.getEndorsementType() == 0) {
                        description = activity.getString(R.string.share_review_text);
                    } else {
                        description = activity.getString(R.string.share_post_description_text);
                    }
                }
                description = description.replace("USERNAME", contact.getFirstName());

                description = description + "\n\n " + finalDeepUrl;


                // Same API-19 split as in openPopup, with the text ending in the deep link.
                if (Build.VERSION.SDK_INT >= 19) {
                    String defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(activity);
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    intent.putExtra("sms_body", description);
                    if (defaultSmsPkg != null) {
                        intent.setPackage(defaultSmsPkg);
                    }
                } else {
                    intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.putExtra("sms_body", description);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    delayForOneSec(new TimerTask() {
                        public void run() {
                            // intent can be captured directly because it is assigned exactly once
                            // on each branch, which makes it effectively final.
                            activity.startActivityForResult(intent, 981);
                        }
                    });
                    Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");

                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_no_app_found), Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();


            });
            // Chooses body and subject as a pair, using the same category-then-type order.
            // USERNAME is replaced in both.
            btnEmail.setOnClickListener(view -> {
                String description;
                String message;

                if (model.getCategory().getCategoryId() == 46) {
                    description = activity.getString(R.string.share_recipe_text);
                    message = activity.getString(R.string.share_recipe_subject_text);

                } else if (model.getCategory().getCategoryId() == 49) {
                    description = activity.getString(R.string.share_prayer_text);
                    message = activity.getString(R.string.share_prayer_subject_text);

                } else {
                    if (model.getEndorsementType() == 0) {
                        description = activity.getString(R.string.share_review_text);
                        message = activity.getString(R.string.share_review_subject_text);

                    } else {
                        description = activity.getString(R.string.share_post_description_text);
                        message = activity.getString(R.string.share_post_subject_text);
                    }
                }
                description = description.replace("USERNAME", contact.getFirstName());
                message = message.replace("USERNAME", contact.getFirstName());
                description = description + "\n\n " + finalDeepUrl;

                final Intent shardIntent = new Intent(Intent.ACTION_SEND);
                shardIntent.setType("plain/text");
                shardIntent.putExtra(Intent.EXTRA_SUBJECT, message);
                shardIntent.putExtra(android.content.Intent.EXTRA_TEXT, description);

                delayForOneSec(new TimerTask() {
                    public void run() {
                        if (shardIntent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivityForResult(shardIntent, 982);
                        }

                    }
                });
                Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");
                popupWindow.dismiss();
            });
            TextView cancelButton = (TextView) popupView.findViewById(R.id.txt_cancel);
            cancelButton.setOnClickListener(view -> popupWindow.dismiss());
            popupWindow.setOnDismissListener(() -> {

            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Overload for a Feed item. Its categories are a list, checked with isUserReceipCategoryExist
     * and isPrayerCategoryExist. Some shares add RewardManager points. External apps are started
     * with startActivity, so no request code returns to the activity.
     */
    public void openPostSharePopup(final Activity activity, View v, final Feed model, final CallbackManager manager, final FacebookCallback facebookCallback) {
        try {

            LayoutInflater layoutInflater
                    = (LayoutInflater) v.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.share_pop_up, null);
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    MATCH_PARENT,
                    WRAP_CONTENT, true);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            popupWindow.setAnimationStyle(R.style.AnimationPopup);

            final PhoneBookContacts contact = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());


            Button btnFacebook = (Button) popupView.findViewById(R.id.btn_fb);
            Button btnTwitter = (Button) popupView.findViewById(R.id.btn_tw);
            Button btnSMS = (Button) popupView.findViewById(R.id.btn_sms);
            Button btnEmail = (Button) popupView.findViewById(R.id.btn_email);


            boolean isDanish = activity.getResources().getBoolean(R.bool.danish);
            String endorsementShareUrl;
            if (isDanish) {
                endorsementShareUrl = LocalCacheDataHandler.getAppSettings(activity).getLinks().getDa().getPostWebPage();
            } else {
                endorsementShareUrl = LocalCacheDataHandler.getAppSettings(activity).getLinks().getEn().getPostWebPage();
            }
            // Appending "" turns the id into text for replace.
            endorsementShareUrl = endorsementShareUrl.replace("{id}", model.getId() + "");
            final String finalUrl = endorsementShareUrl + "&" + GetCurrentDate.getCurrentUnixTime();
            final String finalDeepUrl;
            // Uses the prayer route if any category in the list has id 49. A null list counts as
            // no match.
            if (isPrayerCategoryExist(model.getCategory())) {
                finalDeepUrl = activity.getResources().getString(R.string.https) + activity.getResources().getString(R.string.DEEP_LINK_URL) + activity.getResources().getString(R.string.PRAYER_REQUEST_DEEP_LINK_URL) + model.getId();
            } else {
                finalDeepUrl = activity.getResources().getString(R.string.https) + activity.getResources().getString(R.string.DEEP_LINK_URL) + activity.getResources().getString(R.string.POST_DETAIL_DEEP_LINK_URL) + model.getId();
            }
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareDialog = new ShareDialog(activity);
                    Log.e("TAG", finalDeepUrl);
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(finalDeepUrl))
                            .build();
                    shareDialog.registerCallback(manager, facebookCallback);
                    shareDialog.show(content);

                    popupWindow.dismiss();

                }
            });
            btnTwitter.setOnClickListener(view -> {
                // SOT points are added at click time, before the delayed task checks whether any
                // app can handle the tweet.
                RewardManager.getInstance().addPointsAgainstUser("SOT");
                delayForOneSec(new TimerTask() {
                    public void run() {
                        String description;
                        // Recipe (id 46) is checked before prayer (id 49), so a feed carrying both
                        // ids gets the recipe text.
                        if (isUserReceipCategoryExist(model.getCategory())) {
                            description = activity.getString(R.string.share_recipe_text);
                        } else if (isPrayerCategoryExist(model.getCategory())) {
                            description = activity.getString(R.string.share_prayer_text);
                        } else {
                            if (model.getEndorsementType() == 0) {
                                description = activity.getString(R.string.share_review_text);
                            } else {
                                description = activity.getString(R.string.share_post_description_text);
                            }
                        }
                        description = description.replace("USERNAME", contact.getFirstName());
                        description = description + "\n\n " + finalDeepUrl;

                        Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + description);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            // Started with startActivity, so the activity receives no result for
                            // this share.
                            activity.startActivity(intent);
                            Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");
                        } else {
                            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_no_app_found, Toast.LENGTH_SHORT).show());

                        }

                    }
                });
                popupWindow.dismiss();
            });
            btnSMS.setOnClickListener(view -> {
                Intent intent;

                String description;
                // Unlike Twitter, this has no endorsement-type branch: anything that is neither
                // recipe nor prayer gets share_post_description_text.
                if (isUserReceipCategoryExist(model.getCategory())) {
                    description = activity.getString(R.string.share_recipe_text);
                } else if (isPrayerCategoryExist(model.getCategory())) {
                    description = activity.getString(R.string.share_prayer_text);
                } else {
                    description = activity.getString(R.string.share_post_description_text);
                }
                description = description.replace("USERNAME", contact.getFirstName());

                description = description + "\n\n " + finalDeepUrl;


                if (Build.VERSION.SDK_INT >= 19) {
                    String defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(activity);
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    intent.putExtra("sms_body", description);
                    if (defaultSmsPkg != null) {
                        intent.setPackage(defaultSmsPkg);
                    }
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("sms_body", description);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    // SOS points are added only after a handler resolves. The Twitter and email
                    // listeners add their points at click time instead.
                    RewardManager.getInstance().addPointsAgainstUser("SOS");
                    delayForOneSec(new TimerTask() {
                        public void run() {
                            activity.startActivity(intent);
                        }
                    });
                    Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");

                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_no_app_found), Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();


            });
            btnEmail.setOnClickListener(view -> {
                // SOE points are added on every click. The email always uses the post description
                // and subject templates, whatever the categories are.
                RewardManager.getInstance().addPointsAgainstUser("SOE");
                String description;
                String message;

                description = activity.getString(R.string.share_post_description_text);
                message = activity.getString(R.string.share_post_subject_text);
                description = description.replace("USERNAME", contact.getFirstName());
                message = message.replace("USERNAME", contact.getFirstName());
                description = description + "\n\n " + finalDeepUrl;

                final Intent shardIntent = new Intent(Intent.ACTION_SEND);
                shardIntent.setType("plain/text");
                shardIntent.putExtra(Intent.EXTRA_SUBJECT, message);
                shardIntent.putExtra(android.content.Intent.EXTRA_TEXT, description);

                delayForOneSec(new TimerTask() {
                    public void run() {
                        if (shardIntent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(shardIntent);
                        }
                    }
                });
                Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");
                popupWindow.dismiss();
            });
            TextView cancelButton = (TextView) popupView.findViewById(R.id.txt_cancel);
            cancelButton.setOnClickListener(view -> popupWindow.dismiss());
            popupWindow.setOnDismissListener(() -> {

            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns true as soon as any category has id 49. A null or empty list gives false. Each
     * element must be non-null, since getId is called on it.
     */
    boolean isPrayerCategoryExist(ArrayList<Category> categories) {
        if (categories == null) {
            return false;
        }
        for (Category category : categories) {
            if (category.getId() == 49) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isPrayerCategoryExist but for id 46. For example, ids [3, 46] give true, while
     * an empty list or null gives false.
     */
    boolean isUserReceipCategoryExist(ArrayList<Category> categories) {
        if (categories == null) {
            return false;
        }
        for (Category category : categories) {
            if (category.getId() == 46) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shares a Salam Play item by its endorsement id. There is no try/catch here, so exceptions
     * reach the caller. The share text is built once and reused by Twitter, SMS and email, while
     * Facebook shares only the deep link.
     */
    public void openSalamPlayPopUp(final Activity activity, View v, final EndorsementListingModel model,
                                   final CallbackManager manager, final FacebookCallback facebookCallback) {

        LayoutInflater layoutInflater
                = (LayoutInflater) v.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.share_pop_up, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                MATCH_PARENT,
                WRAP_CONTENT, true);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popupWindow.setAnimationStyle(R.style.AnimationPopup);

        Button btnFacebook = popupView.findViewById(R.id.btn_fb);
        Button btnTwitter = popupView.findViewById(R.id.btn_tw);
        Button btnSMS = popupView.findViewById(R.id.btn_sms);
        Button btnEmail = popupView.findViewById(R.id.btn_email);

        final PhoneBookContacts contact = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());


        // Joins the https, DEEP_LINK_URL and SALAM_PLAY_DETAIL_SCREEN route strings with the
        // endorsement id, with no separators added.
        final String finalDeepUrl = activity.getResources().getString(R.string.https) +
                activity.getResources().getString(R.string.DEEP_LINK_URL) +
                activity.getResources().getString(R.string.SALAM_PLAY_DETAIL_SCREEN_DEEP_LINK_URL) +
                model.getEndorsementId();

        // Built eagerly when the sheet opens, after it is already shown. The text is
        // share_salam_play_text with USERNAME filled and the deep link after a blank line.
        String description = activity.getString(R.string.share_salam_play_text);
        description = description.replace("USERNAME", contact.getFirstName());
        description = description + "\n\n " + finalDeepUrl;
        // A final copy, so the anonymous listeners can capture it; description is reassigned and
        // so is not effectively final.
        final String finalDescriptionContent = description;

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog = new ShareDialog(activity);
                Log.e("TAG", finalDeepUrl);
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(finalDeepUrl))
                        .build();
                shareDialog.registerCallback(manager, facebookCallback);
                shareDialog.show(content);

                popupWindow.dismiss();

            }
        });
        // Tweets the shared text after the one-second delay, with request code 980, and logs the
        // achievement only if an app resolves.
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delayForOneSec(new TimerTask() {
                    public void run() {
                        Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + finalDescriptionContent);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivityForResult(intent, 980);
                            Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");
                        }
                    }
                });
                popupWindow.dismiss();
            }
        });
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same SMS intent construction as the other popups, using the prebuilt text as
                // sms_body.
                Intent intent;
                if (Build.VERSION.SDK_INT >= 19) {
                    String defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(activity);
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    intent.putExtra("sms_body", finalDescriptionContent);
                    if (defaultSmsPkg != null) {
                        intent.setPackage(defaultSmsPkg);
                    }
                } else {
                    intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.putExtra("sms_body", finalDescriptionContent);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    final Intent finalIntent = intent;
                    delayForOneSec(new TimerTask() {
                        public void run() {
                            activity.startActivityForResult(finalIntent, 981);
                        }
                    });
                    Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");

                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_no_app_found), Toast.LENGTH_SHORT).show();
                }

                popupWindow.dismiss();

                return;
            }
        });
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the subject is built per click, from share_salamplay_subject_text with
                // USERNAME filled. The body is the shared text.
                String message = activity.getString(R.string.share_salamplay_subject_text);
                message = message.replace("USERNAME", contact.getFirstName());
                final Intent shardIntent = new Intent(Intent.ACTION_SEND);
                shardIntent.setType("plain/text");
                shardIntent.putExtra(Intent.EXTRA_SUBJECT, message);
                shardIntent.putExtra(android.content.Intent.EXTRA_TEXT, finalDescriptionContent);

                delayForOneSec(new TimerTask() {
                    public void run() {
                        if (shardIntent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivityForResult(shardIntent, 982);
                        }
                    }
                });
                Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");
                popupWindow.dismiss();
                return;
            }
        });
        TextView cancelButton = popupView.findViewById(R.id.txt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public void openDynamicPopup(final Activity activity, NewsModel newsModel, String shareContent,
                                 View v, final CallbackManager callbackManager) {

        LayoutInflater layoutInflater
                = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.share_pop_up, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Background is cleared and the animation style is set before showAtLocation.
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(R.style.AnimationPopup);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        Button btnFacebook = popupView.findViewById(R.id.btn_fb);
        Button btnTwitter = popupView.findViewById(R.id.btn_tw);
        Button btnSMS = popupView.findViewById(R.id.btn_sms);
        Button btnEmail = (Button) popupView.findViewById(R.id.btn_email);


        // Parts are joined without separators. For example, news id 7 ends the URL with the NEWS
        // route followed by 7.
        final String newsUrl = "https://"
                + activity.getResources().getString(R.string.DEEP_LINK_URL) +
                activity.getResources().getString(R.string.NEWS_DEEP_LINK_URL) +
                newsModel.getId();
        if (newsModel.isUrlOnly()) {
            newsModel.getURLPreview();
        }
        final String url = newsUrl;
        // Read at open time. Every USERNAME in the three text shares comes from this contact's
        // first name.
        final PhoneBookContacts contact = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
        btnFacebook.setOnClickListener(view -> {
            // A fresh local dialog on each click; the shareDialog field is left unchanged.
            ShareDialog dialog = new ShareDialog(activity);
            dialog.show(new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build());

            dialog.registerCallback(callbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            Log.d("HelloFacebook", String.format("Success: %s",
                                    result.getPostId()));
                            // SOF points, the achievement event and the success toast all require
                            // a non-null post id. When onSuccess runs with a null id, only the log
                            // line happens.
                            if (result.getPostId() != null) {

                                RewardManager.getInstance().addPointsAgainstUser("SOF");
                                Utils.logUnlockedAchievementEvent(activity, "UNLOCKED_ACHIEVEMENT");
                                final String postTitle = activity.getString(R.string.facebook_success_post_title);
                                Toast.makeText(activity, postTitle, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel() {
                            Log.d("HelloFacebook", "Canceled");
                        }

                        // Only the generic facebook_error_post_title toast is shown; the SDK's
                        // error message goes to the log.
                        @Override
                        public void onError(FacebookException error) {
                            Log.d("HelloFacebook", String.format("Error: %s", error.getMessage()));
                            String title = activity.getString(R.string.facebook_error_post_title);
                            String alertMessage = error.getMessage();
                            Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
                        }
                    });
            popupWindow.dismiss();
        });

        btnTwitter.setOnClickListener(view -> {
            String description = activity.getString(R.string.share_event_description_text);
            description = description.replace("USERNAME", contact.getFirstName());
            // #shareText becomes the caller's shareContent, which must be non-null because
            // String.replace rejects a null replacement.
            description = description.replace("#shareText", shareContent);
            description = description + "\n\n " + url;


            // The URI is built on the UI thread at click time. Only the resolve check and the
            // launch with code 980 run in the delayed task.
            Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + description);

            delayForOneSec(new TimerTask() {
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(intent, 980);
                    }
                }
            });
            popupWindow.dismiss();
        });

        btnSMS.setOnClickListener(view -> {
            Intent intent;

            String description = activity.getString(R.string.share_event_description_text);
            description = description.replace("USERNAME", contact.getFirstName());
            description = description.replace("#shareText", shareContent);
            description = description + "\n\n " + url;

            if (Build.VERSION.SDK_INT >= 19) {
                final String defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(activity);
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", description);
                if (defaultSmsPkg != null) {
                    intent.setPackage(defaultSmsPkg);
                }
            } else {
                intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.putExtra("sms_body", description);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Resolved on the UI thread. The launch with request code 981 is delayed one second.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                final Intent finalIntent = intent;
                delayForOneSec(new TimerTask() {
                    public void run() {
                        activity.startActivityForResult(finalIntent, 981);
                    }
                });

            } else {
                Toast.makeText(activity, activity.getString(R.string.error_no_app_found), Toast.LENGTH_SHORT).show();
            }
            popupWindow.dismiss();
        });

        btnEmail.setOnClickListener(view -> {
            String description = activity.getString(R.string.share_event_description_text);
            description = description.replace("USERNAME", contact.getFirstName());
            description = description.replace("#shareText", shareContent);
            description = description + "\n\n " + url;

            // The subject comes from share_widget_subject_text with USERNAME filled. The body is
            // the same event text that Twitter and SMS use.
            String message = activity.getString(R.string.share_widget_subject_text);
            message = message.replace("USERNAME", contact.getFirstName());

            final Intent shardIntent = new Intent(Intent.ACTION_SEND);
            shardIntent.setType("plain/text");
            shardIntent.putExtra(Intent.EXTRA_SUBJECT, message);
            shardIntent.putExtra(android.content.Intent.EXTRA_TEXT, description);

            delayForOneSec(new TimerTask() {
                public void run() {
                    if (shardIntent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(shardIntent, 982);
                    }
                }
            });

            popupWindow.dismiss();
        });

        // Cancel only dismisses the sheet; the dismiss listener set near the top has an empty
        // body.
        TextView cancelButton = popupView.findViewById(R.id.txt_cancel);
        cancelButton.setOnClickListener(view -> popupWindow.dismiss());
    }

}
