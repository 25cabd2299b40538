/*
 * Lists hashtag suggestions in a RecyclerView, each row showing the tag name and a formatted view
 * count, and reports taps through OnItemClickListener. Only CategoryTagModel entries are drawn.
 * The adapter keeps the list it was handed and reads it on every bind and count.
 */
package com.torvivik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetra.musictok.SimpleClasses.Functions;
import com.lordato.model.CategoryTagModel;
import com.lordato.view.R;

import java.util.List;

public class CreatePostHashtagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<? extends Suggestible> dataList;
    public Context context;
    private OnItemClickListener listener;

    public static final int LOADER = 2;
    /**
     * Returns -1 when the list is empty.
     */
    public int getLastIndexList(){
        return dataList.size()-1;
    }
    public List<? extends Suggestible> getList(){
        return dataList;
    }

    public CreatePostHashtagAdapter(Context context, List<? extends Suggestible> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with a null root drops the layout's own root params, so full-width,
        // wrap-height RecyclerView params are set by hand on the next line.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hashtag_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new CustomViewHolder(view);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView hashtagName,view_txt;

        public CustomViewHolder(View view) {
            super(view);

            view_txt =  view.findViewById(R.id.post_count_tv);
            hashtagName = view.findViewById(R.id.hashtag_name_tv);

        }

        /**
         * The listener is registered anew on every bind, so a tap on this recycled row reports the
         * position and model it currently shows.
         */
        public void bind(final int position, final CategoryTagModel item, final OnItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHashtagSelected(position,item,v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final Suggestible item = dataList.get(position);
        // Items of other Suggestible types are not drawn.
        if(!(item instanceof CategoryTagModel)){
            return;
        }

        // A tag with an empty name is hidden but still takes a position in the list. The else
        // branch restores visibility because a recycled holder may have been hidden by such a tag.
        if(item instanceof CategoryTagModel && ((CategoryTagModel)item).getName().isEmpty()){
            holder.itemView.setVisibility(View.GONE);
            return;
        }else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

         if(item instanceof CategoryTagModel){
             // The numeric view count is turned into a string by concatenation and passed to
             // Functions.GetSuffix for display.
             CategoryTagModel hashModel = ((CategoryTagModel)item);
             ((CustomViewHolder)holder).hashtagName.setText(hashModel.getName());
             ((CustomViewHolder)holder).view_txt.setText(Functions.GetSuffix(hashModel.getViews()+""));
             ((CustomViewHolder)holder).bind(position, hashModel, listener);
        }
    }


    public interface OnItemClickListener {
        void onHashtagSelected(int position, CategoryTagModel item, View v);
    }
}
