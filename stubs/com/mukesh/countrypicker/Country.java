// Stand-in for the mukesh CountryPicker library (not served): a country (ISO code, name, dialling code), taken from the
// system's country list and libphonenumber's calling codes. Flags are not drawn (flag resource 0).
package com.mukesh.countrypicker;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * getFlag always gives 0 in this stub, so no flag can be drawn, unlike the CountryPicker library,
 * which gives a flag drawable resource; the country list here is built once from the platform's
 * ISO codes, drops any region with calling code 0, and is sorted by English name.
 */
public class Country {
    private static List<Country> countries;
    private final String code;
    private final String name;
    private final String dialCode;

    public Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public int getFlag() {
        return 0;
    }

    public static synchronized List<Country> getAllCountries() {
        if (countries == null) {
            List<Country> list = new ArrayList<>();
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            for (String iso : Locale.getISOCountries()) {
                int callingCode = util.getCountryCodeForRegion(iso);
                if (callingCode == 0) continue;
                list.add(new Country(iso, new Locale("", iso).getDisplayCountry(Locale.ENGLISH), "+" + callingCode));
            }
            Collections.sort(list, (a, b) -> a.name.compareToIgnoreCase(b.name));
            countries = list;
        }
        return countries;
    }

    public static Country getCountryByISO(String iso) {
        if (TextUtils.isEmpty(iso)) return null;
        for (Country country : getAllCountries()) {
            if (country.code.equalsIgnoreCase(iso)) return country;
        }
        return null;
    }

    public static Country getCountryByName(String name) {
        if (TextUtils.isEmpty(name)) return null;
        for (Country country : getAllCountries()) {
            if (country.name.equalsIgnoreCase(name)) return country;
        }
        return null;
    }

    public static Country getCountryFromSIM(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null || manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) return null;
        return getCountryByISO(manager.getSimCountryIso());
    }
}
