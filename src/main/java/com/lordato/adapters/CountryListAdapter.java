/*
 * Supplies country names to a list with a fast-scroll index. Each distinct uppercased first letter
 * becomes a section that jumps to the first country starting with that letter.
 */
package com.lordato.adapters;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.lordato.view.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CountryListAdapter extends ArrayAdapter<String> implements SectionIndexer {
    HashMap<String, Integer> mapIndex;
    String[] sections;
    List<String> countries;

    public CountryListAdapter(Context context, List<String> countries ) {
        super(context, R.layout.country_list_item, countries);

        this.countries = countries;
        mapIndex = new LinkedHashMap<String, Integer>();

        // The first country with a given first letter keeps its position. For example,
        // ["Chad", "Chile"] maps "C" to 0. An empty name makes substring throw.
        for (int x = 0; x < countries.size(); x++) {
            String key = countries.get(x).substring(0, 1);
            key = key.toUpperCase(Locale.US);

            if (!mapIndex.containsKey(key)) mapIndex.put(key, x);
        }

        Set<String> sectionLetters = mapIndex.keySet();

        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

        Log.d("sectionList", sectionList.toString());

        // Sections are sorted because the map keeps first-seen order. With ["Brazil", "Angola",
        // "Benin"], the map holds B to 0 and A to 1, and sections become ["A", "B"].
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];

        sectionList.toArray(sections);
    }

    @Override
    public int getPositionForSection(int section) {
        Log.d("section", String.valueOf(section));

        // Returns the first position stored for the section letter, so section 0 in the example
        // above gives 1. A section index outside the array throws.
        return mapIndex.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int sectionIndex) {
        Log.d("position", String.valueOf(sectionIndex));
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
