/*
 * Shows one filter group as a row of tappable cards and keeps each card's look in step with the
 * filter state held by an activity-scoped RestaurantFilterViewModel, so every fragment of the same
 * activity reads and edits one shared request. onCreate takes the group model from the arguments,
 * then onCreateView finds the views and calls loadData, which fills the group's entries through
 * the view model and builds one card per entry. Each card stores its selected flag as a Boolean
 * view tag. A tap flips that tag and the card colour, then asks the view model to toggle the
 * matching field. resetView clears the cards and rebuilds them from the current state.
 */
package com.lordato.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.lordato.layouts.PredicateLayout;
import com.lordato.layouts.SPRatingBarView;
import com.lordato.model.FilterGroupModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.R;

import java.util.ArrayList;

public class RestaurantFilterFragment extends BaseContainerFragment {

    /**
     * Bundle key under which newInstance stores the serialized group model and onCreate reads it
     * back.
     */
    private static final String ARG_FILTER_ID = "ARG_FILTER_ID";
    private PredicateLayout mPredicateLayout;
    private View mRootView;
    private TextView mTitleTextView;
    private FilterGroupModel mFilterGroupModel;
    private RestaurantFilterViewModel mViewModel;
    /**
     * Child cards built under the halal entry, kept so updateChildViews can recolour them all when
     * the halal card is tapped; addGroupSections replaces the list on each build.
     */
    private ArrayList<CardView> barometerChildView = new ArrayList<>();

