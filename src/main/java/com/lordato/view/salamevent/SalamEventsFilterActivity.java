/*
 * Lets the user edit the events listing's request model and returns it as the activity result. On
 * first creation it stores the model from the launching intent in the view model and adds two
 * category fragments, What and When, into the layout's two containers. Reset hands off to the view
 * model, and Done returns the view model's model under the key the listing reads back.
 */
package com.lordato.view.salamevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.fragment.salamevents.SalamEventsCategoryEnum;
import com.lordato.fragment.salamevents.SalamEventsCategoryFragment;
import com.lordato.view.base.AppBarBaseActivity;
import com.lordato.view.databinding.ActivitySalamEventsFilterBinding;
import com.lordato.viewmodels.salamevents.SalamEventsFilterViewModel;

public class SalamEventsFilterActivity extends AppBarBaseActivity<ActivitySalamEventsFilterBinding, SalamEventsFilterViewModel> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, since the fragment manager restores the added fragments itself
        // and adding them again would stack duplicates in each container.
        if (savedInstanceState == null) {
            viewModel.setSalamEventsRequestModel((SalamEventsRequestModel) getIntent().getParcelableExtra(SalamEventsListingActivity.SALAM_EVENTS_FILTER_REQUEST_MODEL));

            addWhatFragment();
            addWhenFragment();
        }
    }

    @Override
    public Class<SalamEventsFilterViewModel> getViewModel() {
        return SalamEventsFilterViewModel.class;
    }

    @Override
    public Class<ActivitySalamEventsFilterBinding> getViewDatabinding() {
        return ActivitySalamEventsFilterBinding.class;
    }

    @Override
    public void notifyViewOnErrorResponse(String errorResponse) {

    }

    @Override
    protected void handleSharedElementTransition() {

    }

    private void addWhatFragment() {
        SalamEventsCategoryFragment whatFragment = SalamEventsCategoryFragment.newInstance(SalamEventsCategoryEnum.WHAT.getId());
        LinearLayout llWhat = dataBinding.filterView.llWhat;
        // The fragment is placed by the container's view id, so each LinearLayout must have an id
        // in the layout.
        getSupportFragmentManager().beginTransaction().add(llWhat.getId(), whatFragment).commit();
    }

    private void addWhenFragment() {
        // Same as the What fragment, but built with the WHEN category id and placed in the When
        // container.
        SalamEventsCategoryFragment whatFragment = SalamEventsCategoryFragment.newInstance(SalamEventsCategoryEnum.WHEN.getId());
        LinearLayout llWhen = dataBinding.filterView.llWhen;
        getSupportFragmentManager().beginTransaction().add(llWhen.getId(), whatFragment).commit();
    }

    public void onReset(View view) {
        viewModel.resetFilters();
    }

    /**
     * The result carries RESULT_OK, which the listing's onActivityResult requires before it reads
     * the model from this key.
     */
    public void onDone(View view) {
        Intent intent = new Intent();
        intent.putExtra(SalamEventsListingActivity.SALAM_EVENTS_FILTER_REQUEST_MODEL, viewModel.getSalamEventsRequestModel());
        setResult(RESULT_OK,intent);
        finish();
    }
}
