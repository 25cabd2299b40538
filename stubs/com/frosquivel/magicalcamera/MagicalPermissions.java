// Stand-in for the MagicalCamera library's MagicalPermissions (not served): holds the activity and the permissions it asks for.
package com.frosquivel.magicalcamera;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MagicalPermissions {
    private final Activity activity;
    private final String[] permissions;

    public MagicalPermissions(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /** True when every permission is granted; else asks for the missing ones. */
    boolean granted() {
        boolean all = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) all = false;
        }
        if (!all) ActivityCompat.requestPermissions(activity, permissions, 0);
        return all;
    }
}
