/*
 * Caches ViewModels in one process-wide singleton map keyed by class simple name. The first create
 * for a class obtains the instance through a ViewModelProvider scoped to the given activity, and
 * later calls return that cached instance whatever activity is passed, until remove drops the
 * entry.
 */
package com.lordato.viewmodels;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

public class ViewModelFactory {
    private static ViewModelFactory mInstance;
    HashMap<String, ViewModel> hashMapViewModel = new HashMap<>();

    public static ViewModelFactory getInstance() {
        if (mInstance == null) mInstance = new ViewModelFactory();
        return mInstance;
    }

    @NonNull
    public <T extends ViewModel> T create(AppCompatActivity activity, @NonNull Class<T> modelClassName) {

        // Keyed by simple name, so two ViewModel classes with the same simple name in different
        // packages share one entry and the cast could fail.
        String packagee = modelClassName.getSimpleName();
        if (hashMapViewModel.containsKey(packagee)) {
            return (T) getViewModel(packagee);
        } else {
            addViewModel(packagee, new ViewModelProvider(activity).get(modelClassName));
            return (T) getViewModel(packagee);
        }
    }

    /**
     * After removal the next create asks ViewModelProvider again, which may hand back the
     * activity's existing instance.
     */
    public <T extends ViewModel> void remove(@NonNull Class<T> modelClassName) {
        String packagee = modelClassName.getSimpleName();
        hashMapViewModel.remove(packagee);
    }

    private void addViewModel(String key, ViewModel viewModel) {
        hashMapViewModel.put(key, viewModel);
    }


    public ViewModel getViewModel(String key) {
        return hashMapViewModel.get(key);
    }
}
