/*
 * Bottom-sheet dialog whose content is just the inflated fragment_bottom_sheet_dialog layout, with
 * no further setup.
 */
package com.lordato.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lordato.view.R;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the dialog fragment attaches the
        // returned view itself.
        View v = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);


        return v;
    }
}
