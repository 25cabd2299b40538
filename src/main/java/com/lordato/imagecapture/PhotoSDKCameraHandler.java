/*
 * Opens image pickers, the photo editor, the video gallery and video capture for an Activity, and
 * gates most of these flows behind a runtime permission check. Each picker or intent starts only
 * in the grant callback, which runs once the check completes. A denial shows a short toast
 * instead. Results come back through the Activity's onActivityResult under fixed request codes,
 * 211 for the editor, 123 for the gallery and 122 for capture, or through the listener passed in
 * for image pickers.
 */
package com.lordato.imagecapture;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.lordato.application.EndorsementApplication;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import gun0912.tedimagepicker.builder.TedImagePicker;
import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;
import gun0912.tedimagepicker.builder.listener.OnSelectedListener;
import gun0912.tedimagepicker.builder.type.MediaType;
import gun0912.tedbottompicker.TedBottomSheetDialogFragment;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;

import java.util.ArrayList;
import java.util.List;

public class PhotoSDKCameraHandler {

    /**
     * Upper bound on the number of photos the multi-image picker lets the user select.
     */
    public static final int IMAGE_LIMIT=5;
    public static final String FOLDER="D2";
    private static long RAM_LIMIT=2;

    /**
     * The result comes from the Lollipop check alone. The memory info is read and logged but does
     * not change it, and the same value is returned when the activity service is missing.
     */
    public static boolean isPinchEnable(){
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) EndorsementApplication.getInstance().getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
            Log.d("TAG", "ram:" + (mi.totalMem / 1061158912L));

            return Utils.hasLollipopOrAbove();
        }
        else
        {
            return Utils.hasLollipopOrAbove();
        }
    }


    /**
     * Opens the single-image picker, with a camera tile and a zoom indicator, after storage and
     * camera permissions are granted. The picked image goes to the listener.
     */
    public static void openSinglePhotoPicker(final Activity activity, OnSelectedListener listener, Uri prevUri) {
        PermissionListener permissionlistener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                TedImagePicker.Builder builder = TedImagePicker.with(activity)
                        .showCameraTile(true)
                        .backButton(R.drawable.back_screen_selector)
                        .buttonText(R.string.done_title)
                        .zoomIndicator(true)
                        .mediaType(MediaType.IMAGE);
                // A previous pick is passed as a one-element list so the picker shows it already
                // selected. A null prevUri opens the picker with nothing selected.
                if(prevUri!=null) {
                    ArrayList<Uri> mMediaUriList;
                    mMediaUriList=new ArrayList<>();
                    mMediaUriList.add(prevUri);
                    builder.selectedUri(mMediaUriList);
                }
                builder.start(listener);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(activity, activity.getString(R.string.permission_denied_title), Toast.LENGTH_SHORT).show();
            }

        };

        // check() asks for any permissions not yet held and then calls back into the listener
        // above. The denied message text is given to the library for its refusal prompt.
        TedPermission.create()
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .check();
    }

    /**
     * Opens the image picker for up to IMAGE_LIMIT photos once storage and camera permissions are granted; the
     * photos picked before are shown as selected. The picked list goes to the listener.
     */
    public static void openPhotoPicker(final Activity activity, FragmentManager fragmentManager,
                                       final TedBottomSheetDialogFragment.OnMultiImageSelectedListener listener,
                                       final List<Uri> selectedUris) {
        TedPermission.create()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The cap of IMAGE_LIMIT is paired with an empty message for when the user
                        // reaches it.
                        TedImagePicker.Builder builder = TedImagePicker.with(activity)
                                .showCameraTile(true)
                                .buttonText(R.string.done_title)
                                .mediaType(MediaType.IMAGE)
                                .max(IMAGE_LIMIT, "");
                        // A null selectedUris opens the picker with no preselection.
                        if (selectedUris != null) {
                            builder.selectedUri(selectedUris);
                        }
                        // The cast types the lambda as the multi-select callback. The picked list
                        // is copied into a new ArrayList before it reaches the caller's listener.
                        builder.startMultiImage((OnMultiSelectedListener) uris -> listener.onImagesSelected(new ArrayList<>(uris)));
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Toast.makeText(activity, activity.getString(R.string.permission_denied_title), Toast.LENGTH_SHORT).show();
                    }
                })
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }

    /**
     * Opens the photo editor on the photo with its earlier settings (new ones for a photo not edited yet); the
     * edited photo comes back to request code 211 as RESULT_IMAGE_URI, with SOURCE_IMAGE_URI and SETTINGS_LIST.
     */
    public static void openPhotoEditorScreen(Activity activity, SettingsList settingsList, Uri uri) {
        // A null list means the photo has no earlier edits, so a fresh one is made. Either way the
        // source URI is set on it, which also changes a list the caller passed in.
        SettingsList settings = settingsList != null ? settingsList : new SettingsList();
        settings.getSettingsModel(EditorLoadSettings.class).setImageSource(uri);
        new PhotoEditorBuilder(activity).setSettingsList(settings).startActivityForResult(activity, 211);
    }

    /**
     * Would open the photo editor SDK's camera, whose edited photo comes back to request code 211
     * as RESULT_IMAGE_URI; that editor engine is not in this build (see README, stand-ins), so
     * nothing is opened.
     */
    public static void openCameraFilter(Activity activity) {
        Log.d("PhotoSDKCameraHandler", "photo editor camera not available");
    }

    /**
     * Lets the user pick a video from the gallery once the caller-given permissions are granted.
     * The result returns under request code 123.
     */
    public static void openVideoGallery(final Activity activity, String[] permissions){

        TedPermission.create()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        // The check runs before the video type is set, so it resolves a plain pick
                        // intent. If no app answers, the method ends with no result and no
                        // message.
                        if (intent.resolveActivity(EndorsementApplication.getInstance().getBaseContext().getPackageManager()) != null) {
                            intent.setType("video/*");
                            activity.startActivityForResult(intent, 123);
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
                    }

                })
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(permissions)
                .check();
    }

    public static void openPinchVideoCamera(final Activity activity, String[] permissions) {
        PermissionListener permissionlistener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

                Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
            }

        };

        TedPermission.create()
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(permissions)
                .check();
    }

    /**
     * Records a video through a camera app once the caller-given permissions are granted. The
     * result returns under request code 122.
     */
    public static void captureVideo(final Activity activity, String[] permissions) {

        TedPermission.create()
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        if (intent.resolveActivity(EndorsementApplication.getInstance().
                                getBaseContext().getPackageManager()) != null) {

                            // A duration limit is added only when the saved app settings hold
                            // video settings with a record length above zero. With null settings
                            // or a zero length, this intent sets no limit. The settings are looked
                            // up again for each read.
                            if(LocalCacheDataHandler.getAppSettings(
                                    EndorsementApplication.getInstance().getBaseContext()).
                                    getPostVideoSettings()!=null && LocalCacheDataHandler.getAppSettings(
                                            EndorsementApplication.getInstance().getBaseContext()).
                                    getPostVideoSettings().getRecordVideoLength()>0)
                            {
                                // The camera app reads this limit in seconds.
                                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, LocalCacheDataHandler.getAppSettings(
                                        EndorsementApplication.getInstance().getBaseContext()).
                                        getPostVideoSettings().getRecordVideoLength());
                            }
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // high quality
                            activity.startActivityForResult(intent, 122);
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                        Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
                    }

                })
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(permissions)
                .check();

    }
}
