/*
 * Searches the Quran text in the local database as the user types and lists the matching ayahs.
 * Each change of the query text goes through an RxJava chain that runs the database search on an
 * io thread. The hits are copied into searchResults, and the adapter is updated on the UI thread.
 * Closing the search view empties the list, and an info dialog appears each time the screen is
 * created.
 */
package com.lordato.view.koran;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.widget.RxSearchView;
import com.jakewharton.rxbinding2.widget.SearchViewQueryTextEvent;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.model.SurahAyahsModel;
import com.lordato.utils.InputHandler;
import com.lordato.view.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class QuranSearchActivity extends AppCompatActivity implements View.OnClickListener {

    private SearchView searchView;
    private RecyclerView recyclerView;
    private ImageButton rightImageButton;
    private ArrayList<SurahAyahsModel> searchResults;
    private QuranSearchRecyclerAdapter adapter;
    private ImageButton leftImageButton;
    private TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_search);

        findViews();

        // The click handler is empty, so pressing the dialog button triggers no further action
        // from this screen.
        UserInfoDialog.showResult(this, "", getString(R.string.quran_search_dialog_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    private void findViews() {
        headerTitle = findViewById(com.garlaren.lordato.view.R.id.textview);
        recyclerView = findViewById(R.id.recycler_view);
        headerTitle.setText(R.string.koran_text);
        leftImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        rightImageButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        rightImageButton.setVisibility(View.INVISIBLE);
        searchView = findViewById(R.id.searchView);
        findViewById(R.id.top).setBackgroundResource(R.drawable.quran_header_bg);
        // getIdentifier looks up the platform's search plate view by name; the null check skips
        // the transparent background when no such view is found.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = searchView.findViewById(searchPlateId);
        if (searchPlateView != null) {
            searchPlateView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        searchView.setQueryHint(getString(R.string.search_text));
        searchView.setOnCloseListener(mOnCloseListner);
        // Keeps the query field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        InputHandler.hideSoftKeyboard(this);
        // This later hint replaces the string resource set above, so the literal text is what
        // shows.
        searchView.setQueryHint("Search Surah, verse no.");
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        // Dropping focus together with hideSoftKeyboard keeps the keyboard closed until the user
        // taps the field.
        searchView.clearFocus();
        // The same list instance goes to the adapter in setAdapter and is cleared and refilled by
        // the subscriber and by the close listener.
        searchResults = new ArrayList<>();
        rightImageButton.setOnClickListener(this);
        leftImageButton.setOnClickListener(this);
        setAdapter();

        final Observable<SearchViewQueryTextEvent> searchQueryObservable = RxSearchView.queryTextChangeEvents(searchView);

        // observeOn moves each query event to an io thread, so searchSurah runs off the UI thread;
        // the adapter is therefore touched only inside runOnUiThread below.
        searchQueryObservable
                .observeOn(Schedulers.io())
                .flatMap(new Function<SearchViewQueryTextEvent, ObservableSource<ArrayList<SurahAyahsModel>>>() {
                    @Override
                    public ObservableSource<ArrayList<SurahAyahsModel>> apply(SearchViewQueryTextEvent searchViewQueryTextEvent) throws Exception {
                        Log.d("TAG", "query:" + searchViewQueryTextEvent.queryText());
                        // An empty query yields an empty list, which the filter below lets through.
                        // Clearing the text therefore clears the results on screen.
                        if (!TextUtils.isEmpty(searchViewQueryTextEvent.queryText().toString())) {
                            ArrayList<SurahAyahsModel> searchedQueryList = InitialDataDBManager.getInstance(getBaseContext()).searchSurah(searchViewQueryTextEvent.queryText().toString());
                            // fromArray with one argument emits that list as a single item, so
                            // each query yields one result list downstream.
                            return Observable.fromArray(searchedQueryList);
                        }
                        return Observable.fromArray(new ArrayList<>());
                    }
                })
                .filter(new Predicate<ArrayList<SurahAyahsModel>>() {
                    @Override
                    public boolean test(ArrayList<SurahAyahsModel> surahAyahsModels) throws Exception {
                        // Queries with no hits pass through, so the previous results are cleared
                        // rather than staying visible.
                        return surahAyahsModels != null;
                    }
                })
                .subscribe(new Consumer<ArrayList<SurahAyahsModel>>() {
                    @Override
                    public void accept(ArrayList<SurahAyahsModel> surahAyahsModels) throws Exception {
                        Log.d("TAG", "size:" + surahAyahsModels.size());
                        // The list is refilled on the io thread; only the adapter calls are posted
                        // to the UI thread.
                        searchResults.clear();
                        searchResults.addAll(surahAyahsModels);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.updateList(searchResults);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    // Under RxJava rules an error ends this subscription, so after the trace is
                    // printed no further query changes are searched.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Returning true tells SearchView the close is handled, so its default clearing and collapsing
     * are skipped and only the result list is emptied.
     */
    private final SearchView.OnCloseListener mOnCloseListner = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            searchResults.clear();
            adapter.updateList(searchResults);
            adapter.notifyDataSetChanged();
            return true;
        }
    };

    private void setAdapter() {
        try {
            // An exception here is printed and leaves the recycler view without an adapter, while
            // the search chain still refers to the adapter field.
            adapter = new QuranSearchRecyclerAdapter(QuranSearchActivity.this, searchResults);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(QuranSearchActivity.this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The left header button closes the screen; the right one opens the bookmark list.
        if (leftImageButton.getId() == view.getId()) {
            finish();
        } else if (view.getId() == rightImageButton.getId()) {
            startActivity(new Intent(this, QuranBookmarkActivity.class));
        }
    }
}
