// Stand-in for the mukesh CountryPicker library (not served): told of the country the user picked.
package com.mukesh.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
