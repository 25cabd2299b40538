/*
 * Shows the user's saved search location inside a filter screen and lets them change it. Building
 * the view binds the widgets, then reads the location model stored under the
 * "SEARCH_LOCATION_PREF_SAVED" key and renders it as text plus an icon. Tapping the location field
 * opens LocationPreferenceActivity with that same key and request code 112. A successful result
 * re-reads the preference to refresh the display. When nothing is stored yet, a model titled
 * "actualLocation" is written so that later reads find one.
 */
package com.lordato.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.model.PopularLocationModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.R;
import com.lordato.view.location.LocationPreferenceActivity;
import com.lordato.view.salamevent.SalamEventsFilterActivity;

public class LocationFilterFragment extends BaseContainerFragment {

    private TextView mLocationEditText;
    private View mRootVew;
    private ImageView mLocationImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated first because init() and getPreferences() both look up child
        // views through mRootVew.
        mRootVew = inflater.inflate(R.layout.fragment_filter_location, container, false);
        init();
        // This must run after init(), since setSelectedText writes into the views that init()
        // assigns.
        getPreferences();
        return mRootVew;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        // The "where" heading is only swapped in when hosted by the events filter screen; other
        // hosts keep the layout's text.
        if (getActivity() instanceof SalamEventsFilterActivity) {
            TextView filterTextView = mRootVew.findViewById(R.id.group_name_text_view);
            filterTextView.setText(getContext().getResources().getString(R.string.ui_text_where));
        }

        mLocationEditText = mRootVew.findViewById(R.id.selected_location_edit_text);
        mLocationImageView = mRootVew.findViewById(R.id.currnt_image_view);
        mLocationEditText.setOnClickListener(clickListener);

    }

    public void getPreferences() {
        PopularLocationModel locationModel = null;
        try {
            locationModel = SharedPreferenceUserProfile.getSavedLocationPref(getContext(), "SEARCH_LOCATION_PREF_SAVED");
            if (locationModel != null) {
                String title = locationModel.getTitle();
                // A null title would throw inside this switch and be caught below, so the views
                // keep their layout text.
                switch (title) {
                    case "customLocation":
                        setSelectedText(null, locationModel.getName(), R.drawable.ic_location_black);
                        break;
                    case "actualLocation":
                        // The "actualLocation" entry shows a placeholder with a loading message,
                        // then stores a fresh model carrying only that title, replacing the saved
                        // one.
                        setSelectedText(getString(R.string.nearby_location_placeholder_text), getString(R.string.loading_data_message), R.drawable.ic_nearby_black_location);
                        PopularLocationModel actualLocationModel = new PopularLocationModel();
                        actualLocationModel.setTitle("actualLocation");
                        savedPref(getContext(), actualLocationModel);
                        break;
                    default:
                        setSelectedText(getString(R.string.popular_location_placeholder_text), locationModel.getTitle(), R.drawable.ic_location_black);
                        break;
                }
            } else {
                // With no saved entry, the nearby option is stored as the default, but the field
                // text is not updated on this pass.
                PopularLocationModel actualLocationModel = new PopularLocationModel();
                actualLocationModel.setTitle("actualLocation");
                savedPref(getContext(), actualLocationModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), LocationPreferenceActivity.class);
            intent.putExtra("LOCATION_PREF_INTENT", "SEARCH_LOCATION_PREF_SAVED");
            // Request code 112 must match the check in onActivityResult, or the field will not
            // refresh on return.
            startActivityForResult(intent, 112);
        }
    };


    private void setSelectedText(String text, String locationModel, int image) {
        String locationText;
        // For example, "Popular" and "Dubai" give "Popular - Dubai"; a null or empty prefix leaves
        // just "Dubai".
        if (!TextUtils.isEmpty(text)) {
            locationText = text + " - " + locationModel;
        } else {
            locationText = locationModel;
        }
        mLocationEditText.setText(locationText);
        mLocationImageView.setImageResource(image);

    }

    public void savedPref(Context context, PopularLocationModel model) {
        SharedPreferenceUserProfile.saveLocationPref(model, context, "SEARCH_LOCATION_PREF_SAVED");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results for other request codes, leave the current display
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 112) {
            getPreferences();
        }
    }

}
