/*
 * Binds a list of QuizListingModel entries as quiz cards through the inherited BaseFeedAdapter.
 * Every position has view type 12, which inflates the quiz card layout. Each card is filled by
 * setQuizData with the item, the widget model and its position. The constructor also works out
 * screenHeight and logs it.
 */
package com.lordato.adapters.services;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.lordato.adapters.BaseFeedAdapter;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.QuizListingModel;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;

import java.util.ArrayList;

public class QuizRecycleViewAdapter extends BaseFeedAdapter {

    private static final String TAG = QuizRecycleViewAdapter.class.getSimpleName();
    /**
     * The caller's list, kept by reference; getItemCount and binding read it directly.
     */
    private ArrayList<QuizListingModel> arrayList;
    private DisplayMetrics displayMetrics;
    private double screenHeight;
    private HomeWidgetModel homeWidgetModel;

    public QuizRecycleViewAdapter(Context context, Activity activity,
                                  CallbackManager callbackManager,
                                 ArrayList<QuizListingModel> list,HomeWidgetModel widgetModel, MyFeedClickListener handler ) {
        // The context, activity, CallbackManager and click handler are passed to BaseFeedAdapter.
        super(context,activity,callbackManager,handler);
        this.arrayList = list;
        this.homeWidgetModel = widgetModel;
        displayMetrics = context.getResources().getDisplayMetrics();
        // screenHeight is the display height minus 20dp and 88dp converted to pixels. If those
        // convert to 60 and 264 pixels, a 1920-pixel display gives 1596.
        screenHeight = displayMetrics.heightPixels - (Utils.convertDpToPixel(20, context)+Utils.convertDpToPixel(88,context));
        Log.d("TAG", "Screen height" + displayMetrics.heightPixels + ":" + screenHeight);
    }


    @Override
    public int getItemViewType(int position) {
        // Every position returns 12, so the view-type checks below always pass for this adapter's
        // own rows.
        return 12;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.lordato.view.R.layout.view_feed_quiz_card_view, parent, false);
            viewHolder = new QuizViewHolder(view);
        }
        // The holder stays null only for a view type other than 12, which getItemViewType never
        // returns.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuizViewHolder) {
            // Only positions of type 12 are bound, which is every position here.
            if (getItemViewType(position) == 12) {
                QuizListingModel model = arrayList.get(position);
                setQuizData((QuizViewHolder) holder, model, homeWidgetModel,position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
