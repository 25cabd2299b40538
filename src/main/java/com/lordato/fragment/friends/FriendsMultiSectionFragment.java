/*
 * Builds a screen from two child fragments stacked in one vertical layout: a
 * FriendsListingFragment of type 2 under the friend-requests title, followed by a
 * ConnectFriendsFragment. Each child gets a FrameLayout container with a generated view id, and
 * these ids are saved in onSaveInstanceState and read back in onCreateView, so containers made
 * after recreation carry the same ids as before.
 */
package com.lordato.fragment.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lordato.model.FriendsRequestModel;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsMultiSectionFragment extends Fragment {

    private View rootView;
    private LinearLayout fragmentLayout;

    public FriendsMultiSectionFragment() {
        // Required empty public constructor
    }

    public static FriendsMultiSectionFragment newInstance() {
        FriendsMultiSectionFragment fragment = new FriendsMultiSectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_friends_multi_section, container, false);
        // Ids are read from the saved state only while the fields are still 0, so an instance that
        // kept its fields uses its own ids.
        if (savedInstanceState != null && containerId1 == 0) {
            containerId1 = savedInstanceState.getInt(KEY_CONTAINER_ID_1);
            containerId2 = savedInstanceState.getInt(KEY_CONTAINER_ID_2);
        }
        createSectionInstance();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID_1, containerId1);
        outState.putInt(KEY_CONTAINER_ID_2, containerId2);
    }

    private static final String KEY_CONTAINER_ID_1 = "container_id_1";
    private static final String KEY_CONTAINER_ID_2 = "container_id_2";
    private int containerId1;
    private int containerId2;

    private boolean isViewShown = false;

    private void createSectionInstance() {
        List<FriendsRequestModel> dataList = new ArrayList<FriendsRequestModel>();
        dataList.add(new FriendsRequestModel(getString(R.string.friends_requests_text), 2));
        dataList.add(new FriendsRequestModel(getString(R.string.suggest_friends_text), 4));
        fragmentLayout = (LinearLayout) rootView.findViewById(com.garlaren.lordato.view.R.id.parent_layout);
        // Clearing first means a second onCreateView does not stack extra containers on the old
        // ones.
        fragmentLayout.removeAllViews();
        FrameLayout frameLayout1 = (FrameLayout) getLayoutInflater().inflate(R.layout.fragment_inflator_layout, null, false);
        FrameLayout.LayoutParams buttonLayoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // New ids are made only when one is missing, keeping the container ids stable across view
        // recreation.
        if (containerId1 == 0 || containerId2 == 0) {
            containerId1 = View.generateViewId();
            containerId2 = View.generateViewId();
        }
        frameLayout1.setId(containerId1);
        frameLayout1.setLayoutParams(buttonLayoutParam);

        FrameLayout frameLayout2 = (FrameLayout) getLayoutInflater().inflate(R.layout.fragment_inflator_layout, null, false);
        frameLayout2.setId(containerId2);
        fragmentLayout.addView(frameLayout1);
        fragmentLayout.addView(frameLayout2);
        // replace rather than add, so a container already holding a restored child gets a single
        // fresh fragment; each commit runs later, not at once.
        getChildFragmentManager().beginTransaction().replace(frameLayout1.getId(), FriendsListingFragment.newInstance(dataList.get(0))).commit();
        getChildFragmentManager().beginTransaction().replace(frameLayout2.getId(), ConnectFriendsFragment.newInstance()).commit();
    }

}
