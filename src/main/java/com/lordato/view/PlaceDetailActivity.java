package com.lordato.view;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordato.fragment.PlaceEndorseFragment;
import com.lordato.utils.Globel_Endorsement;

/**
 * A place opened from a list, a banner or a chat message ("placeId"): its reviews.
 */
public class PlaceDetailActivity extends AppCompatActivity implements PlaceEndorseFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            String placeId = getIntent().getStringExtra("placeId");
            if (placeId == null && Globel_Endorsement.end_obj != null) {
                // a chat message hands over its endorsement instead (UserMessageAdapter)
                placeId = Globel_Endorsement.end_obj.getObjectId();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, PlaceEndorseFragment.newInstance(placeId, 0)).commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
