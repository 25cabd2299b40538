/*
 * Shows one greeting image in a detail screen, with like, favourite, share and save-to-device
 * actions. newInstance serialises a NewsModel into the arguments as JSON, and onCreate decodes it
 * into a separate copy, which every handler then reads and changes. Saving and sharing both go
 * through requestForCameraPermission, which either asks for storage permissions first (continuing
 * in onRequestPermissionsResult) or calls downloadImage directly. downloadImage fetches the bitmap
 * with Picasso, writes it as a PNG and then swaps the download button to open the saved file.
 * Favourite changes are confirmed or reverted in markFavorite, and onDetach broadcasts the model
 * if its favourite state changed.
 */
package com.lordato.adapters.services;

import android.Manifest;
import android.app.ActivityOptions;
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

import androidx.annotation.NonNull;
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
import com.lordato.listener.ServiceListener;
import com.lordato.model.ImageListingModel;
import com.lordato.model.NewsModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.TouchImageView;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.comments.LikeDetailActivity;
import com.lordato.view.imagegallery.ImageDetailActivity;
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

/**
 * Receives the outcome of like and favourite requests as the ServiceListener passed to
 * ServicesController.
 */
public class GreetingDetailFragment extends BaseContainerFragment implements ServiceListener {
    /**
     * Bundle key under which newInstance stores the whole model as JSON; despite the name it holds
     * no position.
     */
    private static String ARG_POSITION = "ARG_POSITION";
    private int position = 0;
    private TouchImageView imageView;
    private NewsModel newsModel;
    private TextView likeCountTextView;
    private ImageButton shareImageBtn;
    private ImageButton likeImageBtn;
    private ImageButton downloadImageBtn;
    private ImageButton favImageBtn;
    private ServicesController servicesController;
    private MagicalCamera magicalCamera;
    private MagicalPermissions magicalPermissions;
    /**
     * Handed to MagicalPermissions when a downloaded bitmap is saved; this list includes CAMERA,
     * while requestForCameraPermission asks only for the two storage permissions.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /*runtime external storage permission code*/
    private final int REQUEST_EXTERNAL_PERMISSIONS = 124;
    /**
     * True only while a share tap is waiting for the save to finish; the download button and the
     * save callback reset it to false.
     */
    private boolean isShareDialog = false;
    private String imgName;
    private File file;
    private View viewLayout;
    /**
     * Set whenever the favourite state is toggled or confirmed, so onDetach knows to broadcast the
     * updated model.
     */
    private boolean isChanged = false;
    /**
     * Holds the Picasso Target in a field because Picasso keeps only a weak reference to targets,
     * and a target held nowhere else could be collected before the load finishes.
     */
    private Target downloadTarget;

