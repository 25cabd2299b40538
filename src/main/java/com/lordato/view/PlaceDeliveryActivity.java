/*
 * Lists places of delivery in a vertical RecyclerView, with a back button and a title taken from
 * the intent. The list is not passed in the intent; it is read from the app-wide SharedInstance
 * map under the key PLACE_DELIVER_DATA, and finish removes that entry, so the caller must put the
 * list there before each start.
 */
package com.lordato.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.PlaceDeliveryRecyclerAdapter;
import com.lordato.application.SharedInstance;
import com.lordato.utils.SpacesItemDecoration;
import com.lordato.view.base.BaseActivity;

import java.util.ArrayList;

public class PlaceDeliveryActivity extends BaseActivity implements View.OnClickListener {

    private TextView activityTitleTV;
    private ImageView backImageButton;
    private ImageView rightButton;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_delivery);
        findViews();
        setAdapter();
    }

    private void findViews() {

        backImageButton = (ImageView) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        rightButton = (ImageView) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        activityTitleTV = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        backImageButton.setOnClickListener(this);
        // The right header button is hidden but keeps its space, being INVISIBLE rather than GONE.
        rightButton.setVisibility(View.INVISIBLE);
    }

    private void setAdapter() {
        if (getIntent().getExtras() != null) {
            // The same key names the title string in the extras and the list in the shared map.
            if (getIntent().getExtras().containsKey("PLACE_DELIVER_DATA")) {
                String title = getIntent().getExtras().getString("PLACE_DELIVER_DATA");
                activityTitleTV.setText(title);
            }

        }

        // Raw cast of whatever the map holds under the key; the adapter receives it unchecked.
        ArrayList placeOfDeliveryModels =(ArrayList)
                SharedInstance.getInstance().getSharedHashMap().get("PLACE_DELIVER_DATA");
        PlaceDeliveryRecyclerAdapter placeDeliveryRecyclerAdapter = new PlaceDeliveryRecyclerAdapter(PlaceDeliveryActivity.this, placeOfDeliveryModels);
        // Fixed size tells RecyclerView that item changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(0,10,0,0));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PlaceDeliveryActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(placeDeliveryRecyclerAdapter);

    }

    @Override
    public void finish() {
        // Drops the list from the shared map so it is not kept after the screen closes.
        SharedInstance.getInstance().getSharedHashMap().remove("PLACE_DELIVER_DATA");
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs the override above, so the back key also clears the shared entry.
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==backImageButton.getId()){
            finish();
        }
    }

}
