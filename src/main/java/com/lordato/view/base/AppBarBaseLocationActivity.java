/*
 * Ties the view model's location manager to this screen. The manager is created right after the
 * base onCreate has built the view model and resumed after the activity resumes. It is paused and
 * destroyed before the activity's own onPause and onDestroy run.
 */
package com.lordato.view.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lordato.viewmodels.base.AppBarLocationDataBindingViewModel;

/**
 * An AppBarBaseActivity whose view model finds the user's location: the view model's location manager is
 * made for this screen and follows its lifecycle.
 */
public abstract class AppBarBaseLocationActivity<B extends ViewDataBinding, VM extends AppBarLocationDataBindingViewModel> extends AppBarBaseActivity<B, VM> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which is where viewModel is assigned; the activity is
        // passed as both arguments.
        viewModel.initiateLocationManager(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.getLocationManager().onResume();
    }

    @Override
    protected void onPause() {
        viewModel.getLocationManager().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        viewModel.getLocationManager().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager sees activity results and permission answers only through these two
        // forwards, with request codes unchanged.
        viewModel.getLocationManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        viewModel.getLocationManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
