/*
 * Turns push payloads into system notifications, refresh messages for open screens, and the Intent
 * a tap should open; it also posts local prayer, sehar and iftar notifications.
 * processNotification is the entry point for a push. It raises the stored badge count, then either
 * refreshes open screens through refreshData when the app is visible or posts through
 * sendNotification when it is not. sendNotification asks checkNotifyAction, which maps the
 * payload's action string to a screen and its extras, for the Intent behind a dashboard back
 * stack. One shared instance holds the Context and the NotificationManager.
 */
package com.lordato.handlers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrirex.IMManager;
import com.elrirex.xmpp.db.ChatDBManager;
import com.elrirex.xmpp.model.SingleChat;
import com.dradetra.musictok.Discover.DiscoverActivity;
import com.dradetra.musictok.WatchVideos.WatchSPVideoActivity;
import com.dradetra.musictok.marketplace.MPAdsDetailActivity;
import com.lordato.application.AppLifecycleObserver;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.constant.UserChatConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.RegistrationController;
import com.lordato.data.db.NotifyPayloadModel;
import com.lordato.data.repo.NotificationsRepository;
import com.lordato.model.CommentListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.FeatureUserDetailActivity;
import com.lordato.view.InAppNotificationActivity;
import com.lordato.view.R;
import com.lordato.view.base.NoUIActivity;
import com.lordato.view.comments.CommentsActivity;
import com.lordato.view.register.GetStartedActivity;
import com.lordato.view.register.SplashScreenActivity;
import com.lordato.view.salamevent.SalamEventsDetailActivity;
import com.lordato.view.salamevent.SalamEventsListingActivity;
import com.lordato.view.salamplay.SalamPlayDetailActivity;
import com.lordato.view.services.QuizDetailActivity;
import com.lordato.view.services.reward.RewardActivity;
import com.lordato.view.user.FriendsActivity;
import com.lordato.view.user.UserDetailActivity;
import com.lordato.view.user.editProfile.EditProfileActivity;
import com.cyderex.activities.TriviaActivity;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.sql.SQLException;
import java.util.Map;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Only one instance exists. Every method posts through the NotificationManager and Context
 * captured when that instance was first built.
 */
public class NotificationHandler {
    /**
     * This is the Context passed to the first getInstance call. Later calls' arguments are not
     * read, so every notification and Intent is built from this one.
     */
    private Context context;

    /**
     * Fetched once from the system service. It posts both push and local notifications and is also
     * used by clearNotification.
     */
    private NotificationManager notificationManager;
    private Notification.InboxStyle inboxStyle;
    /**
     * Created lazily in getInstance and never replaced, so the first caller's Context is kept for
     * the life of the process.
     */
    private static NotificationHandler notificationUtils;
    /**
     * Base id for local notifications: prayer notifications use 24737 and sehar/iftar ones 24738.
     * Both lie outside the 1000 to 9998 range of push ids, so local and push notifications never
     * replace each other.
     */
    private int notifyID = 24737;

    private NotificationHandler(Context context) {
        this.context = context;
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        inboxStyle = new Notification.InboxStyle();
    }

    /**
     * Returns the single instance, creating it from c on the first call. Once it exists, c is
     * ignored.
     */
    public static NotificationHandler getInstance(Context c) {
        if (notificationUtils == null)
            notificationUtils = new NotificationHandler(c);
        return notificationUtils;
    }

    public void setInboxStyle() {
        inboxStyle = new Notification.InboxStyle();
    }

