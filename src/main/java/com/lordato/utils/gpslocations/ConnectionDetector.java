/*
 * Static helpers that ask the system ConnectivityManager about the active network and, when
 * needed, prompt the user with a dialog. getConnectivityStatus sorts the active network into
 * Wi-Fi, mobile or none, and getConnectivityStatusString maps that result onto the NETWORK_STATUS
 * numbering. isConnectingToInternet and isNetworkAvailable give yes/no answers: the first only for
 * Wi-Fi or mobile, the second for any active network. showAlertDialog needs an Activity because
 * its settings button starts an activity for a result.
 */
package com.lordato.utils.gpslocations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lordato.view.R;

public class ConnectionDetector {

    private static final String TAG = "ConnectionDetector";
    /**
     * Same numbers as the TYPE_ fields below: 0 none, 1 Wi-Fi, 2 mobile.
     */
    public static final int NETWORK_STATUS_NOT_CONNECTED = 0,
    NETWORK_STAUS_WIFI = 1,
    NETWORK_STATUS_MOBILE = 2;

    private static Toast toast;

    /**
     * These are public and not final, so any caller can reassign them; both status methods read
     * whatever values they hold at call time.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

   /**
    * An active network of any other type, such as Ethernet, falls through to TYPE_NOT_CONNECTED,
    * as does having no active network at all.
    */
   public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }
    /**
     * Returns an int, not text. With the default values a Wi-Fi connection gives TYPE_WIFI 1,
     * which maps to status 1; a result matching no branch keeps the starting 0.
     */
    public static int getConnectivityStatusString(Context context) {
        int conn = ConnectionDetector.getConnectivityStatus(context);
        int status = 0;
        if (conn == ConnectionDetector.TYPE_WIFI) {
            status = 1;
        } else if (conn == ConnectionDetector.TYPE_MOBILE) {
            status = 2;
        } else if (conn == ConnectionDetector.TYPE_NOT_CONNECTED) {
            status = 0;
        }
        return status;
    }
    public static boolean isConnectingToInternet(Context _context)
    {
        int[] networkTypes={ConnectivityManager.TYPE_MOBILE,ConnectivityManager.TYPE_WIFI};
        // Any exception while querying the service yields false instead of propagating.
        try{
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (int networkType: networkTypes)
            {
                // The active network is fetched again on each pass, and the method returns true as
                // soon as its type equals mobile or Wi-Fi.
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if(activeNetwork!=null && activeNetwork.getType()==networkType)
                    return true;
            }
        }
        catch (Exception ex)
        {	return false;}
        return false;
    }

    public static boolean isNetworkAvailable(final Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // Any active network counts here, whatever its type, unlike isConnectingToInternet.
            return networkInfo != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void showAlertDialog(final Activity context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Not cancelable, so the back key or an outside touch won't close it; the user has to
        // press one of the two buttons.
        alertDialog.setCancelable(false);
        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

// Setting OK Button
        alertDialog.setButton(context.getString(R.string.ok_), new DialogInterface.OnClickListener() {
            // Empty handler: pressing OK only dismisses the dialog.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setButton2(context.getResources().getString(R.string.action_settings), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                // Request code 1 sends control back to this activity's onActivityResult when the
                // Wi-Fi settings screen closes.
                context.startActivityForResult(intent, 1);
            }
        });
        // Skipped while the activity is finishing, since its window may already be going away.
        if(!context.isFinishing()) {
            alertDialog.show();
        }
    }

}
