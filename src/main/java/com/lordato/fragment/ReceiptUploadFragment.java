/*
 * Lets the user collect receipt photos and submit them together with one description. Tapping the
 * add tile opens the photo editor flow, and its result returns in onActivityResult. There the
 * picked file is compressed, decoded into a correctly oriented bitmap, stored in images_array and
 * shown as a removable thumbnail. The upload button encodes every stored bitmap to Base64 and
 * posts them all in one JSON request. The fragment itself is the ServiceListener, so onSuccess or
 * onError closes the progress dialog. images_array and the thumbnail row stay in step: each add
 * appends to both, each close tap removes from both, and a successful upload clears both.
 */
package com.lordato.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrirex.xmpp.IMManager;
import com.google.gson.Gson;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.imagecapture.Image_Scaling;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.imagecapture.ScalingUtilities;
import com.lordato.listener.ServiceListener;
import com.lordato.model.ImageListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.utils.ActionEditText;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.ui.utils.PermissionRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Needs a host activity that implements ReceiptRefreshListener, because onAttach casts the
 * activity to it.
 */
public class ReceiptUploadFragment extends BaseContainerFragment implements ServiceListener {
    private int REQUEST_CAMERA_PERMISSION = 100;
    private int REQUEST_EXTERNAL_PERMISSIONS = 124;
    private ActionEditText descriptionEditText;
    private Button uploadButton;
    private LinearLayout addImageLayout, addSelectedImageLayout;
    /**
     * Bitmaps waiting for upload, in the order they were added; each has one matching thumbnail in
     * addSelectedImageLayout.
     */
    private ArrayList<Bitmap> images_array;
    private View rootView;
    private ServicesController controller;
    private ProgressDialog progressDialog;
    private Uri path;
    /**
     * The host activity, cast in onAttach and asked to refresh after a successful upload.
     */
    private ReceiptRefreshListener mCallback;

