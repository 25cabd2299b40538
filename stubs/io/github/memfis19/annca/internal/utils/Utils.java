// Stand-in for the Annca camera library (not served): its dp-to-pixel helper.
package io.github.memfis19.annca.internal.utils;

import android.content.Context;

public class Utils {
    public static int convertDipToPixels(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
