/*
 * Loads the Facebook app id from string resources when the class is first initialized, so the
 * application instance must already exist by then.
 */
package com.lordato.constant;

import android.content.Context;

import com.lordato.application.EndorsementApplication;
import com.lordato.view.R;

public class SocialSharingConstants {

    private static Context context = EndorsementApplication.getInstance().getApplicationContext();
    public static final String FB_APP_ID = context.getString(R.string.new_facebook_app_id);
}
