/*
 * Shows one titled, horizontally scrolling row of books from a BookSectionModel. The caller must
 * set the model before the view is created. The adapter reports item clicks back through the two
 * start methods. Both start methods add the tapped view's centre and size to the intent and open
 * the next screen with a scale-up animation from that view.
 */
package com.lordato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.services.BooksHorizontalRecyclerAdapter;
import com.lordato.listener.RecyclerViewItemClickListener;
import com.lordato.model.BookSectionModel;
import com.lordato.view.R;

public class BooksSectionFragment extends BaseContainerFragment implements RecyclerViewItemClickListener {

    private View rootView;

    private RecyclerView recycleView;
    private BooksHorizontalRecyclerAdapter booksRecyclerAdapter;
    private BookSectionModel bookSectionModel;
    private TextView mTitleTV;

    public static BooksSectionFragment newInstance() {
        return new BooksSectionFragment();
    }

    /**
     * Only read in onCreateView, so a model set after the view exists is not shown.
     */
    public void setBookSectionModel(final BookSectionModel trendingSurahModel) {
        this.bookSectionModel = trendingSurahModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_books_section, container, false);
        recycleView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        mTitleTV = (TextView) rootView.findViewById(R.id.title_tv);
        // Horizontal, not reversed: books run left to right in a single row.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycleView.setLayoutManager(gridLayoutManager);
        // With no model, the title keeps its layout text and no adapter is attached.
        if (bookSectionModel != null) {
            setupAdapter();
        }
        return rootView;
    }

    private void setupAdapter() {
        mTitleTV.setText(bookSectionModel.getTitle());
        recycleView.setVisibility(View.VISIBLE);
        // This fragment is passed as the click listener, so the adapter calls back into the start
        // methods below.
        booksRecyclerAdapter = new BooksHorizontalRecyclerAdapter(getActivity(), bookSectionModel.getBooks(), true, this, "");
        recycleView.setAdapter(booksRecyclerAdapter);

    }

    @Override
    public void startActivity(View v, Intent intent, int requestCode) {
        // Example: a 80×40 view whose top-left corner is at screen (100, 200) gives X = 100 + 40 =
        // 140, Y = 200 + 20 = 220, XH = 80 and YH = 40.
        int coordinates[] = new int[2];
        v.getLocationOnScreen(coordinates);
        intent.putExtra("X", coordinates[0] + (v.getWidth() / 2));
        intent.putExtra("Y", coordinates[1] + (v.getHeight() / 2));
        intent.putExtra("XH", v.getWidth());

        intent.putExtra("YH", v.getHeight());

        // The animation grows the new screen from the view's own bounds, starting at its top-left
        // corner with its full width and height.
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeScaleUpAnimation(v, 0,
                        0, v.getWidth(), v.getHeight());
        // Started from the fragment's context, so no result comes back.
        ActivityCompat.startActivity(getContext(), intent, options.toBundle());

    }

    @Override
    public void startActivityForResult(View v, Intent intent, int requestCode, int leftPadding) {
        // Adds the same extras as startActivity; here the result goes back to the host activity
        // under requestCode.
        int coordinates[] = new int[2];
        v.getLocationOnScreen(coordinates);
        intent.putExtra("X", coordinates[0] + (v.getWidth() / 2));
        intent.putExtra("Y", coordinates[1] + (v.getHeight() / 2));
        intent.putExtra("XH", v.getWidth());
        intent.putExtra("YH", v.getHeight());
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeScaleUpAnimation(v, 0,
                        0, v.getWidth(), v.getHeight());
        ActivityCompat.startActivityForResult(getActivity(), intent, requestCode, options.toBundle());

    }
}
