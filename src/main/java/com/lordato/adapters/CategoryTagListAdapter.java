/*
 * Backs a list of category tags that the user can narrow by typing a name prefix and can mark as
 * selected. Two list fields start as the same caller list. allTags holds every tag, and
 * tagArrayList holds the rows on screen; the filter replaces tagArrayList with a new match list or
 * points it back at allTags. The selection map is keyed by tag id. getView reads it to show or
 * hide each row's check image, and updateUserTagList changes it and redraws the list.
 */
package com.lordato.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.model.CategoryTagModel;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CategoryTagListAdapter extends ArrayAdapter<CategoryTagModel> implements Filterable {

    private Context context;
    /**
     * The rows shown now. It is the same object as allTags until a filter publishes a match list.
     */
    private ArrayList<CategoryTagModel> tagArrayList;
    /**
     * Every tag. The filter always searches this list, not the current match list.
     */
    private ArrayList<CategoryTagModel> allTags;
    /**
     * Selected tags keyed by getCatTagId. Selecting the same id twice keeps one entry, holding the
     * later model.
     */
    private HashMap<Integer , CategoryTagModel> userSelectedTags;
    private CategoryTagModel categoryTagModel;
    private int lastPosition;

    /**
     * The list and the selection map are kept by reference, and super gets the same list. Edits
     * made here reach the caller's objects, and the caller's edits show on the next redraw while
     * no filter is applied.
     */
    public CategoryTagListAdapter(Context context, int resource, int textViewResourceId, ArrayList<CategoryTagModel> tagArrayList, HashMap<Integer , CategoryTagModel> userSelectedTags) {
        super(context, resource, textViewResourceId, tagArrayList);
        this.context = context;
        this.tagArrayList = tagArrayList;
        this.allTags = tagArrayList;
        this.userSelectedTags = userSelectedTags;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position on screen, so after filtering the same tag can get a
        // different id.
        return position;
    }

    @Override
    public int getCount() {
        return tagArrayList.size();
    }

    @Override
    public void add(CategoryTagModel object) {
        // The tag goes only into allTags, and no redraw is requested. While a filter result is
        // showing, the new tag appears only after the filter is cleared or run again.
        allTags.add(object);
    }

    @Override
    public void addAll(Collection<? extends CategoryTagModel> collection) {
        // The same rule as add applies: the tags go into allTags and no redraw is requested.
        allTags.addAll(collection);
    }

    public void updateUserTagList(CategoryTagModel tagModel, boolean isSelected) {
        if (isSelected) {
            userSelectedTags.put(tagModel.getCatTagId(), tagModel);
        } else {
            userSelectedTags.remove(tagModel.getCatTagId());
        }
        // Redraws after either change so the check image of the affected row is updated.
        notifyDataSetChanged();
    }

    @Override
    public CategoryTagModel getItem(int position) {
        // Positions refer to the rows on screen, not to allTags, so after filtering position 0 is
        // the first match.
        return tagArrayList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        final ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given. Recycled rows reuse the holder
        // stored in their tag, so the text and the check image must be set on every call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.add_tag_layout, parent, false);

            viewHolder.tagNameTextView = (TextView) rowView.findViewById(R.id.tag_name_text_view);
            viewHolder.tagSelectedImageView = (ImageView) rowView.findViewById(R.id.imageView);
            rowView.setTag(viewHolder);

        } else {
            viewHolder= (ViewHolder)rowView.getTag();
        }

        CategoryTagModel tagModel = getItem(position);
        viewHolder.tagNameTextView.setText(tagModel.getName());

        // The check image shows only when the tag's id is in the selection map. Otherwise it is
        // GONE, so a recycled row never keeps a stale check.
        if(userSelectedTags.containsKey(tagModel.getCatTagId()))
            viewHolder.tagSelectedImageView.setVisibility(View.VISIBLE);
        else
            viewHolder.tagSelectedImageView.setVisibility(View.GONE);

        return rowView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.d("", "**** PUBLISHING RESULTS for: " + constraint);
                // A null constraint gives results with null values, which restores allTags. Its
                // count is 0, so the full list returns through notifyDataSetInvalidated rather
                // than notifyDataSetChanged.
                tagArrayList = (results != null && results.values != null) ? (ArrayList<CategoryTagModel>) results.values : allTags;
                // For example, with tags Food, football and Art, the constraint "fo" gives two
                // matches and a change notice. The constraint "z" gives an empty list, count 0,
                // and an invalidation.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.d("", "**** PERFORM FILTERING for: " + constraint);
                FilterResults results = new FilterResults();
                ArrayList<CategoryTagModel> FilteredArrayNames = new ArrayList<CategoryTagModel>();
                // Matching is a case-insensitive prefix test in the default locale. A null
                // constraint leaves the results empty. An empty string matches every tag that has
                // a name. A tag with a null name never matches.
                if (constraint != null) {
                    constraint = constraint.toString();
                    if (allTags != null && allTags.size() > 0) {
                        for (CategoryTagModel tagModel : allTags) {
                            if (tagModel.getName() != null && tagModel.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                FilteredArrayNames.add(tagModel);
                            }
                            com.lordato.utils.Log.d("log", "count:" + FilteredArrayNames.size());
                        }
                    }
                    // The count is set only for a non-null constraint, and publishResults uses it
                    // to choose between a change notice and an invalidation.
                    results.count = FilteredArrayNames.size();
                    results.values = FilteredArrayNames;
                }
                return results;
            }
        };
        return filter;
    }

    public static class ViewHolder{
        public ImageView tagSelectedImageView;
        public TextView tagNameTextView;
    }
}
