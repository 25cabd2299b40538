/*
 * Backs an auto-complete text field with bank entries, showing each entry's name in a row layout
 * and narrowing the choices as the user types. The filter searches a copy of the list taken at
 * construction, then rewrites the adapter's contents with the matches through clear and add, which
 * getView then draws from. Picking a suggestion puts the entry's name into the field.
 */
package com.cyderex.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.lordato.data.remote.response.trivia.BanksResponse;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<BanksResponse> {

    Context context;
    int resource, textViewResourceId;
    List<BanksResponse> items, tempItems;

    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<BanksResponse> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // Copy made once so the search always runs over the full starting list, even after the
        // filter has cleared and refilled the adapter's contents.
        tempItems = new ArrayList<>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row is reused as is; only a missing one is inflated from R.layout.row.
            convertView = inflater.inflate(R.layout.row, parent, false);
        }
        BanksResponse people = items.get(position);
        if (people != null) {
            TextView lblName = convertView.findViewById(R.id.row_title);
            if (lblName != null) {
                lblName.setText(people.getName());
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Makes the text written into the field on choosing a suggestion the entry's name
            // instead of its toString.
            return ((BanksResponse) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            if (charSequence != null) {
                List<BanksResponse> suggestions = new ArrayList<>();
                for (BanksResponse item : tempItems) {
                    // Case-insensitive substring match on the name: typing "ba" matches "Bank A"
                    // because both sides are lowercased before contains.
                    if (item.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        suggestions.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null query yields empty results with count 0, which publishResults leaves
                // alone.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            List<BanksResponse> filterList = (ArrayList<BanksResponse>) filterResults.values;
            if (filterResults != null && filterResults.count > 0) {
                clear();
                for (BanksResponse people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
