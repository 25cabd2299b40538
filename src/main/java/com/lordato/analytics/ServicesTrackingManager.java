/*
 * Logs app-wide service events: tab switches, calendar days, quizzes, notifications, endorsements,
 * invites, rewards, and home-widget or news card taps. Each method builds a Bundle and sends it
 * with a TrackingEventsKey through logServiceTracking to the inherited baseLogEvent. String
 * overloads first turn the event text into a key with TrackingEventsKey.fromValue. Tab taps are
 * also logged a second time as a custom event whose name carries the tab's one-based position. The
 * constructor runs the inherited fetchUserProfile, and getInstance keeps the context from its
 * first call only.
 */
package com.lordato.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lordato.constant.TabConstants;
import com.lordato.handlers.BottomTabHandler;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.NewsModel;

public class ServicesTrackingManager extends TrackingManager {

    private static Context mContext;
    private static ServicesTrackingManager mInstance;

    public static ServicesTrackingManager getInstance(Context context) {
        if (mInstance == null) {
            // Only the first call's context is stored; later calls return the same instance.
            mContext = context;
            mInstance = new ServicesTrackingManager();
        }
        return mInstance;
    }

    public ServicesTrackingManager() {
        this.fetchUserProfile();
    }


    private void logServiceTracking(TrackingEventsKey key, Bundle bundle) {
        // Every event in this class is sent through here.
        this.baseLogEvent(key, bundle);
    }

    public void logEvent(TrackingEventsKey key, String eventValue) {
        Bundle bundle = new Bundle();
        bundle.putString(key.eventName, eventValue);
        logServiceTracking(key, bundle);
    }

    public void logEvent(String event, String eventValue) {
        // Resolves the text with TrackingEventsKey.fromValue, then logs the value under that key's
        // event name.
        logEvent(TrackingEventsKey.fromValue(event), eventValue);
    }

    public void logEventWidget(TrackingEventsKey key, String eventValue, String WidgetID) {
        Bundle bundle = new Bundle();
        bundle.putString(key.eventName, eventValue);
        // Here WIDGET_ID holds the widget's id string, unlike the boolean under the same key in
        // logLikedDynamicEvent.
        bundle.putString("WIDGET_ID", WidgetID);
        logServiceTracking(key, bundle);
    }

    public void logLeadEvent(TrackingEventsKey key, String leadId, String leadNotificationString) {
        Bundle bundle = new Bundle();
        bundle.putString("LEAD_ID", leadId);
        bundle.putString("LEAD_NOTIFICATION_ID", leadNotificationString);
        logServiceTracking(key, bundle);
    }


