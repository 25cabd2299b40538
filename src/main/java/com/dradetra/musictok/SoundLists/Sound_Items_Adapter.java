/*
 * Binds a list of Sounds_GetSet items to rows of item_sound_layout in a RecyclerView. Each row
 * shows a name, a description, a favourite icon and a thumbnail. The caller supplies the list and
 * an OnItemClickListener. onBindViewHolder reads the item at each position and calls
 * CustomViewHolder.bind, which sends clicks on the row, the done button and the favourite button
 * to that one listener. The adapter keeps the caller's list reference, so getItemCount and binding
 * read whatever that list holds.
 */
package com.dradetra.musictok.SoundLists;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dradetra.musictok.SimpleClasses.Variables;
import com.lordato.view.R;

import java.util.ArrayList;

class Sound_Items_Adapter extends RecyclerView.Adapter<Sound_Items_Adapter.CustomViewHolder> {
    public Context context;
    ArrayList<Sounds_GetSet> datalist;
    public OnItemClickListener listener;

    public Sound_Items_Adapter(Context context, ArrayList<Sounds_GetSet> datalist, OnItemClickListener listener) {
        this.context = context;
        this.datalist = datalist;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CustomViewHolder viewHolder;

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sound_layout, viewGroup, false);
        // Each row is 50 pixels narrower than Variables.screen_width and wraps its content
        // vertically; for a width of 1080 the row gets 1030.
        view.setLayoutParams(new RecyclerView.LayoutParams(Variables.screen_width - 50, RecyclerView.LayoutParams.WRAP_CONTENT));
        viewHolder = new CustomViewHolder(view);

        return viewHolder;

    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        // Marks the holder as not recyclable while it is bound, so RecyclerView does not return it
        // to its pool for reuse at another position.
        holder.setIsRecyclable(false);
        final Sounds_GetSet data_list = datalist.get(position);

        try {

            // Listeners are attached again on every bind and capture this position and item,
            // replacing the listeners set on earlier binds.
            holder.bind(position, datalist.get(position), listener);

            holder.sound_name.setText(data_list.sound_name);
            holder.description_txt.setText(data_list.description);
            // Only the string "1" shows the filled favourite icon; any other value, including
            // null, shows the unfavourite icon.
            if ("1".equals(data_list.fav)) {
                holder.fav_btn.setImageDrawable(context.getDrawable(R.drawable.ic_my_favourite));
            } else {
                holder.fav_btn.setImageDrawable(context.getDrawable(R.drawable.ic_my_un_favourite));
            }
            // An empty thumbnail is rewritten to "Null" on the shared item itself, so it passes
            // the check below and reaches Uri.parse; only a null thumbnail skips image loading.
            if ("".equals(data_list.thum))
                data_list.thum = "Null";
            if (data_list.thum != null && !data_list.thum.equals("")) {
                Log.d(Variables.tag, data_list.thum);
                Uri splash_uri = Uri.parse(data_list.thum);
                holder.sound_image.setImageURI(splash_uri);
            }

        } catch (Exception e) {
            Log.e(Variables.tag, "Failed to bind sound item", e);
        }
    }




    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageButton done;
        ImageButton fav_btn;
        TextView sound_name;
        TextView description_txt;
        SimpleDraweeView sound_image;
        public CustomViewHolder(View view) {
            super(view);
            done = view.findViewById(R.id.done);
            fav_btn = view.findViewById(R.id.fav_btn);
            sound_name = view.findViewById(R.id.sound_name);
            description_txt = view.findViewById(R.id.description_txt);
            sound_image = view.findViewById(R.id.sound_image);
        }

        /**
         * One listener gets every click; the view argument tells it whether the row, the done
         * button or the favourite button was tapped.
         */
        public void bind(final int pos, final Sounds_GetSet item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, pos, item);
                }
            });

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, pos, item);
                }
            });

            fav_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, pos, item);
                }
            });
        }
    }

    /**
     * Implemented by the caller to receive the clicked view, its bound position and its item.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Sounds_GetSet sounds_getSet);

    }
}
