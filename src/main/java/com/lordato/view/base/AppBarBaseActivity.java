/*
 * A generic base for screens with an app bar header. onCreate builds the view model through
 * ViewModelProvider, inflates the subclass's binding class by reflection, binds the app bar model,
 * and wires two LiveData observers into that model. Subclasses supply the view model and binding
 * classes, react to errors, and may override onRightButtonPress.
 */
package com.lordato.view.base;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.lordato.view.BR;
import com.lordato.view.R;
import com.lordato.viewmodels.base.AppBarDataBindingViewModel;

import java.util.ArrayList;

/**
 * A screen drawn from a data-binding layout with the app bar header: it inflates the binding class the
 * subclass names, binds the view model's app bar model to it, and shows the view model's loading and error
 * state there. The header's back button calls OnBackPress and its right button onRightButtonPress.
 */
public abstract class AppBarBaseActivity<B extends ViewDataBinding, VM extends AppBarDataBindingViewModel> extends BaseActivity {

    /**
     * Both fields are assigned in onCreate only after handleSharedElementTransition has run, so
     * they are still null inside that method.
     */
    protected B dataBinding;
    protected VM viewModel;

    public abstract Class<VM> getViewModel();

    public abstract Class<B> getViewDatabinding();

    protected abstract void handleSharedElementTransition();

    /**
     * Runs on the main thread with each value the view model posts as an error, after that value
     * is set on the app bar model; a posted null arrives as null.
     */
    public abstract void notifyViewOnErrorResponse(String errorResponse);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleSharedElementTransition();
        // Scoped to this activity, so the same view model instance is kept across configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(getViewModel());
        dataBinding = inflateBinding();
        // Lets LiveData used in the layout's expressions update the views while the activity is
        // active.
        dataBinding.setLifecycleOwner(this);
        // The layout must declare a variable named appBarObservableModel; otherwise setVariable
        // ignores the model and returns false.
        dataBinding.setVariable(BR.appBarObservableModel, viewModel.getAppBarObservableModel());
        setContentView(dataBinding.getRoot());
        // Layouts without a right header button are allowed; the listener is then simply not set.
        View rightButton = dataBinding.getRoot().findViewById(R.id.right_button_header);
        if (rightButton != null) rightButton.setOnClickListener(this::onRightButtonPress);
        // A null loading value counts as false and hides the progress bar.
        viewModel.getIsLoading().observe(this, loading ->
                viewModel.getAppBarObservableModel().getToShowMaterialProgressBar().set(Boolean.TRUE.equals(loading)));
        viewModel.getErrorResponse().observe(this, error -> {
            viewModel.getAppBarObservableModel().getError().set(error);
            notifyViewOnErrorResponse(error);
        });
    }

    @SuppressWarnings("unchecked")
    private B inflateBinding() {
        try {
            // Calls the static inflate(LayoutInflater) method of the generated binding class,
            // hence the null receiver; any reflection failure becomes an IllegalStateException
            // that stops onCreate.
            return (B) getViewDatabinding().getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inflate " + getViewDatabinding().getName(), e);
        }
    }

    public void onRightButtonPress(View v) {
    }

    /**
     * Turns the list into an array for makeSceneTransitionAnimation; each pair is a shared view
     * and its transition name.
     */
    public static ActivityOptions getActivityOptionsCompatSharedElement(FragmentActivity activity, ArrayList<Pair<View, String>> pairs) {
        @SuppressWarnings("unchecked")
        Pair<View, String>[] elements = pairs.toArray(new Pair[0]);
        return ActivityOptions.makeSceneTransitionAnimation(activity, elements);
    }
}
