/*
 * Shows a list of NewsModel entries in a RecyclerView, where each entry becomes a loading footer,
 * a native ad template or a news card. getItemViewType picks the kind from the model,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The adapter
 * works directly on the list passed in, and several public methods change it. Only the two footer
 * methods notify the RecyclerView, so callers of updateList, addAll or clear must notify it
 * themselves. A tap on a news card reports its adapter position to the supplied listener.
 */
package com.lordato.adapters.services;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.lordato.adapters.FooterViewHolder;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.listener.MyClickListener;
import com.lordato.model.NewsModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.util.ArrayList;

public class DynamicVerticalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list, kept by reference and not copied, so changes on either side are
     * shared.
     */
    private ArrayList<NewsModel> arrayList;
    Context context;
    MyClickListener viewItemClickListener;

    public ArrayList<NewsModel> getArrayList() {
        return arrayList;
    }

    public DynamicVerticalRecyclerAdapter(Context context, ArrayList<NewsModel> arrayList, MyClickListener viewItemClickListener) {
        this.arrayList = arrayList;
        this.context=context;
        this.viewItemClickListener = viewItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Code 10 matches the footer case returned by getItemViewType.
        if(viewType == 10){
            View viewFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_loader,
                    parent, false);
            holder = new FooterViewHolder(viewFooter);
        }else {
              // Code 13 is the native ad row. Its template gets a white main background before any
              // ad is set.
              if (viewType == 13) {
                View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_mob_template_native_ad,
                        parent, false);
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(ContextCompat.getColor(context, android.R.color.white))).build();
                TemplateView template = unifiedNativeLayoutView.findViewById(R.id.ad_template);
                 template.setStyles(styles);
                    // RecyclerView.ViewHolder is abstract, so an anonymous subclass wraps the ad
                    // view. The toString override only delegates.
                    holder = new RecyclerView.ViewHolder(unifiedNativeLayoutView) {
                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    };

            } else {
                // Any other code, including the 0 returned by the base getItemViewType, gets a
                // news card.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dynamic_vertical_listing_items, parent, false);
                holder = new DynamicVerticalRecyclerAdapter.ViewHolder(itemView);
            }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // serviceType is checked before type. An entry with serviceType 10 and type 13 is
        // therefore treated as a footer, not an ad.
        NewsModel newsModel = arrayList.get(position);
        if(newsModel.getServiceType() == 10){
            return 10;
        }else if (newsModel.getType() == 13){
            return 13;
        }
        // The base RecyclerView.Adapter returns 0 here, which selects the news card layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The ad object is read from the model at this position on every bind. Footer holders get
        // nothing bound and are left as inflated.
        if (getItemViewType(position) == 13) {
            TemplateView template = holder.itemView.findViewById(R.id.ad_template);
            template.setNativeAd(arrayList.get(position).getUnifiedNativeAd());

        }  else if(holder instanceof FooterViewHolder){
            return;
        } else {
            NewsModel model = arrayList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            setNewsData(model, viewHolder);
        }
    }

    /**
     * The model is appended at the end, and the recycled view pool is emptied before the insert is
     * reported. indexOf returns the first equal entry, so the reported index is the new last slot
     * only while no earlier entry equals model. Any exception is printed and swallowed.
     */
    public void addFooterView(NewsModel model, RecyclerView recyclerView){
        try {
            arrayList.add(model);
            recyclerView.getRecycledViewPool().clear();
            notifyItemInserted(arrayList.indexOf(model));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first entry equal to model. It does nothing when the list is null, empty or
     * lacks the model. It then redraws the whole list rather than one row.
     */
    public void removeFooterView(NewsModel model, RecyclerView recyclerView) {

        if (arrayList != null && arrayList.size() > 0) {
            int footerPosition = arrayList.indexOf(model);
            if (footerPosition >= 0 )  {
               arrayList.remove(footerPosition);
               recyclerView.getRecycledViewPool().clear();
               notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the contents in place, keeping the same list object, and does not notify the
     * RecyclerView.
     */
    public void updateList(ArrayList<NewsModel> model) {
        arrayList.clear();
        arrayList.addAll(model);
    }

    public void addAll(ArrayList<NewsModel> model) {
        arrayList.addAll(model);
    }

    /**
     * The placeholder is set first so a recycled row never shows the previous row's image. For the
     * thumbnail URL, the widget thumbnail wins over the images list whenever it is non-null. A
     * thumbnail with an empty URL therefore leaves the placeholder, even when images exist.
     */
    private void setNewsData(NewsModel model, ViewHolder holder) {
        holder.mTextViewTitle.setText(model.getNewsText().getTitle());
          // Compact HTML mode is used on API 24 and later; older versions use the single-argument
          // overload.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mTextViewDiscription.setText(Html.fromHtml(model.getNewsText().getShortDescription(),Html.FROM_HTML_MODE_COMPACT));
        }else {
            holder.mTextViewDiscription.setText(Html.fromHtml(model.getNewsText().getShortDescription()));
          }
        holder.mImageViewDynamicListing.setImageResource(R.drawable.ic_spirituality_placeholder);
        String imageUrl = null;
        if (model.getWidgetThumbnail() != null) {
            imageUrl = model.getWidgetThumbnail().getImageUrl();
        } else if (model.getImages() != null && model.getImages().size() > 0) {
            imageUrl = model.getImages().get(0).getImageUrl();
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // Both sides are 100dp converted to pixels, giving a square download target.
            int height = (int)Utils.convertDpToPixel(100,context);
            int width = (int)Utils.convertDpToPixel(100,context);
            if (!TextUtils.isEmpty(imageUrl)){
                SPImageDownloadHandler.INSTANCE.profileImageDownload(imageUrl,R.drawable.ic_spirituality_placeholder,holder.mImageViewDynamicListing,width,height);
            }
         }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void clear() {
        arrayList.clear();
    }

    class ViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView mTextViewTitle,mTextViewDiscription;
        ImageView mImageViewDynamicListing;
        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewTitle = itemView.findViewById(R.id.dynamic_listing_title_textView);
            mTextViewDiscription = itemView.findViewById(R.id.dynamic_listing_discription_textView);
            mImageViewDynamicListing = itemView.findViewById(R.id.dyanamic_listing_imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
            // changing, and that value is passed on unchanged.
            viewItemClickListener.onItemClick(getAdapterPosition(), v);

        }
    }

}