    /**
     * Passes the model through the arguments Bundle, so it can be read again in onCreate when the
     * fragment is recreated.
     */
    public static RestaurantFilterFragment newInstance(FilterGroupModel model) {
        RestaurantFilterFragment fragment = new RestaurantFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FILTER_ID, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity rather than the fragment, so all filter fragments of one activity
        // share a single filter state.
        mViewModel = ViewModelProviders.of(getActivity()).get(RestaurantFilterViewModel.class);
        if (getArguments() != null && getArguments().containsKey(ARG_FILTER_ID)) {
            // If the key is missing, mFilterGroupModel stays null and loadData will fail when it
            // reads the filter id, so this fragment must be created through newInstance.
            mFilterGroupModel = (FilterGroupModel) getArguments().getSerializable(ARG_FILTER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.restaurant_filter_fragment, container, false);
        // init must run before loadData, because loadData writes into the title view and the
        // predicate layout that init looks up.
        init();
        loadData();
        return mRootView;
    }

    private void init() {
        mTitleTextView = mRootView.findViewById(R.id.group_name_text_view);
        mPredicateLayout = mRootView.findViewById(R.id.group_predicate_layout);
    }

    private void loadData() {
        // getFilterById fills the group list from resources and returns the same model object, so
        // the stored model now holds the entries that addGroupSections loops over.
        mFilterGroupModel = mViewModel.getFilterById(getContext(), mFilterGroupModel, mFilterGroupModel.getFilterId());
        mTitleTextView.setText(mFilterGroupModel.getName());

        addGroupSections(mFilterGroupModel);

    }

    /**
     * Builds one card per entry in the group list, in list order, each coloured by whether the
     * view model reports it as selected. Groups 7 and 3 get extra rows as handled below.
     */
    private void addGroupSections(FilterGroupModel mFilterGroupModel) {
        barometerChildView = new ArrayList<>();
        for (String name : mFilterGroupModel.getGroupList()) {
            // Inflated without a parent so the row is not attached here. It is added to the
            // predicate layout explicitly on the next lines.
            final CardView subGroupLayout = (CardView) getLayoutInflater().inflate(R.layout.restaurant_filter_row_layout, null);
            final TextView textView = subGroupLayout.findViewById(R.id.filter_name);
            final TextView ratingTextView = subGroupLayout.findViewById(R.id.rating_plus_text_view);
            final SPRatingBarView ratingBar = subGroupLayout.findViewById(R.id.rating_bar);
            textView.setText(name);

            mPredicateLayout.addView(subGroupLayout);
            if (mViewModel.isFilterSelected(getContext(), mFilterGroupModel.getFilterId(), mFilterGroupModel, name)) {
                // The Boolean tag is the card's own record of selection. The click handlers and
                // the casts to boolean below depend on it being set before any tap.
                subGroupLayout.setTag(true);
                subGroupLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

            } else {
                subGroupLayout.setTag(false);
                subGroupLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_200));
            }
            textView.setSelected((boolean) subGroupLayout.getTag());
            // For group 7 the entry names are parsed as integers by setRatingBar, so every name in
            // that group's resource array must be numeric.
            if (mFilterGroupModel.getFilterId() == 7) {
                setRatingBar(ratingBar, name, subGroupLayout, ratingTextView);
            } else if (mFilterGroupModel.getFilterId() == 3 && name.equals(getString(R.string.halal_filter_name))) {
                // The barometer child cards are added right after the halal card, so they appear
                // next to it in the layout.
                addBarometerRow(subGroupLayout, textView, mFilterGroupModel);
            }


            // Names shorter than four characters, for example "1" or "Bar", get horizontal padding
            // on both sides.
            if (name.length() < 4) {
                textView.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_left_5), 0, getResources().getDimensionPixelSize(R.dimen.margin_left_5), 0);
            }

            subGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flip the tag first and colour the card from it, then tell the view model.
                    // The view model toggles its own field on its own, so the two stay in step
                    // only while the tag started out matching isFilterSelected.
                    if (!(boolean) v.getTag()) {
                        v.setTag(true);
                        subGroupLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    } else {
                        v.setTag(false);
                        subGroupLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_200));
                    }
                    textView.setSelected((boolean) v.getTag());
                    ratingTextView.setSelected((boolean) v.getTag());
                    mViewModel.addToFilterModel(getContext(), mFilterGroupModel.getFilterId(), mFilterGroupModel, name);
                    if (mFilterGroupModel.getFilterId() == 3 && name.equals(getString(R.string.halal_filter_name))) {
                        // Pushes the halal card's new state to every barometer child card, in line
                        // with addToFilterModel filling or clearing the whole barometer list for
                        // this entry.
                        updateChildViews((boolean) subGroupLayout.getTag());
                    }
                    if (mFilterGroupModel.getFilterId() == 7) {
                        setRatingBar(ratingBar, name, subGroupLayout, ratingTextView);
                    }
                }
            });

        }
    }

    /**
     * Shows the rating bar and draws it with as many units as the entry's number, highlighted when
     * the card is selected. For name "3", the plus text is shown and the bar is drawn with 3. For
     * "5", the plus text stays hidden.
     */
    private void setRatingBar(SPRatingBarView ratingBar, String name, View subGroupLayout, TextView ratingTextView) {
        ratingBar.setVisibility(View.VISIBLE);
        if (Integer.parseInt(name) < 5) {
            ratingTextView.setVisibility(View.VISIBLE);
        }
        ratingTextView.setSelected((boolean) subGroupLayout.getTag());
        if ((boolean) subGroupLayout.getTag()) {
            ratingBar.restaurantfilterView(Integer.parseInt(name), true);
        } else {
            ratingBar.restaurantfilterView(Integer.parseInt(name), false);
        }
    }

    private void addBarometerRow(final CardView halalView, final TextView halalTextView, final FilterGroupModel mFilterGroupModel) {

        // One card for each barometer entry cached under parent id 2, the same list that
        // addToFilterModel uses when the halal entry is switched on.
        for (final HalalBarometerModel model : LocalCacheDataHandler.getBarometerListByParentId(getContext(), 2)) {
            final CardView subGroupLayout = (CardView) getLayoutInflater().inflate(R.layout.restaurant_filter_row_layout, null);
            final TextView textView = subGroupLayout.findViewById(R.id.filter_name);
            textView.setText(model.getName());
            if (mViewModel.isSubBarometerSelected(model.getBarometerId())) {
                subGroupLayout.setTag(true);
                subGroupLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            } else {
                subGroupLayout.setTag(false);
                subGroupLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_200));
            }
            textView.setSelected((boolean) subGroupLayout.getTag());
            subGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(boolean) v.getTag()) {
                        v.setTag(true);
                        subGroupLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    } else {
                        v.setTag(false);
                        subGroupLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_200));
                    }
                    textView.setSelected((boolean) v.getTag());
                    // The view model toggles this id and sets halal to whether any barometer id is
                    // left. The halal card is then recoloured from that flag: turning off the last
                    // selected child also turns off the halal card.
                    mViewModel.updateBarometerModel(model.getBarometerId());
                    if (mViewModel.getRequestFilter().isHalal()) {
                        halalView.setTag(true);
                        halalView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        halalTextView.setSelected((boolean) halalView.getTag());
                    } else {
                        halalView.setTag(false);
                        halalView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_200));
                        halalTextView.setSelected((boolean) halalView.getTag());
                    }

                }
            });
            barometerChildView.add(subGroupLayout);
            mPredicateLayout.addView(subGroupLayout);
        }
    }

    /**
     * Forces every barometer child card to the given state without calling the view model, because
     * the barometer list was already filled or cleared by addToFilterModel.
     */
    private void updateChildViews(boolean tag) {
        for (CardView cardView : barometerChildView) {
            TextView textView = cardView.findViewById(R.id.filter_name);
            if (tag) {
                cardView.setTag(true);
                cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            } else {
                cardView.setTag(false);
                cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_200));
            }
            textView.setSelected((boolean) cardView.getTag());
        }
    }

    /**
     * Removes all cards first, so loadData does not add a second set next to the old one.
     */
    public void resetView() {
        mPredicateLayout.removeAllViews();
        loadData();
    }
}
