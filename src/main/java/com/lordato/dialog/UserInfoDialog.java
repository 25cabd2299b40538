/*
 * Builds and, in most methods, also shows the app's dialogs, all as static factories on one class
 * with no fields. Plain alert dialogs are built with AlertDialog.Builder, and their buttons are
 * recolored to the primary color after show(). Custom dialogs inflate a layout into a ParentDialog
 * or a plain Dialog and wire its views to closures over the method's arguments. Results go back to
 * the caller through click listeners, callback interfaces, a TextView tag, or a mutated model
 * passed in. Some methods return the dialog unshown and leave show() to the caller: createDialog,
 * reportUserDialog, categoryFilterDialog, commentUpdateDialog, membershipDialog and dealQRDialog.
 * The rest show the dialog themselves, most only when the activity is not finishing.
 */
package com.lordato.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bm.library.PhotoView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.lordato.adapters.SearchSubCategoryAdapter;
import com.lordato.analytics.MpBazarTrackingManager;
import com.lordato.analytics.MpEventDialogType;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.ReboundViewPager;
import com.lordato.application.AppLifecycleObserver;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.fragment.OtherUserProfileFragment;
import com.lordato.fragment.friends.BaseFriendsFragment;
import com.lordato.layouts.CustomSuggestionsListBuilder;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.layouts.ParentDialog;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.listener.ICommentUpdateCallBack;
import com.lordato.listener.TriviaDialogClickListener;
import com.lordato.listener.UserProfileBlockListener;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.CommentListingModel;
import com.lordato.model.DealsHistoryModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.register.GetStartedActivity;
import com.torvivik.MentionSpan;
import com.torvivik.Mentionable;
import com.torvivik.RichEditorView;
import com.torvivik.Suggestible;
import com.torvivik.SuggestionsResult;
import com.torvivik.SuggestionsResultListener;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Holds only static methods and no state, so each call builds its own dialog and views, and calls
 * cannot affect each other.
 */
public class UserInfoDialog
{

