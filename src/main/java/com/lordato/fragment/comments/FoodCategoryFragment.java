/*
 * Fragment that posts the user id, formatted coordinates, a language id and the cached search
 * radius to a food-category endpoint, then shows the returned sub-categories sorted by name in a
 * horizontal list. onCreateView builds the views and sends the first request, and refreshData can
 * send it again later. Because the fragment is its own Retrofit callback, results come back
 * through onResponse or onFailure on this same instance. The list field is shared by the response
 * handler, setFoodCategory and refreshData, which reads it to decide whether to show the progress
 * bar. setUserLocationModel must be called before the view is created, because getFoodCategory
 * reads the location straight away.
 */
package com.lordato.fragment.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.FoodCategoryRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.ReviewsApiClient;
import com.lordato.data.remote.response.InitialDownloadResponseModel;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoodCategoryFragment extends Fragment implements Callback<InitialDownloadResponseModel> {

    private View rootView;
    /**
     * Holds the sub-categories from the last non-empty response. When it is null or empty,
     * refreshData shows the spinner and onFailure hides the title.
     */
    private List<CategoryListingModel> list;
    private FoodCategoryRecyclerAdapter mAdapter;
    private RecyclerView recyclerView;
    private TextView titleTextView;
    private UserLocationModel userLocationModel;
    private MaterialProgressBar materialProgressBar;

    public static FoodCategoryFragment newInstance() {

        return new FoodCategoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_food_category, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        titleTextView = (TextView) rootView.findViewById(R.id.title_tv);
        materialProgressBar = (MaterialProgressBar) rootView.findViewById(R.id.material_progress_bar);
        // Horizontal and not reversed, so the categories scroll sideways.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        titleTextView.setText(R.string.category_title);

        // The request starts as soon as the views exist. If no location was set, the read inside
        // getFoodCategory throws, the exception is printed and no request is sent.
        getFoodCategory();

        return rootView;
    }

    private void setFoodCategory() {
        if (list != null && list.size() > 0) {
            rootView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.VISIBLE);

            // Sorts in place, ignoring case. String.valueOf turns a null name into the text
            // "null", so such entries sort as that word instead of throwing.
            Collections.sort(list, new Comparator<CategoryListingModel>() {
                @Override
                public int compare(CategoryListingModel o1, CategoryListingModel o2) {
                    return String.valueOf(o1.getName()).compareToIgnoreCase(String.valueOf(o2.getName()));
                }
            });
            mAdapter = new FoodCategoryRecyclerAdapter(getActivity(), list);
            recyclerView.setAdapter(mAdapter);
            // On press the parent is asked not to intercept touches, so a scrolling parent does
            // not take over horizontal swipes. ACTION_UP lifts that request again.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    // Each event is passed straight to the RecyclerView and true is returned, so
                    // this listener consumes every event itself.
                    v.onTouchEvent(event);
                    return true;
                }
            });

        } else {
            // A null or empty list clears the adapter and collapses the whole fragment view.
            list = null;
            recyclerView.setAdapter(null);
            rootView.setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
        }

    }

    private void getFoodCategory() {
        try {
            double Longitude = userLocationModel.getLongitude();
            String longitude = null;
            String latitude = null;
            int LanguageId;
            // Coordinates are formatted only when one is non-zero. Otherwise both stay null, and
            // the concatenation below sends the text "null".
            if (Longitude != 0 || userLocationModel.getLatitude() != 0) {
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
                otherSymbols.setDecimalSeparator('.');
                // The pattern has no grouping, so only the '.' decimal separator appears. Fixing
                // the symbols avoids a comma under other locales.
                otherSymbols.setGroupingSeparator('.');

                // Keeps up to five decimals, truncated toward zero. For example, 12.3456789
                // becomes "12.34567", -8.999999 becomes "-8.99999", and 10.5 stays "10.5" because
                // trailing zeros are dropped.
                DecimalFormat df = new DecimalFormat("##.#####", otherSymbols);
                df.setRoundingMode(RoundingMode.DOWN);
                longitude = df.format(userLocationModel.getLongitude());
                latitude = df.format(userLocationModel.getLatitude());
            }

            // The value comes from a boolean resource, so it follows the resource configuration
            // the app is using.
            if (getResources().getBoolean(R.bool.danish)) {
                LanguageId = 2;
            } else {
                LanguageId = 1;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", SessionHandler.getInstance().getLoggedUserId());
            jsonObject.put("Latitude", latitude + "");
            jsonObject.put("Longitude", longitude + "");
            jsonObject.put("LanguageId", LanguageId);
            jsonObject.put("Radius", LocalCacheDataHandler.getAppSettings(getContext()).getDataUpdateModel().getSearchRadius());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Call<InitialDownloadResponseModel> call = ReviewsApiClient.getApiClient(getContext())
                    .getApiService().getFoodCategoryApi(requestBody);
            // Runs asynchronously, and the result is delivered to onResponse or onFailure of this
            // fragment.
            call.enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserLocationModel(UserLocationModel userLocationModel) {
        this.userLocationModel = userLocationModel;
    }

    /**
     * Shows the spinner and the fragment view only when nothing is listed yet, so a list already
     * on screen stays visible while new data loads.
     */
    public void refreshData() {
        try {
            titleTextView.setVisibility(View.VISIBLE);
            if (list == null || list.size() == 0) {
                materialProgressBar.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.VISIBLE);
            }
            getFoodCategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<InitialDownloadResponseModel> callApi, Response<InitialDownloadResponseModel> response) {
        try {
            // The spinner is hidden whatever the outcome.
            materialProgressBar.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                // An HTTP success whose body reports failure changes nothing else, so any earlier
                // list stays on screen.
                if (response.body().isSuccess()) {
                    if (response.body().getData() != null && response.body().getData().getSubCategories() != null
                            && response.body().getData().getSubCategories().size() > 0) {
                        list = response.body().getData().getSubCategories();
                        titleTextView.setVisibility(View.VISIBLE);
                        setFoodCategory();
                    } else {
                        // For empty data, the existing adapter is cleared and detached if there is
                        // one. The fragment view keeps its visibility.
                        if (mAdapter != null) {
                            mAdapter.clear();
                            recyclerView.setAdapter(null);
                        }
                        titleTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                // A non-success HTTP status only hides the title.
                titleTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<InitialDownloadResponseModel> call, Throwable t) {
        materialProgressBar.setVisibility(View.GONE);
        // The title stays visible when a previous list is still shown, so a failed refresh does
        // not hide loaded categories.
        if (list == null || list.size() == 0) {
            titleTextView.setVisibility(View.GONE);
        }
        t.printStackTrace();
    }
}