    /**
     * Implemented by the host activity so it can reload its receipts after an upload succeeds.
     */
    public interface ReceiptRefreshListener{
        public void refreshFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_receipt_upload, container, false);
        // init reads views from rootView, so the layout must be inflated before it runs.
        init();
        controller=new ServicesController();
        InputHandler.hideSoftKeyboard(getActivity());
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting here makes a host without ReceiptRefreshListener fail with
            // ClassCastException at attach time rather than later at refresh time.
            mCallback = (ReceiptRefreshListener) getActivity();
            Log.d("mCallback","reference added");
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    private void init(){
        images_array=new ArrayList<>();
        descriptionEditText = (ActionEditText)rootView.findViewById(R.id.review);
        addImageLayout = (LinearLayout)rootView.findViewById(R.id.add_image);
        uploadButton = (Button)rootView.findViewById(R.id.upload_button);
        addSelectedImageLayout= (LinearLayout)rootView.findViewById(R.id.adding_selected_images);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The add tile is a square one third of the screen width wide; a 1080 px wide screen gives
        // a 360 x 360 px tile with a 5 dp margin on each side, the same size as the thumbnails
        // added later.
        int width = displayMetrics.widthPixels/3;
        int height = displayMetrics.widthPixels/3;

        LinearLayout.LayoutParams paramsLay = new LinearLayout.LayoutParams(width, height);
        int convertedDP = (int) Utils.convertDpToPixel(5, getActivity());
        paramsLay.setMargins(convertedDP, convertedDP, convertedDP, convertedDP);
        addImageLayout.setLayoutParams(paramsLay);

        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Control comes back in onActivityResult once the user finishes in the editor.
                PhotoSDKCameraHandler.openCameraFilter(getActivity());
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadReceipt();
            }
        });

    }

    private void uploadReceipt() {
        // With no stored images nothing is sent, and the user sees the add-photo error toast
        // instead.
        if(images_array!=null && images_array.size()!=0) {
            IMManager imManager = IMManager.getIMManager(getActivity());
            // The logged-in user's contact record supplies the user id that is put on every image
            // entry.
            PhoneBookContacts userDetails = imManager.getContactById(SessionHandler.getInstance().getLoggedUserId());

            // Non-guests always pass; guests pass only if receipts are in their allowed list, and
            // otherwise the tap does nothing.
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) || GuestUserCheckList.getInstance().isGuestAllowed(
                    GuestUserCheckList.getInstance().ReceiptsList, getActivity())) {

            try {

                progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.image_uploading_text));
                progressDialog.show();
                ArrayList<ImageListingModel> imageListingModels = new ArrayList<>();
                // Null entries are skipped. The bitmaps are recycled only after a successful
                // upload, so a failed upload can be sent again with the same images.
                for(Bitmap bitmap:images_array) {
                    if(bitmap!=null) {
                        ImageListingModel imageListingModel = new ImageListingModel();
                        // All entries carry the same user id and description text; only the Base64
                        // image differs.
                        imageListingModel.setImageBase64String(Image_Scaling.encodeTobase64(bitmap));
                        imageListingModel.setUserId(userDetails.getUserId());
                        imageListingModel.setDescription(descriptionEditText.getText().toString());
                        imageListingModels.add(imageListingModel);
                    }
                }
                if(imageListingModels.size() > 0) {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(imageListingModels);
                    // The Gson output is parsed again into a JSONArray so that it can be nested
                    // under the key Value in the request object.
                    JSONArray jsonArray = new JSONArray(jsonString);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Value", jsonArray);
                    Log.d("response",""+jsonObject);
                    // Passing this as the listener sends the server reply to onSuccess or onError
                    // below, and both of them dismiss the progress dialog.
                    controller.postData(getActivity(),this,"api/receipt/submit/",jsonObject);
                }
            } catch (JSONException e) {
                // A JSON error means no request was sent, so the dialog is closed here instead.
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }
        }
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.error_add_photo), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 211: result of the photo editor started by PhotoSDKCameraHandler
        if (resultCode == Activity.RESULT_OK && requestCode == 211) {
            final Uri path = data.getParcelableExtra("RESULT_IMAGE_URI");
            if (path != null) {
                try {
                    // The scan broadcast asks the media scanner to index the edited image file.
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, path));
                    // Luban compresses the file at the URI's path. Only onSuccess acts on the
                    // result; onError ignores failures, so a failed compression adds nothing.
                    Luban.with(getContext())
                            .load(path.getPath())
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    try {
                                        // Decoding with orientation correction keeps rotated
                                        // photos upright before they are stored and shown.
                                        Bitmap userImage = BaseActivity.getCorrectlyOrientedImage(getActivity(), Uri.fromFile(file));
                                        Log.d("top.zibin.luban.Luban", "after compression file: " + file.toString() + ":" + Utils.getReadableFileSize(file.length()));
                                        Log.d("top.zibin.luban.Luban", "after compression bitmap size:" + Utils.getReadableFileSize(Utils.sizeOf(userImage)));
                                        images_array.add(userImage);
                                        // The bitmap's toString() is passed as the key that the
                                        // thumbnail's close button later uses to find this bitmap
                                        // in images_array.
                                        addImage(userImage, userImage.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getContext(), R.string.reselect_picture_title, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void addImage(Bitmap bitmap,String selectedImagePath) {
        try {
            addEndorsementImageArray(bitmap,selectedImagePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addEndorsementImageArray(Bitmap bitmap,String selectedImagePath) {

        addImageLayout.setBackgroundColor(Color.WHITE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int width = displayMetrics.widthPixels/3;
        final int height = displayMetrics.widthPixels/3;

        View addView = View.inflate(getActivity(), R.layout.create_endorsement_add_camra_images, null);
        ImageView imageView = (ImageView)addView.findViewById(R.id.camra_image);

        // The thumbnail is a cropped copy sized to the tile; the full bitmap stays in images_array
        // for the upload.
        bitmap = ScalingUtilities.createScaledBitmap(bitmap, width, height, ScalingUtilities.ScalingLogic.CROP);
        imageView.setImageBitmap(bitmap);

        LinearLayout.LayoutParams paramsLay = null;
        paramsLay = new LinearLayout.LayoutParams(width, height);
        final View closeImg = (View) addView.findViewById(com.instabug.all.R.id.close);

        closeImg.setVisibility(View.VISIBLE);

        // the tag identifies the stored bitmap by its toString() value
        closeImg.setTag(selectedImagePath);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index_position = 0;
                String img_path = (String)v.getTag();

                // The whole list is scanned, so when several entries match, the last match is the
                // one removed.
                for(int i=0;i<images_array.size();i++) {
                    String temp = images_array.get(i).toString();
                    if(temp.equals(img_path)) {
                        index_position = i;
                    }

                }

                images_array.remove(index_position);

                ((LinearLayout) addView.getParent()).removeView(addView);
                Log.e("","images size..." + images_array.size());
            }
        });
        int convertedDP = (int) Utils.convertDpToPixel(5, getActivity());
        paramsLay.setMargins(convertedDP, convertedDP, convertedDP, convertedDP);
        addView.setLayoutParams(paramsLay);
        addSelectedImageLayout.addView(addView);
        addSelectedImageLayout.setVisibility(View.VISIBLE);
    }

    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each permission result goes first to the photo SDK's PermissionRequest and then to the
        // base fragment handling.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSuccess(ServicesResponseModel servicesResponseModel) {
        Log.d("response",""+servicesResponseModel);
        if (progressDialog!=null) {
            progressDialog.dismiss();
        }
        // Bitmaps are recycled only after the server has accepted them. Once recycled they must
        // not be drawn or encoded again, which is why the list and the thumbnails are cleared
        // right after.
        for(Bitmap bitmap:images_array) {
            if(bitmap!=null) {
                bitmap.recycle();
            }
        }
        images_array.clear();
        addSelectedImageLayout.removeAllViews();
        descriptionEditText.setText("");
        if(mCallback!=null) {
            // Lets the host activity reload its receipts view.
            mCallback.refreshFragment();
        }

        Toast.makeText(getActivity(),R.string.receipt_uploaded_successfully,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String error) {
        Log.d("response",""+error);
        if (progressDialog!=null) {
            progressDialog.dismiss();
        }
        // The reply may arrive after the fragment has left its activity; getActivity() is then
        // null, and no toast is shown.
        if (getActivity()!=null) {
            // A null or empty error message falls back to the generic action-failed string.
            Toast.makeText(getActivity(), TextUtils.isEmpty(error) ? getString(R.string.error_unable_perform_action) : error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void markFavorite(ServicesResponseModel servicesResponseModel, int position, boolean isFavorite, boolean isAdd) {

    }
}
