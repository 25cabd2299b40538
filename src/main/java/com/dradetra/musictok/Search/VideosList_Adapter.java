/*
 * Extends the hashtag grid adapter to show search-result videos and to ask for the next page.
 * Parent clicks become onItemClick with the current list. Each bind checks whether the row lies in
 * the last quarter and, if the list size has changed since the last request, reports the position
 * through onQuaterListReached. clear empties the list it shares with the caller and resets that
 * guard, so a new search can ask again.
 */
package com.dradetra.musictok.Search;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetra.musictok.Discover.HashtagAdapter;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.svf.response.Feed;

import java.util.ArrayList;

/**
 * The video grid of the search (the hashtag grid's rows). When the last quarter of the list is
 * shown, the caller is asked once for the next page.
 */
public class VideosList_Adapter extends HashtagAdapter {

    public interface OnItemClickListener {
        void onItemClick(ArrayList<Feed> videoList, int pos, CategoryTagModel categoryTagModel, int tag);

        void onQuaterListReached(int index);
    }

    private final ArrayList<Feed> videoList;
    private final OnItemClickListener listener;
    /**
     * Size of the list when the next page was last requested. It starts at -1, so the first page,
     * of any size, can trigger a request.
     */
    private int requestedAtSize = -1;

    public VideosList_Adapter(Context context, final ArrayList<Feed> videoList, final OnItemClickListener listener) {
        // The click lambda reads the same list object the caller passed in, so it sees items added
        // later. It passes no category and tag 0.
        super(context, videoList, (position, item, view) -> listener.onItemClick(videoList, position, null, 0), 2);
        this.videoList = videoList;
        this.listener = listener;
    }

    public void clear() {
        videoList.clear();
        // Without this reset, a new result list that reaches the same size as the old one would
        // never ask for more.
        requestedAtSize = -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int size = videoList.size();
        // With 20 items the bound is 20 - 5 - 1 = 14, so binding row 14 or later asks once. With 3
        // items it is 2, the last row. The size check stops repeated binds of the same rows from
        // asking again until the list size changes.
        if (position >= size - size / 4 - 1 && size != requestedAtSize) {
            requestedAtSize = size;
            listener.onQuaterListReached(position);
        }
    }
}
