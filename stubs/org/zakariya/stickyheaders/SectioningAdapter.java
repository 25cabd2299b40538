// Stand-in for the stickyheaders library (not served): a sectioned list adapter; section headers scroll with the rows.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays sections out as one list: each section's header (when it has one), then its items. The
 * subclass describes the sections and makes and binds the header and item holders.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    // for each adapter position: {section, position in section (-1 for the header)}
    private List<int[]> rows;

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    /**
     * This stub never calls this method, so no section gets a footer row, unlike the library,
     * which adds a footer after a section's items when this returns true.
     */
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        return null;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return null;
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
    }

    public void notifyAllSectionsDataSetChanged() {
        rows = null;
        notifyDataSetChanged();
    }

    private List<int[]> rows() {
        if (rows == null) {
            rows = new ArrayList<>();
            for (int s = 0; s < getNumberOfSections(); s++) {
                if (doesSectionHaveHeader(s)) rows.add(new int[]{s, -1});
                for (int i = 0; i < getNumberOfItemsInSection(s); i++) rows.add(new int[]{s, i});
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows().get(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int[] row = rows().get(position);
        // This stub passes the adapter position as the last argument of onBindItemViewHolder,
        // whereas the library passes the item's user type there.
        if (row[1] < 0) onBindHeaderViewHolder((HeaderViewHolder) holder, row[0], 0);
        else onBindItemViewHolder((ItemViewHolder) holder, row[0], row[1], position);
    }
}