    public void logTabEvent(int postion) {
        Bundle bundle = new Bundle();
        // Positions are zero-based but the event name is one-based: position 2 gives TAB_KEY's
        // name followed by 3.
        String eventValue = String.format("%s%s", TrackingEventsKey.TAB_KEY.eventName, (postion + 1));

        // Computed before the checks, but used only when none of the fixed tab ids match.
        boolean isDynamicTab = BottomTabHandler.INSTANCE.getListOfDynamicTabPosition().contains(postion);

        // The fixed tab ids are checked in this order and the first match wins. A position that
        // matches no fixed id and is not in the dynamic list logs nothing.
        if (postion == TabConstants.serviceTabId) {
            // Each branch logs the same bundle twice: once as the custom position event and once
            // under the tab's key. A tab at position 1 gets a TAB_NAME ending in _2.
            bundle.putString("TAB_NAME", TrackingEventsKey.TAB_MENU.eventName + "_" + (postion + 1));
            customBaseLogEvent(eventValue, bundle, false);
            logServiceTracking(TrackingEventsKey.TAB_MENU, bundle);
        } else if (postion == TabConstants.feedTabId) {
            bundle.putString("TAB_NAME", TrackingEventsKey.TAB_FEED.eventName + "_" + (postion + 1));
            customBaseLogEvent(eventValue, bundle, false);
            logServiceTracking(TrackingEventsKey.TAB_FEED, bundle);
        } else if (postion == TabConstants.salamPlayTabId) {
            bundle.putString("TAB_NAME", TrackingEventsKey.TAB_SALAMPLAY.eventName + "_" + (postion + 1));
            customBaseLogEvent(eventValue, bundle, false);
            logServiceTracking(TrackingEventsKey.TAB_SALAMPLAY, bundle);
        } else if (postion == TabConstants.discoverTabId) {
            bundle.putString("TAB_NAME", TrackingEventsKey.TAB_DISCOVER.eventName + "_" + (postion + 1));
            customBaseLogEvent(eventValue, bundle, false);
            logServiceTracking(TrackingEventsKey.TAB_DISCOVER, bundle);
        } else if (postion == TabConstants.diningPlaceTabId) {
            bundle.putString("TAB_NAME", TrackingEventsKey.TAB_DINING.eventName + "_" + (postion + 1));
            customBaseLogEvent(eventValue, bundle, false);
            logServiceTracking(TrackingEventsKey.TAB_DINING, bundle);
        } else if (postion == TabConstants.spiritualityTabId) {
            bundle.putString("TAB_NAME", TrackingEventsKey.TAB_SPIRITUALITY.eventName + "_" + (postion + 1));
            customBaseLogEvent(eventValue, bundle, false);
            logServiceTracking(TrackingEventsKey.TAB_SPIRITUALITY, bundle);
        } else if (postion == TabConstants.chatTabId) {
            bundle.putString("TAB_NAME", TrackingEventsKey.TAB_CHAT.eventName + "_" + (postion + 1));
            customBaseLogEvent(eventValue, bundle, false);
            logServiceTracking(TrackingEventsKey.TAB_CHAT, bundle);
        } else if (postion == TabConstants.triviaTabId) {
            bundle.putString("TAB_NAME", TrackingEventsKey.TAB_TRIVIA.eventName + "_" + (postion + 1));
            customBaseLogEvent(eventValue, bundle, false);
            logServiceTracking(TrackingEventsKey.TAB_TRIVIA, bundle);
        } else if (postion == TabConstants.mpBazarTabId) {
            bundle.putString("TAB_NAME", TrackingEventsKey.TAB_MP_BAZAR.eventName + "_" + (postion + 1));
            customBaseLogEvent(eventValue, bundle, false);
            logServiceTracking(TrackingEventsKey.TAB_MP_BAZAR, bundle);
        } else if (isDynamicTab) {
            bundle.putString("TAB_NAME", TrackingEventsKey.TAB_DYNAMIC.eventName + "_" + (postion + 1));
            customBaseLogEvent(eventValue, bundle, false);
            logServiceTracking(TrackingEventsKey.TAB_DYNAMIC, bundle);
        }
    }

    public void logCalDayEvent(String eventValue) {
        Bundle bundle = new Bundle();
        bundle.putString("DAY_CLICKED", eventValue);
        logServiceTracking(TrackingEventsKey.RMDN_CALNDR_DAY, bundle);
    }

    public void logQuizSubmitEvent(String quizID) {
        Bundle bundle = new Bundle();
        bundle.putString("QUIZ_ID", quizID);
        logServiceTracking(TrackingEventsKey.QUIZ_SUBMT, bundle);
    }

    public void logNotificationClickedEvent(String notification_id) {
        Bundle bundle = new Bundle();
        bundle.putString("NOTIFICATION_ID", notification_id);
        logServiceTracking(TrackingEventsKey.NOTIFY_TAB_APPNOTIF, bundle);
    }

    public void logEndorseEvent(TrackingEventsKey endorseEventTrackingKey, int categoryId) {
        Bundle bundle = new Bundle();
        // The numeric category id is sent as its decimal string.
        bundle.putString("CATEGORY_ID", String.valueOf(categoryId));
        logServiceTracking(endorseEventTrackingKey, bundle);
    }

    public void logEndorseEvent(String event, int categoryId) {
        logEndorseEvent(TrackingEventsKey.fromValue(event), categoryId);
    }

    public void logInviteUserEvent(String PhoneBookInvitedString) {
        Bundle bundle = new Bundle();
        bundle.putString("INVITE_ID", PhoneBookInvitedString);
        logServiceTracking(TrackingEventsKey.PHONEBOOK_INVITED, bundle);
    }

    public void logRewardRedeemedEvent(String awardRedeemedString) {
        Bundle bundle = new Bundle();
        bundle.putString("REDEEM_ID", awardRedeemedString);
        logServiceTracking(TrackingEventsKey.CASHPOINT_AWARD_REDEEMED, bundle);
    }

    //// Extra Param Dynamic/LikeDynamicEvent Trackings

