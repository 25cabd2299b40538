/*
 * Bottom sheet with delete, edit and cancel options for a comment. Cancel dismisses the sheet,
 * while delete and edit do nothing until the caller attaches listeners through setListeners.
 */
package com.lordato.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.view.R;

public class CommentMenuBottomSheetFragment extends BottomSheetDialogFragment {
    private static final String ARG_ENDORSE_ID = "ARG_ENDORSE_ID";
    protected MyProgressDialog progressDialog;
    protected String requestType;
    private TextView cancelTextView;

    private View rootView;
    private TextView deleteEndorse, editEndorse;

    public static CommentMenuBottomSheetFragment newInstance() {
        Bundle args = new Bundle();
        CommentMenuBottomSheetFragment fragment = new CommentMenuBottomSheetFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment_menu_bottom_sheet, container, false);
        initView();
        return rootView;
    }

    /**
     * Runs right after inflation, because it looks up views inside rootView.
     */
    private void initView() {
        deleteEndorse = rootView.findViewById(R.id.delete_text_view);
        editEndorse = rootView.findViewById(R.id.edit_text_view);
        cancelTextView = rootView.findViewById(R.id.cancel_text_view);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Call this only after onCreateView has run, since the option views are assigned there and are
     * null before. When isCommentOwner is true the edit option is hidden, leaving delete and
     * cancel; its listener is still attached, but a hidden view gets no taps.
     */
    public void setListeners(boolean isCommentOwner, View.OnClickListener deleteButtonListener, View.OnClickListener editButtonListener) {

        if (isCommentOwner) {
            editEndorse.setVisibility(View.GONE);
        }
        deleteEndorse.setOnClickListener(deleteButtonListener);
        editEndorse.setOnClickListener(editButtonListener);
    }
}
