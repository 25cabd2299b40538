package com.zalvevio.utils.apputilities;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class NetworkUtils {

    /**
     * ISO country code of the device: the mobile network's, else the SIM's, else the locale's.
     */
    public static String getCountryFromDevice(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            if (!TextUtils.isEmpty(manager.getNetworkCountryIso())) return manager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(manager.getSimCountryIso())) return manager.getSimCountryIso();
        }
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }
}
