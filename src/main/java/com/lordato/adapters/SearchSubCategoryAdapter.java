/*
 * Drop-down list of categories in which the preselected category, matched by id, is marked with a
 * check image and the primary colour. Counting, lookup, add and addAll all work on the list passed
 * to the constructor. add and addAll do not notify, so the caller must refresh the view after
 * adding.
 */
package com.lordato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lordato.model.CategoryListingModel;
import com.lordato.view.R;

import java.util.Collection;
import java.util.List;

public class SearchSubCategoryAdapter extends ArrayAdapter<CategoryListingModel> implements Filterable {
    private Context context;
    private List<CategoryListingModel> arrayList;
    private int lastPosition;
    /**
     * Category to mark; when it is null, no row is marked.
     */
    private CategoryListingModel selectedCategoryModel;

    public SearchSubCategoryAdapter(Context context, int resource, int textViewResourceId, List<CategoryListingModel> objects, CategoryListingModel selectedCategoryModel) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.arrayList = objects;
        this.selectedCategoryModel = selectedCategoryModel;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are category ids, so a row's id follows its category rather than its position.
        return arrayList.get(position).getCategoryId();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public void add(CategoryListingModel object) {
        // Skips ArrayAdapter's own add and its change notification; the element goes straight into
        // the shared list.
        arrayList.add(object);
    }

    @Override
    public void addAll(Collection<? extends CategoryListingModel> collection) {
        arrayList.addAll(collection);
    }

    @Override
    public CategoryListingModel getItem(int position) {
        return arrayList.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View result;


        ViewHolder holder;

        // A new row is inflated and its views are cached in the tag, while recycled rows reuse the
        // cached holder. add_tag_layout is always used, whatever resource was passed to the
        // constructor.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.add_tag_layout, parent, false);
            holder.tagNameTextView = (TextView) convertView.findViewById(R.id.tag_name_text_view);
            holder.tagSelectedImageView = (ImageView) convertView.findViewById(R.id.imageView);
            result = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            result = convertView;
        }
        CategoryListingModel tagModel = getItem(position);
        holder.tagNameTextView.setText(tagModel.getName());
        // Matching is by category id, not object identity, so a model with the same id from
        // another list still matches. Both branches set the visibility and colour, so a recycled
        // row loses an earlier selection mark.
        if (selectedCategoryModel != null && selectedCategoryModel.getCategoryId() == tagModel.getCategoryId()) {
            holder.tagSelectedImageView.setVisibility(View.VISIBLE);
            holder.tagNameTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.tagSelectedImageView.setVisibility(View.GONE);
            holder.tagNameTextView.setTextColor(ContextCompat.getColor(context, R.color.black4));
        }
        return result;
    }

    public static class ViewHolder {
        public TextView tagNameTextView;
        public ImageView tagSelectedImageView;
    }
}
