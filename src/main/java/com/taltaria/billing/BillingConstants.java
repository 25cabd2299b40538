/*
 * Looks up the Android in-app product identifier from locally cached app settings each time it is
 * called, holding no state of its own.
 */
package com.taltaria.billing;

import android.content.Context;

import com.lordato.sharedpreference.LocalCacheDataHandler;

public final class BillingConstants {

    private BillingConstants() {
    }

    private static final String[] IN_APP_SKUS = new String[1];

    public static String getKlareKoranProductId(Context context){
        return LocalCacheDataHandler.getAppSettings(context).getInAppPurchasesSettings().getDenKlareKoran().getAndroid();
    }
}
