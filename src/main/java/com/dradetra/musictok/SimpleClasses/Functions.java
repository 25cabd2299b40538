/*
 * Static helpers shared by the short-video screens. Two dialogs live in static fields: the plain
 * spinner from Show_loader and the percentage bar from Show_determinent_loader. Each is replaced
 * by its show method and released by its cancel method, so at most one of each exists at a time.
 * The delete call builds a one-field JSON body and passes it to ApiRequest, whose answer comes
 * back on the main thread.
 */
package com.dradetra.musictok.SimpleClasses;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Helpers of the short-video screens: count formatting, the busy and download-progress dialogs,
 * the storage permission check and the delete-video call.
 */
public class Functions {

    /**
     * The current spinner dialog, or null once cancel_loader has run.
     */
    private static Dialog loader;
    /**
     * The progress dialog and its two views are set together and cleared together.
     */
    private static Dialog determinentLoader;
    private static ProgressBar determinentBar;
    private static TextView determinentText;

    /**
     * 999 stays "999", 1500 becomes "1.5K", 2000000 "2M". Text that is not a number is returned as
     * it is.
     */
    public static String GetSuffix(String value) {
        long count;
        try {
            // Null input fails on trim, and that exception is caught too, so null comes back as
            // null.
            count = Long.parseLong(value.trim());
        } catch (Exception e) {
            return value;
        }
        // Negative counts also land here and are returned unchanged, because they are below 1000.
        if (count < 1000) return String.valueOf(count);
        String[] suffixes = {"K", "M", "B", "T"};
        double number = count;
        int index = -1;
        // Divides by 1000 per step and stops at T. For example, 5000000000000000 gives 5000 at
        // index 3, which becomes "5000T".
        while (number >= 1000 && index < suffixes.length - 1) {
            number /= 1000;
            index++;
        }
        // Flooring to one decimal always rounds down. 1999 gives 1.999, then 19.99 floors to 19,
        // so the result is "1.9K", not "2.0K".
        String text = String.format(Locale.US, "%.1f", Math.floor(number * 10) / 10);
        if (text.endsWith(".0")) text = text.substring(0, text.length() - 2);
        return text + suffixes[index];
    }

    public static void Show_loader(Context context, boolean outside_touch, boolean cancleable) {
        // Dismisses any earlier spinner first, so repeated calls leave one dialog instead of
        // stacking them.
        cancel_loader();
        loader = new Dialog(context);
        loader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loader.setContentView(new ProgressBar(context));
        Window window = loader.getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loader.setCanceledOnTouchOutside(outside_touch);
        loader.setCancelable(cancleable);
        loader.show();
    }

    public static void cancel_loader() {
        // dismiss can throw IllegalArgumentException when the dialog's window is no longer
        // attached.
        if (loader != null && loader.isShowing()) {
            try {
                loader.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window's activity is already gone
            }
        }
        // Cleared even when the dialog was not showing, so the static field stops referencing the
        // dialog and its context.
        loader = null;
    }

    public static void Show_determinent_loader(Context context, boolean outside_touch, boolean cancleable) {
        cancel_determinent_loader();
        determinentLoader = new Dialog(context);
        determinentLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 16dp to pixels. On a display with density 2 this is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        determinentBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        determinentBar.setMax(100);
        determinentText = new TextView(context);
        determinentText.setTextColor(Color.BLACK);
        determinentText.setGravity(Gravity.CENTER);
        layout.addView(determinentBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(determinentText);
        determinentLoader.setContentView(layout);
        determinentLoader.setCanceledOnTouchOutside(outside_touch);
        determinentLoader.setCancelable(cancleable);
        // Runs after the bar and text exist, so the dialog opens showing 0%.
        Show_loading_progress(0);
        determinentLoader.show();
    }

    /**
     * Does nothing when no progress dialog is open, because the cancel method nulls the bar. The
     * bar's maximum is 100, so the value is a percentage.
     */
    public static void Show_loading_progress(int progress) {
        if (determinentBar != null) {
            determinentBar.setProgress(progress);
            determinentText.setText(progress + "%");
        }
    }

    public static void cancel_determinent_loader() {
        if (determinentLoader != null && determinentLoader.isShowing()) {
            try {
                determinentLoader.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window's activity is already gone
            }
        }
        // The views are dropped along with the dialog, so any progress update that arrives later
        // becomes a no-op.
        determinentLoader = null;
        determinentBar = null;
        determinentText = null;
    }

    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares fully qualified class names, so services with the same simple name in
            // different packages do not match.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the app may write to storage; otherwise asks for the permission and returns false.
     */
    public static boolean Checkstoragepermision(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous. The caller sees false now and gets the user's answer later
        // through the activity's permission result, with request code 2.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        return false;
    }

    public static Bitmap Base64_to_bitmap(String base_64) {
        // Null or empty input and undecodable Base64 give null. BitmapFactory also returns null
        // for bytes that are not an image.
        if (base_64 == null || base_64.isEmpty()) return null;
        try {
            byte[] decoded = Base64.decode(base_64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Asks the short-video server to delete the video; the callback gets the response.
     */
    public static void Call_Api_For_Delete_Video(Activity activity, String video_id, API_CallBack api_callBack) {
        JSONObject parameters = new JSONObject();
        // If put throws, the stack trace is printed and the request is still sent with whatever
        // the object holds.
        try {
            parameters.put("video_id", video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback's OnSuccess or OnFail runs on the main thread, as ApiRequest.post posts
        // both to it.
        ApiRequest.Call_Api(activity, "http://videos.example/API/index.php?p=DeleteVideo", parameters, api_callBack);
    }
}
