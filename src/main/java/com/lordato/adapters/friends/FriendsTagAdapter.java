/*
 * Lists contacts for a filterable adapter view, showing each first name with a check image when
 * that contact's user ID is in the selection map passed in by the caller. updateUserTagList adds
 * or removes a contact in that map by user ID and redraws. getFilter matches the typed text
 * against the start of each first name, ignoring case. It searches a snapshot of the contacts
 * taken at the first filtering and writes the matches back into the list the adapter shows.
 * getCount, getItem, add and addAll all read or change that shown list directly.
 */
package com.lordato.adapters.friends;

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
import com.lordato.model.PhoneBookContacts;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class FriendsTagAdapter extends ArrayAdapter<PhoneBookContacts> implements Filterable {

    private Context context;
    private ArrayList<PhoneBookContacts> tagArrayList;
    /**
     * Keyed by user ID and owned by the caller, so selections made here are visible to it.
     */
    private HashMap<String, PhoneBookContacts> userSelectedTags;
    private int lastPosition;
    private CategoryTagModel categoryTagModel;
    // Every contact, copied at the first filtering, so a shorter text can widen the list again
    private ArrayList<PhoneBookContacts> allContacts;

    public FriendsTagAdapter(Context context, int resource, int textViewResourceId,
                             ArrayList<PhoneBookContacts> objects,
                             HashMap<String, PhoneBookContacts> userSelectedTags) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.tagArrayList = objects;
        this.userSelectedTags = userSelectedTags;
    }

    /**
     * The position is used as the ID, so an item's ID changes once filtering reorders or shortens
     * the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return tagArrayList.size();
    }

    @Override
    public void add(PhoneBookContacts categoryTagModel) {
        tagArrayList.add(categoryTagModel);
    }

    @Override
    public void addAll(Collection<? extends PhoneBookContacts> collection) {
        tagArrayList.addAll(collection);
    }

    /**
     * True stores the contact under its user ID, replacing any entry with that ID; false removes
     * by ID. Either way the list is redrawn to update the check images.
     */
    public void updateUserTagList(PhoneBookContacts categoryTagModel, boolean isNewInsertion) {
        if (isNewInsertion) {
            userSelectedTags.put(categoryTagModel.getUserId(), categoryTagModel);
        } else {
            userSelectedTags.remove(categoryTagModel.getUserId());
        }
        notifyDataSetChanged();
    }

    @Override
    public PhoneBookContacts getItem(int position) {
        return tagArrayList.get(position);
    }


        /**
         * Caches the two views in the row's tag so recycled rows skip findViewById.
         */
        public static class ViewHolder {
            TextView tagNameTextView;
            public ImageView tagSelectedImageView;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.add_tag_layout, parent, false);
                holder.tagNameTextView = (TextView) convertView.findViewById(R.id.tag_name_text_view);
                holder.tagSelectedImageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PhoneBookContacts categoryTagModel = getItem(position);
            holder.tagNameTextView.setText(categoryTagModel.getFirstName());
            // Visibility is set both ways because rows are recycled and may carry the previous
            // contact's state.
            if (userSelectedTags.containsKey(categoryTagModel.getUserId())) {
                holder.tagSelectedImageView.setVisibility(View.VISIBLE);
            } else {
                holder.tagSelectedImageView.setVisibility(View.GONE);
            }
            return convertView;
        }

    // Matches contacts whose first name starts with the typed text
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                Log.d("", "**** PUBLISHING RESULTS for: " + constraint);
                // The matches replace the shown list in place; a null constraint leaves it as it is.
                if (results != null && results.values != null) {
                    tagArrayList.clear();
                    tagArrayList.addAll((ArrayList<PhoneBookContacts>) results.values);
                }
                // An empty result, including the count 0 from a null constraint, invalidates the
                // list. Any match triggers a redraw.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Log.d("", "**** PERFORM FILTERING for: " + constraint);
                Filter.FilterResults filterResults = new Filter.FilterResults();
                ArrayList<PhoneBookContacts> tempList = new ArrayList<>();
                if (constraint != null) {
                    // Copied once, before publishResults first overwrites tagArrayList; later
                    // filterings read only this copy.
                    if (allContacts == null && tagArrayList != null) allContacts = new ArrayList<>(tagArrayList);
                    if (allContacts != null && allContacts.size() > 0) {
                        for (final PhoneBookContacts tagModel : allContacts) {
                            if (tagModel.getFirstName() != null && tagModel.getFirstName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                tempList.add(tagModel);
                            }
                            com.lordato.utils.Log.d("log", "count:" + tempList.size());
                        }
                    }
                    // An empty snapshot or no match gives count 0, which makes publishResults
                    // invalidate the list.
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }
                return filterResults;
            }
        };
    }

}
