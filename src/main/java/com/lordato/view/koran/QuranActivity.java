/*
 * Lists the Quran's surahs from the local database and fills the list live while a background
 * insertion service loads the data. On create, a missing user token sends the user to the splash
 * screen instead. Otherwise setAdapter either shows the complete list, or starts the service and
 * hides the list. Progress arrives through LocalMessageManager: each inserted surah is appended to
 * the shared modelList that the adapter displays. Opening a surah is enabled only once 114 entries
 * are present. finish routes to the dashboard when a deep-link key was left in the shared map.
 */
package com.lordato.view.koran;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lordato.adapters.quran.SurahRecyclerAdapter;
import com.lordato.application.SharedInstance;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.layouts.FastScrollRecyclerView;
import com.lordato.listener.MyClickListener;
import com.lordato.model.QuranSurahModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.register.SplashScreenActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QuranActivity extends BaseActivity implements View.OnClickListener, LocalMessageCallback, Runnable {

    /**
     * Holds the insertion service's fully qualified class name, which isServiceRunning compares
     * against the running services; here it acts as a service lookup key, not a log tag.
     */
    private static String LOG_TAG = QuranDatainsertionService.class.getName();
    private FastScrollRecyclerView recyclerView;
    private ImageButton rightImageButton;
    private TextView updateTextView;
    /**
     * Passed to the adapter in setAdapter, then appended to or refilled in place by handleMessage,
     * which notifies the adapter after each change.
     */
    private ArrayList<QuranSurahModel> modelList = new ArrayList<>();
    private SurahRecyclerAdapter mAdapter;
    private ImageButton leftImageButton;
    private TextView headerTitle;
    /**
     * Attached to the adapter only when the list holds exactly 114 surahs, so rows cannot be
     * opened while the data is still loading.
     */
    MyClickListener onItemClickListener = new MyClickListener() {

        @Override
        public void onItemClick(int position, View view) {

            QuranSurahModel surahModel = modelList.get(position);
            Intent surahIntent = new Intent(QuranActivity.this, QuranAyahActivity.class);
            // The extra carries the row position, not a field of the model, so tapping the first
            // row sends 0.
            surahIntent.putExtra("SurahId", position);
            startActivity(surahIntent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran);
        init();
        // With no stored user token, the deep-link key is put in the shared map as both key and
        // value. Every activity of this affinity then finishes and the splash screen starts. The
        // list is never built here, so mAdapter stays null.
        if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
            SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.QURAN_DEEP_LINK_URL),
                    getString(R.string.QURAN_DEEP_LINK_URL));
            finishAffinity();
            startActivity(new Intent(QuranActivity.this, SplashScreenActivity.class));
        } else {
            setAdapter();
        }
    }

    private void init() {
        recyclerView = findViewById(R.id.recycler_view);
        updateTextView = findViewById(R.id.data_update_tv);
        headerTitle = findViewById(com.garlaren.lordato.view.R.id.textview);
        headerTitle.setText(R.string.koran_text);
        leftImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        rightImageButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        rightImageButton.setImageResource(R.drawable.quran_menu_icon);
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setOnClickListener(this);
        leftImageButton.setOnClickListener(this);
        // Registering before setAdapter runs means service messages sent during or after the
        // initial load reach handleMessage.
        LocalMessageManager.getInstance().addListener(this);
        findViewById(R.id.top).setBackgroundResource(R.drawable.quran_header_bg);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the singleton manager from calling into a destroyed activity.
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Examples: with 114 rows in the database, the else branch shows the list and enables clicks.
     * With 60 rows and the service stopped, the rows are deleted, loading restarts from an empty
     * list and the service starts. With 60 rows while the service runs, the rows stay in modelList
     * and the list stays hidden until the next insert message.
     */
    private void setAdapter() {
        try {
            ArrayList<QuranSurahModel> surahModelList = InitialDataDBManager.getInstance(getBaseContext()).getSurahList();
            // The Quran has 114 surahs; anything less means the data is incomplete
            if (surahModelList == null || surahModelList.size() == 0 || surahModelList.size() < 114) {
                // A running service is left alone, so reopening the screen during a load neither
                // deletes its partial rows nor starts a second load.
                if (!isServiceRunning(LOG_TAG)) {
                    // Partial data is wiped so the service can insert every surah from scratch,
                    // and the local list is emptied to match.
                    if (surahModelList != null && surahModelList.size() < 114) {
                        InitialDataDBManager.getInstance(getBaseContext()).deleteQuranData();
                        surahModelList = new ArrayList<>();
                    }
                    Intent intent = new Intent(QuranActivity.this, QuranDatainsertionService.class);
                    startService(intent);
                }
                updateTextView.setVisibility(View.VISIBLE);
                rightImageButton.setVisibility(View.GONE);
                // Rows kept here count toward the progress total that handleMessage shows as
                // modelList.size().
                if (surahModelList != null)
                    modelList.addAll(surahModelList);
                // The list stays hidden until the first insert message makes it visible.
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                modelList.addAll(surahModelList);
                if (modelList.size() < 114) {
                    updateTextView.setVisibility(View.VISIBLE);
                    rightImageButton.setVisibility(View.GONE);
                } else {
                    updateTextView.setVisibility(View.GONE);
                    rightImageButton.setVisibility(View.VISIBLE);
                }
            }

            // The adapter is built in every branch, so handleMessage can notify it even when the
            // list started hidden or empty.
            mAdapter = new SurahRecyclerAdapter(QuranActivity.this, modelList);

            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(mAdapter);
            // Any count other than exactly 114 leaves clicks off and keeps the right button as set
            // above.
            if (modelList.size() == 114) {
                mAdapter.SetOnItemClickListener(onItemClickListener);
                rightImageButton.setVisibility(View.VISIBLE);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The left header button closes the screen; the right one opens the Quran menu anchored to
        // the tapped view.
        if (leftImageButton.getId() == view.getId()) {
            finish();
        } else if (view.getId() == rightImageButton.getId()) {
            showQuranMenu(view, null);
        }
    }

    @Override
    public void finish() {
        // When the deep-link key is present, it is removed once. The dashboard then starts with
        // clear-task flags and every activity in this affinity finishes; otherwise the screen
        // closes normally.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.QURAN_DEEP_LINK_URL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.QURAN_DEEP_LINK_URL));
            Intent deepIntent = new Intent(QuranActivity.this, DashboardTabFragmentActivity.class);
            deepIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            deepIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            deepIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(deepIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            finishAffinity();
        } else {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Calls the overridden finish first, so the deep-link routing also applies to the back
        // key, before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    /**
     * Asks for all running services with no cap and returns true on the first class name that
     * matches exactly; an empty list gives false.
     */
    public boolean isServiceRunning(String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {
    }

    /**
     * Reads the whole asset into a buffer sized by available() with a single read call and decodes
     * it as UTF-8. Returns null if opening or reading throws.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("DanishQuran.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            // 46: a surah was inserted by the data service
            if (46 == localMessage.getId()) {
                // The cast runs inside the try, so a message object of another type is printed and
                // the rest of this update is dropped.
                QuranSurahModel surahModel = (QuranSurahModel) localMessage.getObject();
                if (surahModel != null)
                    modelList.add(surahModel);
                // The adapter is notified and the counter updated even for a null object; after 37
                // appended surahs the text reads Updating Data 37 /114. If onCreate skipped
                // setAdapter, mAdapter is null here and the exception is caught below.
                mAdapter.notifyDataSetChanged();
                updateTextView.setText("Please wait" + "\n" +
                        "Updating Data " + modelList.size() + " /114");
                // The first insert shows the list with clicks still off. The 114 check below runs
                // on every message, whether or not the list was already visible.
                if (modelList != null && modelList.size() > 0 && recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                    mAdapter.SetOnItemClickListener(null);
                    rightImageButton.setVisibility(View.GONE);
                }
                if (modelList.size() == 114) {
                    updateTextView.setVisibility(View.GONE);
                    rightImageButton.setVisibility(View.VISIBLE);
                    mAdapter.SetOnItemClickListener(onItemClickListener);
                }
            } else if (48 == localMessage.getId()) {
                // 48: reload the surah list from the database
                ArrayList<QuranSurahModel> surahModelList = InitialDataDBManager.getInstance(getBaseContext()).getSurahList();
                // Replaces the contents in place and passes the same list to the adapter;
                // visibility and click state stay as they were.
                modelList.clear();
                modelList.addAll(surahModelList);
                mAdapter.updateList(modelList);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
