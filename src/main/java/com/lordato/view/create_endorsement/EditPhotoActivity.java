/*
 * Shows the photos picked for a post in a vertical list and lets the user add more through a
 * picker, remove one, or open one in the photo editor. EditPhotoViewModel holds the image models
 * and a matching Uri list; onItemClick reads both at the same position, so they must stay
 * index-aligned. The activity observes the view model's LiveData to refresh the adapter. The Uri
 * "10" marks a footer entry, which is removed on resume and filtered out before the picker opens.
 * Picker and editor results are merged back into the view model, and every finish reports
 * RESULT_OK.
 */
package com.lordato.view.create_endorsement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.EditVerticalImageAdapter;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.listener.MyCreateClickListener;
import com.lordato.model.ImageListingModel;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.EditPhotoViewModel;
import com.lordato.viewmodels.ViewModelFactory;

import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

public class EditPhotoActivity extends BaseActivity implements View.OnClickListener, TedBottomSheetDialogFragment.OnMultiImageSelectedListener, MyCreateClickListener {
    private boolean isDialogDismiss = false;
    private boolean isDialogPause = false;
    private FancyDrawableButton mAddMoreBtn;
    private ImageButton mBackImg;
    private TextView mDoneTextView;
    private EditVerticalImageAdapter mImageAdapter;
    private EditPhotoViewModel mPhotoViewModel;
    private RecyclerView mRecyclerView;
    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initAdapter, which uses mRecyclerView and mAddMoreBtn, and
        // createViewModel must run before it because the adapter is built from the view model's
        // list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        initView();
        createViewModel();
        initAdapter();
    }

    private void initView() {
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.mAddMoreBtn = (FancyDrawableButton) findViewById(R.id.add_more_button);
        this.mTitleTextView = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        this.mBackImg = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        this.mDoneTextView = (TextView) findViewById(R.id.right_text_header);
        this.mDoneTextView.setVisibility(View.VISIBLE);
        findViewById(com.garlaren.lordato.view.R.id.right_button_header).setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager's vertical orientation.
        layoutManager.setOrientation(1);
        this.mRecyclerView.setLayoutManager(layoutManager);
        this.mRecyclerView.setNestedScrollingEnabled(false);
        this.mTitleTextView.setText(R.string.edit_);
        this.mBackImg.setOnClickListener(this);
        this.mDoneTextView.setOnClickListener(this);
        this.mAddMoreBtn.setOnClickListener(this);
    }

    private void createViewModel() {
        this.mPhotoViewModel =  ViewModelFactory.getInstance().create(this, EditPhotoViewModel.class);
    }

    private void deleteFooter() {
        // getItem returns the index of a Uri, or a negative value when it is absent, so only an
        // existing footer entry is deleted.
        int index = this.mPhotoViewModel.getItem(Uri.parse("10"));
        if (index > -1) {
            this.mPhotoViewModel.deleteItem(index);
        }
    }

    private void initAdapter() {
        this.mImageAdapter = new EditVerticalImageAdapter(this, this.mPhotoViewModel.getArrayList());
        this.mRecyclerView.setAdapter(this.mImageAdapter);
        this.mImageAdapter.setOnClickListener(this);
        this.mImageAdapter.setUpdatePost(this.mPhotoViewModel.isUpdatePost());
        this.mPhotoViewModel.getLiveData().observe(this,  arrayList -> {
            // A null or empty list clears the adapter instead of copying it; notifyDataSetChanged
            // runs in both cases.
            if (arrayList != null && arrayList.size() > 0) {
                this.mImageAdapter.updateArrayList(arrayList);
            } else {
                this.mImageAdapter.clear();
            }
            this.mImageAdapter.notifyDataSetChanged();
        });
        setButtonText();
    }

    @Override
    public void onClick(View v) {
        // Back and Done both call finish, which sets RESULT_OK, so leaving with Back does not
        // count as a cancel.
        if (this.mBackImg.getId() == v.getId()) {
            finish();
        } else if (this.mDoneTextView.getId() == v.getId()) {
            finish();
        } else if (this.mAddMoreBtn.getId() == v.getId()) {
            // The picker gets a copy of the current Uris without the footer entry, so only real
            // photos appear as preselected. indexOf gives the first match: [a, 10, b] leaves [a,
            // b].
            int pos_lineEntry = -1;
            ArrayList<Uri> oldSelectedURIList = new ArrayList<>();
            oldSelectedURIList.addAll(this.mPhotoViewModel.getUriList());
            Iterator items = oldSelectedURIList.iterator();
            while (items.hasNext()) {
                Uri uriItem = (Uri) items.next();
                if (uriItem.equals(Uri.parse("10"))) {
                    pos_lineEntry = oldSelectedURIList.indexOf(uriItem);
                }
            }
            if (pos_lineEntry > -1) {
                oldSelectedURIList.remove(pos_lineEntry);
            }
            PhotoSDKCameraHandler.openPhotoPicker(this, getSupportFragmentManager(), this, oldSelectedURIList);
        }
    }

    /**
     * The list is taken as the full new selection. Uris not yet in the view model are added, and
     * earlier Uris missing from it are deleted. Old [a, b] with a pick of [b, c] adds c and
     * removes a.
     */
    @Override
    public void onImagesSelected(List<Uri> list) {
        try {
            // Snapshot taken before any additions, so the removal pass below only considers photos
            // that were selected before this pick.
            ArrayList<Uri> oldSelectedURIList = new ArrayList<>(this.mPhotoViewModel.getUriList());
            for (Uri uri : list) {
                if (this.mPhotoViewModel.getItem(uri) < 0) {
                    ImageListingModel mImageModel = new ImageListingModel();
                    mImageModel.setResultUri(uri);
                    mImageModel.setCompressUri(uri);
                    // A Uri that is not a file URL is stored as an image URL. A file URL gets a
                    // bitmap plus its width and height taken from the decoded file.
                    if (!URLUtil.isFileUrl(uri.toString())) {
                        mImageModel.setImageUrl(uri.toString());
                    } else {
                        Bitmap userImage = getCorrectlyOrientedImage(this, mImageModel.getCompressUri());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), options);
                        int imageHeight = options.outHeight;
                        mImageModel.setWidth(options.outWidth + "");
                        mImageModel.setHeight(imageHeight + "");
                        mImageModel.setBitmap(userImage);
                    }
                    this.mPhotoViewModel.addItem(mImageModel, uri);
                }
                this.mRecyclerView.setVisibility(View.VISIBLE);
            }
            Iterator it = oldSelectedURIList.iterator();
            while (it.hasNext()) {
                Uri uriItem = (Uri) it.next();
                if (!list.contains(uriItem)) {
                    // The position is looked up again for each Uri because every deleteItem shifts
                    // the indexes after it.
                    int position = this.mPhotoViewModel.getItem(uriItem);
                    if (position >= 0) {
                        this.mPhotoViewModel.deleteItem(position);
                    }
                }
            }
            setButtonText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setButtonText() {
        // Produces the add-more label followed by, for example, " 3/5": the current number of
        // items in the view model's list against a fixed 5. It has to be called again after each
        // add or remove to stay current.
        String finalText = String.format("%s %s/%s", new Object[]{getString( R.string.ui_text_add_more_photo), this.mPhotoViewModel.getArrayList().size() + "", "5"});
        mAddMoreBtn.setText(finalText);
    }

    @Override
    public void finish() {
        // Set on every exit path, so the caller always receives RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The footer entry is removed before the label is built, so it is not counted.
        deleteFooter();
        setButtonText();
        populateSelectedImagesList();
    }

    private void populateSelectedImagesList() {
        int pos_lineEntry = -1;
        ArrayList<Uri> oldSelectedURIList = new ArrayList();
        oldSelectedURIList.addAll(this.mPhotoViewModel.getUriList());
        Iterator it = oldSelectedURIList.iterator();
        while (it.hasNext()) {
            Uri uriItem = (Uri) it.next();
            if (uriItem.equals(Uri.parse("10"))) {
                pos_lineEntry = oldSelectedURIList.indexOf(uriItem);
            }
        }
        if (pos_lineEntry > -1) {
            oldSelectedURIList.remove(pos_lineEntry);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only request 211 with RESULT_OK is handled. The extras carry the edited image, the
        // editor's settings and the source Uri.
        if (resultCode == RESULT_OK && requestCode == 211) {
            Uri resultUri = (Uri) result.getParcelableExtra("RESULT_IMAGE_URI");
            SettingsList settingsList = (SettingsList) result.getParcelableExtra("SETTINGS_LIST");
            Uri sourceURI = (Uri) result.getParcelableExtra("SOURCE_IMAGE_URI");
            if (resultUri != null) {

                try {
                    // Asks the media scanner to index the edited file.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE").setData(resultUri));
                    Bitmap bitmap = getCorrectlyOrientedImage(this, resultUri);
                    ImageListingModel model = new ImageListingModel();
                    // If the source Uri is already listed, the existing model is edited in place
                    // and keeps its other fields. Otherwise a fresh model is used.
                    int pos = this.mPhotoViewModel.getItem(sourceURI);
                    if (pos >= 0) {
                        model = (ImageListingModel) this.mPhotoViewModel.getArrayList().get(pos);
                    }
                    model.setBitmap(bitmap);
                    model.setSettingsList(settingsList);
                    model.setResultUri(resultUri);
                    model.setCompressUri(resultUri);
                    // The item stays keyed by sourceURI rather than resultUri, so later picker
                    // results that contain the original Uri still match it.
                    if (this.mPhotoViewModel.getItem(sourceURI) >= 0) {
                        this.mPhotoViewModel.updateItem(model, sourceURI);
                    } else {
                        this.mPhotoViewModel.addItem(model, sourceURI);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onItemClick(int pos, View v) {
        // The editor opens only when the post is not being updated. It receives the item's stored
        // SettingsList and its source Uri from the same position.
        if (!this.mPhotoViewModel.isUpdatePost()) {
            PhotoSDKCameraHandler.openPhotoEditorScreen(this, ((ImageListingModel) this.mPhotoViewModel.getArrayList().get(pos)).getSettingsList(), (Uri) this.mPhotoViewModel.getUriList().get(pos));
        }
    }

    @Override
    public void onItemRemoved(int pos) {
        // Deletes by adapter position, so that position must match the view model's order; the
        // count label is refreshed right after.
        this.mPhotoViewModel.deleteItem(pos);
        setButtonText();
    }

    @Override
    public void onItemEdit(int pos) {
    }
}
