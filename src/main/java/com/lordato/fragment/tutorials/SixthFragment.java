/*
 * Builds the final tutorial page, whose next button ends the tutorial. A click logs an analytics
 * event and saves a true flag under AppIntroPrefs. It then opens the dashboard and finishes the
 * hosting activity, so the tutorial is not left behind it.
 */
package com.lordato.fragment.tutorials;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lordato.analytics.MenuTrackingManager;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;

public class SixthFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sixth, container, false);
        ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
        Button button_next = (Button)view.findViewById(R.id.button_next);
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuTrackingManager.getInstance(SixthFragment.this.getContext()).logEvent("TUT_GET_STRTD","TUT_GET_STRTD");
                SharedPreferenceManager.saveFlag(SixthFragment.this.getContext(),true,"AppIntroPrefs");
                Intent intent=new Intent(getContext(),DashboardTabFragmentActivity.class);
                // Single-top plus clear-top reuse an existing dashboard instance and drop any
                // activities above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });
        return view;
    }
}