    /**
     * The model travels as a JSON string, so the fragment works on its own decoded copy and
     * changes never reach the caller's object directly.
     */
    public static GreetingDetailFragment newInstance(NewsModel newsModel) {
        Bundle args = new Bundle();
        GreetingDetailFragment fragmentThird = new GreetingDetailFragment();
        Gson gson = new Gson();
        args.putString(ARG_POSITION, gson.toJson(newsModel, NewsModel.class));
        fragmentThird.setArguments(args);
        return fragmentThird;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewLayout = inflater.inflate(R.layout.fragment_greeting_detail, container, false);

        imageView = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        likeCountTextView = (TextView) viewLayout.findViewById(R.id.like_count);
        viewLayout.findViewById(R.id.comment_image_button).setVisibility(View.GONE);
        viewLayout.findViewById(R.id.comments_count).setVisibility(View.GONE);
        likeImageBtn = (ImageButton) viewLayout.findViewById(R.id.like_image_button);
        downloadImageBtn = (ImageButton) viewLayout.findViewById(R.id.download_image_button);
        shareImageBtn = (ImageButton) viewLayout.findViewById(R.id.social_share_image_button);
        favImageBtn = (ImageButton) viewLayout.findViewById(R.id.fav_image_view);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        getActivity().getResources().getDisplayMetrics();
        // Shows the placeholder at once so the view is not blank while the real image loads.
        Picasso.get().load(R.drawable.generic_placeholder).noFade().into(imageView);
        if (newsModel.getUrl() != null) {
            // First tries to load only from Picasso's caches (NetworkPolicy.OFFLINE); a cache miss
            // lands in onError below, which then fetches over the network.
            Picasso.get().load(newsModel.getUrl()).noFade().networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.generic_placeholder).into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // Same request without the offline policy, so it may download; a failure here
                    // leaves the placeholder in place.
                    Picasso.get().load(newsModel.getUrl()).noFade().placeholder(R.drawable.generic_placeholder).into(imageView, new Callback() {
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
        likeCountTextView.setText(String.valueOf(newsModel.getLikeCount()));
        if (newsModel.isFavourite()) {
            favImageBtn.setImageResource(R.drawable.fav_circular_icon);
        } else {
            favImageBtn.setImageResource(R.drawable.un_fav_circular_icon);
        }
        if (newsModel.isLiked()) {
            likeImageBtn.setImageResource(R.drawable.like_selected);
        } else {
            likeImageBtn.setImageResource(R.drawable.like_unselected);
        }
        // Created before any click listener can fire, since the like and favourite handlers both
        // send requests through it.
        servicesController = new ServicesController();
        setLikeCount(likeCountTextView, newsModel);

        favImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts for signed-in users, and for guests only when GuestUserCheckList allows the
                // MarkIsFavorite action.
                if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().MarkIsFavorite, getActivity())) {
                    setFavorite(newsModel, favImageBtn);
                }
            }
        });

        likeImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Like_Endorse, getActivity())) {
                    // Updates the count and icon locally before the server answers; for example,
                    // count 4 with the post not liked becomes 5 and liked, and a second tap brings
                    // it back to 4.
                    int likeCount = newsModel.getLikeCount();

                    if (!newsModel.isLiked()) {
                        likeCount++;
                        likeImageBtn.setImageResource(R.drawable.like_selected);
                        newsModel.setLiked(true);
                    } else {
                        likeCount--;
                        likeImageBtn.setImageResource(R.drawable.like_unselected);
                        newsModel.setLiked(false);
                    }
                    newsModel.setLikeCount(likeCount);
                    setLikeCount(likeCountTextView, newsModel);
                    // Sends the new liked state with the same type code 7 that setFavorite passes;
                    // no callback here rolls the local change back.
                    servicesController.likeServicePost(getActivity(), GreetingDetailFragment.this, 7, newsModel.getId(), newsModel.isLiked());
                }
            }
        });
        downloadImageBtn.setVisibility(View.VISIBLE);
        shareImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this permission/download cycle as a share so the save callback opens the
                // share chooser afterwards.
                isShareDialog = true;
                requestForCameraPermission();
            }
        });
        /*name of the image file to look up and export*/
        imgName = newsModel.getId() + "_" + String.valueOf(newsModel.getUrl()).hashCode();
        // The file sits in the app's public Pictures folder, named "<id>_<urlHash>.png".
        // For example, id 42 and hash 17 give "42_17.png".
        final File albumStorageDir = getAlbumStorageDir();
        file = new File(albumStorageDir, imgName + ".png");
        // If an earlier save left the PNG in place, the button shows the downloaded icon and opens
        // the saved file instead of downloading again.
        if (file.canRead() && file.exists()) {
            downloadImageBtn.setImageResource(R.drawable.listing_downloaded_icon);
            downloadImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShareDialog = false;
                    // ImageDetailActivity reads the image list from the shared static
                    // Globel_Endorsement.bitmap_images, so this one-item list replaces whatever
                    // was there, and extra_image 0 selects its first entry.
                    ArrayList<ImageListingModel> listingModels = new ArrayList<>();
                    listingModels.add(new ImageListingModel(Uri.fromFile(file).toString()));
                    Globel_Endorsement.bitmap_images = listingModels;
                    Intent in = new Intent(getContext(), ImageDetailActivity.class);
                    in.putExtra("extra_image", 0);

                    // When Utils.hasJellyBean() is true, the viewer opens with a scale-up
                    // animation from the tapped button's bounds.
                    if (Utils.hasJellyBean()) {
                        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                        startActivity(in, options.toBundle());
                    } else
                        startActivity(in);
                }
            });
        } else {
            showDownloadButton();
        }
        likeCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), LikeDetailActivity.class);
                // The like list screen gets the post id as a string plus fixed type codes that
                // this fragment passes unchanged.
                i.putExtra("Intent_Like_Detail_ID", String.valueOf(newsModel.getId()));
                i.putExtra("Intent_Like_Detail_API_TYPE", 0);
                i.putExtra("Intent_Like_Detail_REQUEST_TYPE", 8);
                i.putExtra("Intent_Feeds_Type", 2);
                getActivity().startActivity(i);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        return viewLayout;
    }

    /**
     * Android re-creates fragments through this public no-argument constructor; the model then
     * comes back from the arguments bundle in onCreate.
     */
    public GreetingDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Gson gson = new Gson();
            // Decodes the JSON written by newInstance; without arguments newsModel stays null.
            this.newsModel = gson.fromJson(getArguments().getString(ARG_POSITION), NewsModel.class);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only favourite changes set isChanged, so a like-only visit sends no message 13.
        if (isChanged)
            LocalMessageManager.getInstance().send(13, newsModel);
    }

    /**
     * Builds the folder <public Pictures>/<app_name>, the same folder name given to MagicalCamera
     * when saving.
     */
    private File getAlbumStorageDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getActivity().getString(com.kazy.lx.R.string.app_name));
        if (!file.exists()) {
            // A failed mkdirs is only logged; the folder is returned anyway and later reads or
            // saves in it simply fail.
            if (!file.mkdirs()) {
                Log.e("ImageSaver", "Directory not created");
            }
        }
        return file;
    }

    /**
     * Puts the button back in its not-downloaded state; used at start when no saved file exists
     * and after a failed load.
     */
    private void showDownloadButton() {
        downloadImageBtn.setImageResource(R.drawable.listing_download_icon);
        downloadImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShareDialog = false;
                requestForCameraPermission();
            }
        });
    }

    /**
     * Saves the model's image under imgName in the album folder and, when isShareDialog is set,
     * opens the share chooser once the file exists.
     */
    private void downloadImage(final NewsModel model, final File file, final String imgName) {
        try {
            // Removing the listener and dimming the button to 0.6 blocks repeat taps while the
            // load is running. The button is enabled again once the load succeeds or fails.
            downloadImageBtn.setOnClickListener(null);
            // Dimmed and without a listener, the button ignores taps until the load ends.
            downloadImageBtn.setAlpha((float) 0.6);
            downloadImageBtn.setImageResource(R.drawable.listing_downlaoding_icon);
            // Loads with Picasso's default policy, so a cached copy may be used; the target is
            // kept in downloadTarget while the load runs.
            Picasso.get().load(model.getUrl()).into(downloadTarget = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeholder) {

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // Restores full opacity and the tap-to-download listener so the user can
                    // retry.
                    downloadImageBtn.setAlpha((float) 1);
                    showDownloadButton();
                    Toast.makeText(downloadImageBtn.getContext(), R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // MagicalCamera is built here, just before saving, using the current activity
                    // and the permissions array.
                    magicalPermissions = new MagicalPermissions(getActivity(), permissions);
                    magicalCamera = new MagicalCamera(getActivity(), 100, magicalPermissions);

                    if (null != bitmap) {
                        // Writes the bitmap as PNG named imgName in the app_name folder; a null
                        // path means the save failed.
                        String path = magicalCamera.savePhotoInMemoryDevice(bitmap, imgName, getActivity().getString(com.kazy.lx.R.string.app_name), MagicalCamera.PNG, false);
                        if (null != path) {
                            Log.d("TAG", file.getAbsolutePath());
                            downloadImageBtn.setAlpha((float) 1);
                            downloadImageBtn.setImageResource(R.drawable.listing_downloaded_icon);
                            // The share intent carries a FileProvider content URI for the expected
                            // file rather than a file URI, and FLAG_GRANT_READ_URI_PERMISSION lets
                            // the receiving app read it.
                            Uri contentUri = FileProvider.getUriForFile(getContext(),
                                    "com.garlaren.lordato.view.provider",
                                    file);
                            // Shares only if the expected file can be read and this cycle began
                            // from the share button; a plain download stops after the icon change.
                            if (file.canRead() && file.exists() && isShareDialog) {
                                Intent sharingIntent = new Intent();
                                sharingIntent.setAction(Intent.ACTION_SEND);
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                sharingIntent.setType("image/*");
                                startActivity(Intent.createChooser(sharingIntent, "Share images to.."));
                                isShareDialog = false;
                            }
                            // From now on a tap opens the saved file in the viewer, the same way
                            // the startup path does when the file already exists.
                            downloadImageBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isShareDialog = false;
                                    ArrayList<ImageListingModel> listingModels = new ArrayList<>();
                                    listingModels.add(new ImageListingModel(Uri.fromFile(file).toString()));
                                    Globel_Endorsement.bitmap_images = listingModels;
                                    Intent in = new Intent(getContext(), ImageDetailActivity.class);
                                    in.putExtra("extra_image", 0);

                                    if (Utils.hasJellyBean()) {
                                        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                                        startActivity(in, options.toBundle());
                                    } else {
                                        startActivity(in);
                                    }
                                }
                            });
                        } else {
                            // Save failed: the toast is shown and the button keeps its dimmed
                            // downloading look with no listener attached.
                            Toast.makeText(getActivity(), R.string.error_unable_perform_action, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With no bitmap delivered, the image already shown in the on-screen view
                        // is saved instead; this cast assumes the view holds a BitmapDrawable.
                        BitmapDrawable img = (BitmapDrawable) imageView.getDrawable();
                        Bitmap getbmp = img.getBitmap();
                        if (null != getbmp) {
                            String path = magicalCamera.savePhotoInMemoryDevice(getbmp, imgName, getActivity().getString(com.kazy.lx.R.string.app_name), MagicalCamera.PNG, false);
                            if (null != path) {
                                Log.d("TAG", file.getAbsolutePath());
                                downloadImageBtn.setAlpha((float) 1);
                                downloadImageBtn.setImageResource(R.drawable.listing_downloaded_icon);
                                Uri contentUri = FileProvider.getUriForFile(getContext(),
                                        "com.garlaren.lordato.view.provider",
                                        file);
                                if (file.canRead() && file.exists() && isShareDialog) {
                                    Intent sharingIntent = new Intent();
                                    sharingIntent.setAction(Intent.ACTION_SEND);
                                    sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    sharingIntent.setType("image/*");
                                    startActivity(Intent.createChooser(sharingIntent, "Share images to.."));
                                    isShareDialog = false;
                                }
                                downloadImageBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isShareDialog = false;
                                        ArrayList<ImageListingModel> listingModels = new ArrayList<>();
                                        listingModels.add(new ImageListingModel(Uri.fromFile(file).toString()));
                                        Globel_Endorsement.bitmap_images = listingModels;
                                        Intent in = new Intent(getContext(), ImageDetailActivity.class);
                                        in.putExtra("extra_image", 0);

                                        if (Utils.hasJellyBean()) {
                                            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                                            startActivity(in, options.toBundle());
                                        } else {
                                            startActivity(in);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the model's like count as plain decimal text, for example 0, 1 and 12 show as "0", "1"
     * and "12".
     */
    private void setLikeCount(TextView textView, NewsModel newsModel) {
        int nLikeCount = newsModel.getLikeCount();
        textView.setText(String.valueOf(nLikeCount != 0 && nLikeCount != 1 ? newsModel.getLikeCount() : newsModel.getLikeCount()));

    }

    /**
     * The icon is set from the old state before the flip: a favourite item shows the un-favourite
     * icon and then becomes not favourite.
     */
    private void setFavorite(NewsModel newsModel, ImageView favImageView) {
        if (newsModel.isFavourite()) {
            favImageView.setImageResource(R.drawable.un_fav_circular_icon);
        } else {
            favImageView.setImageResource(R.drawable.fav_circular_icon);
        }
        // Flipped locally first; markFavorite later either keeps this state or reverts it when the
        // server reports failure.
        newsModel.setFavourite(!newsModel.isFavourite());
        isChanged = true;
        // Sends the new state; the server answer comes back through markFavorite with this model's
        // id.
        servicesController.markFavoriteServices(getActivity(), GreetingDetailFragment.this, newsModel.getId(), 7, newsModel.isFavourite());
    }

    /*
    * Gets the user's permission access.
    * */
    public void requestForCameraPermission() {
        // Human-readable names of the permissions that go into the explanation dialog.
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        // addPermission adds a missing permission to permissionsList and returns false when that
        // permission should get no rationale, which puts its label in permissionsNeeded.
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add(getActivity().getString(R.string.permission_external_storage));
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add(getActivity().getString(R.string.permission_read_storage));

        // Empty permissionsList means both storage permissions are already granted, so the
        // download starts at once.
        if (permissionsList.size() > 0) {
            // If any missing permission was labelled, a dialog lists the labels first and the
            // system request is made only from its button.
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = getActivity().getString(R.string.permission_access_message) + permissionsNeeded.get(0);
                // Joins labels with commas; for two labels the message reads "<access
                // message><write label>, <read label>".
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                // Returns right after showing the dialog; the download then continues only through
                // onRequestPermissionsResult.
                UserInfoDialog.createDialog(getActivity(), message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]),
                                REQUEST_EXTERNAL_PERMISSIONS);
                    }
                });
                return;
            }
            // Missing permissions with no labels are requested directly, without the explanation
            // dialog.
            ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_EXTERNAL_PERMISSIONS);
            return;
        } else {
            // Both permissions held: imgName and file were set in onCreateView, so this call must
            // come after the view is created.
            downloadImage(newsModel, file, imgName);
        }
    }

    /*
    * Adds the another permission to ask at one time.
    * */
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Returns true when the permission is granted or should get a rationale; it adds the
        // permission to the list in both missing cases.
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
                return false;
        }
        return true;
    }

    /*
    * Handles the result of the storage permission request.
    * */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_PERMISSIONS) {
            // Starts both storage permissions as granted, so a permission absent from the results
            // counts as granted.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initial
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // For example, results [READ granted, WRITE denied] overwrite WRITE with denied, and
            // the check below then shows the denied toast.
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Continues the waiting download or share only when both entries end up granted.
            if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // All Permissions Granted
                downloadImage(newsModel, file, imgName);
            } else {
                // Permission Denied
                Toast.makeText(getContext(), R.string.permission_denied_title, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void markFavorite(ServicesResponseModel response, int commentId, boolean isFavourite, boolean isLiked) {
        try {
            // On failure the optimistic flip from setFavorite is undone: if the request sent true,
            // the model becomes false and the icon un-favourite.
            if (!response.isSuccess()) {
                if (newsModel != null) {
                    if (newsModel.getId() == commentId) {
                        // Only applies when the answer belongs to this fragment's post; answers
                        // for other ids are ignored.
                        newsModel.setFavourite(!isFavourite);
                        favImageBtn.setImageResource(!isFavourite ? R.drawable.fav_circular_icon : R.drawable.un_fav_circular_icon);
                        isChanged = true;
                    }
                }
            } else {
                if (response.isSuccess()) {
                    // On success the model is set to the confirmed value, and isChanged makes
                    // onDetach broadcast it.
                    if (newsModel != null && newsModel.getId() == commentId) {
                        newsModel.setFavourite(isFavourite);
                        isChanged = true;


                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Generic success callback of ServiceListener; it changes nothing in this view.
     */
    @Override
    public void onSuccess(ServicesResponseModel response) {

    }

    /**
     * Generic error callback; it shows nothing and leaves any local like or favourite change as it
     * is.
     */
    @Override
    public void onError(String error) {

    }
}