    /**
     * Posts a system notification for a push payload, with its alert text as both the collapsed
     * line and the expanded big-text view. Any exception while building or posting is printed, and
     * the notification is dropped.
     */
    private void sendNotification(NotifyPayloadModel dictionary) {

        try {

            String notificationText = dictionary.getAlert();

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            Intent intent = null;
            // With a session, the tap goes to the screen checkNotifyAction picks, stacked above
            // the dashboard so Back returns there. Without a session, it opens the splash screen
            // with no parent stack.
            if (!TextUtils.isEmpty(SessionHandler.INSTANCE.getLoggedUserId())) {
                // getInstance returns this same object here, since it already exists. Passing
                // false marks a system notification, so an unknown or empty action yields the
                // splash screen rather than null.
                intent = getInstance(context).checkNotifyAction(dictionary, false);
                stackBuilder.addNextIntentWithParentStack(new Intent(context, DashboardTabFragmentActivity.class));
            } else {
                intent = new Intent(context, SplashScreenActivity.class);
            }
            stackBuilder.addNextIntent(intent);
            // Request code 0 is shared by every push, so only the per-Intent action set in
            // checkNotifyAction keeps these PendingIntents apart. FLAG_ONE_SHOT lets each one fire
            // once.
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Notification.Builder notificationBuilder;
            // Android 8.0 and later need a notification channel id on the builder; earlier
            // versions have no channels and use the plain constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder =
                        new Notification.Builder(context,
                                context.getString(R.string.default_notification_channel_id));
            } else {
                notificationBuilder = new Notification.Builder(context);
            }
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Auto-cancel removes the notification when tapped. PRIORITY_MAX affects heads-up
            // display only before Android 8.0; after that the channel's importance decides.
            notificationBuilder.setSmallIcon(R.drawable.pw_notification)
                    .setTicker(context.getString(R.string.app_name))
                    .setShowWhen(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(notificationText)
                    .setStyle(new Notification.BigTextStyle().bigText(notificationText))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);

            Random rand = new Random();
            // nextInt(8999) returns 0 to 8998, so ids run from 1000 to 9998 (0 gives 1000, 8998
            // gives 9998). Because ids are random, successive pushes usually appear side by side
            // instead of replacing one another.
            int notificationId = rand.nextInt(8999) + 1000;
            notificationManager.notify(notificationId, notificationBuilder.build());
            // Reads the count processNotification saved just before calling here, so the launcher
            // badge includes this push. For example, a stored 4 was saved as 5, and 5 is applied
            // to the icon.
            int notifyCount = NotificationsRepository.getBadgeCount(context,
                    "Pre_Label_Notify_Badge");
            Log.e("count:", "" + notifyCount);
            ShortcutBadger.applyCount(context, notifyCount);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the payload's action string to the Intent for its screen, with the id extras that
     * screen reads. Post and like actions carry getEntityId, while comment actions carry
     * getEndorsementId. When isInAppNotification is true, an unknown or empty action yields null,
     * and several cases leave out the clear-top flags. Any exception, such as a null payload, is
     * printed and null is returned.
     */
    public Intent checkNotifyAction(NotifyPayloadModel payload, boolean isInAppNotification) {

        Intent myIntent = null;
        try {
            String notificationType = payload.getAction();

            if (!TextUtils.isEmpty(notificationType)) {
                switch (notificationType) {
                    case "FRIENDREQUESTACCEPTED":
                    case "FRIENDREQUEST":
                    case "USERFOLLOWED":
                    case "SPPROFILE":
                    case "FBPROFILE":
                        // Prefixing with "" stores the id as a String extra; a null id becomes the
                        // text "null".
                        myIntent = new Intent(context, UserDetailActivity.class);
                        myIntent.putExtra("VIEW_USER_PROFILE_ID",
                                "" + payload.getEntityId());
                        break;
                    case "USERPROFILE":
                        // Same target and extra as the group above, plus the flags when the Intent
                        // is for a system notification.
                        myIntent = new Intent(context, UserDetailActivity.class);
                        myIntent.putExtra("VIEW_USER_PROFILE_ID",
                                "" + payload.getEntityId());
                        if (!isInAppNotification) {
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        }
                        break;
                    case "USERINFODETAIL":
                        myIntent = new Intent(context, EditProfileActivity.class);
                        if (!isInAppNotification) {
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        }
                        break;
                    case "NOTIFICATIONINBOXREMINDER":
                        myIntent = new Intent(context, InAppNotificationActivity.class);
                        myIntent.putExtra("REMINDER_TAB", "2");
                        if (!isInAppNotification) {
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        }
                        break;
                    case "NOTIFICATIONINBOX":
                        myIntent = new Intent(context, InAppNotificationActivity.class);
                        if (!isInAppNotification) {
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        }
                        break;
                    case "SALAMPLAYDETAIL":
                        myIntent = new Intent(context, SalamPlayDetailActivity.class);
                        // SALAMPLAYDETAIL and SPVIDEODETAIL build identical Intents.
                        myIntent.putExtra("INTENT_SALAMPLAY_DETAIL_ID", payload.getEntityId());
                        break;
                    case "SPVIDEODETAIL":
                        myIntent = new Intent(context, SalamPlayDetailActivity.class);
                        myIntent.putExtra("INTENT_SALAMPLAY_DETAIL_ID", payload.getEntityId());
                        break;
                    case "SVFPOST":
                        myIntent = new Intent(context, WatchSPVideoActivity.class);
                        myIntent.putExtra("SVFPOST",
                                payload.getEntityId());
                        break;
                    case "POST":
                    case "TRUSTEDPOST":
                    case "TAGGEDINPOST":
                    case "MENTIONEDINPOST":
                    case "POSTLIKED": {
                        // Post and like actions open the video screen by entity id. POSTCOMMENTED,
                        // below, opens it by endorsement id with INTENT_POST_COMMENTED set.
                        myIntent = new Intent(context, WatchSPVideoActivity.class);
                        myIntent.putExtra("Enorsement_Place_Id",
                                payload.getEntityId());
                    }
                    break;
                    case "POSTCOMMENTED":
                        myIntent = new Intent(context, WatchSPVideoActivity.class);
                        myIntent.putExtra("Enorsement_Place_Id",
                                payload.getEndorsementId());
                        myIntent.putExtra("INTENT_POST_COMMENTED", true);
                        break;
                    case "POSTCOMMENTLIKED":
                    case "MENTIONEDINPOSTCOMMENT":
                        myIntent = new Intent(context, CommentsActivity.class);
                        myIntent.putExtra("Enorsement_Place_Id",
                                payload.getEndorsementId());
                        // The extra key is the string "1". It holds 1 here and for prayer
                        // requests, 0 for endorsement comments and 110 for dynamic comments.
                        myIntent.putExtra(String.valueOf(1), 1);
                        myIntent.putExtra("hidePlaceDetail", true);
                        break;
                    case "ENDORSEMENTCOMMENTED":
                    case "ENDORSEMENTCOMMENTLIKED":
                        myIntent = new Intent(context, CommentsActivity.class);
                        myIntent.putExtra("Enorsement_Place_Id",
                                payload.getEndorsementId());
                        myIntent.putExtra(String.valueOf(1), 0);
                        break;
                    case "SPEVENTLISTING":
                        myIntent = new Intent(context, SalamEventsListingActivity.class);
                        break;
                    case "REGISTRAIONCREEN":
                        myIntent = new Intent(context, GetStartedActivity.class);
                        break;
                    case "SVFDISCOVER":
                        myIntent = new Intent(context, DiscoverActivity.class);
                        break;
                    case "SPIRTUALITYTAB":
                        // The dashboard is chosen only while the app is on screen; from the
                        // background the splash screen opens instead. Either target receives the
                        // action under SPIRTUALITYTAB.
                        if (AppLifecycleObserver.isApplicationVisible) {
                            myIntent = new Intent(context, DashboardTabFragmentActivity.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        } else {
                            myIntent = new Intent(context, SplashScreenActivity.class);
                        }
                        myIntent.putExtra("SPIRTUALITYTAB", notificationType);
                        break;
                    case "FRIENDREQUESTLIST":
                        myIntent = new Intent(context, FriendsActivity.class);
                        myIntent.putExtra("Intent_Position", 1);
                        break;
                    case "QURAN":
                        // QURAN opens the same friends screen, at the same Intent_Position, as
                        // FRIENDREQUESTLIST.
                        myIntent = new Intent(context, FriendsActivity.class);
                        myIntent.putExtra("Intent_Position", 1);
                        break;
                    case "SPEVENTDETAIL":
                        myIntent = new Intent(context, SalamEventsDetailActivity.class);
                        myIntent.putExtra("SPEVENTDETAIL", payload.getEntityId());
                        break;
                    case "FEATUREDUSERDETAIL":
                        myIntent = new Intent(context, FeatureUserDetailActivity.class);
                        myIntent.putExtra("VIEW_USER_PROFILE_ID", payload.getEntityId());
                        break;
                    case "CASHPOINT":
                        // The shared map entry is written when the Intent is built, whether or not
                        // the Intent is ever launched, including for in-app use.
                        SharedInstance.getInstance().getSharedHashMap().put(
                                context.getString(R.string.CASHPOINT_DEEP_LINK_URL),
                                context.getString(R.string.CASHPOINT_DEEP_LINK_URL));
                        myIntent = new Intent(context, RewardActivity.class);
                        break;
                    case "SVFVIDEOAD": {
                        myIntent = new Intent(context, WatchSPVideoActivity.class);
                        myIntent.putExtra("Enorsement_Place_Id",
                                payload.getEntityId());
                        if (!isInAppNotification) {
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        }
                    }
                    break;
                    case "SALAMPLAYCOMMENTED":
                    case "SALAMPLAYPOSTCOMMENTLIKED":
                    case "MENTIONEDINSALAMPLAYPOSTCOMMENT":
                    case "SPVIDEOCOMMENTED":
                    case "MENTIONEDINSPVIDEOPOSTCOMMENT":
                    case "SPVIDEOPOSTCOMMENTLIKED": {
                        myIntent = new Intent(context, SalamPlayDetailActivity.class);
                        myIntent.putExtra("INTENT_SALAMPLAY_DETAIL_ID",
                                payload.getEndorsementId());
                        myIntent.putExtra("INTENT_SALAMPLAY_COMMENTED", "INTENT_SALAMPLAY_COMMENTED");
                    }
                    break;
                    case "MPVIDEOAD": {
                        // Differs from the MPNEWAD group below only in adding the flags for a
                        // system notification.
                        myIntent = new Intent(context, MPAdsDetailActivity.class);
                        myIntent.putExtra("Enorsement_Place_Id", payload.getEntityId());

                        if (!isInAppNotification) {
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        }
                    }
                    break;
                    case "MPNEWAD":
                    case "MPADTRUSTED":
                    case "MPADLIKE":
                        myIntent = new Intent(context, MPAdsDetailActivity.class);
                        myIntent.putExtra("Enorsement_Place_Id", payload.getEntityId());
                        break;
                    case "SVFTABSCREEN":
                        myIntent = new Intent(context, DashboardTabFragmentActivity.class);
                        // Unlike most cases, these flags are set even for in-app use; the extra
                        // tells the dashboard which tab to show.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        myIntent.putExtra("MPSVFTAB", "MPSVFTAB");
                        break;
                    case "BAZARTABSCREEN":
                        myIntent = new Intent(context, DashboardTabFragmentActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        myIntent.putExtra("MPBAZARTAB", "MPBAZARTAB");
                        break;
                    case "QUIZ":
                        myIntent = new Intent(context, QuizDetailActivity.class);
                        myIntent.putExtra("QUIZ", payload.getEntityId());

                        break;
                    case "PRAYERREQUEST":
                    case "TRUSTEDPRAYERREQUEST":
                    case "PRAYERREQUESTLIKED":
                    case "MENTIONEDINPRAYERREQUEST":
                    case "TAGGEDINPRAYERREQUEST":
                        // Prayer-request actions open comments by entity id, and their comment
                        // actions below use the endorsement id. Both set hidePlaceDetail.
                        myIntent = new Intent(context, CommentsActivity.class);
                        myIntent.putExtra("Enorsement_Place_Id",
                                payload.getEntityId());
                        myIntent.putExtra(String.valueOf(1), 1);
                        myIntent.putExtra("hidePlaceDetail", true);
                        break;
                    case "PRAYERREQUESTCOMMENTED":
                    case "PRAYERREQUESTCOMMENTLIKED":
                    case "MENTIONEDINPRAYERREQUESTCOMMENT":
                        myIntent = new Intent(context, CommentsActivity.class);
                        myIntent.putExtra("Enorsement_Place_Id",
                                payload.getEndorsementId());

                        myIntent.putExtra(String.valueOf(1), 1);
                        myIntent.putExtra("hidePlaceDetail", true);
                        break;
                    case "MPADCOMMENTMENTION":
                    case "MPADCOMMENTE":
                        myIntent = new Intent(context, MPAdsDetailActivity.class);
                        myIntent.putExtra("Enorsement_Place_Id",
                                payload.getEndorsementId());
                        myIntent.putExtra("INTENT_POST_COMMENTED", true);
                        break;
                    case "DYNAMICCOMMENTED":
                        myIntent = new Intent(context, CommentsActivity.class);
                        myIntent.putExtra(String.valueOf(1), 110);
                        myIntent.putExtra("SERVICE_TYPE", 11);
                        myIntent.putExtra("ARG_COMMENT_COUNT", 0);
                        // parseInt throws on a null or non-numeric entity id. The catch below then
                        // makes the whole method return null.
                        myIntent.putExtra("SERVICE_ID", Integer.parseInt(payload.getEntityId()));
                        break;
                    case "DYNAMIC":
                    case "DYNAMICLIKED":
                        // The payload is changed in place, so the caller's object keeps this flag.
                        // It is then passed whole, which putExtra accepts only for a Parcelable or
                        // Serializable type.
                        payload.setInAppNotification(isInAppNotification);
                        myIntent = new Intent(this.context, NoUIActivity.class);
                        myIntent.putExtra("INTENT_PUSH_PAYLOAD", payload);
                        break;
                    case "MENTIONEDINDYNAMICCOMMENT":
                        // Builds the same Intent as DYNAMICCOMMENTED.
                        myIntent = new Intent(context, CommentsActivity.class);
                        myIntent.putExtra(String.valueOf(1), 110);
                        myIntent.putExtra("SERVICE_TYPE", 11);
                        myIntent.putExtra("ARG_COMMENT_COUNT", 0);
                        myIntent.putExtra("SERVICE_ID", Integer.parseInt(payload.getEntityId()));
                        break;
                    case "TRIVIAREFERRALAVAILED":
                    case "TRIVIASHOWFIFTEENMINBEFORE":
                    case "TRIVIASHOWSTART":
                        myIntent = new Intent(context, TriviaActivity.class);
                        break;
                    default:
                        // An unrecognised action opens the splash screen for a system notification
                        // but gives null for in-app use.
                        if (!isInAppNotification) {
                            myIntent = new Intent(context, SplashScreenActivity.class);
                        }
                        break;
                }
            } else {
                // A null or empty action is handled like an unrecognised one.
                if (!isInAppNotification) {
                    myIntent = new Intent(context, SplashScreenActivity.class);
                }
            }

            if (myIntent != null) {
                // unique action so each notification keeps its own PendingIntent
                myIntent.setAction(Long.toString(System.currentTimeMillis()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return myIntent;
    }

    /**
     * The prayer alarm's notification: the prayer's name, its time and, when known, the place
     * (StartNotificationReceiver passes time and place as the last two arguments).
     */
    public void startPrayerNotification(Context context, String title, String message, String time) {
        // The time becomes the sub-text under the message. Posting under notifyID replaces any
        // earlier prayer notification.
        localNotification(title, message, time, notifyID);
    }

    /** Sehar (with Fajr) and iftar (with Maghrib): its own id, so the prayer's notification stays beside it. */
    public void seharIftarNotification(Context context, String title, String message) {
        localNotification(title, message, null, notifyID + 1);
    }

    /** A tap opens the app from its start, as a push does without a session. */
    private void localNotification(String title, String text, String subText, int id) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, context.getString(R.string.default_notification_channel_id))
                : new Notification.Builder(context);
        // A null subText, as seharIftarNotification passes, shows no sub-text line. The
        // notification id doubles as the PendingIntent request code, which keeps the prayer and
        // sehar/iftar taps apart. FLAG_UPDATE_CURRENT reuses an existing PendingIntent for that
        // id.
        builder.setSmallIcon(R.drawable.pw_notification).setContentTitle(title).setContentText(text).setSubText(subText)
                .setShowWhen(true).setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(context, id, new Intent(context, SplashScreenActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notificationManager.notify(id, builder.build());
    }

    /**
     * processNotification calls this while the app is visible, so open screens reload data for the
     * action instead of a notification being posted. A null action throws inside the switch and is
     * caught. Actions not listed do nothing.
     */
    public void refreshData(NotifyPayloadModel payload) {
        try {
            String notificationType = payload.getAction();
            switch (notificationType) {
                // Comment actions on posts, prayer requests and endorsements refresh by
                // endorsement id; the dynamic ones below use the entity id.
                case "POSTCOMMENTED":
                case "MENTIONEDINPOSTCOMMENT":
                case "MENTIONEDINPRAYERREQUESTCOMMENT":
                case "PRAYERREQUESTCOMMENTED":
                case "MENTIONEDINENDORSEMENTCOMMENT":
                case "ENDORSEMENTCOMMENTED":
                {
                    refreshCommentScreen(payload.getEndorsementId());
                }
                break;
                case "DYNAMICCOMMENTED":
                case "MENTIONEDINDYNAMICCOMMENT":
                    refreshCommentScreen(payload.getEntityId());
                    break;
                case "FRIENDREQUESTACCEPTED":
                case "FRIENDREQUEST":
                    // refresh friends list
                    LocalMessageManager.getInstance().send(15);
                    break;

                case "SALAMTICKETREDEEM":
                    String msgID = payload.getEntityId();
                    // Forwards the entity id as the message's payload.
                    LocalMessageManager.getInstance().send(58, msgID);
                    break;
                case "SEARCHDININGPLACE":
                    // This action posts a system notification even while the app is visible.
                    sendNotification(payload);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Broadcasts New_Comment_Arrival_Refresh with a CommentListingModel that carries only the id.
     * A null or empty id sends nothing.
     */
    private void refreshCommentScreen(String endorsementId) {
        if (!TextUtils.isEmpty(endorsementId)) {
            CommentListingModel globalCommentsListingModel = new CommentListingModel();
            globalCommentsListingModel.setEndorsementId(endorsementId);
            // refresh comments
            LocalMessageManager.getInstance().send(AppConstants.New_Comment_Arrival_Refresh, globalCommentsListingModel);
        }
    }

    /**
     * Forwards only the OrderId value with message 36. A missing key sends null, and a null map
     * throws and is caught.
     */
    public void dealRedeemDataRefresh(Map<String, String> dataMap) {
        try {
            String msg = dataMap.get("alert");
            String action = dataMap.get("Action");
            String orderID = dataMap.get("OrderId");
            // refresh redeem order status
            LocalMessageManager.getInstance().send(36, orderID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Tells the chat tab to recount its unread badge, as IMManager does for a message that no open screen shows. */
    public void sendTabBroadcast() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(UserChatConstants.Broadcast_Update_Tab_Count));
    }

    /** Marks the messages of the message's conversation read (the chat store's own marking), then updates the tab badge. */
    public void readConvMessages(SingleChat singleChat) {
        try {
            // Only SQLException is caught here. Any other exception, such as one from a null open
            // chat, skips the tab broadcast and reaches the caller.
            ChatDBManager.getInstance(context).getAllChatsOfId(singleChat.getOpenchats().getJid());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs even after an SQLException, so the tab badge is recounted either way.
        sendTabBroadcast();
    }

    public void clearNotification() {
        // Removes every notification this app has posted, prayer and sehar/iftar ones included.
        // The stored badge count is left unchanged.
        notificationManager.cancelAll();
    }

    /**
     * Entry point for a push payload. Without a logged-in user nothing happens, not even the badge
     * update. Otherwise the badge is raised and saved first, so sendNotification reads the new
     * value. An empty action then always posts a notification. A named action refreshes open
     * screens when the app is visible and posts a notification otherwise.
     */
    public void processNotification(NotifyPayloadModel payload) {
        try {
            if (!TextUtils.isEmpty(SessionHandler.INSTANCE.getLoggedUserId())) {
                // Adds one to the stored count under the key sendNotification also reads; a stored
                // 4 is saved as 5.
                int recievedBadgeCount =
                        NotificationsRepository.getBadgeCount(context, "Pre_Label_Notify_Badge") + 1;
                NotificationsRepository.saveBadgeCount(context, "Pre_Label_Notify_Badge", recievedBadgeCount);
                String notificationType = payload.getAction();

                if (TextUtils.isEmpty(notificationType)) {
                    sendNotification(payload);
                } else {
                    // While the app is visible, no system notification is posted. Badge views are
                    // told to refresh through one broadcast and two local messages, and then
                    // refreshData handles the action.
                    if (AppLifecycleObserver.isApplicationVisible) {
                        Intent intent = new Intent("BADGE_COUNT_BROADCAST_RECEIVER");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        LocalMessageManager.getInstance().send(AppConstants.Show_Activity_Badge);
                        LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);
                        refreshData(payload);
                    } else {
                        // In the background, a notification is posted only if the user's own
                        // contact is cached and is either in guest mode or has notifications on. A
                        // missing contact means nothing is posted.
                        PhoneBookContacts me = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
                        if (me != null && (me.isGuestMode() || me.isNotificationStatus())) {
                            sendNotification(payload);
                        }
                    }
                    // The friend-count and badge updates below run whether or not the app is
                    // visible.
                    if (notificationType.equals("FRIENDREQUESTACCEPTED") && !TextUtils.isEmpty(payload.getEntityId())) {
                        try {
                            //Update FriendCount

                            PhoneBookContacts myself = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
                            // A missing own contact throws here. The catch below skips the count
                            // and badge updates, but the profile fetch after it still runs.
                            myself.setFriendsCount(myself.getFriendsCount() + 1);
                            IMManager.getIMManager().saveContactById(myself);

                            // Passes -1 for an accepted request, while a new request below passes
                            // +1.
                            LocalCacheDataHandler.setBadgeCount(-1);
                            LocalMessageManager.getInstance().send(15);
                            LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AcceptFriendsRequestProcess"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        //Get Other user profile
                        new RegistrationController(context).getOtherUsersProfile(payload.getEntityId(), "", null, true);
                    } else if (notificationType.equals("FRIENDREQUEST")) {
                        try {
                            LocalCacheDataHandler.setBadgeCount(+1);
                            LocalMessageManager.getInstance().send(15);
                            LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
