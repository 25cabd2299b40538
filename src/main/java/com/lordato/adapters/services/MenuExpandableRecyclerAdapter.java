/*
 * Shows HomeWidgetModel entries as menu items, each with a title and an icon, all from one layout.
 * A tap first checks the internet connection. If connected, it passes the tapped item, the whole
 * list and parentTitle to WidgetClickHandlers; if not, it shows a snackbar. setUpdateList swaps in
 * a new list and redraws every row. MyDiffCallback compares an old and a new list for DiffUtil,
 * matching items by ID and contents by equals.
 */
package com.lordato.adapters.services;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.SPImageDownloadHandler;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.handlers.WidgetClickHandlers;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.model.HomeWidgetModel;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;

import java.util.ArrayList;

public class MenuExpandableRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = MenuExpandableRecyclerAdapter.class.getSimpleName();
    private ArrayList<HomeWidgetModel> arrayList;
    private Activity context;
    /**
     * Passed unchanged to the click handler with each tap.
     */
    String parentTitle="";

    public MenuExpandableRecyclerAdapter(Activity context, ArrayList<HomeWidgetModel> list,String parentTitle) {
        this.arrayList = list;
        this.context = context;
        this.parentTitle = parentTitle;

    }


    /**
     * The widget key is the view type. onCreateViewHolder ignores it, so every key gets the same
     * layout, but each distinct key keeps its own recycled-view pool.
     */
    @Override
    public int getItemViewType(int position) {
        HomeWidgetModel model = arrayList.get(position);
        return model.getWidgetKey();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_expandable_view, parent, false);
        viewHolder = new MenuExpandableRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeWidgetModel widgetModel = arrayList.get(position);
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        setWidgetData((MenuExpandableRecyclerAdapter.ViewHolder) holder, widgetModel);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleTV;
        DynamicHeightImageView widgetIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.widget_title);
            widgetIV = (DynamicHeightImageView) itemView.findViewById(R.id.widget_image_view);
            itemView.setOnClickListener(this);
        }

        /**
         * The position is read at tap time. Any exception, such as an out-of-range position, is
         * printed and swallowed, so a failed tap has no visible effect.
         */
        @Override
        public void onClick(View view) {
            try {
                if (ConnectionDetector.isConnectingToInternet(context)) {

                    HomeWidgetModel widgetModel = arrayList.get(getAdapterPosition());
                    WidgetClickHandlers.getInstance().onClick(context, widgetModel,arrayList,parentTitle);

                } else {
                    SnackbarUtils.setSnackBar(itemView, context.getString(R.string.internet_connection_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-empty icon is loaded as a square sized by the margin_24 dimension. A null or empty
     * icon sets the placeholder directly, so a recycled row never keeps another item's icon.
     */
    private void setWidgetData(MenuExpandableRecyclerAdapter.ViewHolder viewHolder, HomeWidgetModel widgetModel) {
        viewHolder.titleTV.setText(widgetModel.getTitle());

        if(!TextUtils.isEmpty(widgetModel.getIcon())) {

            SPImageDownloadHandler.INSTANCE.imageOfflineCheck(widgetModel.getIcon(),R.drawable.ic_spirituality_placeholder, viewHolder.widgetIV,context.getResources().getDimensionPixelSize(R.dimen.margin_24),context.getResources().getDimensionPixelSize(R.dimen.margin_24));
        }
        else{
            viewHolder.widgetIV.setImageResource(R.drawable.ic_spirituality_placeholder);
        }
    }

    /**
     * Later binds and clicks use the new list reference, and every row is redrawn.
     */
    public void setUpdateList(ArrayList<HomeWidgetModel> list) {
        this.arrayList = list;
        notifyDataSetChanged();
    }


    public class MyDiffCallback extends DiffUtil.Callback {

        ArrayList<HomeWidgetModel> newPersons;
        ArrayList<HomeWidgetModel> oldPersons;

        public MyDiffCallback(ArrayList<HomeWidgetModel> newPersons, ArrayList<HomeWidgetModel> oldPersons){
            this.newPersons = newPersons;
            this.oldPersons = oldPersons;
        }

        @Override
        public int getOldListSize() {
            return oldPersons.size();
        }

        @Override
        public int getNewListSize() {
            return newPersons.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Two positions hold the same item when their IDs compare equal.
            return oldPersons.get(oldItemPosition).getID() == newPersons.get(newItemPosition).getID();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents count as unchanged only when HomeWidgetModel.equals says so.
            return oldPersons.get(oldItemPosition).equals(newPersons.get(newItemPosition));
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The default payload is null, so a changed item is rebound in full.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

}
