/*
 * Keeps two parallel lists for a photo editor: image models in mArrayList and their source URIs in
 * imgHashMap, where the same index in each list refers to one photo. addItem, deleteItem and
 * updateItem change both lists together, then repost the model list through mutableLiveData so
 * observers redraw. getItem maps a URI back to that shared index.
 */
package com.lordato.viewmodels;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lordato.model.ImageListingModel;

import java.util.ArrayList;

public class EditPhotoViewModel extends AndroidViewModel {

    /*
     * Declaring Variables
     * */
    private ArrayList<Uri> imgHashMap = null;
    private boolean isUpdatePost = false;
    private ArrayList<ImageListingModel> mArrayList = new ArrayList<>();
    private MutableLiveData<ArrayList<ImageListingModel>> mutableLiveData = new MutableLiveData<>();

    public EditPhotoViewModel(@NonNull Application application) {
        super(application);
        imgHashMap = new ArrayList<>();
    }

    public boolean isUpdatePost() {
        return isUpdatePost;
    }

    public void setUpdatePost(boolean updatePost) {
        isUpdatePost = updatePost;
    }

    private void updateList() {
        mutableLiveData.postValue(mArrayList);
    }

    /**
     * Replaces only the model list, so the two lists stay aligned only if the caller passes a list
     * matching the URIs already held.
     */
    public void setArrayList(ArrayList<ImageListingModel> imgList) {
        this.mArrayList = imgList;
        updateList();
    }

    public int getItem(Uri uri) {
        return imgHashMap.indexOf(uri);
    }

    /**
     * The size check only skips empty lists; position must be a valid index in both lists, or
     * remove throws IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        if (imgHashMap.size() > 0) {
            imgHashMap.remove(position);
            mArrayList.remove(position);
            updateList();
        }
    }

    public void addItem(ImageListingModel model, Uri uri) {
        mArrayList.add(model);
        imgHashMap.add(uri);
        updateList();
    }

    public void updateItem(ImageListingModel model, Uri uri) {
        // The index comes from the URI; a URI that was never added gives -1, and set then throws.
        mArrayList.set(imgHashMap.indexOf(uri), model);
        imgHashMap.set(imgHashMap.indexOf(uri), uri);
        updateList();
    }

    public ArrayList<Uri> getUriList() {
        return imgHashMap;
    }

    public LiveData<ArrayList<ImageListingModel>> getLiveData() {
        return mutableLiveData;
    }

    public ArrayList<ImageListingModel> getArrayList() {
        return mArrayList;
    }
}
