/*
 * Shows the restaurant filter screen as a vertical stack of fragments, each placed in its own
 * inflated container inside mGroupLinearLayout. A location section comes first, then one
 * RestaurantFilterFragment for each FilterGroupModel read from the local cache. The reset and done
 * buttons go through a shared RestaurantFilterViewModel, and reset also asks every group fragment
 * to redraw. The isChanged flag records whether reset, done or a successful child result happened,
 * and finish() turns it into RESULT_OK; the back button, the done button and system back all end
 * in finish().
 */
package com.lordato.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.lordato.fragment.ResFilterLocationFragment;
import com.lordato.fragment.RestaurantFilterFragment;
import com.lordato.fragment.RestaurantFilterViewModel;
import com.lordato.model.FilterGroupModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;

import java.util.ArrayList;

public class RestaurantFilterActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton mBackButton;
    private TextView mTitleTextView;
    private LinearLayout mGroupLinearLayout;
    private TextView mFilerResetTextView;
    private TextView mFilterDoneTextView;
    private ArrayList<FilterGroupModel> mArrayList;
    /**
     * Holds only the group fragments, not the location fragment, so resetFilter never redraws the
     * location section.
     */
    private ArrayList<RestaurantFilterFragment> mfragmentList;
    private ResFilterLocationFragment mLocationFragment;
    private RestaurantFilterViewModel mViewModel;
    /**
     * Set by reset, done or any RESULT_OK in onActivityResult and never cleared, so pressing reset
     * and then back still reports RESULT_OK.
     */
    private boolean isChanged = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the old fragments into containers whose ids
        // came from View.generateViewId() and are not in the new layout, so all of them are
        // removed synchronously with commitNow before loadData adds fresh ones.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                transaction.remove(fragment);
            }
            transaction.commitNow();
        }
        // Scoped to this activity, so the same instance survives configuration changes.
        mViewModel = ViewModelProviders.of(this).get(RestaurantFilterViewModel.class);
        setContentView(R.layout.activity_restaurant_filter);
        init();
        loadData();
    }

    private void init() {
        mBackButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        mTitleTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        mGroupLinearLayout = findViewById(R.id.group_linear_layout);
        mFilerResetTextView = findViewById(R.id.reset_text_view);
        mFilterDoneTextView = findViewById(R.id.done_text_view);
        mFilerResetTextView.setOnClickListener(this);
        mFilterDoneTextView.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mTitleTextView.setText(R.string.restaurant_filter_titles);
    }

    private void loadData() {
        mArrayList = new ArrayList<>();
        mfragmentList = new ArrayList<>();
        // The cache may return null, which the check below handles; mfragmentList must already
        // exist before addGroupSections appends to it.
        mArrayList = LocalCacheDataHandler.getRestaurantFilterList(getBaseContext());
        // Added before the groups, so the location section sits at the top of the stack.
        addLocationFragment();
        if (mArrayList != null && !mArrayList.isEmpty()) {
            for (FilterGroupModel groupModel : mArrayList) {
                addGroupSections(groupModel);
            }
        }
    }

    private void addLocationFragment() {
        mLocationFragment = new ResFilterLocationFragment();
        LinearLayout parentLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.filter_group_section_layout, null);
        // Each container gets a fresh generated id so the transaction can target it; the commit is
        // asynchronous, and the container is added to the hierarchy on the next line, before the
        // fragment is attached.
        parentLinearLayout.setId(View.generateViewId());
        getSupportFragmentManager().beginTransaction().add(parentLinearLayout.getId(), mLocationFragment).commit();
        mGroupLinearLayout.addView(parentLinearLayout);
    }

    private void addGroupSections(FilterGroupModel groupModel) {
        RestaurantFilterFragment filterFragment = RestaurantFilterFragment.newInstance(groupModel);
        LinearLayout parentLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.filter_group_section_layout, null);
        parentLinearLayout.setId(View.generateViewId());
        mfragmentList.add(filterFragment);
        getSupportFragmentManager().beginTransaction().add(parentLinearLayout.getId(), filterFragment).commit();
        mGroupLinearLayout.addView(parentLinearLayout);
    }

    @Override
    public void onClick(View v) {
        if (mFilerResetTextView.getId() == v.getId()) {
            // Reset counts as a change even though the user stays on the screen.
            isChanged = true;
            mViewModel.resetFilterState();
            resetFilter();
        } else if (mFilterDoneTextView.getId() == v.getId()) {
            isChanged = true;
            // The state is saved before finish() reports RESULT_OK.
            mViewModel.saveFilterState();
            finish();
        } else if (mBackButton.getId() == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity-level result is forwarded by hand to the location fragment; a RESULT_OK for
        // any request code then marks the filter as changed.
        if (mLocationFragment != null){
            mLocationFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            isChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // With no change nothing is set, so the caller gets the default RESULT_CANCELED.
        if (isChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void resetFilter() {
        for (RestaurantFilterFragment filterFragment : mfragmentList) {
            filterFragment.resetView();
        }
    }
}
