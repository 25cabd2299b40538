/*
 * Shows the details of one place, read from shared static fields in Globel_Endorsement: either a
 * place object with endorsements and a property list (addPlaceObject) or a nearby-search result
 * (nearbyMosqueModel), with the place object taking priority. onCreate picks the source, binds the
 * views and asks for the map asynchronously. For a place object, setEndorsementTabs fills the
 * barometer, address, phone, website, coordinates, opening hours, info and menu rows and tags.
 * When the map is ready it draws a marker and circle at the coordinates. Clicks go through onClick
 * to navigation, the web view or the dialer, and finish clears the shared fields.
 */
package com.lordato.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lordato.layouts.PredicateLayout;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.PlaceAutocompleteModel;
import com.lordato.model.PlaceDetailsModel;
import com.lordato.model.PlaceObjectModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.location.LiveMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlaceSubDetailActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Assigned only in onMapReady; updateMap draws on it, and updateMap runs from the map callback
     * or the permission result.
     */
    private GoogleMap			mMap;
    
    /**
     * Boxed so that null means the place has no coordinates. Filled from the nearby model in
     * onCreate, or from the Latitude and Longitude properties in setEndorsementTabs; a null
     * latitude hides the directions link.
     */
    private Double				latitude, longitude;

    private ImageView			barometerIV;
    
    /**
     * Copied from Globel_Endorsement.addPlaceObject; when it is non-null it wins over the
     * nearby-search model.
     */
    private PlaceObjectModel	placeDetailModel;
    
    TextView					placeNameTextView, placeAddressTextView, phoneNoTextView, placeSiteTextView,
                                headerPlaceName, baromterTV;
    
    TextView					getDirectionsTextView;
    
    LatLng						latLng_location;
    
    /**
     * Stays null unless a WebSite property has a value; the end of setEndorsementTabs uses it to
     * choose between making the site view clickable and hiding it.
     */
    String						webSiteUrl	= null;
    
    /**
     * Raw opening-hours value; brackets are stripped before it is split into one row per day.
     */
    private String				openingHours;
    
    /**
     * Nearby-search result, read only when there is no place object.
     */
    PlaceAutocompleteModel		model;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_sub_detail);
        
        // A place object takes priority; the nearby model is consulted only when it is null, and
        // its coordinates are read straight from its geometry.
        placeDetailModel = Globel_Endorsement.addPlaceObject;
        if (placeDetailModel == null)
        {
            model = Globel_Endorsement.nearbyMosqueModel;
            if (model != null)
            {
                latitude = model.getGeometry().getLocation().getLat();
                longitude = model.getGeometry().getLocation().getLng();
                
                placeName = model.getName();
            } else
            {
                // With neither source set the activity closes before any view is bound; the
                // overridden finish also clears the shared fields.
                finish();
                return;
            }
        } else
        {
            placeName = placeDetailModel.getName();
        }
        
        placeNameTextView = (TextView) findViewById(R.id.place_name_detail_info);
        placeAddressTextView = (TextView) findViewById(R.id.address_text_view);
        phoneNoTextView = (TextView) findViewById(R.id.phone_no_text_view);
        placeSiteTextView = (TextView) findViewById(R.id.web_link_text_view);
        // The header views come from the R class of a different package than the rest of the
        // layout ids.
        headerPlaceName = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        barometerIV = (ImageView) findViewById(R.id.barometer_icon);
        baromterTV = (TextView) findViewById(R.id.barometer_value);
        
        ImageButton rightBtn = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        // The button is hidden but still wired. If shown, it closes this screen and opens the
        // dashboard with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing
        // dashboard instance.
        rightBtn.setVisibility(View.INVISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
                Intent addPost = new Intent(PlaceSubDetailActivity.this, DashboardTabFragmentActivity.class);
                addPost.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(addPost);
            }
        });
        getDirectionsTextView = (TextView) findViewById(R.id.get_directions_text_view);
        
        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        // The map arrives in a callback. For a place object, latitude is only set by
        // setEndorsementTabs, so the null check inside depends on that parsing having run first.
        mapFragment.getMapAsync(new OnMapReadyCallback()
        {
            
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                mMap = googleMap;
                mMap.setIndoorEnabled(false);
                // Without a latitude there is no map content and the directions link is removed.
                if (latitude != null)
                {
                    // requestForLocationPermission draws the marker and a 10 km circle through
                    // updateMap.
                    latLng_location = new LatLng(latitude, longitude);
                    requestForLocationPermission();
                    
                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
                    {
                        
                        @Override
                        public void onMapClick(LatLng arg0)
                        {
                            if (latitude != null)
                            {
                                // Opens the full map with the name and coordinates under the keys
                                // locationName, lat and lng.
                                Intent intent = new Intent(PlaceSubDetailActivity.this, LiveMap.class);
                                intent.putExtra("locationName", placeName);
                                intent.putExtra("lat", latitude);
                                intent.putExtra("lng", longitude);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        }
                    });
                    // For a place object, the directions click is wired here, and only when
                    // coordinates exist.
                    getDirectionsTextView.setOnClickListener(PlaceSubDetailActivity.this);
                    
                } else
                {
                    getDirectionsTextView.setVisibility(View.GONE);
                }
            }
        });
        
        // The nearby-search path has no property list, so it shows only the name and vicinity and
        // hides the phone and website views.
        if (placeDetailModel != null)
            setEndorsementTabs(placeDetailModel);
        else
        {
            headerPlaceName.setText(placeName);
            placeNameTextView.setText(placeName);
            placeAddressTextView.setText(model.getVicinity());
            placeSiteTextView.setVisibility(View.GONE);
            phoneNoTextView.setVisibility(View.GONE);
            // In the nearby path the directions listener is set here, whether or not the map
            // callback has run.
            getDirectionsTextView.setOnClickListener(PlaceSubDetailActivity.this);
        }
        
        // The view is cast to ImageButton but held as ImageView; the null check skips wiring when
        // the layout lacks the button.
        ImageView leftBtn = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        if (leftBtn != null)
            leftBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clears end_obj and the nearby model before closing; finish itself then
                    // clears addPlaceObject and the nearby model again.
                    Globel_Endorsement.end_obj = null;
                    Globel_Endorsement.nearbyMosqueModel = null;
                    PlaceSubDetailActivity.this.finish();
                }
            });
    }
    
    /**
     * Every way out of this screen goes through here, including the early exit in onCreate and
     * both header buttons, so the shared place data never outlives the screen.
     */
    @Override
    public void finish()
    {
        super.finish();
        Globel_Endorsement.addPlaceObject = null;
        Globel_Endorsement.nearbyMosqueModel = null;
    }
    
    /**
     * Display name used for the header, the marker title and the LiveMap extra.
     */
    String placeName;
    
    /**
     * Fills the detail sections from a place object. It sets the barometer first and then walks
     * the property list once. Address, phone, website, coordinates and hours are applied or stored
     * at once, and ten keys are collected for the info and menu rows. Those rows, the tags and the
     * website click are added after the loop. The caller only passes a non-null place, which the
     * name lines after the barometer rely on.
     */
    private void setEndorsementTabs(PlaceObjectModel selectedPlce)
    {
        
        // The barometer needs all of these: an endorsement count string that parses as an int
        // greater than zero, a non-empty endorsement list, and a country whose showBarometer flag
        // is set. In every other case the section is hidden.
        if (selectedPlce != null && Integer.parseInt(selectedPlce.getEndorsementCount()) > 0 && selectedPlce.getObject_Endorsement() != null && selectedPlce.getObject_Endorsement().size() > 0)
        {
            if (selectedPlce.getCountry() != null && selectedPlce.getCountry().getShowBarometer())
            {
                // The barometer image is computed from the first endorsement only and is set only
                // when its image id is non-zero.
                EndorsementListingModel selected_listing_obj = (EndorsementListingModel) selectedPlce.getObject_Endorsement().get(0);
                
                HalalBarometerModel hm = selected_listing_obj.getObject().calculateBarometer(this);
                if (hm != null && hm.getImageId() != 0)
                {
                    barometerIV.setImageResource(hm.getImageId());
                }
                
                if (selectedPlce.getBarometerRating() != null)
                {
                    // Three phrases are joined, each picked by whether a count is above zero. For
                    // example, halal 2, alcohol 0 and pork 0 gives server_halal +
                    // not_server_alchohol + not_server_pork, with line breaks removed.
                    String barometerText = "";
                    if (selectedPlce.getBarometerRating().getHalalCount() > 0)
                        barometerText += getResources().getString(R.string.server_halal);
                    else
                        barometerText += getResources().getString(R.string.not_server_halal);
                    
                    if (selectedPlce.getBarometerRating().getAlcoholCount() > 0)
                        barometerText += getResources().getString(R.string.server_alchohol);
                    else
                        barometerText += getResources().getString(R.string.not_server_alchohol);
                    
                    if (selectedPlce.getBarometerRating().getPorkCount() > 0)
                        barometerText += getResources().getString(R.string.server_pork);
                    else
                        barometerText += getResources().getString(R.string.not_server_pork);
                    
                    baromterTV.setText(barometerText.replace("\n", ""));
                }
                
                findViewById(R.id.barometer_layout).setVisibility(View.VISIBLE);
                
            } else
                findViewById(R.id.barometer_layout).setVisibility(View.GONE);
        } else
            findViewById(R.id.barometer_layout).setVisibility(View.GONE);
        headerPlaceName.setText(String.format("%s", selectedPlce.getName()));
        placeNameTextView.setText(String.format("%s", selectedPlce.getName()));
        // Holds the ten row keys. A key that appears twice keeps its last value, as do the
        // coordinate and hours properties below.
        Map<String, String> map = new HashMap<String, String>();
        for (PlaceDetailsModel detailModel : selectedPlce.getObject_Value())
        {
            
            // A string switch on a null name throws NullPointerException, so every property needs
            // a category name.
            String key = detailModel.getCategory_Prop().getName();
            switch (key)
            {
                case "ForGroups":
                case "TableService":
                case "TakeAway":
                case "Comments":
                case "Zip":
                case "City":
                case "Seats":
                case "CategoryOptions":
                case "PrayerRoom":
                case "HomeDelivery":
                {
                    // shown later as rows of the info and menu sections
                    map.put(key, detailModel.getValue());
                    break;
                }
                case "Address":
                {
                    // A null address hides the address view rather than showing empty text.
                    if (detailModel.getValue() != null)
                        placeAddressTextView.setText(String.format("%s", detailModel.getValue()));
                    else
                        placeAddressTextView.setVisibility(View.GONE);
                    break;
                }
                case "Phone No":
                {
                    // The phone view becomes visible and clickable only for a non-null value;
                    // otherwise it keeps its layout visibility.
                    if (detailModel.getValue() != null)
                    {
                        phoneNoTextView.setText("" + detailModel.getValue());
                        phoneNoTextView.setOnClickListener(this);
                        phoneNoTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "WebSite":
                {
                    placeSiteTextView.setClickable(true);
                    placeSiteTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    if (detailModel.getValue() != null)
                    {
                        webSiteUrl = detailModel.getValue();
                    } else
                    {
                        placeSiteTextView.setVisibility(View.GONE);
                    }
                    
                    break;
                }
                case "Latitude":
                {
                    // Double.valueOf throws on a null or non-numeric value, and nothing in this
                    // method catches it.
                    latitude = Double.valueOf(detailModel.getValue());
                    break;
                }
                case "Longitude":
                {
                    longitude = Double.valueOf(detailModel.getValue());
                    break;
                }
                case "Opening Hours":
                {
                    openingHours = detailModel.getValue();
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        LinearLayout place_hours_layout = (LinearLayout) findViewById(R.id.place_hours_layout);
        LinearLayout info_layout = (LinearLayout) findViewById(R.id.info_layout);
        LinearLayout menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
        
        if (openingHours == null)
            place_hours_layout.setVisibility(View.GONE);
        else
        
            try
            {
                LinearLayout timingLayout;
                place_hours_layout.setVisibility(View.VISIBLE);
                timingLayout = (LinearLayout) findViewById(R.id.add_hours_layout);
                
                // Brackets are removed and the rest is split on commas, giving one row per entry.
                // For example, ["Mon: 9:00 - 17:00","Tue: Closed"] gives two entries. A comma
                // inside one day's hours would split that day too.
                openingHours = openingHours.replace("[", "");
                openingHours = openingHours.replace("]", "");
                for (String data : openingHours.split(","))
                {
                    recursive(data, timingLayout);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        if (map.size() > 0)
        {
            LinearLayout timingLayout;
            timingLayout = (LinearLayout) findViewById(R.id.add_info_row);
            LinearLayout menuLayout = (LinearLayout) findViewById(R.id.add_menu_row);
            // HashMap order is not insertion order, so this list fixes one order. The divider flag
            // is false only for the key at index size minus two; with four keys, that is the key
            // at index 2.
            ArrayList<String> keyValue = new ArrayList<>(map.keySet());
            for (String key : map.keySet())
            {
                switch (key)
                {
                    case "Comments":
                    {
                        info_layout.setVisibility(View.VISIBLE);
                        addRow(getString(R.string.comments), map.get(key), timingLayout, keyValue.indexOf(key) != (keyValue.size() - 2));
                        break;
                    }
                    
                    case "Zip":
                    {
                        info_layout.setVisibility(View.VISIBLE);
                        addRow("Zip", map.get(key), timingLayout, keyValue.indexOf(key) != (keyValue.size() - 2));
                        break;
                    }
                    case "City":
                    {
                        info_layout.setVisibility(View.VISIBLE);
                        addRow(getString(R.string.city_text), map.get(key), timingLayout, keyValue.indexOf(key) != (keyValue.size() - 2));
                        break;
                    }
                    
                    case "Seats":
                    {
                        info_layout.setVisibility(View.VISIBLE);
                        addRow(getString(R.string.seats_text), map.get(key), timingLayout, keyValue.indexOf(key) != (keyValue.size() - 2));
                        break;
                    }
                    case "PrayerRoom":
                    {
                        info_layout.setVisibility(View.VISIBLE);
                        addRow(getString(R.string.prayer_room_text), map.get(key), timingLayout, keyValue.indexOf(key) != (keyValue.size() - 2));
                        break;
                    }
                    case "ForGroups":
                    {
                        info_layout.setVisibility(View.VISIBLE);
                        addRow(getString(R.string.good_group_text), map.get(key), timingLayout, keyValue.indexOf(key) != (keyValue.size() - 2));
                        break;
                    }
                    case "TakeAway":
                    {
                        info_layout.setVisibility(View.VISIBLE);
                        addRow(getString(R.string.take_away_text), map.get(key), timingLayout, keyValue.indexOf(key) != (keyValue.size() - 2));
                        break;
                    }
                    case "HomeDelivery":
                    {
                        info_layout.setVisibility(View.VISIBLE);
                        addRow(getString(R.string.home_delivery_text), map.get(key), timingLayout, keyValue.indexOf(key) != (keyValue.size() - 2));
                        break;
                    }
                    case "TableService":
                    {
                        info_layout.setVisibility(View.VISIBLE);
                        addRow(getString(R.string.take_service_text), map.get(key), timingLayout, keyValue.indexOf(key) != (keyValue.size() - 2));
                        break;
                    }
                    case "CategoryOptions":
                    {
                        menu_layout.setVisibility(View.VISIBLE);
                        // Menu options carry no label: commas become blank lines and the empty key
                        // makes addRow show the value alone.
                        addRow("", map.get(key).replace(",", "\n\n"), menuLayout, false);
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
        }
        
        LinearLayout place_tags_layout = (LinearLayout) findViewById(R.id.place_tags_layout);
        // One inflated tag view per tag goes into the PredicateLayout; with no tags the section is
        // hidden.
        if (selectedPlce.getObject_Tag() != null && selectedPlce.getObject_Tag().size() > 0)
        {
            place_tags_layout.setVisibility(View.VISIBLE);
            
            PredicateLayout containerLayout = (PredicateLayout) findViewById(R.id.containerLayout);
            for (CategoryTagModel categoryModel : selectedPlce.getObject_Tag())
            {
                
                containerLayout.addView(getNewButtonWithRandomWidth(getApplicationContext(), categoryModel));
            }
        } else
        {
            place_tags_layout.setVisibility(View.GONE);
        }
        
        // Done after the loop so that only a WebSite property with a value makes the site view
        // clickable.
        if (webSiteUrl != null)
            placeSiteTextView.setOnClickListener(this);
        else
            placeSiteTextView.setVisibility(View.GONE);
    }
    
    // Adds one "day: hours" entry to the opening hours layout
    public void recursive(String data, LinearLayout timingLayout)
    {
        // Inflated without a parent; the row takes the container's default layout params when it
        // is added.
        View addTimingLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, null);
        
        TextView itemCodeList = (TextView) addTimingLayout.findViewById(R.id.item_code_list);
        TextView time_2 = (TextView) addTimingLayout.findViewById(R.id.item_code_time);
        time_2.setVisibility(View.VISIBLE);
        data = data.replace("\"", "");
        // A limit of 2 splits only at the first colon, so times keep their own colons. After
        // quotes are stripped, "Mon: 9:00 - 17:00" gives the label "Mon" and the hours "9:00 -
        // 17:00", which Utils.convertTo24HoursFormat then reformats.
        String[] time = data.split(":", 2);
        Log.d("TAG", "add hours:" + time[1].trim());
        itemCodeList.setText(time[0].trim());
        time_2.setText(Utils.convertTo24HoursFormat(time[1].trim()));
        timingLayout.addView(addTimingLayout);
    }
    
    /**
     * Adds a label and value row. With an empty key, the first view shows the value with its
     * spaces removed and the second view is hidden, though it still receives the text.
     */
    public void addRow(String key, String value, LinearLayout timingLayout, boolean isDivider)
    {
        View addTimingLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_bottom_divider, null);
        
        TextView itemCodeList = (TextView) addTimingLayout.findViewById(R.id.item_code_list);
        TextView time_2 = (TextView) addTimingLayout.findViewById(R.id.item_code_time);
        time_2.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(key))
        {
            itemCodeList.setText(value.replace(" ", ""));
            time_2.setVisibility(View.GONE);
        } else
        {
            itemCodeList.setText(key);
        }
        
        time_2.setText(value);
        Log.d("TAG", "add hours:" + isDivider + ":" + value);
        timingLayout.addView(addTimingLayout);
    }
    
    /**
     * Draws nothing without connectivity and shows an alert using the same string for its title
     * and message. Otherwise it adds the marker, a circle of km times 1000 metres (10 gives 10000
     * m) and animates the camera to zoom 14 on the point.
     */
    private void updateMap(LatLng latLng, Double km, String location_text)
    {
        if (ConnectionDetector.isConnectingToInternet(this))
        {
            MarkerOptions options;
            mMap.addMarker(options = new MarkerOptions().position(latLng).title(location_text).icon(BitmapDescriptorFactory.fromResource(R.drawable.e_det_location_icon)));
            
            CircleOptions circleOptions = new CircleOptions().center(latLng).radius(km * 1000.0);
            mMap.addCircle(circleOptions);
            
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
            
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            
            if (mMap == null)
                Toast.makeText(this, "unable to update map", Toast.LENGTH_SHORT).show();
        } else
            ConnectionDetector.showAlertDialog(this, getResources().getString(R.string.internet_connection_error), getResources().getString(R.string.internet_connection_error), false);
    }
    
    @Override
    public void onClick(View v)
    {
        // Directions and website are exclusive branches; the phone check is separate and compares
        // ids the same way.
        if (v.getId() == getDirectionsTextView.getId())
        {
            getDirections();
        } else if (v.getId() == placeSiteTextView.getId())
        {
            Intent intent = new Intent(PlaceSubDetailActivity.this, WebViewActivity.class);
            intent.putExtra("loadPageName", placeNameTextView.getText().toString());
            intent.putExtra("offerEventUrl", webSiteUrl);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            
        }
        if (v.getId() == phoneNoTextView.getId())
        {
            // ACTION_DIAL only fills in the dialer with the shown text and does not place the
            // call. It starts only if an app resolves the intent, otherwise the click does
            // nothing.
            Intent phoneCall = new Intent(Intent.ACTION_DIAL);
            phoneCall.setData(Uri.parse("tel:" + phoneNoTextView.getText()));
            
            // verify that the intent will resolve to an activity
            if (phoneCall.resolveActivity(getPackageManager()) != null)
            {
                
                startActivity(phoneCall);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }
    
    /**
     * Builds a navigation URI from the coordinates, so latitude 51.5 and longitude -0.12 give
     * google.navigation:q=51.5,-0.12. When no app handles it, a toast names the required maps app.
     */
    public void getDirections()
    {
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
        // verify that the intent will resolve to an activity
        if (navigation.resolveActivity(getPackageManager()) != null)
        {
            
            startActivity(navigation);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else
        {
            Toast.makeText(PlaceSubDetailActivity.this, R.string.maps_app_required, Toast.LENGTH_LONG).show();
        }
        
    }
    
    /**
     * Builds a read-only tag chip: the remove button is hidden and the name is padded with one
     * space on each side.
     */
    private View getNewButtonWithRandomWidth(Context context, CategoryTagModel item)
    {
        String text = item.getName();
        View provideView = getLayoutInflater().inflate(R.layout.tag_button_layout, null);
        ImageButton button = (ImageButton) provideView.findViewById(R.id.cross_image_button);
        
        TextView tag_text_view = (TextView) provideView.findViewById(R.id.tag_text_view);
        tag_text_view.setText(" " +text + " ");
        button.setVisibility(View.GONE);
        
        
        return provideView;
    }
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private int REQUEST_LOCATION_PERMISSION = 110;
    
    /**
     * Draws the map at once with a 10 km circle and the place name as the marker title.
     */
    public void requestForLocationPermission() {
        updateMap(latLng_location, 10d, placeName);
    }
    
    /**
     * For request code 110, a granted first result redraws the map the same way; a denied or empty
     * result shows a short toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateMap(latLng_location, 10d, placeName);
            } else {
                // Permission denied
                Toast.makeText(this, R.string.permission_denied_title, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
