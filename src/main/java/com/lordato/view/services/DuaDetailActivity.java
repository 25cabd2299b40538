/*
 * Shows one dua by putting the shared selected model into a one-item list and handing it to
 * DuaRecyclerAdapter with a new ServicesController. The activity is passed as the adapter's
 * ServiceListener, but all three of its callbacks are empty. Any success, error or favourite mark
 * the adapter reports is therefore not acted on by this screen.
 */
package com.lordato.view.services;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.services.DuaRecyclerAdapter;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.listener.ServiceListener;
import com.lordato.model.DuaModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import java.util.ArrayList;

/**
 * The full text of the dua picked in the dua list (Globel_Endorsement.duaDetailModel): Arabic,
 * pronunciation, translation and reference, under the category's name.
 */
public class DuaDetailActivity extends BaseActivity implements ServiceListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_dua_detail);
        // The category name is both the header text and the adapter's last argument; a null name
        // shows an empty header.
        String header = getIntent().getStringExtra("Intent_Category_name");
        ((TextView) findViewById(com.garlaren.lordato.view.R.id.textview)).setText(header);
        findViewById(com.garlaren.lordato.view.R.id.right_button_header).setVisibility(View.INVISIBLE);
        findViewById(com.garlaren.lordato.view.R.id.left_button_header).setOnClickListener(v -> finish());
        ArrayList<DuaModel> duas = new ArrayList<>();
        // With no dua selected, the list stays empty and only the header shows.
        if (Globel_Endorsement.duaDetailModel != null) duas.add(Globel_Endorsement.duaDetailModel);
        RecyclerView recyclerView = findViewById(R.id.d_dua_detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DuaRecyclerAdapter(this, duas, new ServicesController(), this, true, null, false, header));
    }

    @Override
    public void onSuccess(ServicesResponseModel serverResponse) {
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void markFavorite(ServicesResponseModel servicesResponseModel, int position, boolean isMarked, boolean isFromFav) {
    }
}
