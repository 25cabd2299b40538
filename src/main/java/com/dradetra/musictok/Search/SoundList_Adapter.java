/*
 * Lists sound search results. An item whose isLoading is true shows a spinner footer instead of a
 * sound row. The view type selects the layout, and binding skips any holder that is not a
 * SoundHolder, so the loader row is never filled. Clicks give the listener the view, the row's
 * current adapter position, the sound bound to it and the row view. The cover and the done button
 * both go to onSoundImageClick.
 */
package com.dradetra.musictok.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lordato.model.svf.response.Sound;
import com.lordato.view.R;

import java.util.ArrayList;

/**
 * Rows of the sound search: cover, title and post count, with play/pause and "use" buttons.
 * A tap on the row opens the sound; a tap on the cover plays it; "use" picks it.
 */
public class SoundList_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SoundListClickListener {
        void onItemClick(View view, int position, Sound mData, View previous_view);

        void onSoundImageClick(View view, int position, Sound mData, View previous_view);
    }

    /**
     * View type of the spinner row; sound rows use 1.
     */
    private static final int LOADER = 2;
    private final Context context;
    private final ArrayList<Sound> list;
    private final SoundListClickListener listener;

    public SoundList_Adapter(Context context, ArrayList<Sound> list, SoundListClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Does not notify the RecyclerView; the caller notifies after changing the list.
     */
    public void clear() {
        list.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own loading flag decides its type, so a loading item can sit anywhere in the
        // list.
        return list.get(position).isLoading() ? LOADER : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LOADER) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass for the
            // static loader row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_footer_loader, parent, false)) {
            };
        }
        return new SoundHolder(LayoutInflater.from(context).inflate(R.layout.b_item_search_sound, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof SoundHolder)) return;
        final SoundHolder soundHolder = (SoundHolder) holder;
        final Sound sound = list.get(position);
        soundHolder.title.setText(sound.getTitle());
        // A null post count shows an empty text rather than "null".
        soundHolder.count.setText(sound.getPostCount() == null ? "" : String.valueOf(sound.getPostCount()));
        // With no media the model is null. Glide then shows the error drawable, since no fallback
        // drawable is set.
        Glide.with(context).load(sound.getMedia() == null ? null : sound.getMedia().getThumbnail())
                .placeholder(R.drawable.svf_music_placeholder).error(R.drawable.svf_music_placeholder).into(soundHolder.image);
        // The position is read when the click happens, so it follows later inserts and removals.
        // It is -1 if the row is being removed. The sound is the one captured at bind time.
        soundHolder.itemView.setOnClickListener(v ->
                listener.onItemClick(v, holder.getAdapterPosition(), sound, soundHolder.itemView));
        soundHolder.image.setOnClickListener(v ->
                listener.onSoundImageClick(v, holder.getAdapterPosition(), sound, soundHolder.itemView));
        // Shares onSoundImageClick with the cover; the listener tells the two apart by the view
        // argument.
        soundHolder.done.setOnClickListener(v ->
                listener.onSoundImageClick(v, holder.getAdapterPosition(), sound, soundHolder.itemView));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Child views are looked up once per holder, not on every bind.
     */
    static class SoundHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView count;
        final View done;

        SoundHolder(View view) {
            super(view);
            image = view.findViewById(R.id.sound_image);
            title = view.findViewById(R.id.sound_name);
            count = view.findViewById(R.id.count_text_view);
            done = view.findViewById(R.id.done);
        }
    }
}
