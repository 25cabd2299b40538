/*
 * Shows the bookmarked ayahs from the local database, reusing the search results adapter, and
 * reloads them when a bookmark refresh message arrives through LocalMessageManager. The listener
 * is registered while the list is built. It is removed in both finish and onDestroy, so it is gone
 * as soon as the screen starts closing.
 */
package com.lordato.view.koran;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.constant.AppConstants;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.model.SurahAyahsModel;
import com.lordato.utils.InputHandler;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

public class QuranBookmarkActivity extends AppCompatActivity implements View.OnClickListener, LocalMessageCallback {

    private RecyclerView recyclerView;
    private ImageButton rightImageButton;
    private ArrayList<SurahAyahsModel> searchResults;
    private QuranSearchRecyclerAdapter adapter;
    private ImageButton leftImageButton;
    private TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_bookmark);
        findViews();
        setAdapter();
    }

    private void findViews() {
        headerTitle = findViewById(com.garlaren.lordato.view.R.id.textview);
        recyclerView = findViewById(R.id.recycler_view);
        headerTitle.setText(R.string.quran_bookmarks_title);
        leftImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        rightImageButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        // INVISIBLE hides the unused right button while keeping its space in the header.
        rightImageButton.setVisibility(View.INVISIBLE);
        InputHandler.hideSoftKeyboard(this);
        searchResults = new ArrayList<>();
        rightImageButton.setOnClickListener(this);
        leftImageButton.setOnClickListener(this);
        findViewById(R.id.top).setBackgroundResource(R.drawable.quran_header_bg);
        // setAdapter runs here and again directly from onCreate, so the bookmark list is read
        // twice during creation.
        setAdapter();
    }

    private void setAdapter() {
        try {
            // Replaces the empty list made in findViews. If the query throws, the catch skips
            // adapter setup and listener registration for this call.
            searchResults = InitialDataDBManager.getInstance(this).getSurahBookmarkList();
            adapter = new QuranSearchRecyclerAdapter(QuranBookmarkActivity.this, searchResults);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(QuranBookmarkActivity.this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            // Removing before adding keeps a single registration even though setAdapter runs twice
            // during onCreate.
            LocalMessageManager.getInstance().removeListener(this);
            LocalMessageManager.getInstance().addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (leftImageButton.getId() == view.getId()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Unregistering here as well as in onDestroy stops refresh messages from reaching the
        // screen between finish and destruction.
        LocalMessageManager.getInstance().removeListener(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            // 47: bookmarks changed, reload them
            if (localMessage.getId() == AppConstants.Quran_Bookmark_Refresh) {
                // Re-reads the full bookmark list rather than patching the old one, so both
                // additions and removals appear; any failure is printed and the list stays
                // unchanged.
                searchResults = InitialDataDBManager.getInstance(QuranBookmarkActivity.this).getSurahBookmarkList();
                adapter.updateList(searchResults);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
