/*
 * getLiveMapIntent stores the coordinates as strings, and onCreate reads them back through
 * coordinate, which also accepts numeric extras. With both coordinates parsed, it wires the
 * directions button to a geo: intent. Once the map fragment delivers its map, it places a titled
 * marker and centres on it at zoom 15. Missing or unparsable coordinates hide the button and add
 * no marker.
 */
package com.lordato.view.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

/**
 * Shows a place on the map, named by the "locationName" extra at the "lat" and "lng" extras (numbers
 * or their text), with a button that opens directions to it in the device's map app.
 */
public class LiveMap extends BaseActivity {

    public static Intent getLiveMapIntent(String locationName, String lat, String lng, Context context) {
        Intent intent = new Intent(context, LiveMap.class);
        intent.putExtra("locationName", locationName);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_live_map);
        final String name = getIntent().getStringExtra("locationName");
        // A boxed Double, so null can mark a coordinate that is absent or unparsable.
        final Double lat = coordinate("lat"), lng = coordinate("lng");
        ((TextView) findViewById(com.garlaren.lordato.view.R.id.textview)).setText(name);
        // The header's right button keeps its space but is hidden; the left button closes the
        // screen.
        findViewById(com.garlaren.lordato.view.R.id.right_button_header).setVisibility(View.INVISIBLE);
        findViewById(com.garlaren.lordato.view.R.id.left_button_header).setOnClickListener(v -> finish());
        View directions = findViewById(R.id.d_directions_button);
        if (lat == null || lng == null) {
            directions.setVisibility(View.GONE);
            return;
        }
        // Example: lat 55.6, lng 12.5 and name "Main hall" give
        // geo:55.6,12.5?q=55.6,12.5(Main%20hall); a null name gives empty parentheses.
        directions.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name == null ? "" : name) + ")"))));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            // The callback runs when the map is ready; lat and lng are already known to be
            // non-null here.
            mapFragment.getMapAsync(googleMap -> {
                LatLng place = new LatLng(lat, lng);
                googleMap.addMarker(new MarkerOptions().position(place).title(name));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
            });
        }
    }

    private Double coordinate(String key) {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        // Number extras of any kind are widened to double; text such as " 12.5 " parses too, since
        // Double.valueOf trims spaces, while "abc" gives null.
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            return value == null ? null : Double.valueOf(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
