/*
 * Shows one wallpaper item full screen and lets the user like it, open the list of likers, and
 * share the image. newInstance stores the item as Gson JSON in the arguments, and onCreate parses
 * it into newsModel, which onCreateView and the click handlers then read and change. A share tap
 * sets isShareDialog and calls requestForCameraPermission. That method either goes straight to
 * downloadImage or asks for storage permissions and continues in onRequestPermissionsResult.
 * downloadImage saves the bitmap with MagicalCamera and opens a share chooser. markFavorite is the
 * ServiceListener callback that undoes a favourite toggle the server rejected, and onDetach
 * broadcasts the model when isChanged is set.
 */
package com.lordato.fragment.services;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.frosquivel.magicalcamera.MagicalCamera;
import com.frosquivel.magicalcamera.MagicalPermissions;
import com.google.gson.Gson;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.layouts.CounterTextView;
import com.lordato.listener.ServiceListener;
import com.lordato.model.NewsModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.TouchImageView;
import com.lordato.view.R;
import com.lordato.view.comments.LikeDetailActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperDetailFragment extends BaseContainerFragment implements ServiceListener {
    /**
     * Argument key under which newInstance stores the whole NewsModel as a JSON string, not a
     * position.
     */
    private static String ARG_POSITION = "ARG_POSITION";
    private ImageButton favImageBtn;
    private ImageButton likeImageBtn;
    private ImageButton downloadImageBtn;
    private ImageButton shareImageBtn;
    private CounterTextView likeCountTextView;
    private ServicesController servicesController;
    /**
     * Passed unchanged to the MagicalCamera built in downloadImage.
     */
    private int RESIZE_PHOTO_PIXELS_PERCENTAGE = 100;

    private TouchImageView imageView;
    private NewsModel newsModel;
    private int position = 0;
    /**
     * PNG path built in onCreateView from imgName inside getAlbumStorageDir; downloadImage shares
     * it only once it is readable and exists.
     */
    private File file;
    private View viewLayout;
    /**
     * Built once per view creation from the id, the URL hash and the current time, so each opening
     * gives a new name; e.g. id 42, URL hash -17 and time 1000 give "42_-17_1000".
     */
    private String imgName;
    private MagicalPermissions magicalPermissions;
    private MagicalCamera magicalCamera;
    /**
     * Set by the share tap and cleared after the chooser starts, so one tap opens at most one
     * chooser.
     */
    private boolean isShareDialog = false;
    /**
     * Kept in a field because Picasso holds a Target only weakly; a local Target could be
     * collected before onBitmapLoaded runs.
     */
    private Target shareTarget;
    /**
     * Request code that onRequestPermissionsResult checks before it reads the grant results.
     */
    private final int REQUEST_EXTERNAL_PERMISSIONS = 124;
    /**
     * Given to the MagicalPermissions built in downloadImage; requestForCameraPermission itself
     * asks only for the two storage permissions.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set only by setFavorite and markFavorite; onDetach broadcasts the model only when this is
     * true.
     */
    private boolean isChanged = false;

    public WallpaperDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The JSON round trip means the fragment works on its own parsed copy, not on the caller's
     * object, so the caller sees changes only through the onDetach broadcast.
     */
    public static WallpaperDetailFragment newInstance(NewsModel greetingUnitModel) {
        Bundle args = new Bundle();
        WallpaperDetailFragment fragment = new WallpaperDetailFragment();
        Gson gson = new Gson();
        String data = gson.toJson(greetingUnitModel, NewsModel.class);
        args.putString(ARG_POSITION, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments newsModel stays null, and onCreateView reads it unconditionally, so
        // the fragment must be created through newInstance.
        if (getArguments() != null) {

            Gson gson = new Gson();
            newsModel = gson.fromJson(getArguments().getString(ARG_POSITION), NewsModel.class);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewLayout = inflater.inflate(R.layout.fragment_wallpaper_greeting_detail, container, false);
        imageView = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        likeCountTextView = (CounterTextView) viewLayout.findViewById(R.id.like_tv);
        // The comment button and its divider are hidden on this screen.
        viewLayout.findViewById(R.id.comment_image_button).setVisibility(View.GONE);
        viewLayout.findViewById(R.id.dots_divider_text_view).setVisibility(View.GONE);

        likeImageBtn = (ImageButton) viewLayout.findViewById(R.id.like_image_button);
        shareImageBtn = (ImageButton) viewLayout.findViewById(R.id.share_tv);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        getActivity().getResources().getDisplayMetrics();

        // The placeholder is loaded first so the view shows something even when the item has no
        // URL.
        Picasso.get()
                .load(R.drawable.salamplay_placeholder)
                .noFade()
                .into(imageView);
        // The callbacks are empty, so a failed load simply leaves the placeholder in place.
        if (newsModel.getUrl() != null) {
            Picasso.get()
                    .load(newsModel.getUrl())
                    .noFade()
                    .placeholder(R.drawable.salamplay_placeholder)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }
        // setLikeCount below replaces this plain number with the labelled text.
        likeCountTextView.setText(String.valueOf(newsModel.getLikeCount()));
        if (newsModel.isLiked()) {
            likeImageBtn.setImageResource(R.drawable.ic_feed_like_selected);
        } else {
            likeImageBtn.setImageResource(R.drawable.ic_feed_like_unselected);
        }
        servicesController = new ServicesController();
        setLikeCount(likeCountTextView, newsModel);
        likeImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Registered users always pass; a guest passes only if GuestUserCheckList allows
                // the Like_Endorse action, otherwise the tap does nothing.
                if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Like_Endorse, getActivity())) {
                    // The icon, model and counter change before the request is sent; e.g. 4 likes
                    // and not liked becomes 5 and liked, and a second tap returns to 4 and
                    // unliked.
                    int likeCount = newsModel.getLikeCount();
                    if (!newsModel.isLiked()) {
                        likeCount++;
                        likeImageBtn.setImageResource(R.drawable.ic_feed_like_selected);
                        newsModel.setLiked(true);

                    } else {
                        likeCount--;
                        likeImageBtn.setImageResource(R.drawable.ic_feed_like_unselected);
                        newsModel.setLiked(false);
                    }
                    newsModel.setLikeCount(likeCount);
                    setLikeCount(likeCountTextView, newsModel);

                    // Sends isLiked() after the toggle, so the server gets the new state, with
                    // this fragment as the listener.
                    servicesController.likeServicePost(getActivity(), WallpaperDetailFragment.this, 6, newsModel.getId(), newsModel.isLiked());
                }
            }
        });

        shareImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the permission flow because downloadImage may run later,
                // from onRequestPermissionsResult, and checks it there.
                isShareDialog = true;
                requestForCameraPermission();
            }
        });
        imgName = newsModel.getId() + "_" + (newsModel.getUrl() != null ? newsModel.getUrl().hashCode() : 0) + "_" + new Date().getTime();
        File albumStorageDir = getAlbumStorageDir();
        file = new File(albumStorageDir, imgName + ".png");
        if (file.canRead()) {
            file.exists();
        }

        // Opens LikeDetailActivity for this item with its id as a string and fixed extras, then
        // applies the slide animation to the activity.
        likeCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent likeData = new Intent(getActivity(), LikeDetailActivity.class);
                likeData.putExtra("Intent_Like_Detail_ID", String.valueOf(newsModel.getId()));
                likeData.putExtra("Intent_Like_Detail_API_TYPE", 0);
                likeData.putExtra("Intent_Like_Detail_REQUEST_TYPE", 7);
                likeData.putExtra("Intent_Feeds_Type", 2);
                getActivity().startActivity(likeData);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        return viewLayout;
    }

    /**
     * Returns the app-named folder under the public Pictures directory and creates it if missing;
     * a failed mkdirs is only logged, and the File is returned anyway.
     */
    private File getAlbumStorageDir() {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getActivity().getString(com.kazy.lx.R.string.app_name));
        if (!file.exists() && !file.mkdirs()) {
            Log.e("ImageSaver", "Directory not created");
        }
        return file;
    }

    /**
     * The broadcast uses message id 13 and the model as payload, and goes to whatever handlers are
     * registered with LocalMessageManager for that id.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (isChanged) {
            LocalMessageManager.getInstance().send(13, newsModel);
        }
    }

    /**
     * Picasso fetches the URL, possibly from its cache. MagicalCamera then saves the PNG as
     * imgName in the app-named folder, and file is shared through FileProvider. onBitmapFailed is
     * empty, so a failed download ends the flow with no message.
     */
    private void downloadImage(NewsModel newsModel, final File file, final String imgName) {
        Picasso.get()
                .load(newsModel.getUrl())
                .into(shareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // A new MagicalPermissions and MagicalCamera are built from the current
                        // activity each time a bitmap arrives.
                        MagicalPermissions magicalPermissions = new MagicalPermissions(getActivity(), permissions);
                        MagicalCamera magicalCamera = new MagicalCamera(getActivity(), RESIZE_PHOTO_PIXELS_PERCENTAGE, magicalPermissions);
                        if (bitmap != null) {
                            String savePhotoInMemoryDevice = magicalCamera.savePhotoInMemoryDevice(bitmap, imgName, getActivity().getString(com.kazy.lx.R.string.app_name), MagicalCamera.PNG, false);

                            // A null path from savePhotoInMemoryDevice counts as a failed save and
                            // only shows the toast.
                            if (savePhotoInMemoryDevice != null) {
                                Log.d("TAG", file.getAbsolutePath());
                                // Converts file to a content URI. The grant flag added to the
                                // intent lets the receiving app read it without storage
                                // permission.
                                Uri photoURI = FileProvider.getUriForFile(getContext(),
                                        "com.garlaren.lordato.view.provider",
                                        file);
                                // All three checks must hold; clearing isShareDialog afterwards
                                // stops a repeated load from opening the chooser again.
                                if (file.canRead() && file.exists() && isShareDialog) {
                                    Intent share = new Intent();
                                    share.setAction(Intent.ACTION_SEND);
                                    share.putExtra(Intent.EXTRA_STREAM, photoURI);
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    share.setType("image/*");
                                    startActivity(Intent.createChooser(share, "Share images to.."));
                                    isShareDialog = false;
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Fall back to the bitmap already shown in the image view
                            Bitmap b = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                            // The cast above requires the image view to hold a BitmapDrawable. A
                            // failed save in this branch shows no toast, unlike the branch above.
                            if (b != null) {
                                String savePhotoInMemoryDevice = magicalCamera.savePhotoInMemoryDevice(b, imgName, getActivity().getString(com.kazy.lx.R.string.app_name), MagicalCamera.PNG, false);

                                if (savePhotoInMemoryDevice != null) {
                                    Log.d("TAG", file.getAbsolutePath());
                                    Uri photoURI = FileProvider.getUriForFile(getContext(),
                                            "com.garlaren.lordato.view.provider",
                                            file);
                                    if (file.canRead() && file.exists() && isShareDialog) {
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        share.putExtra(Intent.EXTRA_STREAM, photoURI);
                                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        share.setType("image/*");
                                        // Starts the chooser through the activity, where the other
                                        // branch uses the fragment's startActivity.
                                        getActivity().startActivity(Intent.createChooser(share, "Share images to.."));
                                        isShareDialog = false;
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    /**
     * Counts 0 and 1 get the R.string.like label and every other count, negatives included, gets
     * R.string.likes; e.g. 1 gives "1 " plus the like label and 3 gives "3 " plus the likes label.
     */
    private void setLikeCount(TextView likesCount, NewsModel newsModel) {
        String likes;
        if (newsModel.getLikeCount() == 1 || newsModel.getLikeCount() == 0) {
            likes = newsModel.getLikeCount() + " " + getString(R.string.like);
        } else {
            likes = newsModel.getLikeCount() + " " + getString(R.string.likes);
        }
        likesCount.setText(likes);
    }


    /**
     * The icon is picked from the state before the flip: an item that was a favourite shows
     * un_fav_circular_icon. Then the flag is inverted, isChanged is set, and the new state goes to
     * the server; markFavorite undoes it if the server rejects it.
     */
    private void setFavorite(NewsModel newsModel, ImageView imageView) {
        int drawableID = 0;
        if (newsModel.isFavourite()) {
            drawableID = R.drawable.un_fav_circular_icon;
            imageView.setImageResource(drawableID);
        } else {
            drawableID = R.drawable.fav_circular_icon;
            imageView.setImageResource(drawableID);
        }

        newsModel.setFavourite(!newsModel.isFavourite());
        isChanged = true;
        servicesController.markFavoriteServices(getActivity(), this, newsModel.getId(), 6, newsModel.isFavourite());
    }

    /**
     * Reads the background URL from the cached app settings, Danish or English by R.bool.danish.
     * Picasso first tries its cache only (OFFLINE), and on error loads again from the network
     * without the cache. A null imageView does nothing.
     */
    protected void downloadBackgroundImage(final Context context, final ImageView imageView) {

        if (imageView != null) {
            String backgroundImage = "";
            if (getActivity().getResources().getBoolean(R.bool.danish)) {
                backgroundImage = LocalCacheDataHandler.getAppSettings(context).getLinks().getDa().getBackgroundImage();
            } else {
                backgroundImage = LocalCacheDataHandler.getAppSettings(context).getLinks().getEn().getBackgroundImage();
            }
            final String finalUrl = backgroundImage;
            Picasso.get()
                    .load(backgroundImage)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get()
                                    .load(finalUrl)
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .into(imageView, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {

                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Acts only on an unsuccessful response for the item shown. isFavourite is the state that was
     * sent, so the model goes back to its opposite and the icon is restored. isChanged is still
     * set so onDetach broadcasts the reverted model. Any exception here is caught and printed.
     */
    @Override
    public void markFavorite(ServicesResponseModel servicesResponse, int newsId, boolean isFavourite, boolean isLike) {
        try {
            if (!servicesResponse.isSuccess()) {
                if (newsModel != null && newsModel.getId() == newsId) {
                    newsModel.setFavourite(!isFavourite);
                    favImageBtn.setImageResource(!isFavourite ? R.drawable.fav_circular_icon : R.drawable.un_fav_circular_icon);
                    isChanged = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success responses need no screen change here.
     */
    @Override
    public void onSuccess(ServicesResponseModel servicesResponse) {

    }

    /**
     * Errors are ignored, so an optimistic like stays on screen after a failed request.
     */
    @Override
    public void onError(String message) {

    }


    /**
     * Collects the storage permissions not yet granted and downloads at once when both are
     * granted. Otherwise it asks for them, and the download continues in
     * onRequestPermissionsResult.
     */
    public void requestForCameraPermission() {
        final List<String> permissionsList = new ArrayList<String>();
        List permissionNeeded = new ArrayList();
        // A false result means the permission is missing and no rationale should be shown, which
        // also happens on the first request, so its readable label is kept for the dialog.
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionNeeded.add(getActivity().getString(R.string.permission_external_storage));
        }
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionNeeded.add(getActivity().getString(R.string.permission_read_storage));
        }
        // The request below runs whether or not the dialog was shown, and the dialog's button
        // issues the same request again.
        if (permissionsList.size() > 0) {
            if (permissionNeeded.size() > 0) {
                // Need Rationale
                StringBuilder message = new StringBuilder(getActivity().getString(R.string.permission_access_message) + permissionNeeded.get(0));
                for (int i = 1; i < permissionNeeded.size(); i++) {
                    message.append(", ");
                    message.append((String) permissionNeeded.get(i));
                }
                UserInfoDialog.createDialog(getActivity(), message.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(
                                getActivity(),
                                permissionsList.toArray(new String[permissionsList.size()]),
                                REQUEST_EXTERNAL_PERMISSIONS
                        );
                        return;
                    }
                });
            }
            ActivityCompat.requestPermissions(
                    getActivity(),
                    permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_EXTERNAL_PERMISSIONS
            );
            return;
        }
        // Reached only when both storage permissions are already granted.
        downloadImage(newsModel, file, imgName);
    }

    /**
     * Adds the permission to the list when it is not granted (0 is PERMISSION_GRANTED). Returns
     * true when it is granted or when a rationale should be shown, and false only when it is
     * missing without a rationale.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != 0) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both permissions start as granted and are overwritten only by the results returned, so one
     * already granted before the request counts as granted. The download starts only if both end
     * up granted; otherwise a denial toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_PERMISSIONS) {
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadImage(newsModel, file, imgName);
            } else {
                Toast.makeText(getContext(), R.string.permission_denied_title, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