    public void logDynamicEvent(TrackingEventsKey key, String parentWidgetTitle, HomeWidgetModel widgetModel, NewsModel newsModel, String cardType, boolean isNewsForcefullyPassed) {
        // The final send is inside the try as well, so any exception while filling the bundle,
        // such as from a null news text, is printed and no event is logged.
        try {
            Bundle bundle = new Bundle();
            //Bundles Filling Started...

            if (widgetModel != null) {
                if (!TextUtils.isEmpty(parentWidgetTitle)) {
                    // Joins the title and the parent id even when the parent id is zero; title
                    // Offers with parent 7 gives Offers_7.
                    bundle.putString("PARENT_NAME_ID", parentWidgetTitle + "_" + widgetModel.getParentID());
                }

                // Ids of zero or less are treated as absent and left out.
                if (widgetModel.getParentID() > 0) {
                    bundle.putString("PARENT_ID", "" + widgetModel.getParentID());
                }
                if (widgetModel.getGrandParentID() > 0) {
                    bundle.putString("GRAND_PARENT_ID", "" + widgetModel.getGrandParentID());
                }

                // A widget id is recorded only for WIDGET cards with a positive id, as WIDGET_
                // followed by the id, for example WIDGET_42.
                if ((!TextUtils.isEmpty(cardType) && cardType.equals("WIDGET")) && (widgetModel.getID() > 0)) {
                    bundle.putString("ID", String.format("%s_%s", "WIDGET", widgetModel.getID()));
                    bundle.putString("WIDGET_NAME", "" + widgetModel.getTitle());
                }
            }

            if (newsModel != null) {
                // A NEWS card with a positive id, or any news model when isNewsForcefullyPassed is
                // true, fills ID. In the forced case the id is not checked, and this ID replaces
                // any WIDGET_ id written above.
                if ((!TextUtils.isEmpty(cardType) && cardType.equals("NEWS") && newsModel.getId() > 0) || (isNewsForcefullyPassed)) {
                    bundle.putString("ID", String.format("%s_%s", "NEWS", newsModel.getId()));
                    bundle.putString("NEWS_NAME", "" + newsModel.getNewsText().getTitle());
                }
            }
            logServiceTracking(key, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logDynamicEvent(String event, String parentWidgetTitle, HomeWidgetModel widgetModel, NewsModel newsModel, String cardType, boolean isNewsForcefullyPassed) {
        // Resolves the event text with TrackingEventsKey.fromValue and applies the same filling
        // rules.
        logDynamicEvent(TrackingEventsKey.fromValue(event), parentWidgetTitle, widgetModel, newsModel, cardType, isNewsForcefullyPassed);
    }

    /**
     * Uses the same filling rules as logDynamicEvent, but without PARENT_NAME_ID, with W_ and N_
     * prefixes on ID, and with the isWidget flag always added as a boolean under WIDGET_ID.
     */
    public void logLikedDynamicEvent(TrackingEventsKey key, boolean isWidget, HomeWidgetModel widgetModel, NewsModel newsModel, String cardType, boolean isNewsForcefullyPassed) {
        try {
            Bundle bundle = new Bundle();
            //Bundles Filling Started...

            if (widgetModel != null) {

                if (widgetModel.getParentID() > 0) {
                    bundle.putString("PARENT_ID", "" + widgetModel.getParentID());
                }

                if (widgetModel.getGrandParentID() > 0) {
                    bundle.putString("GRAND_PARENT_ID", "" + widgetModel.getGrandParentID());
                }

                if ((!TextUtils.isEmpty(cardType) && cardType.equals("WIDGET")) && (widgetModel.getID() > 0)) {
                    // Short prefix form: widget id 42 gives W_42.
                    bundle.putString("ID", "W" + "_" + widgetModel.getID());
                    bundle.putString("WIDGET_NAME", "" + widgetModel.getTitle());
                }
            }

            if (newsModel != null) {
                if ((!TextUtils.isEmpty(cardType) && cardType.equals("NEWS") && newsModel.getId() > 0) || (isNewsForcefullyPassed)) {
                    // As in logDynamicEvent, the forced news case overwrites any widget ID set
                    // above.
                    bundle.putString("ID", "N" + "_" + newsModel.getId());
                    bundle.putString("NEWS_NAME", "" + newsModel.getNewsText().getTitle());
                }

            }
            // Added after both models are read, so it is present even when both models are null.
            bundle.putBoolean("WIDGET_ID", isWidget);
            logServiceTracking(key, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void logLikedDynamicEvent(String event, boolean isWidget, HomeWidgetModel widgetModel, NewsModel newsModel, String cardType, boolean isNewsForcefullyPassed) {
        logLikedDynamicEvent(TrackingEventsKey.fromValue(event), isWidget, widgetModel, newsModel, cardType, isNewsForcefullyPassed);
    }
}
