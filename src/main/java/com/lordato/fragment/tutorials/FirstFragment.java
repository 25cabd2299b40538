package com.lordato.fragment.tutorials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lordato.view.R;

public class FirstFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       // attachToRoot must stay false because the pager adds the returned view to its container
       // itself.
       View view = inflater.inflate(R.layout.first_frag, container, false);
        return view;
    }
}
