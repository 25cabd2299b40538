/*
 * Shows a list of holidays loaded from the server. onCreate sets up the header and sends the
 * request through ServicesController, with this activity as the ServiceListener. onSuccess wraps
 * the returned holidays in HolidayArrayAdapter, which fills one row per holiday. onError and
 * markFavorite are empty, so a failed request leaves the list blank.
 */
package com.lordato.view.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.listener.ServiceListener;
import com.lordato.model.HolidayModel;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import java.util.ArrayList;

public class MuslimHolidayActivity extends BaseActivity implements ServiceListener {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muslim_holiday);
        // Back button for the toolbar
        ImageButton leftButton = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);

        ImageButton right_button_header = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        // An invisible view gets no touches, so the listener below fires only if the button is
        // shown again.
        right_button_header.setVisibility(View.INVISIBLE);
        right_button_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
                Intent intent = new Intent(MuslimHolidayActivity.this, DashboardTabFragmentActivity.class);
                // If the dashboard is already in the back stack, the activities above it are
                // closed and it comes to the front rather than being stacked again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        TextView headerTextView = (TextView)findViewById(com.garlaren.lordato.view.R.id.textview);
        headerTextView.setText(getResources().getString(R.string.muslim_holidays_title));
        // The header may not contain a left button, so the listener is attached only when one is
        // found.
        if (leftButton != null)
        {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });
        }

        listView = (ListView)findViewById(R.id.list_view);
        // Runs asynchronously; the result comes back through this listener's onSuccess or onError.
        new ServicesController().getOffersEvents(MuslimHolidayActivity.this,this,"api/holidays/get");


    }

    @Override
    public void onSuccess(ServicesResponseModel response)
    {
        {
            try
            {
                // When the call fails or carries no holidays, no adapter is set and the list stays
                // empty.
                if (response.isSuccess()){
                    if(response.getHolidays()!=null)
                    {
                        ArrayList<HolidayModel> holidayModels = response.getHolidays();
                        HolidayArrayAdapter adapter = new HolidayArrayAdapter(MuslimHolidayActivity.this, R.layout.holiday_item_row, holidayModels);
                        listView.setAdapter(adapter);
                    }
                }

            }
            catch (Exception ex)
            {
                // Any exception while building the adapter is only printed, and the screen keeps
                // its current state.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void markFavorite(ServicesResponseModel response, int postIndex, boolean isAlreadyFav, boolean isSpecialAd)
    {

    }


    private class HolidayArrayAdapter extends ArrayAdapter<HolidayModel>
    {


        /**
         * The adapter keeps its own reference to the holidays instead of handing them to the base
         * class.
         */
        private Context context;
        private ArrayList<HolidayModel> list;

        HolidayArrayAdapter(Context context, int textViewResourceId,
                         ArrayList<HolidayModel> objects) {
            // The base adapter gets no items, so getCount and getItem are overridden below to read
            // from list.
            super(context, textViewResourceId);
            this.context = context;
            this.list = objects;
        }

        public int getCount() {
            return list.size();
        }

        public HolidayModel getItem(int position) {
            return list.get(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled rows are reused, and a new one is inflated only when none is offered, so
            // every field is set again below for each position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.holiday_item_row, parent, false);
            }

            HolidayModel holidayModel = getItem(position);
            ((TextView)convertView.findViewById(R.id.date_textview)).setText(holidayModel.getTitle());
            // Each row shows the title, the Islamic date and the Georgian date from one
            // HolidayModel.
            TextView txtHijriMonth = (TextView)convertView.findViewById(R.id.hijri_month_textview);
            TextView txtHijriDate = (TextView)convertView.findViewById(R.id.hijri_date_textview);
            txtHijriDate.setText(holidayModel.getIslamicDate());
            txtHijriMonth.setText(holidayModel.getGeorgianDate());

            return convertView;
        }

    }
}
