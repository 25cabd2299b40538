/*
 * Feeds a RecyclerView grid of home widgets, each shown as a title over an image kept at a fixed
 * height ratio. The constructor reads the display metrics once and derives pixel sizes from them.
 * Binding takes each HomeWidgetModel from the shared list, sets its title, and either loads its
 * icon through PicassoHandler or shows a placeholder. Taps on a row are forwarded to the
 * MyClickListener with the adapter position. A private helper maps each widget key to an
 * ImageListingModel by trying that widget's images in a fixed order, falling back to a constant
 * chosen per key.
 */
package com.lordato.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.PicassoHandler;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.MyClickListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.List;

public class SpiritualityGridRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag used by getPositionRatio.
     */
    private static final String TAG = SpiritualityGridRecyclerAdapter.class.getSimpleName();
    /**
     * Estimated pixel width of one grid cell, computed once in the constructor from a third of the
     * screen width.
     */
    private final int width;
    private Context mContext;
    private MyClickListener myClickListener;
    /**
     * Height-to-width ratio applied to every widget image view; 1.0 keeps the images square.
     */
    private double WidgetImageSizeRatio = 1.0;
    private DisplayMetrics displayMetrics;
    /**
     * Screen height in pixels minus three fixed dp offsets; getPositionRatio passes it to
     * Utils.checkRespectiveModel when sizing widget images.
     */
    private double screenHeight;
    private int generalWidgetHeight;

    /**
     * Backing list shared with the caller; item count, view type and binding all index into it by
     * adapter position.
     */
    private List<HomeWidgetModel> arrayList;

    public SpiritualityGridRecyclerAdapter (Context context
            , List<HomeWidgetModel> data
            , MyClickListener myClickListener) {
        this.arrayList = data;
        this.mContext = context;
        this.myClickListener = myClickListener;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // Each of the 20dp, 48dp and 80dp values is converted and truncated to int on its own
        // before summing, so 148dp in total is subtracted as three rounded-down pieces.
        this.screenHeight = displayMetrics.heightPixels
                - ((int)Utils.convertDpToPixel(20, context) + (int) Utils.convertDpToPixel(48, context) + (int)Utils.convertDpToPixel(80, context));
        // Worked example: a 1080 px wide screen gives 360 px per third; if 30dp converts to 90 px,
        // width becomes 270.
        int widthDifference = (displayMetrics.widthPixels)/3;
        width = (int)(widthDifference - Utils.convertDpToPixel(30, context));
        // With the ratio at 1.0, generalWidgetHeight equals width, for example 270 px.
        this.generalWidgetHeight = (int) (width * WidgetImageSizeRatio);
    }

    /**
     * The widget key doubles as the view type, so RecyclerView keeps a separate recycled pool per
     * key even though every type inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return arrayList.get(position).getWidgetKey();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not consulted here. Passing false lets RecyclerView attach the inflated view
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_spirituality_grid_layout, parent, false);

        return new ViewHolder((itemView));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        HomeWidgetModel homeWidgetModel = (HomeWidgetModel) arrayList.get(position);

        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        setWidgetData(((ViewHolder) holder), homeWidgetModel);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Fills one row in order: the title, then the image view's height ratio, then the image or its
     * placeholder.
     */
    private void setWidgetData(ViewHolder holder, HomeWidgetModel homeWidgetModel){
        holder.titleTV.setText(homeWidgetModel.getTitle());
        holder.widgetIV.setHeightRatio(WidgetImageSizeRatio);
        // Only the icon field is used as the image source. A null icon leaves imageUrl null, which
        // TextUtils.isEmpty treats the same as an empty string.
        String imageUrl = null;

        if (((HomeWidgetModel) homeWidgetModel).getIcon() != null){
            imageUrl = ((HomeWidgetModel) homeWidgetModel).getIcon();
        }

        // Both the width and the height arguments given to PicassoHandler are the margin_left_65
        // dimension in pixels. The placeholder drawable is the same one used in the else branch.
        if (!TextUtils.isEmpty(imageUrl)) {
            PicassoHandler.getInstance().PicassoOfflineCheck(mContext
                    , imageUrl
                    , R.drawable.ic_spirituality_placeholder
                    , holder.widgetIV
                    , mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_65)
                    , mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_65));
        }else {
            // Setting the placeholder explicitly, rather than leaving the view untouched, clears
            // any image a recycled holder still shows from an earlier row.
            holder.widgetIV.setImageResource(R.drawable.ic_spirituality_placeholder);
        }
    }

    /**
     * Only the list reference is swapped here and no change notification is sent. The RecyclerView
     * keeps showing the old rows until a notify call or a rebind happens.
     */
    public void setUpdateList(ArrayList<HomeWidgetModel> list){
        this.arrayList = list;
    }

    /**
     * A non-static inner class, so that onClick can reach the adapter's myClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView titleTV;
        DynamicHeightImageView widgetIV;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.widget_title);
            widgetIV = (DynamicHeightImageView) itemView.findViewById(R.id.widget_image_view);
            // The whole row root is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an adapter update
            // is pending, and that value reaches the listener unchanged.
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * For most keys, up to three image sources are tried in a fixed order: the background image,
     * then the key's own thumbnail, then the first entry of its image list. The first non-null
     * source goes to Utils.checkRespectiveModel with screenHeight and displayMetrics. If no source
     * exists, the key's default ratio is set on a fresh model.
     */
    private ImageListingModel getPositionRatio(HomeWidgetModel homeWidgetModel, boolean isHomePage) {

        ImageListingModel imageListingModel = new ImageListingModel();

        switch (homeWidgetModel.getWidgetKey()) {
            // Key 3 never looks at images and always takes 1.1.
            case 3:
                imageListingModel.setHeigtRatio(1.1);
                break;
            // Key 19 only has a background image to try; its default is 1.5.
            case 19:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else{
                    imageListingModel.setHeigtRatio(1.5);
                }
                // checkRespectiveModel can yield a model whose ratio is 0. That is treated as
                // having no usable size and is replaced by the key's default; every image-based
                // case below repeats this check.
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.5);
                }
                break;
            case 20:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else{
                    // This branch reads getDua() without a null check, so a key-20 widget without
                    // a background image must carry a Dua object.
                    if (homeWidgetModel.getDua().getWidgetThumbnail() != null){
                        imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getDua().getWidgetThumbnail(), screenHeight, displayMetrics, true);
                    } else {
                        imageListingModel.setHeigtRatio(1.3);
                    }
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.3);
                }
                break;
            case 22:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else{
                    if (homeWidgetModel.getDynamic().getWidgetThumbnail() != null){
                        imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getDynamic().getWidgetThumbnail(), screenHeight, displayMetrics, true);
                    } else {
                        // A null list and an empty list both fall through to the default 1.1; only
                        // the first image is ever measured.
                        if (homeWidgetModel.getDynamic().getImages() != null && homeWidgetModel.getDynamic().getImages().size() > 0){
                            imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getDynamic().getImages().get(0), screenHeight, displayMetrics, true);
                        } else{
                            imageListingModel.setHeigtRatio(1.1);
                        }
                    }
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.1);
                }
                break;
            // Quiz widgets try the background, then the thumbnail, then the single quiz image,
            // with 1.6 as the default.
            case 7:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else{
                    if (homeWidgetModel.getQuiz().getWidgetThumbnail()!= null){
                        imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getQuiz().getWidgetThumbnail(), screenHeight, displayMetrics, true);
                    }else{
                        if (homeWidgetModel.getQuiz().getImage()!= null){
                            imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getQuiz().getImage(), screenHeight, displayMetrics, true);
                        } else{
                            imageListingModel.setHeigtRatio(1.6);
                        }
                    }
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.6);
                }
                break;
            // Keys 11 and 17 share one branch: background image or 1.2.
            case 11:
            case 17:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else {
                    imageListingModel.setHeigtRatio(1.2);
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.2);
                }
                break;
            case 12:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else{
                    // getAboutRamadan() must be non-null once the background image is absent.
                    if (homeWidgetModel.getAboutRamadan().getWidgetThumbnail() != null){
                        imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getAboutRamadan().getWidgetThumbnail(), screenHeight, displayMetrics, true);
                    } else {
                        if (homeWidgetModel.getAboutRamadan().getImages() != null && homeWidgetModel.getAboutRamadan().getImages().size() > 0){
                            imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getAboutRamadan().getImages().get(0), screenHeight, displayMetrics, true);
                        } else{
                            imageListingModel.setHeigtRatio(1.2);
                        }
                    }
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.2);
                }
                break;
            case 13:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else {

                    // Wallpaper widgets follow the same three-step order, with the largest default
                    // of 1.7.
                    if (homeWidgetModel.getWallpaper().getWidgetThumbnail() != null){
                        imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getWallpaper().getWidgetThumbnail(), screenHeight, displayMetrics, true);
                    } else {
                        if (homeWidgetModel.getWallpaper().getImages() != null && homeWidgetModel.getWallpaper().getImages().size() > 0){
                            imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getWallpaper().getImages().get(0), screenHeight, displayMetrics, true);
                        } else{
                            imageListingModel.setHeigtRatio(1.7);
                        }
                    }
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.7);
                }
                break;
            case 14:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else {

                    // Greeting-card widgets try the thumbnail, then the first card image, with 1.3
                    // as the default.
                    if (homeWidgetModel.getGreetingCard().getWidgetThumbnail() != null){
                        imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getGreetingCard().getWidgetThumbnail(), screenHeight, displayMetrics, true);
                    } else {
                        if (homeWidgetModel.getGreetingCard().getImages() != null && homeWidgetModel.getGreetingCard().getImages().size() > 0){
                            imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getGreetingCard().getImages().get(0), screenHeight, displayMetrics, true);
                        } else {
                            imageListingModel.setHeigtRatio(1.3);
                        }
                    }
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.3);
                }
                break;
            // Key 2 only considers the background image, with 1.2 as the default.
            case 2:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else{
                    imageListingModel.setHeigtRatio(1.2);
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.2);
                }
                break;
            // Restaurant widgets skip the thumbnail step and measure the first object image, with
            // 1.85 as the default.
            case 8:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else{
                        if (homeWidgetModel.getRestaurant().getObjectImage() != null && homeWidgetModel.getRestaurant().getObjectImage().size() > 0){
                            imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getRestaurant().getObjectImage().get(0), screenHeight, displayMetrics, true);
                        } else{
                            imageListingModel.setHeigtRatio(1.85);
                        }
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.85);
                }
                break;
            case 10:
                if (homeWidgetModel.getBackgroundImage()!= null){
                imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else{
                    // The endorsement's own images win over those of its linked object.
                    // getObject() must be non-null whenever the endorsement has no images.
                    if (homeWidgetModel.getEndorsement().getEndorsementImage() != null && homeWidgetModel.getEndorsement().getEndorsementImage().size() > 0){
                        imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getEndorsement().getEndorsementImage().get(0), screenHeight, displayMetrics, true);
                    } else {
                        if (homeWidgetModel.getEndorsement().getObject().getObjectImage() != null && homeWidgetModel.getEndorsement().getObject().getObjectImage().
                                size() > 0){
                            imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getEndorsement().getObject().getObjectImage().get(0), screenHeight, displayMetrics, true);
                        }  else {
                            imageListingModel.setHeigtRatio(1.6);
                        }
                    }
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.6);
                }
                break;
            case 16:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else{
                    // Food-tip widgets try the thumbnail, then the first image, with 1.5 as the
                    // default.
                    if (homeWidgetModel.getFoodTip().getWidgetThumbnail()!= null){
                        imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getFoodTip().getWidgetThumbnail(), screenHeight, displayMetrics, true);
                    } else {
                        if (homeWidgetModel.getFoodTip().getImages() != null && homeWidgetModel.getFoodTip().getImages().size() > 0) {
                            imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getFoodTip().getImages().get(0), screenHeight, displayMetrics, true);
                        } else{
                            imageListingModel.setHeigtRatio(1.5);
                        }
                    }
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.5);
                }
                break;
            case 27:
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                } else{
                    // Book widgets use the single book image, with 1.5 as the default.
                    if (homeWidgetModel.getBook().getImage() != null){
                        imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBook().getImage(), screenHeight, displayMetrics, true);
                    } else {
                        imageListingModel.setHeigtRatio(1.5);
                    }
                }
                if (imageListingModel.getHeigtRatio() == 0){
                    imageListingModel.setHeigtRatio(1.5);
                }
                break;
            // Unrecognised keys start from a fresh model, which is replaced by the
            // background-image result when one exists, and are then given 1.1 with no zero check.
            default:
                imageListingModel = new ImageListingModel();
                if (homeWidgetModel.getBackgroundImage()!= null){
                    imageListingModel = Utils.checkRespectiveModel(homeWidgetModel.getBackgroundImage(), screenHeight, displayMetrics, true);
                }
                imageListingModel.setHeigtRatio(1.1);
                break;
        }

        imageListingModel.setHeigtRatio(1.1);
        Log.d(TAG, "getPositionRatio:"+homeWidgetModel.getTitle()+" ratio:"+imageListingModel.getHeigtRatio());

        return imageListingModel;
    }
}
