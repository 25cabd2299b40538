/*
 * Lets the user pick tags for an endorsement. It seeds a selection map, keyed by tag id, from the
 * list stored under "Intent_Endorsement_Selected_TAG_LIST" in the shared map. It shows a
 * searchable list backed by searchResults and draws each selected tag as a removable chip in a
 * PredicateLayout through getNewButtonWithRandomWidth. Typed queries filter new_tag_list into
 * searchResults, and when nothing matches, the add-new row appears so the query can become a tag
 * with id -1. Done writes the map's values back to the shared map and returns RESULT_OK, while
 * Cancel only finishes.
 */
package com.lordato.view.create_endorsement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lordato.adapters.CategoryTagListAdapter;
import com.lordato.application.SharedInstance;
import com.lordato.layouts.PredicateLayout;
import com.lordato.model.CategoryTagModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TagSelectionActivity extends BaseActivity {
    private PredicateLayout tagLayoutContainer;
    /**
     * Rows the list shows; the adapter is built over this same list object, so it is cleared and
     * refilled in place rather than reassigned, then notifyDataSetChanged is called.
     */
    ArrayList<CategoryTagModel> searchResults;
    private ArrayList<CategoryTagModel> userSelectedTagList;
    /**
     * Tags created on this screen or restored with id -1; this is the pool that searchResults
     * filters against.
     */
    private ArrayList<CategoryTagModel> new_tag_list;
    private SearchView searchView;
    private View addNewView;
    ListView tagListView;
    CategoryTagListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_tag);
        userSelectedTagList = new ArrayList<>();
        new_tag_list = new ArrayList<>();
        // The selection arrives through the app-wide shared map rather than intent extras; the
        // instanceof check leaves the list empty when the entry is missing or of another type.
        Object savedTags = SharedInstance.getInstance().getSharedHashMap().get("Intent_Endorsement_Selected_TAG_LIST");
        if (savedTags instanceof ArrayList)
            userSelectedTagList.addAll((ArrayList<CategoryTagModel>) savedTags);
        // Category_Id is read only when present, and a value of zero or below skips the cache
        // lookup, whose return value is not used here.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Category_Id")) {
            int categoryId = (int) getIntent().getExtras().get("Category_Id");
            if (categoryId > 0) {
                LocalCacheDataHandler.getCategoryById(this, categoryId);
            }
        }
        addNewView = findViewById(R.id.addNew);
        TextView title = (TextView) addNewView.findViewById(R.id.product_name);
        title.setText(R.string.add_tag_title);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        TextView done = (TextView) findViewById(R.id.done);
        // Working selection for the screen; a later entry with the same id replaces an earlier
        // one, so duplicate ids in the saved list collapse to one chip.
        HashMap<Integer, CategoryTagModel> userTagList = new HashMap<>();
        for (CategoryTagModel model : userSelectedTagList)
            userTagList.put(model.getCatTagId(), model);
        // new_tag_list is still empty here, so searchResults starts empty; restored tags with id
        // -1 are appended below.
        searchResults = new ArrayList<>(new_tag_list);
        searchView = findViewById(com.garlaren.lordato.view.R.id.searchView);
        searchView.setOnQueryTextListener(mOnQueryTextListener);
        searchView.setQueryHint(getResources().getString(R.string.add_tag_placeholder_title));
        searchView.setOnCloseListener(mOnCloseListner);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (null != searchEditText) {
            searchEditText.setOnTouchListener(mOnTouchListener);
        }
        searchView.setIconifiedByDefault(false);
        ScrollView scrollView = (ScrollView) findViewById(R.id.tag_scroll_view);
        tagLayoutContainer = findViewById(R.id.containerLayout);
        tagListView = findViewById(R.id.search_list);
        adapter = new CategoryTagListAdapter(this, R.layout.add_tag_layout, R.id.tag_name_text_view, searchResults, userTagList);
        tagListView.setAdapter(adapter);
        if (addNewView != null) {
            addNewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The trimmed query becomes the tag name, and id -1 is the same marker the
                    // restore loop uses to put such tags back into new_tag_list.
                    String val = searchView.getQuery().toString().trim();
                    CategoryTagModel categoryTag = new CategoryTagModel();
                    categoryTag.setCatTagId(-1);
                    categoryTag.setName(val);
                    // Clearing the query triggers the query listener with an empty string, which
                    // refills searchResults from new_tag_list before the new tag is added to that
                    // pool and to the adapter.
                    searchView.setQuery("", true);
                    new_tag_list.add(categoryTag);
                    adapter.add(categoryTag);
                    adapter.updateUserTagList(categoryTag, true);
                    scrollView.setVisibility(View.VISIBLE);
                    // No row view is passed, so this chip has no row marker to hide when it is
                    // removed.
                    getNewButtonWithRandomWidth(categoryTag, userTagList, null);
                    tagListView.setVisibility(View.VISIBLE);
                    addNewView.setVisibility(View.GONE);
                }
            });
        }
        if (userTagList.size() > 0) {
            ArrayList<CategoryTagModel> user_list = new ArrayList<>(userTagList.values());
            for (int i = 0; i < user_list.size(); i++) {
                CategoryTagModel model = user_list.get(i);
                // The row view is looked up by the adapter's item id for index i; getChildAt
                // returns null when no such child is laid out yet, and the chip is then drawn
                // without a linked row marker.
                int position = (int) adapter.getItemId(i);
                View view = tagListView.getChildAt(position);
                if (model.getName() != null) {
                    getNewButtonWithRandomWidth(model, userTagList, view);
                    // Tags with id -1 were created earlier in this flow, so they go back into both
                    // the searchable pool and the visible results.
                    if (model.getCatTagId() == -1) {
                        new_tag_list.add(model);
                        searchResults.add(model);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryTagModel model = adapter.getItem(position);
                // getChildAt indexes only the laid-out children, so the adapter position is offset
                // by the first visible one; e.g. position 12 with first visible 10 gives child 2.
                View view_scroll_tag= tagListView.getChildAt(position - tagListView.getFirstVisiblePosition());
                // Tags whose id is already in the map are ignored, so a second tap on a selected
                // row adds no second chip.
                if (model.getName() != null && !userTagList.containsKey(model.getCatTagId())) {
                    adapter.updateUserTagList(model, true);
                    scrollView.setVisibility(View.VISIBLE);
                    getNewButtonWithRandomWidth(model, userTagList, view_scroll_tag);
                    tagLayoutContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        // More than four restored tags start the scroll area at the 150dp height; otherwise the
        // hierarchy listener below adjusts it as chips come and go.
        if (userTagList.size() > 4) {
            Log.d("", "child added");
            scrollView.getLayoutParams().height = (int) Utils.convertDpToPixel(150, getApplicationContext());
            scrollView.invalidate();
        }
        tagLayoutContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                Log.d("", "scroll view height:" + scrollView.getHeight());
                // getHeight reflects the last layout pass, not the chip just added; once it passes
                // 90dp the box is fixed at 150dp and its content scrolls.
                if (scrollView.getHeight() > (int) Utils.convertDpToPixel(90, getApplicationContext())) {
                    Log.d("", "child added");
                    scrollView.getLayoutParams().height = (int) Utils.convertDpToPixel(150, getApplicationContext());
                    scrollView.invalidate();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                Log.d("", "scroll view height:" + scrollView.getHeight());
                // The box shrinks back to 90dp while it is shorter than 150dp, and the whole area
                // hides once the selection map is empty.
                if (scrollView.getHeight() < (int) Utils.convertDpToPixel(150, getApplicationContext())) {
                    Log.d("", "child removed");
                    scrollView.getLayoutParams().height = (int) Utils.convertDpToPixel(90, getApplicationContext());
                    scrollView.invalidate();
                }
                if (userTagList.size() == 0)
                    scrollView.setVisibility(View.GONE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the shared map untouched, so the caller keeps the selection it
                // passed in.
                Log.d("CategoryList", new_tag_list.size() + "");
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is the map's values in HashMap iteration order, not the order in
                // which tags were picked.
                userSelectedTagList = new ArrayList<>(userTagList.values());
                SharedInstance.getInstance().getSharedHashMap().put("Intent_Endorsement_Selected_TAG_LIST", userSelectedTagList);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
    /**
     * SearchView.onTouchListener
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            // Each touch keeps the field expanded; text is cleared only on ACTION_BUTTON_PRESS
            // with a non-empty query, and returning false lets the field handle the touch as
            // usual.
            searchView.setIconifiedByDefault(false);
            if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS && searchView.getQuery()
                    .length() > 0) {
                searchView.setQuery("", false);
            }
            return false;
        }
    };
    /**
     * SearchView.OnQueryTextListener
     */
    private final SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String txt) {
            // A non-blank query filters the pool; a blank one restores every created tag.
            if (!(txt.trim().equals((""))))
                searchResults(txt);
            else {
                searchResults.clear();
                searchResults.addAll(new_tag_list);
                adapter.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String txt) {
            // Submitting applies the same rule as typing, so pressing search leaves the results as
            // they were.
            if (!(txt.trim().equals((""))))
                searchResults(txt);
            else {
                searchResults.clear();
                searchResults.addAll(new_tag_list);
                adapter.notifyDataSetChanged();
            }
            return true;
        }
    };
    /**
     * SearchView.OnCloseListener
     */
    private final SearchView.OnCloseListener mOnCloseListner = new SearchView.OnCloseListener() {

        @Override
        public boolean onClose() {
            // Closing the search resets the results to the full pool and hides the add-new row.
            searchResults.clear();
            searchResults.addAll(new_tag_list);
            adapter.notifyDataSetChanged();
            addNewView.setVisibility(View.GONE);
            tagListView.setVisibility(View.VISIBLE);
            return true;
        }
    };

    /**
     * Rebuilds searchResults in place from new_tag_list, then switches between the list and the
     * add-new row. A tag matches when the lowercased, trimmed query is a prefix of its lowercased,
     * trimmed name or is contained in it; e.g. "ca" matches "cafe" as a prefix and "bobcat" by
     * contains.
     */
    private void searchResults(String txt) {

        txt = txt.toLowerCase().trim();
        CategoryTagModel tagModel;
        int txtLength = txt.length();
        searchResults.clear();
        String tagName;
        if (txtLength > 0) {

            for (int i = 0; i < new_tag_list.size(); i++) {
                tagName = new_tag_list.get(i).getName().toLowerCase().trim();
                // Names shorter than the query are skipped before substring is called, which keeps
                // the end index within the name.
                if (txtLength <= tagName.length())
                    if (txt.equalsIgnoreCase(tagName.substring(0, txtLength)) || tagName.contains(txt)) {
                        tagModel = new_tag_list.get(i);
                        searchResults.add(tagModel);
                    }
            }
        }
        // An empty result hides the list and offers the add-new row, whose click turns the current
        // query into a tag.
        if (searchResults.size() == 0) {
            tagListView.setVisibility(View.GONE);
            addNewView.setVisibility(View.VISIBLE);
        } else {
            tagListView.setVisibility(View.VISIBLE);
            addNewView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates a chip for the model, adds it to tagLayoutContainer with a margin_left_5 margin on
     * each side, and wires both the chip body and its cross button to remove it. When a list row
     * view is given, its ViewHolder's selection image is shown now and hidden again on removal.
     */
    private void getNewButtonWithRandomWidth(final CategoryTagModel model, final HashMap<Integer, CategoryTagModel> userTagList, View view) {
        final String text = model.getName();
        LayoutInflater layoutInflater = getLayoutInflater();
        final View tagLayout = layoutInflater.inflate(R.layout.tag_button_layout, null);
        ImageButton button = (ImageButton) tagLayout.findViewById(R.id.cross_image_button);
        TextView tag_text = tagLayout.findViewById(R.id.tag_text_view);
        // The name is padded with one space on each side inside the chip.
        tag_text.setText(String.valueOf(" " + text + " "));
        final ImageView iv;
        if (view != null) {
            CategoryTagListAdapter.ViewHolder viewHolder = (CategoryTagListAdapter.ViewHolder) view.getTag();
            iv = viewHolder.tagSelectedImageView;
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        } else
            iv = null;
        button.setVisibility(View.VISIBLE);
        // The model is stored as the view tag so the click handlers below can find which tag to
        // remove.
        tagLayout.setTag(model);
        tagLayout.setId(userTagList.size());
        tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal clears the adapter's selection flag, drops the id from the map, hides
                // the row marker and detaches the chip, which fires onChildViewRemoved to shrink
                // or hide the scroll area.
                CategoryTagModel categoryTagModel = (CategoryTagModel) view.getTag();
                adapter.updateUserTagList(categoryTagModel, false);
                userTagList.remove(categoryTagModel.getCatTagId());
                if (iv != null)
                    iv.setVisibility(View.GONE);
                ((PredicateLayout) tagLayout.getParent()).removeView(tagLayout);
            }
        });
        button.setTag(model);
        button.setId(userTagList.size());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cross button runs the same removal as a tap on the chip body.
                CategoryTagModel categoryTagModel = (CategoryTagModel) view.getTag();
                adapter.updateUserTagList(categoryTagModel, false);
                userTagList.remove(categoryTagModel.getCatTagId());
                if (iv != null)
                    iv.setVisibility(View.GONE);
                ((PredicateLayout) tagLayout.getParent()).removeView(tagLayout);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_left_5), (int) getResources().getDimension(R.dimen.margin_left_5),
                (int) getResources().getDimension(R.dimen.margin_left_5), (int) getResources().getDimension(R.dimen.margin_left_5));
        // Adding the chip fires onChildViewAdded, which may grow the scroll area to 150dp.
        tagLayoutContainer.addView(tagLayout, layoutParams);
    }
}
