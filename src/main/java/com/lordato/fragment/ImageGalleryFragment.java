/*
 * Shows a three-column grid of images copied from the static list
 * Globel_Endorsement.bitmap_images, scrolled to the host activity's "position" extra. setData
 * copies the list, binds the inner adapter and adds spacing once; refreshData repeats this. Each
 * cell loads the first non-empty URL among the image, event image and offer image. A tap opens
 * GalleryImageDetailActivity with the whole list and the tapped index.
 */
package com.lordato.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.animation.PhotoImageView;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GridSpaceItemDecoration;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.imagegallery.GalleryImageDetailActivity;

import java.util.ArrayList;

public class ImageGalleryFragment extends Fragment{

    private View rootView;
    private RecyclerView recyclerView;
    ArrayList<ImageListingModel> images_bitmap;
    private int position=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        initView();
        setData();


        // Without the extra, the grid scrolls to position 0; scrolling happens after setData has
        // bound the adapter.
        if(getActivity().getIntent()!=null&&getActivity().getIntent().hasExtra("position")){
            position=getActivity().getIntent().getIntExtra("position",0);
        }
        recyclerView.scrollToPosition(position);
        return rootView;
    }

    private void initView() {

        recyclerView =  rootView.findViewById(R.id.recycle_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void setData() {

        // A null or empty shared list finishes the host activity and returns before any adapter is
        // bound.
        if (Globel_Endorsement.bitmap_images == null || Globel_Endorsement.bitmap_images.size()==0){
            getActivity().finish();
            return;
        }
        // Copying means later changes to the static list reach the grid only through refreshData.
        images_bitmap = new ArrayList<>();
        images_bitmap.addAll(Globel_Endorsement.bitmap_images);
        ImageAdapter adapter = new ImageAdapter(getContext(), images_bitmap);
        recyclerView.setAdapter(adapter);
        // The check stops repeated refreshData calls from stacking spacing decorations.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, 5, true));
        }
    }

    public void refreshData(){
        setData();
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder>{

        Context context;
        ArrayList<ImageListingModel> list;

        public ImageAdapter(Context context, ArrayList<ImageListingModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @NonNull
        @Override
        public ImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is a bare PhotoImageView; its size is set at bind time.
            PhotoImageView imageView = new PhotoImageView(getContext());
            ViewHolder holder = new ViewHolder(imageView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ImageAdapter.ViewHolder holder, int position) {

            PhotoImageView imageView = holder.photoImageView;
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // Each cell is a third of the screen width, minus 15 px in width; for example, a 1080
            // px screen gives cells 345 wide and 360 high.
            int width = (metrics.widthPixels/3)-15;
            int height = metrics.widthPixels/3;
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setEnabled(true);

            String url =null;
            // Priority order is image URL, then event URL, then offer URL; if all are empty, the
            // placeholder is shown.
            if(!TextUtils.isEmpty(list.get(position).getImageUrl())) {
                url = list.get(position).getImageUrl();
            }else if(!TextUtils.isEmpty(list.get(position).getEventImageUrl())) {
                url = list.get(position).getEventImageUrl();
            }else if(!TextUtils.isEmpty(list.get(position).getOfferImageUrl())) {
                url = list.get(position).getOfferImageUrl();
            }
            if(url!=null) {
                // Downloads at 50 dp square, with the placeholder shown while loading.
                SPImageDownloadHandler.INSTANCE.profileImageDownload(url, R.drawable.placeholder_download, imageView, (int) Utils.convertDpToPixel(50F, context),(int) Utils.convertDpToPixel(50F, context));
            } else {
                imageView.setImageResource(R.drawable.placeholder_download);
            }

        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            PhotoImageView photoImageView;

            public ViewHolder(final PhotoImageView view) {
                super(view);

                photoImageView = view;
                itemView.setOnClickListener(this);
            }


            @Override
            public void onClick(View view) {

                Intent intent;
                Bundle bundle;
                bundle = new Bundle();
                // The full copied list travels as a Serializable extra, so each ImageListingModel
                // must be serializable; getAdapterPosition gives the tapped index within that
                // list.
                bundle.putSerializable("extra_image_data",images_bitmap);
                intent = new Intent(getContext(), GalleryImageDetailActivity.class);

                bundle.putInt("position",getAdapterPosition());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }
    }


}
