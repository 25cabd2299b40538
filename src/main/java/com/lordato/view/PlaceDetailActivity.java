package com.lordato.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordato.fragment.PlaceEndorseFragment;

/**
 * A place opened from a list, a banner or a chat message ("placeId"): its reviews.
 */
public class PlaceDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            String placeId = getIntent().getStringExtra("placeId");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, PlaceEndorseFragment.newInstance(placeId, 0)).commit();
        }
    }
}
