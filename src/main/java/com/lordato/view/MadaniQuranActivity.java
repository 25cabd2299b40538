/*
 * Extends QuranActivity so that a user with no stored token is sent to the splash screen, with the
 * Quran deep link saved in a shared map. When the activity finishes while that key is still
 * present, the key is removed and the dashboard is brought to the front.
 */
package com.lordato.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvalix.labs.androidquran.ui.QuranActivity;
import com.lordato.application.SharedInstance;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.register.SplashScreenActivity;

public class MadaniQuranActivity extends QuranActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))){
            deepLinkRoute(getString(R.string.V_QURAN_DEEP_LINK_URL), getString(R.string.V_QURAN_DEEP_LINK_URL));
        }
    }

    protected  void deepLinkRoute(String key, String deepLink){
        SharedInstance.getInstance().getSharedHashMap().put(key, deepLink);
        Intent intent = new Intent(this, SplashScreenActivity.class);
        startActivity(intent);
        // Closes this activity and the ones below it in the task, so the splash screen starts with
        // nothing behind it.
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // The key is removed before the dashboard opens, so a later finish does not open it again.
        if(SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.V_QURAN_DEEP_LINK_URL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.V_QURAN_DEEP_LINK_URL));

            Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
        super.finish();
    }
}
