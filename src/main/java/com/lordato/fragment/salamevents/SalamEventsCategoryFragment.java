/*
 * Shows one filter group of the salam events filter, WHAT or WHEN, selected by a category id
 * passed in the arguments. newInstance stores the id, and onCreate reads it and observes both
 * category lists from the view model. Each observer forwards a list to the binding only when it
 * matches this fragment's group. onCreateView then binds the request model, loads the group's
 * data, and sets the title and the selection mode.
 */
package com.lordato.fragment.salamevents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lordato.fragment.BaseFragment;
import com.lordato.view.R;
import com.lordato.view.databinding.SalamEventsCategoryBinding;
import com.lordato.viewmodels.salamevents.SalamEventsFilterViewModel;

public class SalamEventsCategoryFragment extends BaseFragment<SalamEventsCategoryBinding, SalamEventsFilterViewModel> {

    private static final String EVENTS_CATEGORIES_ID = "EVENTS_CATEGORIES_ID";
    /**
     * Stays 0 when no argument is given, which matches neither enum id, so nothing is loaded and
     * both observers ignore their lists.
     */
    private int categoryID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base onCreateView has produced the view, because it writes to dataBinding
        // and reads viewModel.
        setFragmentBindings();
        return view;
    }

    public static SalamEventsCategoryFragment newInstance(int categoryID) {
        SalamEventsCategoryFragment eventsCategoryFragment = new SalamEventsCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EVENTS_CATEGORIES_ID, categoryID);
        eventsCategoryFragment.setArguments(bundle);
        return eventsCategoryFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observers are registered before categoryID is read, which still works because each
        // lambda checks the field when data arrives, not when it is registered.
        addObserver();
        if (getArguments() != null && getArguments().containsKey(EVENTS_CATEGORIES_ID)) {
            categoryID = getArguments().getInt(EVENTS_CATEGORIES_ID);
        }
    }

    private void addObserver() {
        // A WHAT fragment and a WHEN fragment both observe both lists, and the id check lets each
        // take only its own group's list.
        viewModel.getFragmentWhatObservable().observe(this, eventsCategoryViewModelList -> {
            if (categoryID == SalamEventsCategoryEnum.WHAT.getId())
                dataBinding.setCategoryList(eventsCategoryViewModelList);
        });
        viewModel.getFragmentWhenObservable().observe(this, eventsCategoryViewModelList -> {
            if (categoryID == SalamEventsCategoryEnum.WHEN.getId())
                dataBinding.setCategoryList(eventsCategoryViewModelList);
        });
    }

    private void setFragmentBindings() {
        dataBinding.setSalamEventsRequestModel(viewModel.getSalamEventsRequestModel());
        dataBinding.setCategoryType(categoryID);
        // WHAT allows several selections at once, while WHEN allows only one.
        if (categoryID == SalamEventsCategoryEnum.WHAT.getId()) {
            viewModel.loadWhatData(getContext());
            dataBinding.setGroupTitle(getString(R.string.txt_what));
            dataBinding.setIsSingleSelection(false);
        } else if (categoryID == SalamEventsCategoryEnum.WHEN.getId()) {
            viewModel.loadWhenData(getContext());
            dataBinding.setGroupTitle(getString(R.string.txt_when));
            dataBinding.setIsSingleSelection(true);
        }
    }
}
