/*
 * Lets the user pick a place from autocomplete suggestions and returns it to the calling screen.
 * onCreate binds the header and views, then checkLocation decides whether to request a device fix
 * or reuse the saved default location. Once a UserLocationModel has been assigned, init builds the
 * suggestion adapter around it and wires the search box, list and buttons. Typing runs the
 * adapter's filter through MyTextWatcher, which shows the list only while there are results.
 * Picking a suggestion fetches its place details, stores both the suggestion and the detail model
 * in the shared map, and finishes with RESULT_OK.
 */
package com.lordato.view.location;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lordato.adapters.PlacesAutoCompleteAdapter;
import com.lordato.application.SharedInstance;
import com.lordato.data.controller.AutocompleteAPI;
import com.lordato.listener.PlaceAutoCompleteReceiverListener;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.UserLocationModel;
import com.lordato.utils.Log;
import com.lordato.utils.gpslocations.LocationChecker;
import com.lordato.view.R;
import com.lordato.view.base.BaseLocationActivity;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.util.ArrayList;

public class LocationSelectionActivity extends BaseLocationActivity {

    private AutoCompleteTextView autoCompView;

    private ListView listView;

    private ImageButton backImageBtn;

    private ImageButton rightImageBtn;

    private Button clearButton;

    /**
     * Centre used for suggestions, either the device fix from onLocationChanged or the saved
     * default location; init reads it when it builds the adapter, so each path into init assigns
     * it first.
     */
    private UserLocationModel userLocationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_selection);
        initView();
        checkLocation();

    }

    private void initView() {

        // Header views are looked up through the com.garlaren R class, while the screen's own
        // views use this module's R.
        backImageBtn = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        rightImageBtn = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        clearButton = (Button) findViewById(R.id.clear_button);
        listView = (ListView) findViewById(R.id.search_list);
        autoCompView = (AutoCompleteTextView) findViewById(R.id.autoComplete);
        // The right header button stays hidden here, although init still gives it a listener that
        // finishes the screen.
        rightImageBtn.setVisibility(View.INVISIBLE);
        TextView titleView = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        titleView.setText(R.string.location_title);
        // Hidden until the search box has text; afterTextChanged and the item-selected listener
        // toggle it afterwards.
        clearButton.setVisibility(View.INVISIBLE);
        backImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationSelectionActivity.this.finish();
            }
        });
    }

    /**
     * With location services on, a fresh fix is always requested. With them off, the default saved
     * under SEARCH_LOCATION_PREF_SAVED is used, and only when none is saved does it still ask for
     * a fix. The outcome arrives in onLocationChanged or onLocationFailed, and each of them calls
     * init.
     */
    private void checkLocation() {
        boolean locationEnabled = LocationChecker.isLocationEnabled(getBaseContext());
        if (locationEnabled) {
            getLocation();
        } else {
            userLocationModel = LocationChecker.getDefaultLocation(getBaseContext(), "SEARCH_LOCATION_PREF_SAVED");
            if (userLocationModel == null) {
                getLocation();
            } else {
                init();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any spinner left by a pending location or place-details request when the screen
        // leaves the foreground.
        dismissProgress();
    }

    private void init() {

        // The adapter is built from userLocationModel, so the value the field holds at this moment
        // is the one the suggestions use.
        PlacesAutoCompleteAdapter mAdapter = new PlacesAutoCompleteAdapter(this, R.id.item_code_list, userLocationModel, null);
        // Sets the auto complete's text changed listener, which invokes the adapter's filter
        if (autoCompView != null)
            autoCompView.addTextChangedListener(new MyTextWatcher(mAdapter));
        // The same adapter feeds both the list view and the watcher's filter, so filter results
        // appear in this list.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The spinner stays up until getPlaceDetails' callback or onError dismisses it.
                displayProgress();
                PlaceAutocompleteModel item = (PlaceAutocompleteModel) parent.getItemAtPosition(position);
                // The raw suggestion is shared right away, before the detail request; the detail
                // model is stored under a separate key only on success.
                SharedInstance.getInstance().getSharedHashMap().put("USER_CHECKIN_LOCATION", item);
                getPlaceDetails(item);
            }
        });

        autoCompView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                 clearButton.setVisibility(View.GONE);

            }
        });

        rightImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              LocationSelectionActivity.this.finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires afterTextChanged, which refilters on the empty
                // string and updates the list's visibility.
                autoCompView.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up the suggestion's place_id. On a non-null result, the suggestion's description, if
     * any, replaces the detail model's name, the model is put under USER_SELECTED_LOCATION_KEY,
     * and the screen closes with RESULT_OK. A null result or an error only dismisses the spinner,
     * leaving the user on the list to pick again.
     */
    public void getPlaceDetails(final PlaceAutocompleteModel item) {
        AutocompleteAPI.getPlaceDetails(getBaseContext(), item.getPlace_id(), false, new PlaceAutoCompleteReceiverListener() {
            @Override
            public void onDateReceived(GooglePlaceDetailModel placeLists, ArrayList<PlaceAutocompleteModel> defaultGooglePlaceListArrayList, String status) {
                dismissProgress();
                if (placeLists != null) {
                    if (item.getDescription() != null) {
                        placeLists.setName(item.getDescription());
                    }
                    SharedInstance.getInstance().getSharedHashMap().put("USER_SELECTED_LOCATION_KEY", placeLists);
                    setResult(RESULT_OK);
                    LocationSelectionActivity.this.finish();
                }

            }

            @Override
            public void onError() {
                dismissProgress();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onLocationChanged(Location location) {
        dismissProgress();
        // Builds a fresh model from the fix with only latitude and longitude set, then builds the
        // list around it.
        userLocationModel = new UserLocationModel();
        userLocationModel.setLatitude(location.getLatitude());
        userLocationModel.setLongitude(location.getLongitude());
        init();
    }

    @Override
    public void onLocationFailed(int type) {
        dismissProgress();
        // Falls back to the saved default, which is null when nothing was saved, and builds the
        // list anyway.
        userLocationModel = LocationChecker.getDefaultLocation(getBaseContext(), "SEARCH_LOCATION_PREF_SAVED");
        init();
    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        return Configurations.silentConfiguration(false);
    }

    /*
    * Filters place suggestions as the search text changes
    * */
    public class MyTextWatcher implements TextWatcher {

        private PlacesAutoCompleteAdapter lAdapter;

        public MyTextWatcher(PlacesAutoCompleteAdapter adapter) {
            this.lAdapter = adapter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            // Filters on the text as it was before this edit, lower-cased; afterTextChanged then
            // filters again on the new text.
            lAdapter.getFilter().filter(s.toString().toLowerCase(), new Filter.FilterListener() {

                @Override
                public void onFilterComplete(int count) {
                    Log.d("log", "result count:" + count);
                    // show the list view only when there are results
                    if (count == 0) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


            Log.d("onTextChanged length:", "text:" + s.toString() + "legnth:" + s.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button appears for any non-empty text and is removed (GONE, not INVISIBLE)
            // when the box is emptied.
            if (s.length() != 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            Log.d("text length:", "text:" + s.toString() + "legnth:" + s.length());
            // Input is lower-cased before filtering, so typing "Paris" sends "paris"; a result
            // count of 0 hides the list and any other count shows it.
            lAdapter.getFilter().filter(s.toString().toLowerCase(), new Filter.FilterListener() {

                @Override
                public void onFilterComplete(int count) {
                    Log.d("log", "result count:" + count);
                    // show the list view only when there are results
                    if (count == 0) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
