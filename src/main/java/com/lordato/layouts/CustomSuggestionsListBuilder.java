/*
 * Builds each suggestion row with the base builder and then recolors it by item type. When the
 * base view is a TextView and the item is a PhoneBookContacts entry, its text takes the app's
 * primary color. Any other view, or any other item, is returned as the base builder made it.
 */
package com.lordato.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lordato.model.PhoneBookContacts;
import com.lordato.view.R;
import com.torvivik.BasicSuggestionsListBuilder;
import com.torvivik.Suggestible;

public class CustomSuggestionsListBuilder extends BasicSuggestionsListBuilder {
    @Override
    public View getView(Suggestible suggestionItem, View convertView, ViewGroup parent
            , Context context, LayoutInflater inflater, Resources resources) {

        View result = super.getView(suggestionItem, convertView, parent, context, inflater, resources);

        if(result instanceof TextView) {
            TextView view = (TextView) result;
            if (suggestionItem instanceof PhoneBookContacts) {
                // Only phone book contacts are recolored; other items keep the text color the base
                // builder left on the view.
                view.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
            return view;
        }
        TextView view = (TextView) result.findViewById(android.R.id.text1);
        boolean color = suggestionItem instanceof PhoneBookContacts;
        return result;
    }
}
