// Stand-in for the Google Places SDK 2.x (not served; the served 6.x lacks this API): the place search screen. Google's place service
// cannot be reached, so it closes at once with the error result and a network error status.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.NETWORK_ERROR,
                "The Google place service is not reachable."));
        setResult(RESULT_ERROR, result);
        finish();
    }
}
