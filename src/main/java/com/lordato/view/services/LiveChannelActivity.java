/*
 * Shows the live channel layout and keeps its coordinator layout so that a back press can pass it,
 * with the launch extras, to BaseActivity's animateFinishView.
 */
package com.lordato.view.services;

import android.os.Bundle;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

public class LiveChannelActivity extends BaseActivity
{
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_channel);

        // Keeps the root used by the exit animation.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout_slide);

        getIntent().getExtras().getString("Intent_Service_Type");
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        animateFinishView((getIntent().getExtras()), coordinatorLayout);
    }
}
