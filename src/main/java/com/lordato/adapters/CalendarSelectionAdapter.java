/*
 * Adapts calendar entries to an adapter view that shows each entry's title. It keeps the same list
 * object it hands to ArrayAdapter and overrides getCount and getItem to read from it. getView
 * reuses rows through a tagged view holder.
 */
package com.lordato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lordato.model.NamazCalendarModel;
import com.lordato.view.R;

import java.util.List;

public class CalendarSelectionAdapter extends ArrayAdapter<NamazCalendarModel> implements Filterable {
    private List<NamazCalendarModel> arrayList;
    private Context context;

    public CalendarSelectionAdapter(Context context, int res, int textViewResourceId, List<NamazCalendarModel> objects) {
        super(context, res, textViewResourceId, objects);
        this.context = context;
        arrayList = objects;

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public NamazCalendarModel getItem(int position) {
        return arrayList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A new row is inflated and its two text views are looked up once; recycled rows get them
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_item, parent, false);
            holder.tagNameTextView = row.findViewById(R.id.item_code_list);
            holder.tagSelectedTextView = row.findViewById(R.id.item_code_time);
            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();
        }
        NamazCalendarModel item = getItem(position);
        holder.tagNameTextView.setText(item.getTitle());
        // The second text view is hidden on every bind, so only the title shows.
        holder.tagSelectedTextView.setVisibility(View.GONE);
        return row;
    }


    public static class ViewHolder {
        TextView tagNameTextView;
        TextView tagSelectedTextView;

    }
}
