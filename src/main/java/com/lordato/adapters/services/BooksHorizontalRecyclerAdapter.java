/*
 * Shows books as cover cards in a RecyclerView, one card per BookListingModel, using the
 * book_services_item layout. Each card's cover is sized from the screen width with a fixed 1.5
 * height-to-width ratio. A local placeholder is loaded into the cover first, and then the model's
 * preview URL is handed to PicassoHandler. A small icon on the card is set from the media type.
 * Clicking a card builds an intent for BookDetailActivity with the category header and the book
 * id, and passes it to the supplied RecyclerViewItemClickListener to start.
 */
package com.lordato.adapters.services;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.PicassoHandler;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.RecyclerViewItemClickListener;
import com.lordato.model.BookListingModel;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.services.BookDetailActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BooksHorizontalRecyclerAdapter extends RecyclerView.Adapter<BooksHorizontalRecyclerAdapter.ViewHolder> {

    private static final String TAG = BooksHorizontalRecyclerAdapter.class.getSimpleName();
    private static SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
    private Activity context;
    private ArrayList<BookListingModel> arrayList;
    private DisplayMetrics displayMetrics;
    private double screenHeight;
    private boolean listing = false;
    private RecyclerViewItemClickListener viewItemClickListener;
    private String headerText;

    public BooksHorizontalRecyclerAdapter(Activity context, ArrayList<BookListingModel> resultsArrayList, boolean islisting,
                                          RecyclerViewItemClickListener viewItemClickListener, String headerText) {
        this.arrayList = resultsArrayList;
        this.context = context;
        this.listing = islisting;
        this.viewItemClickListener = viewItemClickListener;
        displayMetrics = context.getResources().getDisplayMetrics();
        // Usable height is the full screen height minus the pixel equivalents of 20dp and 88dp.
        // For example, if those convert to 60 and 264 pixels, a 1920-pixel screen gives 1596. This
        // value is only passed on to Utils.checkRespectiveModel in getPositionRatio.
        screenHeight = displayMetrics.heightPixels - (Utils.convertDpToPixel(20, context) + Utils.convertDpToPixel(88, context));
        Log.d("TAG", "Screen height" + displayMetrics.heightPixels + ":" + screenHeight);
        this.headerText = headerText;

    }


    @NonNull
    @Override
    public BooksHorizontalRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.book_services_item, parent, false);

        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {

        try {
            final BookListingModel model = arrayList.get(position);

            getPositionRatio(model);
            // The cover takes 45% of the screen width, and the height below is 1.5 times that
            // width. For example, a 1080-pixel-wide screen gives 486 by 729 pixels.
            final int width = (int) (displayMetrics.widthPixels * 0.45);
            try {
                viewHolder.bookImageView.setWidthRatio(width);
                viewHolder.bookImageView.setHeightRatio(1.5);
            } catch (Exception ex) {
                ex.printStackTrace();
                // If the image view rejects the ratios, binding stops here, so neither the
                // placeholder nor the type icon is updated for this row.
                return;
            }

            final int height = (int) (width * 1.5);
            // The placeholder is loaded at the exact cover size first. Both callbacks then make
            // the same PicassoHandler call with the same size, so the preview is attempted whether
            // or not the placeholder loaded. A null preview URL leaves only the placeholder.
            Picasso.get()
                    .load(R.drawable.generic_placeholder)
                    .resize(width, height)
                    .centerCrop()
                    .noFade().into(viewHolder.bookImageView
                    , new Callback() {
                        @Override
                        public void onSuccess() {
                            if (model.getPreviewURL() != null)
                                PicassoHandler.getInstance().PicassoOfflineCheck(context, model.getPreviewURL(), R.drawable.generic_placeholder, viewHolder.bookImageView, width, height);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (model.getPreviewURL() != null)
                                PicassoHandler.getInstance().PicassoOfflineCheck(context, model.getPreviewURL(), R.drawable.generic_placeholder, viewHolder.bookImageView, width, height);

                        }
                    });


            // Type 2 shows the audio icon, and types 5 and 6 show the book icon. Types 1 and 4
            // clear the icon, and any other value leaves the icon as it was.
            switch (model.getMediaType()) {

                case 1:
                    viewHolder.bookTypeImageView.setImageDrawable(null);
                    break;

                case 2:
                    //Audio
                    viewHolder.bookTypeImageView.setImageResource(R.drawable.book_audio_icon);
                    break;

                case 4:
                    viewHolder.bookTypeImageView.setImageDrawable(null);
                    break;

                case 5:
                    viewHolder.bookTypeImageView.setImageResource(R.drawable.book_type_icon);

                    break;

                case 6:
                    viewHolder.bookTypeImageView.setImageResource(R.drawable.book_type_icon);

                    break;

            }

        } catch (Exception ex) {
            // Any other failure while binding is printed, and the recycled holder keeps whatever
            // it last displayed.
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Uses the image-based model from Utils.checkRespectiveModel when the book has an image, and
     * otherwise a new model with ratio 1.5. A computed ratio of exactly 0.0 is also replaced by
     * 1.5, so the returned ratio is never zero.
     */
    private ImageListingModel getPositionRatio(BookListingModel albumImageModel) {
        ImageListingModel model = null;
        if (albumImageModel.getImage() != null) {
            model = Utils.checkRespectiveModel(albumImageModel.getImage(), screenHeight, displayMetrics, false);
        } else {
            model = new ImageListingModel();
            model.setHeigtRatio(1.5);
        }

        if (model.getHeigtRatio() == 0.0)
            model.setHeigtRatio(1.5);
        return model;

    }

    /**
     * Holds the cover and type-icon views found once at creation, and makes the whole item view
     * the click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DynamicHeightImageView bookImageView;

        ImageView bookTypeImageView;


        public ViewHolder(View view) {
            super(view);
            bookImageView = (DynamicHeightImageView) view.findViewById(R.id.book_image_view);
            bookTypeImageView = (ImageView) view.findViewById(R.id.book_type_icon);
            view.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // The book id comes from the list entry at the holder's current adapter position. The
            // intent is passed to the listener along with the clicked view and -1.
            Intent intent = new Intent(BooksHorizontalRecyclerAdapter.this.context, BookDetailActivity.class);
            intent.putExtra("Intent_Category_name", headerText);
            intent.putExtra("INTENT_BOOK_DETAIL_ID", arrayList.get(getAdapterPosition()).getId());
            BooksHorizontalRecyclerAdapter.this.viewItemClickListener.startActivity(view, intent, -1);

        }
    }
}
