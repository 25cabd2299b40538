/*
 * Sends each analytics event to Firebase, App Center, GetSocial and Adjust. The baseLogEvent and
 * customBaseLogEvent methods first add the logged user's id and location to the caller's Bundle,
 * so that Bundle is changed and every chosen service sees the same fields. The App Center,
 * GetSocial and Adjust senders catch their own failures, so one of them failing does not stop the
 * others. The Firebase call is not guarded: an exception there ends the method before the later
 * services.
 */
package com.lordato.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.appcenter.analytics.Analytics;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.handlers.GSManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;

import java.util.HashMap;
import java.util.Map;

public class TrackingManager {

  private void logFirebaseEvent(String event, Bundle bundle) {
    FirebaseAnalytics.getInstance(EndorsementApplication.getInstance()).logEvent(event, bundle);
  }

  /**
   * Values become strings with String.valueOf, so an int 5 is sent as "5" and a null value as
   * "null". If building the map fails, for example on a null bundle, the event still goes to App
   * Center without properties.
   */
  private void logAppCenterEvents(String event, Bundle bundle) {
    try {
      Map<String, String> hashMap = new HashMap<>();
      if (bundle.keySet() != null) {
        for (String key : bundle.keySet()) {
          hashMap.put(key, String.valueOf(bundle.get(key)));
        }
      }
      Analytics.trackEvent(event, hashMap);
    } catch (Exception e) {
      e.printStackTrace();
      Analytics.trackEvent(event);
    }
  }

  /**
   * Same conversion as the App Center sender, but a failure here drops the event for GetSocial
   * only.
   */
  private void logGetSocialEvents(String event, Bundle bundle) {
    try {
      Map<String, String> hashMap = new HashMap<>();
      if (bundle.keySet() != null) {
        for (String key : bundle.keySet()) {
          hashMap.put(key, String.valueOf(bundle.get(key)));
        }
      }
      GSManager.INSTANCE.setCustomEvent(event, hashMap);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void logAdjustEvents(String event, Bundle bundle) {
    try {
      // The event name is looked up through AdjustKeys.valueOf. If that lookup or anything after
      // it throws, the error is printed and the event is not sent to Adjust.
      AdjustEvent adEvent = new AdjustEvent(AdjustKeys.valueOf(event).getValue());
      if (bundle.keySet() != null) {
        for (String key : bundle.keySet()) {
          adEvent.addCallbackParameter(key, String.valueOf(bundle.get(key)));
        }
      }
      Adjust.trackEvent(adEvent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The login check reads the stored preference, but the USER_ID written comes from
   * SessionHandler, so the two sources can differ. A failure here is printed and the event still
   * goes out without these fields.
   */
  void baseLogEvent(TrackingEventsKey trackingEventsKey, Bundle bundle) {
    try {
      if (!TextUtils.isEmpty(SharedPreferenceUserProfile
          .getLoggedUserId(EndorsementApplication.getInstance().getBaseContext()))) {
        bundle.putString("USER_ID", SessionHandler.INSTANCE.getLoggedUserId());
        if (SessionHandler.INSTANCE.getProfile() != null) {
          bundle.putString("USER_LOCATION", SessionHandler.INSTANCE.getProfile().getDefaultLocationName());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Each flag is checked on its own, so one key may reach any mix of the four services, always
    // in this order.
    if (trackingEventsKey.logFirebase) {
      logFirebaseEvent(trackingEventsKey.eventName, bundle);
    }
    if (trackingEventsKey.logAppCenter) {
      logAppCenterEvents(trackingEventsKey.eventName, bundle);
    }
    if (trackingEventsKey.logGetSocial) {
      logGetSocialEvents(trackingEventsKey.eventName, bundle);
    }
    if (trackingEventsKey.logAdjust) {
      logAdjustEvents(trackingEventsKey.eventName, bundle);
    }
  }

  /**
   * An event named by text: sent as its TrackingEventsKey where one has that name, else as a custom
   * event with App Center.
   */
  void baseLogEvent(String event, Bundle bundle) {
    TrackingEventsKey key = TrackingEventsKey.fromValue(event);
    if (key != null) {
      baseLogEvent(key, bundle);
    } else {
      customBaseLogEvent(event, bundle, true);
    }
  }

  /**
   * Custom events always go to Firebase and GetSocial, go to App Center only when the flag asks
   * for it, and never go to Adjust.
   */
  void customBaseLogEvent(String eventName, Bundle bundle, boolean logAppCenter) {
    try {
      if (!TextUtils.isEmpty(SharedPreferenceUserProfile
          .getLoggedUserId(EndorsementApplication.getInstance().getBaseContext()))) {
        bundle.putString("USER_ID", SessionHandler.INSTANCE.getLoggedUserId());
        if (SessionHandler.INSTANCE.getProfile() != null) {
          bundle.putString("USER_LOCATION", SessionHandler.INSTANCE.getProfile().getDefaultLocationName());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    logFirebaseEvent(eventName, bundle);
    logGetSocialEvents(eventName, bundle);
    if (logAppCenter) {
      logAppCenterEvents(eventName, bundle);
    }
  }

  /**
   * No user fields are added. GetSocial is sent only after the profile refresh, and only if
   * SessionHandler then holds a non-empty user id. A failing refresh skips GetSocial alone.
   */
  void logRegEvent(TrackingEventsKey event, Bundle bundle) {
    if (event.logFirebase) {
      logFirebaseEvent(event.eventName, bundle);
    }
    try {
      fetchUserProfile();
      if (!TextUtils.isEmpty(SessionHandler.INSTANCE.getLoggedUserId())) {
        if (event.logGetSocial) {
          logGetSocialEvents(event.eventName, bundle);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (event.logAppCenter) {
      logAppCenterEvents(event.eventName, bundle);
    }

    if (event.logAdjust) {
      logAdjustEvents(event.eventName, bundle);
    }

  }

  /**
   * Sends the bundle as given, with no user fields or login check, in baseLogEvent's service
   * order.
   */
  void logRegEventExtraParams(TrackingEventsKey event, Bundle bundle) {
    if (event.logFirebase) {
      logFirebaseEvent(event.eventName, bundle);
    }
    if (event.logAppCenter) {
      logAppCenterEvents(event.eventName, bundle);
    }
    if (event.logGetSocial) {
      logGetSocialEvents(event.eventName, bundle);
    }
    if (event.logAdjust) {
      logAdjustEvents(event.eventName, bundle);
    }
  }


  void fetchUserProfile() {
    SessionHandler.INSTANCE.updateProfile();
  }
}