    /**
     * Returns a yes/no confirmation built from a string resource id, unshown, so the caller must
     * call show(). It is not cancelable, so back presses and outside taps do nothing: the user
     * must pick Yes, which runs onClickListener, or No, which only closes the dialog.
     */
    public static Dialog createDialog(final Activity activity , int message_id
            , DialogInterface.OnClickListener onClickListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        return builder.setMessage(message_id).setPositiveButton(activity.getString(R.string.yes_)
                , onClickListener)
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.no_), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog , int which)
                    {
                        // Refusing only closes the dialog; the caller gets no callback for No.
                        dialog.dismiss();
                    }
                }).create();

    }

    /**
     * Same as the resource-id overload but takes the message text directly; it is also returned
     * unshown and is not cancelable.
     */
    public static Dialog createDialog(final Activity activity , String message
            , DialogInterface.OnClickListener onClickListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setPositiveButton(activity.getString(R.string.yes_)
                , onClickListener)
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.no_), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog , int which)
                    {
                        dialog.dismiss();
                    }
                });
        // create() does not show the dialog, so callers own show() and should first check that
        // their activity is still alive.
        return builder.create();
    }

    /**
     * Shows a single OK message for an Activity. OK has a null listener, so tapping it only closes
     * the dialog. Nothing is shown when the activity is null or already finishing, which avoids
     * attaching a window to an activity that is going away.
     */
    public static void showResult(Activity activity , String title , String message)
    {
        if (activity != null && !activity.isFinishing())
        {
            android.app.AlertDialog alertDialog =
                    new android.app.AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton(R.string.ok_
                                    , null)
                            .create();
            // Styling happens after show() because AlertDialog creates its button views only when
            // it is first shown; getButton returns null before that.
            alertDialog.show();
            // A button is recolored only if it exists and is visible. Buttons given no label stay
            // hidden, so here only the positive button matches.
            if (alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE) != null &&
                    alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
            if (alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE) != null &&
                    alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Context variant for callers without an Activity. A Context has no finishing state, so the
     * guard uses AppLifecycleObserver.isApplicationVisible instead, and the message is silently
     * dropped while the app is not visible.
     */
    public static void showResult(Context context , String title , String message)
    {
        if (context != null && AppLifecycleObserver.isApplicationVisible)
        {
            android.app.AlertDialog alertDialog =
                    new android.app.AlertDialog.Builder(context)
                            .setMessage(message)
                            .setPositiveButton(R.string.ok_
                                    , null)
                            .create();
            alertDialog.show();
            if (alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE) != null &&
                    alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
            if (alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE) != null &&
                    alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * OK/Cancel message where each way out is reported: the buttons run their own click listeners,
     * while a back press or outside tap runs onCancelListener, since this dialog stays cancelable.
     * A null listener makes its path only close the dialog.
     */
    public static void showResult(Activity activity , String title , String message
            , DialogInterface.OnClickListener onOkClickListener
            , DialogInterface.OnClickListener onCancelClickListener
            , DialogInterface.OnCancelListener onCancelListener)
    {
        if (activity != null && !activity.isFinishing())
        {
            android.app.AlertDialog alertDialog =
                    new android.app.AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton(R.string.ok_, onOkClickListener)
                            .setNegativeButton(R.string.cancel, onCancelClickListener)
                            .setOnCancelListener(onCancelListener)
                            .create();
            alertDialog.show();
            if (alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE) != null &&
                    alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
            if (alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE) != null &&
                    alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Shows a message with a single OK button and returns the dialog so the caller can close it
     * later. It returns null when the activity is null or finishing, so callers must null-check
     * the result.
     */
    public static AlertDialog showNonCancelAbleDialog(Activity activity , String title , String message
            , DialogInterface.OnClickListener onOkClickListener)
    {
        AlertDialog alertDialog = null;
        if (activity != null && !activity.isFinishing())
        {
            alertDialog =
                    new android.app.AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton(R.string.ok_, onOkClickListener).create();
            // Cancelable is turned off on the created dialog, leaving OK as the only way to close
            // it.
            alertDialog.setCancelable(false);
            alertDialog.show();
            if (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null &&
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
            {
                Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
            if (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null &&
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        }
        return alertDialog;
    }

    /**
     * Variant whose positive label is a caller-chosen string resource. Cancel has no listener, so
     * it only closes the dialog and the caller is not told. The dialog stays cancelable by back
     * press.
     */
    public static void showResult(Activity activity , String title , String message
            , int okButtonString , DialogInterface.OnClickListener onClickListener)
    {
        if (activity != null && !activity.isFinishing())
        {
            android.app.AlertDialog alertDialog =
                    new android.app.AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton(okButtonString
                                    , onClickListener)
                            .setNegativeButton(activity.getString(R.string.cancel)
                                    , null)
                            .create();
            alertDialog.show();
            if (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null &&
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
            if (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null &&
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * OK-only message like the first Activity variant, but the OK tap is forwarded to
     * onClickListener. The label is resolved with getString instead of passed by id, which gives
     * the same text.
     */
    public static void showResult(Activity activity , String title , String message
            , DialogInterface.OnClickListener onClickListener)
    {
        if (activity != null && !activity.isFinishing())
        {
            android.app.AlertDialog alertDialog =
                    new android.app.AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton(activity.getString(R.string.ok_)
                                    , onClickListener)
                            .create();
            alertDialog.show();
            if (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null &&
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
            if (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null &&
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * OK/Cancel with labels from resource ids and a listener for each. The dialog is not
     * cancelable, so one of the two buttons must be pressed. The guard tests only for a null
     * activity, not for a finishing one.
     */
    public static void showResult(Activity activity , String title , String message
            , int okStringId , int cancelStringId
            , DialogInterface.OnClickListener onClickListener
            , DialogInterface.OnClickListener onCancelClickListener)
    {
        if (activity != null)
        {
            android.app.AlertDialog alertDialog =
                    new android.app.AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton(okStringId, onClickListener)
                            .setNegativeButton(cancelStringId, onCancelClickListener)
                            .setCancelable(false)
                            .create();
            alertDialog.show();
            if (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null &&
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
            if (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null &&
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Billing error prompt whose positive label is a literal, not a string resource, so it reads
     * the same in every locale; the negative button uses the "later" resource. Both buttons report
     * through their listeners, and the dialog cannot be cancelled. Only a null activity is guarded
     * against.
     */
    public static void showBillingManagerErrorDialog(Activity activity , String title , String message
            , DialogInterface.OnClickListener onClickListener
            , DialogInterface.OnClickListener onCancelClickListener)
    {
        if (activity != null)
        {
            android.app.AlertDialog alertDialog =
                    new android.app.AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton("Open Account Settings", onClickListener)
                            .setNegativeButton(R.string.later_text, onCancelClickListener)
                            .setCancelable(false)
                            .create();
            alertDialog.show();
            if (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null &&
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
            if (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null &&
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE)
            {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Builds the report form but does not show it, and returns null for a null activity. height
     * goes to EditText.setHeight, which takes pixels, so callers pass a pixel value.
     */
    public static Dialog reportUserDialog(Activity activity , int height , View.OnClickListener onClickListener){
        if (activity == null){
            return null;
        }
        // requestWindowFeature must come before setContentView, or the platform rejects the
        // feature request, so the title bar is removed first.
        Dialog feedbackDialog = new ParentDialog(activity);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.report_user_dialog_layout);
        // The window layout is set after the content: the dialog spans the screen width and its
        // height follows the content.
        feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageButton cross_image_button = (ImageButton) feedbackDialog.findViewById(R.id.cross_image_button);
        Button ok_button = (Button) feedbackDialog.findViewById(R.id.ok_button);
        EditText report_text_view = (EditText) feedbackDialog.findViewById(R.id.report_text_view);
        report_text_view.setHeight(height);
        cross_image_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                feedbackDialog.dismiss();
            }
        });
        // The OK button gets only the caller's listener and does not close the dialog itself. That
        // listener must read the text, for example through the returned dialog, and dismiss it;
        // only the cross button closes it here.
        ok_button.setOnClickListener(onClickListener);
        return feedbackDialog;
    }

    /**
     * Shows a reward message that the user can close only with Done, since the dialog is not
     * cancelable. The SpannableString keeps any styling the caller applied. Nothing is shown when
     * the activity is null or finishing.
     */
    public static void rewardSuccessDialog(Activity activity , SpannableString rewardText)
    {
        if (activity != null && !activity.isFinishing())
        {
            Dialog feedbackDialog = new ParentDialog(activity);
            feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            feedbackDialog.setContentView(R.layout.reward_dialog_layout);
            feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            feedbackDialog.setCancelable(false);
            FancyDrawableButton done_button = (FancyDrawableButton) feedbackDialog.findViewById(R.id.done_button);
            TextView titleTV = (TextView) feedbackDialog.findViewById(R.id.title_tv);
            TextView rewardTextView = (TextView) feedbackDialog.findViewById(R.id.reward_text_view);
            rewardTextView.setText(rewardText);
            done_button.setOnClickListener(v -> feedbackDialog.dismiss());
            feedbackDialog.show();
        }
    }

    /**
     * Looks up and shows the explanation for one barometer entry. There is no null or finishing
     * check on the activity, and the dialog is always shown, so it must be called with a live
     * activity.
     */
    public static void barometerExplanationDialog(Activity activity, HalalBarometerModel selectedModel){
        Dialog feedbackDialog = new ParentDialog(activity);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.barometer_detail_view);
        feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView barometer_image_view = (ImageView) feedbackDialog.findViewById(R.id.barometer_image_view);
        FancyDrawableButton done_button = (FancyDrawableButton) feedbackDialog.findViewById(R.id.done_button);

        TextView barometerTitleTV = (TextView) feedbackDialog.findViewById(R.id.barometer_title_tv);
        HtmlTextView barometerDescriptionTextView = (HtmlTextView) feedbackDialog.findViewById(
                R.id.barometer_description_text_view);

        // The language id written into selectedModel chooses the text: "2" when the danish boolean
        // resource is true for the current configuration, otherwise "1". This changes the caller's
        // model before the lookup runs.
        if (activity.getResources().getBoolean(R.bool.danish))
        {
            selectedModel.setLanguageId("2");
        }
        else
        {
            selectedModel.setLanguageId("1");
        }

        // The local variable is rebound to whatever getExplanationText returns, and the title,
        // translation and image shown below all come from that result.
        selectedModel = selectedModel
                .getExplanationText(activity, selectedModel.getLanguageId(),
                        selectedModel.getBarometerType());

        // The translation text is stored Base64-encoded HTML
        byte[] data = Base64.decode(selectedModel.getTranslation(), Base64.DEFAULT);
        // new String(byte[]) decodes with the platform default charset, which is UTF-8 on Android,
        // so the stored HTML must be UTF-8 for non-ASCII letters to show correctly.
        String text = new String(data);
        barometerTitleTV.setText(selectedModel.getTitle());
        // setHtml renders the decoded markup as formatted text instead of raw tags.
        barometerDescriptionTextView.setHtml(text);
        barometer_image_view.setImageResource(selectedModel.getImageId());

        done_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                feedbackDialog.dismiss();
            }
        });

        // Done is the only button, and the dialog keeps default cancel behavior, so a back press
        // also closes it.
        feedbackDialog.show();
    }

    /**
     * Builds a single-choice category list but does not show it. The choice comes back through
     * textView's tag, not a listener: the tag holds the tapped CategoryListingModel, or null when
     * the already selected category is tapped again. Cancel closes the dialog without touching the
     * tag, so callers read the tag after the dialog closes.
     */
    public static Dialog categoryFilterDialog(Activity activity,CategoryListingModel selectedCategoryModel,
                                              List<CategoryListingModel> categoryDetailsModelList , TextView textView
            ,String title ,boolean toSort)
    {
        final Dialog dialog = new ParentDialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter_category_layout);
        TextView titleTV = (TextView) dialog.findViewById(R.id.title_tv);
        titleTV.setText(title);
        ListView listView = (ListView) dialog.findViewById(R.id.list_view);
        Button cancelButton = (Button) dialog.findViewById(com.facebook.R.id.cancel_button);
        DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();

        // With a null list the ListView stays empty, and only Cancel does anything.
        if (categoryDetailsModelList != null){
            if (toSort){
                // The list is sorted in place, so the caller's list order changes too. Names
                // compare ignoring case, and String.valueOf turns a null name into "null" instead
                // of throwing. Example: "beta", null, "Alpha" becomes "Alpha", "beta", null.
                Collections.sort(categoryDetailsModelList,
                        (elem1, elem2 ) -> String.valueOf(elem1.getName()).compareToIgnoreCase(String.valueOf(elem2.getName())));
            }
            // The adapter gets the current selection, and the tap handler below compares against
            // it by category id.
            SearchSubCategoryAdapter adapter = new
                    SearchSubCategoryAdapter(activity,R.layout.add_tag_layout,
                    R.id.text1,categoryDetailsModelList, selectedCategoryModel);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Tapping the already selected category clears the selection
                    if(selectedCategoryModel!=null
                            && selectedCategoryModel.getCategoryId() == adapter.getItem(position).getCategoryId()){
                        textView.setTag(null);
                    } else {
                        textView.setTag(adapter.getItem(position));
                    }

                    // Every tap closes the dialog, so one tap makes one choice.
                    dialog.dismiss();
                }
            });

        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Returned unshown; the caller shows it and reads the tag afterwards.
        return dialog;
    }

    /**
     * Builds a full-screen editor for an existing comment, with @-mention autocomplete, but does
     * not show it; returns null for a null activity. The editor starts with the model's text and
     * tagged friends. On Update the model itself is changed (new text, an encoded copy with
     * mention placeholders, and a new tag list), passed to updateCallBack, and the dialog closes.
     * Cancel leaves the model unchanged.
     */
    public static Dialog commentUpdateDialog(Activity activity , CommentListingModel commentListingModel
            , ICommentUpdateCallBack updateCallBack , String bucketInfo , FriendTagModel.FriendTagLoader userList){
        if (activity == null){
            return null;
        }
        Dialog dialog = new ParentDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.comment_update_layout);
        // The dialog fills the screen in both directions, unlike the report and guest dialogs,
        // which wrap their height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FancyDrawableButton update_button = (FancyDrawableButton) dialog.findViewById(R.id.update_button);
        FancyDrawableButton cancel_button = (FancyDrawableButton) dialog.findViewById(com.facebook.R.id.cancel_button);
        final RichEditorView send_message = dialog.findViewById(R.id.send_message);
        final TextView limitTextView = (TextView)dialog.findViewById(R.id.limit_text_view);
        ImageView user_profile_image_view = (ImageView)dialog.findViewById(com.garlaren.lordato.view.R.id.user_profile_image_view);
        send_message.setText(commentListingModel.getComments());
        // The cursor goes to the length of the trimmed text, so any trailing spaces stay after it:
        // "nice  " puts it at 4.
        send_message.setSelection(send_message.getText().trim().length());
        send_message.setHint(activity.getString(R.string.type_comment));
        send_message.setHintColor(ContextCompat.getColor(activity, R.color.grey4));
        // The editor shows between 6 and 8 lines of text.
        send_message.setMaxLines(8);
        send_message.setMinLines(6);
        send_message.getEditText().setFocusable(true);
        // Stored tags are restored as mention spans only when the model has at least one. They are
        // copied into a List of Suggestible because setMentions takes that type.
        if (commentListingModel.getCommentTagged() != null && commentListingModel.getCommentTagged().size() > 0)
        {
            ArrayList<FriendTagModel> taggedListing =
                    commentListingModel.getCommentTagged();
            List<Suggestible> suggestedTaggedList = new ArrayList<>();
            suggestedTaggedList.addAll(taggedListing);
            if (suggestedTaggedList.size() > 0)
            {
                send_message.setMentions(suggestedTaggedList);
            }
        }
        // The cursor is set again after setMentions, which may have changed the editor's text.
        send_message.setSelection(send_message.getText().trim().length());

        // The author's avatar is downloaded only when the author has a file name; otherwise the
        // layout's default image stays. getUser() must not return null.
        if (!TextUtils.isEmpty(commentListingModel.getUser().getFileName())) {

            // The same value is used for width and height, so the avatar is requested as a square.
            int imageWidth = (int) Utils.convertDpToPixel(activity.getResources().getDimension(R.dimen
                    .margin_left_40), activity);

            SPImageDownloadHandler.INSTANCE.profileImageDownload(commentListingModel.getUser().getFileName(),
                    R.drawable.profile_parallax_avatar , user_profile_image_view , imageWidth, imageWidth);
        }

        // The mention engine calls this for each query token typed. Only tokens started by '@'
        // give suggestions: the bucket name is added to the awaited list, matches come
        // synchronously from userList (given the spans already in the text), and are pushed back
        // into the editor under that bucket. Any other trigger character returns an empty list and
        // no suggestions.
        send_message.setQueryTokenReceiver(new QueryTokenReceiver()
        {
            @Override
            public List<String> onQueryReceived(QueryToken queryToken)
            {
                List<String> buckets = new ArrayList<>();
                // The editor is its own SuggestionsResultListener, so the results go straight back
                // to the view that asked for them.
                SuggestionsResultListener listener = send_message;

                if (queryToken.getExplicitChar() == '@')
                {
                    buckets.add(bucketInfo);
                    List<FriendTagModel> suggestions =
                            userList.getSuggestions(queryToken,
                                    send_message.getMentionSpans());
                    SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);
                    listener.onReceiveSuggestionsResult(result, bucketInfo);
                }
                return buckets;
            }
        });

        // Suggestion rows are built by CustomSuggestionsListBuilder.
        send_message.setSuggestionsListBuilder(new CustomSuggestionsListBuilder());
        send_message.setEditTextShouldWrapContent(true);

        // Update reads the full text without trimming; its 500-character limit matches the counter
        // below.
        update_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentText = send_message.getText().toString();
                // Only non-empty comments of at most 500 characters are saved. Other text leaves the
                // dialog open and the callback is not called.
                if (!TextUtils.isEmpty(commentText) && commentText.length() <= 500) {
                    commentListingModel.
                            setComments(send_message.getText().toString());
                    if (!TextUtils.isEmpty(commentListingModel.getComments())) {
                       ArrayList<FriendTagModel> taggedList = new ArrayList<>();
                        String encodedDescription = commentListingModel.getComments();
                        Log.d("encodedDescription:", encodedDescription);
                        // Replace each @-mention with its tag placeholder text
                        for (MentionSpan selectedSpan : send_message.getMentionSpans()) {
                            // Only '@' spans become tags; spans started by any other character
                            // stay as plain text in the encoded copy.
                            if (selectedSpan.getExlicitChar() == '@') {
                                Log.d("selected span", selectedSpan.getDisplayString());
                                // Each tag is built fresh from the span's mention, not taken from
                                // the tags loaded at the start, so the saved list matches exactly
                                // the '@' spans in the text now.
                                FriendTagModel friendTagModel = new FriendTagModel();
                                friendTagModel.setUserId(selectedSpan.getMention().getSuggestibleId());
                                friendTagModel.
                                        setName(selectedSpan.getMention().getSuggestiblePrimaryText());
                                friendTagModel.setSPUserName(selectedSpan.getMention()
                                        .getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL));
                                // The display handle is kept only when it differs from the name,
                                // ignoring case: full text "ann" with name "Ann" leaves SPUserName
                                // null, while "ann_k" with "Ann" keeps "ann_k".
                                if (selectedSpan.getMention().getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL)
                                        .equalsIgnoreCase(friendTagModel.getName())) {
                                    friendTagModel.setSPUserName(null);
                                }
                                friendTagModel.setType(0);
                                friendTagModel.setPlaceHolder();
                                // Pattern.quote makes the display string match literally, so names
                                // containing "." or "(" still match. replaceFirst changes one
                                // occurrence per span, so two spans both showing "Ann" in "Ann and
                                // Ann" replace the first occurrence and then the second.
                                encodedDescription = encodedDescription.
                                        replaceFirst(Pattern.quote(selectedSpan.getDisplayString()),
                                                friendTagModel.getPlaceHolderText());

                                taggedList.add(friendTagModel);
                            }
                        }
                        // The encoded copy is stored alongside the plain text, which setComments
                        // set above.
                        commentListingModel.setCommentEncoded(encodedDescription);
                        // If every @-mention was removed while editing, the tagged list stored
                        // earlier on the model is replaced by an empty list.
                        commentListingModel.setCommentTagged(taggedList);
                        // The callback gets the same model instance that was passed in, now
                        // updated, and the dialog then closes.
                        updateCallBack.updateComment(commentListingModel);
                    dialog.dismiss();
                }
            }
            }
        });

        // Cancel only closes the dialog; the model is written only in the Update handler, so edits
        // are lost.
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Watches each edit of the inner EditText to drive the length counter and the Update
        // button's look. afterTextChangeEvents also emits once for the current text when
        // subscribed, so the button starts dimmed or full to match the loaded comment.
        RxTextView.afterTextChangeEvents(send_message.getEditText())
                .map(new Function<TextViewAfterTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean apply(TextViewAfterTextChangeEvent changedText) throws Exception {

                        if(send_message.getEditText()!=null && limitTextView!=null){
                            int commentLength = changedText.editable().length();
                            // The counter shows only past the limit: 501 characters show "501/500"
                            // in red, while 500 or fewer hide it and reset its color to black.
                            limitTextView.setText(commentLength + "/500");
                            if(commentLength>500){
                                limitTextView.setTextColor(Color.RED);
                                limitTextView.setVisibility(View.VISIBLE);
                            } else {
                                limitTextView.setVisibility(View.GONE);
                                limitTextView.setTextColor(Color.BLACK);
                            }
                        }
                        // Text is valid when it is not blank after trimming and is 1 to 500
                        // characters long. "   " is blank and gives false, and 501 characters give
                        // false.
                        if(!TextUtils.isEmpty(changedText.editable().toString().trim())
                                && changedText.editable().length() > 0 && changedText.editable().length() <= 500){
                            return true;
                        } else if(TextUtils.isEmpty(changedText.editable().toString().trim())){
                            limitTextView.setVisibility(View.GONE);
                            return false;
                        } else{
                            return false;
                        }
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isValidText) {
                        // Alpha only changes how the button looks; the click handler runs its own
                        // emptiness and length check.
                        if(isValidText){
                            update_button.setAlpha(1.0f);
                        } else {
                            update_button.setAlpha(0.5f);
                        }
                    }
                });
        // Returned unshown; the caller must show it.
        return dialog;
    }

    /**
     * Builds a membership card with the contact's first name, membership id and a QR code of that
     * id, but does not show it. The close button is the only wired control.
     */
    public static Dialog membershipDialog(Activity activity , PhoneBookContacts phoneBookContacts
            , Bitmap mBitmap){
        Dialog feedbackDialog = new ParentDialog(activity);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.dialog_membership_layout);
        Button close_button = (Button) feedbackDialog.findViewById(R.id.close_button);
        TextView user_name_text_view = (TextView) feedbackDialog.findViewById(com.garlaren.lordato.view.R.id.user_name_text_view);
        TextView card_no_text_view = (TextView) feedbackDialog.findViewById(R.id.card_no_text_view);
        ImageView qr_barcode = (ImageView) feedbackDialog.findViewById(R.id.qr_barcode);
        user_name_text_view.setText(phoneBookContacts.getFirstName());
        card_no_text_view.setText(phoneBookContacts.getMembershipId());
        close_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                feedbackDialog.dismiss();
            }
        });
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try
        {
            // Encoding runs on the calling thread, at 200dp converted to pixels in each direction.
            BitMatrix bitMatrix = multiFormatWriter.encode(phoneBookContacts.getMembershipId(), BarcodeFormat.QR_CODE
                    , (int) Utils.convertDpToPixel(200.0f,activity.getBaseContext())
                    , (int) Utils.convertDpToPixel(200.0f,activity.getBaseContext()));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            final Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            // runOnUiThread runs the action at once when already on the UI thread, and otherwise
            // posts it there.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    qr_barcode.setImageBitmap(bitmap);
                }
            });
        }
        catch (WriterException e)
        {
            // On a WriterException the stack trace is printed, the QR image stays empty, and the
            // dialog is still returned.
            e.printStackTrace();
        }
        return feedbackDialog;
    }

    /**
     * Builds a dialog for a redeemable deal but does not show it: title, expiry in local time, a
     * ticket or order line, and a QR code of the deal's barcode. The QR code is drawn on a new
     * thread and set later, so it may appear after the dialog is already visible.
     */
    public static Dialog dealQRDialog(Activity activity , DealsHistoryModel dealsHistoryModel){
        Dialog feedbackDialog = new ParentDialog(activity);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.dialog_deals_qr_layout);
        FancyDrawableButton close_button = (FancyDrawableButton) feedbackDialog.findViewById(R.id.close_button);
        TextView place_name_text_view = (TextView) feedbackDialog.findViewById(R.id.place_name_text_view);
        TextView redeem_text_view = (TextView) feedbackDialog.findViewById(R.id.redeem_text_view);
        TextView order_text_view = (TextView) feedbackDialog.findViewById(R.id.order_text_view);
        ImageView qr_barcode = (ImageView) feedbackDialog.findViewById(R.id.qr_barcode);
        place_name_text_view.setText(dealsHistoryModel.getEventTitle());
        redeem_text_view.setText(activity.getString(R.string.deals_valid_till_text) + " " + dealsHistoryModel.getLocalDate(
                dealsHistoryModel.getExpiryDate()));

        // Deal type 3 labels the number as a ticket id, and any other type as an order id; both
        // show getTicketNumber().
        if (3 == dealsHistoryModel.getDealType())
        {
            order_text_view.setText(activity.getString(R.string.ticket_id_text) + " " + dealsHistoryModel.getTicketNumber());
        }
        else
        {
            order_text_view.setText(activity.getString(R.string.order_id_text) + " " + dealsHistoryModel.getTicketNumber());
        }

        // The order id is stored on the QR view's tag for code that reads that view later.
        qr_barcode.setTag(dealsHistoryModel.getOrderID());
        close_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                feedbackDialog.dismiss();
            }
        });
        // Render the QR code off the UI thread, then post the bitmap back
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The barcode is encoded at 80dp converted to pixels in each direction;
                    // QRCodeWriter returns a matrix at least that large.
                    QRCodeWriter writer = new QRCodeWriter();
                    BitMatrix bitMatrix = writer.encode(dealsHistoryModel.getBarcode(), BarcodeFormat.QR_CODE
                            , (int) Utils.convertDpToPixel(80.0f,activity.getBaseContext())
                            , (int) Utils.convertDpToPixel(80.0f,activity.getBaseContext()));
                    int width = bitMatrix.getWidth();
                    int height = bitMatrix.getHeight();
                    // RGB_565 has no alpha channel, which is enough for a black-and-white code,
                    // and uses half the memory of ARGB_8888.
                    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    // Each module is copied with setPixel, a dark module black and a light one
                    // white. A 160 by 160 matrix, for example, means 25,600 calls, all on the
                    // worker thread.
                    for (int x = 0; x < width; x++)
                    {
                        for (int y = 0; y < height; y++)
                        {
                            bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    // Views may be changed only on the UI thread, so the finished bitmap is set
                    // through runOnUiThread.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            qr_barcode.setImageBitmap(bitmap);
                        }
                    });
                }
                catch (WriterException e)
                {
                    // If encoding fails, the trace is printed and the QR view stays blank.
                    e.printStackTrace();
                }
            }
        });

        thread.start();

        // The dialog is returned while the worker thread may still be running.
        return feedbackDialog;
    }

    /**
     * Shows a full-screen, zoomable image from a URL, reusing the image detail layout. Its name,
     * date, endorsement, thumbnail and pager views are hidden, so only the PhotoView is left.
     */
    public static void showImageFullViewDialog(Context context,String imageUrl){
        final Dialog dialog = new ParentDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_detail_fragment);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView userImageView = (ImageView) dialog.findViewById(com.garlaren.lordato.view.R.id.user_image_view);
        TextView typeOfDeal = (TextView) dialog.findViewById(R.id.detail_name);
        TextView uploadedTimeTV = (TextView) dialog.findViewById(R.id.uploaded_date);
        ImageView back_image_button = (ImageView) dialog.findViewById(R.id.back_image_button);
        TextView endorsementNameTextView = (TextView) dialog.findViewById(R.id.endorsement_name_text_view);
        typeOfDeal.setVisibility(View.GONE);
        uploadedTimeTV.setVisibility(View.GONE);
        endorsementNameTextView.setVisibility(View.GONE);
        userImageView.setVisibility(View.GONE);
        ReboundViewPager viewPager = dialog.findViewById(R.id.viewpager);
        viewPager.setVisibility(View.GONE);
        PhotoView mImageView = (PhotoView) dialog.findViewById(R.id.chat_image_detail);
        mImageView.setVisibility(View.VISIBLE);
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        // The image is requested at the screen's pixel size, with a placeholder shown until it
        // arrives.
        SPImageDownloadHandler.INSTANCE.profileImageDownload(imageUrl, R.drawable.placeholder_download,
                mImageView, screenWidth, screenHeight);

        View mask = dialog.findViewById(R.id.mask);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());

        // The mask fades in over 300 ms as the dialog opens.
        mask.startAnimation(alphaAnimation);
        back_image_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back starts a 300 ms fade-out of the mask and closes the dialog in the same tap.
                AlphaAnimation alphaAnimation =
                        new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setInterpolator(new AccelerateInterpolator());
                mask.startAnimation(alphaAnimation);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a full-screen confirmation to unfriend selectedUser. Confirming closes the dialog
     * first, then calls the fragment's sendFriendsRequest with the user id, 1 as the action
     * argument, and the listener. Cancel only closes it. activity and selectedUser must not be
     * null.
     */
    public static void unfriendDialog(BaseFriendsFragment baseFriendsFragment, Activity activity
            , UserProfileModel selectedUser, FriendsReceiverListener friendsReceiverListener) {
        Dialog feedbackDialog = new ParentDialog(activity);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.un_friends_layout);
        feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextView un_friend_user_name = (TextView) feedbackDialog.findViewById(R.id.un_friend_user_name);
        ImageView unfriend_user_image = (ImageView) feedbackDialog.findViewById(R.id.unfriend_user_image);
        TextView cancel_text_view = (TextView) feedbackDialog.findViewById(R.id.cancel_text_view);
        // With no file name no picture is loaded and the view keeps its layout default. Otherwise
        // Picasso shows the avatar placeholder until the image loads, without a fade.
        if (!TextUtils.isEmpty(selectedUser.getFileName()))
        {
            Picasso.get().load(Uri.parse(selectedUser.getFileName())).noFade().placeholder(R.drawable
                    .profile_parallax_avatar).into(unfriend_user_image);
        }
        String message = activity.getString(R.string.unfriend_text) + " " + selectedUser.getFirstName() + "?";
        Spannable spannable = new SpannableString(message);
        // The bold span starts just after the prompt text and stops before the final "?", so it
        // covers the space and the name. With an 8-character prompt and the name "Ann", the
        // 13-character message has indexes 8 to 11 in bold, which is " Ann".
        spannable.setSpan(new StyleSpan(Typeface.BOLD), activity.getString(R.string.unfriend_text).length(),
                message.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        un_friend_user_name.setText(spannable);

        feedbackDialog.findViewById(R.id.un_friends_text_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isShowing skips dismissing when the dialog is already closed.
                if (feedbackDialog.isShowing())
                {
                    feedbackDialog.dismiss();
                }
                baseFriendsFragment.sendFriendsRequest(selectedUser.getUserId(), 1, friendsReceiverListener);
            }
        });
        cancel_text_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (feedbackDialog.isShowing())
                {
                    feedbackDialog.dismiss();
                }
            }
        });
        // The dialog is shown only while the activity is not finishing; otherwise the method
        // returns without showing anything.
        if (!activity.isFinishing())
        {
            feedbackDialog.show();
        }

    }

    /**
     * Shows a confirmation that toggles the block state of selectedUser; a null user shows
     * nothing. The prompt and action label say "unblock" when the user is blocked now and "block"
     * otherwise. The listener gets the requested action, true to block and false to unblock, and
     * runs before the dialog closes.
     */
    public static void blockUserDialog(UserProfileBlockListener userProfileBlockListener , Activity activity ,
                                       UserProfileModel selectedUser) {
        Dialog feedbackDialog = new ParentDialog(activity);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.block_layout);
        feedbackDialog.setCancelable(true);
        feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextView block_user_name = (TextView) feedbackDialog.findViewById(R.id.block_user_name);
        TextView block_text_view = (TextView) feedbackDialog.findViewById(R.id.block_text_view);
        ImageView block_user_image = (ImageView) feedbackDialog.findViewById(R.id.block_user_image);
        TextView cancel_text_view = (TextView) feedbackDialog.findViewById(R.id.cancel_text_view);

        if(selectedUser!=null) {
            if (!TextUtils.isEmpty(selectedUser.getFileName()))
            {
                Picasso.get().load(Uri.parse(selectedUser.getFileName())).noFade().placeholder(R.drawable
                        .profile_parallax_avatar).into(block_user_image);
            }
            String message;
            if(selectedUser.getIsBlock()){
                message = activity.getString(R.string.unblock) + " " + selectedUser.getFirstName() + "?";
            } else {
                message = activity.getString(R.string.block_title) + " " + selectedUser.getFirstName() + "?";
            }
            Spannable spannable = new SpannableString(message);
            // Starts as a block request and becomes false only in the already-blocked branch. It
            // is copied into a final variable below so the click listener can capture it.
            Boolean isBlock = true;
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            if(selectedUser.getIsBlock()){
                // The bold range is worked out as in unfriendDialog: from the length of the chosen
                // prompt to just before the "?".
                spannable.setSpan(styleSpan, activity.getString(R.string.unblock).length(),
                        message.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                block_text_view.setText(activity.getString(R.string.unblock));
                isBlock = false;
            } else {
                spannable.setSpan(styleSpan, activity.getString(R.string.block_title).length(),
                        message.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                block_text_view.setText(activity.getString(R.string.block_title));
            }
            block_user_name.setText(spannable);
            Boolean finalIsBlock = isBlock;
            feedbackDialog.findViewById(R.id.block_text_view).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener runs first, so it fires even when the dialog has already
                    // closed.
                    userProfileBlockListener.onBlockClick(finalIsBlock);
                    if (feedbackDialog.isShowing())
                    {
                        feedbackDialog.dismiss();
                    }
                }
            });
            cancel_text_view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (feedbackDialog.isShowing())
                    {
                        feedbackDialog.dismiss();
                    }
                }
            });
            if (!activity.isFinishing())
            {
                feedbackDialog.show();
            }
        }
    }

    /**
     * Shows the unfriend layout reused for an incoming friend request. The hidden accept view and
     * its divider are made visible and labeled accept, and the unfriend view is relabeled reject.
     * The picture and name come from selectedUserProfileModel, while the request data passed on
     * comes from selectedUser, whose incoming request must not be null when a button is tapped.
     */
    public static void inComingAcceptOrRejectDialog(BaseFriendsFragment baseFriendsFragment, Activity activity
            , UserProfileModel selectedUserProfileModel, FriendsReceiverListener friendsReceiverListener
            , UserProfileModel selectedUser) {
        Dialog feedbackDialog = new ParentDialog(activity);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.un_friends_layout);
        feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextView un_friend_user_name = (TextView) feedbackDialog.findViewById(R.id.un_friend_user_name);
        ImageView unfriend_user_image = (ImageView) feedbackDialog.findViewById(R.id.unfriend_user_image);
        TextView cancel_text_view = (TextView) feedbackDialog.findViewById(R.id.cancel_text_view);
        if (!TextUtils.isEmpty(selectedUserProfileModel.getFileName()))
        {
            Picasso.get().load(Uri.parse(selectedUserProfileModel.getFileName())).noFade().placeholder(R.drawable
                    .profile_parallax_avatar).into(unfriend_user_image);
        }
        String message = activity.getString(R.string.request_sent_by) + " " + selectedUserProfileModel.getFirstName() + "?";
        Spannable spannable = new SpannableString(message);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), activity.getString(R.string.request_sent_by).length(),
                message.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        un_friend_user_name.setText(spannable);
        ((TextView) feedbackDialog.findViewById(R.id.accept_text_view)).setVisibility(View.VISIBLE);
        // The divider is shown together with the accept view, so the two options appear separated.
        feedbackDialog.findViewById(R.id.accept_text_view_line).setVisibility(View.VISIBLE);
        ((TextView) feedbackDialog.findViewById(R.id.accept_text_view)).setText(baseFriendsFragment.getString(R.string.accept_text));
        ((TextView) feedbackDialog.findViewById(R.id.accept_text_view)).setTextColor(ContextCompat.getColor(baseFriendsFragment.getContext(),
                R.color.colorPrimary));

        feedbackDialog.findViewById(R.id.accept_text_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (feedbackDialog.isShowing())
                {
                    feedbackDialog.dismiss();
                }
                // Accept and reject act only when the fragment is an OtherUserProfileFragment.
                // That fragment first calls displayDialog, then processRequest with 0 for accept
                // or 1 for reject, plus the request's ID, the user id, the user, the fragment
                // itself and the request id. In any other fragment both buttons only close the
                // dialog.
                if (baseFriendsFragment instanceof OtherUserProfileFragment) {
                    ((OtherUserProfileFragment)baseFriendsFragment).displayDialog();
                    baseFriendsFragment.processRequest(0,
                            selectedUser.getIncomingFriendRequest().getID(),
                            selectedUser.getUserId(),
                            selectedUser,
                            (OtherUserProfileFragment) baseFriendsFragment,
                            selectedUser.getIncomingFriendRequest().getRequestId());
                }

            }
        });
        ((TextView) feedbackDialog.findViewById(R.id.un_friends_text_view)).setText(baseFriendsFragment.getString(R.string.reject_text));
        feedbackDialog.findViewById(R.id.un_friends_text_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (feedbackDialog.isShowing())
                {
                    feedbackDialog.dismiss();
                }
                if (baseFriendsFragment instanceof OtherUserProfileFragment) {
                    ((OtherUserProfileFragment)baseFriendsFragment).displayDialog();
                    baseFriendsFragment.processRequest(1,
                            selectedUser.getIncomingFriendRequest().getID(),
                            selectedUser.getUserId(),
                            selectedUser,
                            (OtherUserProfileFragment) baseFriendsFragment,
                            selectedUser.getIncomingFriendRequest().getRequestId());
                }
            }
        });
        // Cancel only closes the dialog, leaving the request untouched.
        cancel_text_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (feedbackDialog.isShowing())
                {
                    feedbackDialog.dismiss();
                }
            }
        });
        if (!activity.isFinishing())
        {
            feedbackDialog.show();
        }

    }

    /**
     * Shows a full-screen confirmation to unfollow. Unfollow closes the dialog first and then
     * forwards the click, with the unfollow button as the view, to onClickListener. Cancel only
     * closes the dialog.
     */
    public static void userUnfollowDialog(Activity activity, UserProfileModel userProfileModel, View.OnClickListener onClickListener) {
        Dialog feedbackDialog = new ParentDialog(activity);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.un_follow_layout);
        feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FancyDrawableButton unfollow_button = feedbackDialog.findViewById(R.id.unfollow_button);
        FancyDrawableButton cancel_button = feedbackDialog.findViewById(com.facebook.R.id.cancel_button);
        unfollow_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedbackDialog.isShowing())
                {
                    feedbackDialog.dismiss();
                }
                onClickListener.onClick(view);
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedbackDialog.isShowing())
                {
                    feedbackDialog.dismiss();
                }
            }
        });

        if (!activity.isFinishing())
        {
            // Shown only while the activity is not finishing.
            feedbackDialog.show();
        }
    }

    /**
     * Prompts the user to update when a feature is not available. Update opens the app's store
     * listing through the store's URI scheme. If no installed app handles that intent, it catches
     * ActivityNotFoundException and opens the same listing's web page instead. Later only closes
     * the dialog. The dialog cannot be cancelled and there is no finishing check, so context must
     * be a live activity.
     */
    public static void updateAvailable(final Activity context) {
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context)
                .setMessage(R.string.feature_not_available_dialog_text)
                .setPositiveButton(context.getString(R.string.update_button_text),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.garlaren.lordato.view"));
                                try {
                                    context.startActivity(intent);
                                } catch (android.content.ActivityNotFoundException e) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garlaren.lordato.view")));
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(context.getString(R.string.later_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).create();
        // Shown first, then recolored, since the buttons exist only after show().
        alertDialog.show();

        if (alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE) != null &&
                alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        if (alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE) != null &&
                alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE) {
            alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

    }

    /**
     * Shows the trivia result dialog: an optional emoji, a colored title, a message, and up to two
     * buttons. Each tap is passed to listener along with the dialog. The dialog is not cancelable
     * and closes nothing on its own, so the listener must dismiss it.
     */
    public static void showResult(Activity activity, int emoji, String title, int color, String message,
                                  String btn1Text, String btn2Text, final TriviaDialogClickListener listener) {
        if (activity != null && !activity.isFinishing()) {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.trivia_custom_dialog);
            ImageView icon = dialog.findViewById(R.id.ivEmoji);
            icon.setImageResource(emoji);
            // An emoji of 0 clears the image and hides the icon; any other resource id shows it.
            if (emoji == 0)
                icon.setVisibility(View.GONE);
            else
                icon.setVisibility(View.VISIBLE);

            TextView dialogTitle = dialog.findViewById(com.garlaren.lordato.view.R.id.tvTitle);
            dialogTitle.setText(title);
            dialogTitle.setTextColor(color);

            TextView msg = dialog.findViewById(R.id.tvMsg);
            msg.setText(message);

            TextView button1 = dialog.findViewById(R.id.tvButton1);
            button1.setText(btn1Text);
            // An empty first label hides that button, leaving only the second, which is always
            // visible; btn1Text must not be null.
            if (btn1Text.isEmpty())
                button1.setVisibility(View.GONE);
            else
                button1.setVisibility(View.VISIBLE);

            TextView button2 = dialog.findViewById(R.id.tvButton2);
            button2.setText(btn2Text);
            // When the second label equals the keep-watching text, both buttons switch to 15sp
            // text.
            if (btn2Text.equals(activity.getString(R.string.tr_keep_watching2))) {
                button1.setTextSize(15);
                button2.setTextSize(15);
            }

            button1.setOnClickListener(view -> listener.onButtonCancel(dialog, view));
            // Button 1 reports a cancel and button 2 a yes; both hand the dialog itself to the
            // listener.
            button2.setOnClickListener(view -> listener.onButtonYes(dialog, view));

            // The finishing state is checked again before show(); the window styling below runs
            // even when show() is skipped.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            // Window changes come after show(): a transparent background leaves only the layout's
            // own drawing visible, and MATCH_PARENT sizes the window to the full screen.
            Window window = dialog.getWindow();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * The same trivia dialog, used for lifelines. It has no keep-watching resizing, is shown
     * without a second finishing check, and closes automatically after 10 seconds.
     */
    public static void showResultLifeLine(Activity activity, int emoji, String title, int color, String message,
                                  String btn1Text, String btn2Text, final TriviaDialogClickListener listener) {
        if (activity != null && !activity.isFinishing()) {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.trivia_custom_dialog);
            ImageView icon = dialog.findViewById(R.id.ivEmoji);
            icon.setImageResource(emoji);
            if (emoji == 0)
                icon.setVisibility(View.GONE);
            else
                icon.setVisibility(View.VISIBLE);

            TextView dialogTitle = dialog.findViewById(com.garlaren.lordato.view.R.id.tvTitle);
            dialogTitle.setText(title);
            dialogTitle.setTextColor(color);

            TextView msg = dialog.findViewById(R.id.tvMsg);
            msg.setText(message);

            TextView button1 = dialog.findViewById(R.id.tvButton1);
            button1.setText(btn1Text);
            if (btn1Text.isEmpty())
                button1.setVisibility(View.GONE);
            else
                button1.setVisibility(View.VISIBLE);

            TextView button2 = dialog.findViewById(R.id.tvButton2);
            button2.setText(btn2Text);
            button1.setOnClickListener(view -> listener.onButtonCancel(dialog, view));
            button2.setOnClickListener(view -> listener.onButtonYes(dialog, view));
            dialog.show();
            Window window = dialog.getWindow();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Dismiss automatically after 10 seconds unless dismissed earlier
            Handler handler = new Handler();
            // The timer checks isShowing, because a button's listener may already have closed the
            // dialog.
            Runnable runnable = () -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            };
            // Any dismissal, whether by the listener or the timer, removes the pending runnable so
            // it does not outlive the dialog. This replaces any dismiss listener set earlier on
            // this dialog.
            dialog.setOnDismissListener(dialog1 -> handler.removeCallbacks(runnable));
            // 10000 ms is 10 s. The Handler was created without a Looper, so it uses the calling
            // thread's looper, and this method must run on a thread that has one, normally the UI
            // thread.
            handler.postDelayed(runnable, 10000);
        }
    }

    /**
     * Prompts a guest user to sign up. It returns null for a null activity; otherwise it shows the
     * dialog when the activity is not finishing and returns it in both cases. The cross only
     * closes the dialog. OK logs a tracking event, opens GetStartedActivity with a slide
     * transition, and then closes it.
     */
    public static Dialog guestUserDialog(Activity activity, String message, int eventType) {
        if (activity == null) {
            return null;
        }
        Dialog feedbackDialog = new ParentDialog(activity);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.guest_user_dialog_layout);
        feedbackDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageButton cross_image_button = feedbackDialog.findViewById(R.id.ibCross);
        Button ok_button = feedbackDialog.findViewById(R.id.btnOk);
        TextView description = feedbackDialog.findViewById(com.garlaren.lordato.view.R.id.tvDescription);
        description.setText(message);
        cross_image_button.setOnClickListener(v -> feedbackDialog.dismiss());
        ok_button.setOnClickListener(v -> {
            // eventType is compared with the enum's values: WIDGET, LIKE and CONTACT each log
            // their own sign-up-button event, and any other value logs the generic one.
            if (eventType == MpEventDialogType.WIDGET.getValue()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.WIDGET_CLICK_AF_POPUP_SIGNUP_BTN);
            } else if (eventType == MpEventDialogType.LIKE.getValue()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.BAZAR_VIDEO_LIKE_AF_POPUP_SIGNUP_BTN);
            } else if (eventType == MpEventDialogType.CONTACT.getValue()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.BAZAR_VIDEO_LEAD_AF_POPUP_SIGNUP_BTN);
            } else {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP_SIGNUP_BTN);
            }

            activity.startActivity(new Intent(activity, GetStartedActivity.class));
            // overridePendingTransition must come right after startActivity so it applies to that
            // transition.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            feedbackDialog.dismiss();
        });
        if (!activity.isFinishing()) {
            feedbackDialog.show();
        }

        // The dialog is returned even when it was not shown, so callers can keep or dismiss it.
        return feedbackDialog;
    }
}
