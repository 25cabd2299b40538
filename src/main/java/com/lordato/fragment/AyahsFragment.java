/*
 * Shows the ayahs of one surah as a vertical fast-scroll list, loaded from the local database by
 * the surah id in the fragment arguments. It can open scrolled to a given ayah. onCreate reads
 * both ids, and onCreateView builds the adapter before any scrolling, since scrolling looks up
 * positions in that adapter. Row clicks are broadcast through the shared LocalMessageManager as
 * the row position. setCurrentPlayerRow lets a caller mark and scroll to the row being played.
 */
package com.lordato.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lordato.adapters.quran.AyahsRecyclerAdapter;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.layouts.FastScrollRecyclerView;
import com.lordato.model.QuranSurahModel;
import com.lordato.model.SurahAyahsModel;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.koran.BaseQuranFragment;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.sql.SQLException;

public class AyahsFragment extends BaseQuranFragment implements
        LocalMessageCallback, AyahsRecyclerAdapter.OnItemClickListener {

    /**
     * Bundle keys: ARG_PARAMETER carries the surah id later passed to setData, and
     * ARG_AYAH_ID_PARAMETER carries the ayah to scroll to on open.
     */
    private static final String ARG_PARAMETER = "ARG_PARAMETER";
    private static final String ARG_AYAH_ID_PARAMETER = "ARG_AYAH_ID_PARAMETER";

    private FastScrollRecyclerView recyclerView;
    private String surahID;

    private String ayahID;
    private AyahsRecyclerAdapter mAdapter;
    /**
     * Filled by setData from the database lookup; the public setter replaces it without rebuilding
     * the adapter.
     */
    private QuranSurahModel surahModel;

    public QuranSurahModel getSurahModel() {
        return surahModel;
    }

    public void setSurahModel(QuranSurahModel surahModel) {
        this.surahModel = surahModel;
    }

    public AyahsFragment() {
    }

    /**
     * The first parameter is stored under ARG_PARAMETER and read back in onCreate as the surah id;
     * either value may be null.
     */
    public static AyahsFragment newInstance(String headline, String ayahID) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAMETER, headline);
        args.putString(ARG_AYAH_ID_PARAMETER, ayahID);
        AyahsFragment fragment = new AyahsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay null, and setData then runs the lookup with a null id.
        if (getArguments() != null) {
            surahID = getArguments().getString(ARG_PARAMETER);
            ayahID = getArguments().getString(ARG_AYAH_ID_PARAMETER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ayahs, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        recyclerView = (FastScrollRecyclerView) view.findViewById(R.id.recycler_view);

        // setData has to run first because scrollTopAyah asks the adapter it creates for the ayah
        // position.
        setData(surahID);
        // A null or empty ayah id leaves the list at its first row.
        if (!android.text.TextUtils.isEmpty(ayahID)) {
            scrollTopAyah(ayahID);
        }
    }

    public void scrollTopAyah(String ayahID) {
        try {
            Log.d("TAG", "ayahID" + ayahID);
            // A position of -1 means the ayah is not in this surah, so no scroll happens; any
            // exception, including one from an adapter that was never built, is printed rather
            // than thrown.
            int i = mAdapter.getPosition(ayahID);
            if (i > -1)
                recyclerView.scrollToPosition(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String id) {
        try {
            surahModel = InitialDataDBManager.getInstance(getContext()).getSurahById(id);
            mAdapter = new AyahsRecyclerAdapter(getContext(), surahModel.getAyahs(), this);
            // Fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
            // change.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mAdapter);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void handleMessage(LocalMessage message) {


    }

    /**
     * Negative positions are ignored. Every row is rebound so the old and new playing rows both
     * redraw, and then the list scrolls to the new one.
     */
    public void setCurrentPlayerRow(int rowPosition) {
        if (rowPosition > -1) {
            mAdapter.setPlayingPosition(rowPosition);
            mAdapter.notifyDataSetChanged();

            recyclerView.scrollToPosition(rowPosition);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters this fragment from the shared message manager before its view is torn down.
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View v, int position, SurahAyahsModel surahAyahsModel) {
        // Only the clicked position is sent under this action code; the ayah model passed in is
        // not part of the message.
        int actionType = 49;
        LocalMessageManager.getInstance().send(actionType, position);
    }
}
