/*
 * Shows home widgets in a grid, each cell holding a title and an icon image kept at a fixed height
 * ratio. The constructor derives sizes from the display metrics once. The bind path uses only the
 * ratio and a dimension resource for the download size. Replacing the list with setUpdateList does
 * not notify, and cell taps report their position to MyClickListener.
 */
package com.lordato.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.SPImageDownloadHandler;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.MyClickListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.List;

public class SubWidgetsGridRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SubWidgetsGridRecyclerAdapter";
    private final int width;
    private DisplayMetrics displayMetrics;
    private int generalWidgetHeight;
    private Context mContext;
    private MyClickListener myClickListener;
    private List<HomeWidgetModel> arrayList;
    /**
     * Height-to-width ratio for the icons; a value of 1 makes them square.
     */
    private double WidgetImageSizeRatio = 1;
    private double screenHeight;


    public SubWidgetsGridRecyclerAdapter(Context mContext, List<HomeWidgetModel> arrayList, MyClickListener myClickListener) {
        this.arrayList = arrayList;
        this.mContext = mContext;
        this.myClickListener = myClickListener;

        displayMetrics = mContext.getResources().getDisplayMetrics();
        // Screen height minus 20, 48 and 80 dp, with each amount converted and truncated to whole
        // pixels before it is subtracted.
        screenHeight = (displayMetrics.heightPixels - ((int) Utils.convertDpToPixel(20,mContext)+(int) Utils.convertDpToPixel(48, mContext)+(int) Utils.convertDpToPixel(80, mContext)));
        // widthPixels / 3 is integer division done before the 30dp are subtracted; a 1000 px
        // screen gives 333, and if 30dp converts to 90 px the width is 243.
        width = (int) ( displayMetrics.widthPixels / 3 - Utils.convertDpToPixel(16 + 7 + 7, mContext));
        // With a ratio of 1, the height equals the width.
        generalWidgetHeight = (int) (width * WidgetImageSizeRatio);
    }

    @Override
    public int getItemViewType(int position) {
        // Each widget key becomes its own view type, so RecyclerView keeps a separate holder pool
        // per key, even though every type inflates the same layout.
        return arrayList.get(position).getWidgetKey();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spirituality_grid_layout, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            HomeWidgetModel model = arrayList.get(position);
            // The cast holds because onCreateViewHolder only creates this ViewHolder.
            setWidgetData((ViewHolder) holder, model);


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    private void setWidgetData(SubWidgetsGridRecyclerAdapter.ViewHolder holder, HomeWidgetModel widgetModel) {
        holder.titleTV.setText(widgetModel.getTitle());
        holder.widgetIV.setHeightRatio(WidgetImageSizeRatio);
        String url = widgetModel.getIcon() != null ? widgetModel.getIcon() : null;
        // TextUtils.isEmpty covers both a missing and an empty icon address, and either one falls
        // back to the placeholder without a download.
        if(!TextUtils.isEmpty(url)) {
            SPImageDownloadHandler.INSTANCE.profileImageDownload(url, R.drawable.ic_spirituality_placeholder, holder.widgetIV,mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_65),mContext.getResources().getDimensionPixelSize(R.dimen.margin_left_65));
        } else {
            holder.widgetIV.setImageResource(R.drawable.ic_spirituality_placeholder);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTV;
        DynamicHeightImageView widgetIV;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.widget_title);
            widgetIV = itemView.findViewById(R.id.widget_image_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so it reflects changes made after binding.
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * Swaps the list reference without notifying, so a notify call must follow.
     */
    public void setUpdateList(ArrayList<HomeWidgetModel> updateList){
        arrayList = updateList;
    }

}
