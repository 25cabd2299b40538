/*
 * Shows a calendar as a three-column grid, built from a model that an earlier screen puts in the
 * app's shared map under "Intent_Cal_Matrix". onCreate reads that model, works out how far the
 * server's today is from the start date, and passes that count, the parsed start date, the
 * calendar id and the matrix to the grid adapter. Any failure during setup closes the screen.
 * onResume and onActivityResult rebind the grid, and finish plays the exit animation on the
 * coordinator layout.
 */
package com.lordato.view.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.services.RamadhanCalendarGridAdapter;
import com.lordato.application.SharedInstance;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.NewsModel;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import java.util.Date;

public class RamadhanCalendarActivity extends BaseActivity
{
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RamadhanCalendarGridAdapter adapter;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadhan_calendar);
        try {

            ImageButton rightHeaderBtn = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
            ImageButton leftHeaderBtn = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
            recyclerView = findViewById(R.id.recycle_view);
            coordinatorLayout = findViewById(R.id.coordinator_layout_slide);
            layoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layoutManager);
            TextView titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
            rightHeaderBtn.setVisibility(View.INVISIBLE);

            // The model comes from the shared map, not the intent; if the key is absent, model is
            // null and the next line throws, which the catch below turns into finish.
            HomeWidgetModel model = (HomeWidgetModel) SharedInstance.getInstance().getSharedHashMap().get("Intent_Cal_Matrix");
            NewsModel calendarModel = model.getDynamic();
            int differenceDays;

            // One is added to what differenceTwoDates returns for the start date and server today,
            // so a result of 4 reaches the adapter as 5.
            differenceDays = GetCurrentDate.differenceTwoDates(calendarModel.getRamadanStartDate(), calendarModel.getServerToday()) + 1;
            // The start date string must be year-month-day with dashes to match this pattern.
            Date ramadhanStartDate = Utils.getDate(calendarModel.getRamadanStartDate(), "yyyy-MM-dd");
            adapter = new RamadhanCalendarGridAdapter(RamadhanCalendarActivity.this, calendarModel.getCalendarId(), calendarModel.getCalendarMatrix(), differenceDays, ramadhanStartDate);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            titleTextView.setText(model.getTitle());

            leftHeaderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        catch (Exception ex){
            // Any exception during setup, such as a missing model or view, is printed and the
            // screen is closed rather than left half built.
            ex.printStackTrace();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is still null if onCreate failed before it was created; otherwise every cell
        // is rebound each time the screen returns to the front.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs after super.finish, using the intent extras and the coordinator
        // layout found in onCreate.
        animateFinishView(getIntent().getExtras(),coordinatorLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
