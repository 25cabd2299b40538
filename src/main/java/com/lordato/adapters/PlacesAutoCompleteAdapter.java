/*
 * Supplies place suggestions to an autocomplete text field. The filter fetches suggestions from
 * AutocompleteAPI for the typed text and stored user location, and the results replace
 * mResultList. getCount, getItem and getView all read mResultList, not ArrayAdapter's own storage.
 * Each row shows the place name, or the description when the name is empty.
 */
package com.lordato.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lordato.data.controller.AutocompleteAPI;
import com.lordato.listener.PlaceAutoCompleteReceiverListener;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.UserLocationModel;
import com.lordato.view.R;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlaceAutocompleteModel> implements Filterable {
    private Context context;

    private ArrayList<String> resultList;
    /**
     * Replaced as a whole by publishResults and never edited in place.
     */
    private ArrayList<PlaceAutocompleteModel> mResultList;
    private UserLocationModel location;

    private int lastPosition;
    private ItemFilter filter;


    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId, UserLocationModel userLocation, final PlaceAutoCompleteReceiverListener listener) {
        // Only the layout resource is given, so ArrayAdapter's own item storage stays empty and
        // the overrides below supply the data.
        super(context, textViewResourceId);

        this.context = context;
        this.location = userLocation;
        mResultList = new ArrayList<>();
        // The same filter instance is returned on every getFilter call.
        filter = new ItemFilter();
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public PlaceAutocompleteModel getItem(int position) throws IndexOutOfBoundsException, NullPointerException{
        return mResultList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;
        // New rows cache their TextView in the tag, and recycled rows reuse it without another
        // lookup.
        if (row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.nearbyplace_list_view_layout, parent, false);
            holder.placeNameTextView = (TextView) row.findViewById(R.id.place_name_text_view);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }
        // On any failure the stack trace is printed and the row is returned unchanged, so a
        // recycled row can keep earlier text.
        try {
            PlaceAutocompleteModel item = getItem(position);
            // Uses the name when it is non-null and non-empty, otherwise the description.
            if(!TextUtils.isEmpty(item.getName())){
                holder.placeNameTextView.setText(item.getName());
            }else {
                holder.placeNameTextView.setText(item.getDescription());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        return row;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class ItemFilter extends android.widget.Filter {

        private PlaceAutoCompleteReceiverListener listener;

        public ItemFilter() {
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // Under the Filter contract this runs on a worker thread, so the blocking API call
            // stays off the UI thread. A null constraint leaves values null and count 0.
            FilterResults filterResults = new FilterResults();
            if (constraint != null) {
                ArrayList<PlaceAutocompleteModel> list = AutocompleteAPI.autocomplete(getContext(), constraint.toString(), location);
                // A null reply becomes an empty list, so callers see count 0 rather than null
                // values.
                if (list != null) {
                    filterResults.values = list;
                    filterResults.count = list.size();
                } else {
                    list = new ArrayList<>();
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, and null values, as with a null constraint, become an empty
            // list.
            mResultList = results.values != null ? (ArrayList<PlaceAutocompleteModel>) results.values : new ArrayList<PlaceAutocompleteModel>();
            // With results the dropdown refreshes. With none, invalidation marks the data as no
            // longer valid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    static class ViewHolder {
        TextView placeNameTextView;
        PlaceAutocompleteModel placeAutocompleteModel;
    }

}
