/*
 * Generic base fragment that creates its view model and data binding from the concrete type
 * arguments a subclass supplies, as in class X extends BaseFragment<XBinding, XViewModel>.
 * onCreate reads those arguments by reflection from the subclass's generic superclass, so a
 * subclass must extend BaseFragment directly with concrete types. onCreateView then calls the
 * binding class's static inflate(LayoutInflater) by reflection.
 */
package com.lordato.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public class BaseFragment<D extends ViewDataBinding, V extends ViewModel> extends Fragment {
    private Class<D> parameterizedDataBindingClass;
    private Class<V> parameterizedViewModelClass;
    public V viewModel;
    public D dataBinding;

    public BaseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type argument 0 is the binding class and argument 1 is the view model class.
        if (((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments().length > 0) {
            parameterizedDataBindingClass = (Class<D>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        if (((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments().length > 1) {
            parameterizedViewModelClass = (Class<V>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        }
        if (((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments().length > 0) {
            // The provider is scoped to the host activity, so the same view model instance is
            // shared with the activity and with any of its fragments that ask for that class.
            viewModel = new ViewModelProvider(getActivity()).get(parameterizedViewModelClass);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments().length > 1) {
            try {
                Method method = parameterizedDataBindingClass.getDeclaredMethod("inflate", LayoutInflater.class);
                // Because inflate is static, the receiver passed to invoke is ignored. Any
                // reflection failure is printed and leaves dataBinding null, so the method falls
                // back to the default Fragment view.
                dataBinding = (D) method.invoke(this, getLayoutInflater());
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (dataBinding !=null)
            return dataBinding.getRoot();
        else
            return super.onCreateView(inflater, container, savedInstanceState);
    }
}
