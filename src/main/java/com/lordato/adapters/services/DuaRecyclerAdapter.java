/*
 * Lists dua entries in one of two modes, fixed at construction by myIsDuaDetail. In detail mode
 * every row uses dua_detail_item_row and shows the Arabic text, translation, reference and
 * pronunciation. In list mode every row uses dua_item_row and shows a 1-based number and the
 * title. Clicking a list row stores that DuaModel in the static Globel_Endorsement.duaDetailModel
 * before asking the RecyclerViewItemClickListener to start DuaDetailActivity for a result.
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the same flag for the
 * holder casts to succeed.
 */
package com.lordato.adapters.services;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.controller.ServicesController;
import com.lordato.listener.RecyclerViewItemClickListener;
import com.lordato.listener.ServiceListener;
import com.lordato.model.DuaModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.services.DuaDetailActivity;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.Random;

public class DuaRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = DuaRecyclerAdapter.class.getSimpleName();
    private static SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
    private Activity context;
    private ArrayList<DuaModel> arrayList;
    private Random mRandom;
    private ServicesController servicesController;
    private ServiceListener serviceListener;
    private boolean isDuaDetail;
    private boolean isFavoriteList = false;
    private RecyclerViewItemClickListener viewItemClickListener;
    private String headerText;

    public DuaRecyclerAdapter(Activity context, ArrayList<DuaModel> resultsArrayList, ServicesController servicesController, ServiceListener serviceListener, boolean myIsDuaDetail,
                              RecyclerViewItemClickListener viewItemClickListener, boolean isFavoriteList, String headerText) {
        this.arrayList = resultsArrayList;
        this.context = context;
        this.servicesController = servicesController;
        this.serviceListener = serviceListener;
        this.isDuaDetail = myIsDuaDetail;
        mRandom = new Random();
        this.viewItemClickListener = viewItemClickListener;
        this.isFavoriteList = isFavoriteList;
        this.headerText = headerText;

    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the mode flag, never on position, so all rows in one adapter
        // share a single layout.
        if (isDuaDetail)
            return 1;
        else
            return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dua_detail_item_row, parent, false);
            viewHolder = new DuaDetailViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dua_item_row, parent, false);
            viewHolder = new ViewHolder(itemView);
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final DuaModel model = arrayList.get(position);
        // This cast is valid because the same isDuaDetail flag made getItemViewType return 1,
        // which onCreateViewHolder maps to DuaDetailViewHolder.
        if (isDuaDetail) {
            DuaDetailViewHolder detailViewHolder = (DuaDetailViewHolder) holder;
            String arabicDuaText = model.getDua();
            detailViewHolder.arabicTextView.setText(arabicDuaText);

            detailViewHolder.translationTextView.setText(model.getTranslation());
            detailViewHolder.referenceTextView.setText(model.getReference());
            detailViewHolder.proTextView.setText(model.getPronounciation());


        } else {
            ViewHolder duaViewHolder = (ViewHolder) holder;
            // Numbering is 1-based: position 0 shows "1." and position 4 shows "5.".
            duaViewHolder.headingOneTxt.setText(String.valueOf(position + 1) + ".");

            duaViewHolder.titleTV.setText(model.getTitle());
        }

    }


    /**
     * This function set favorite data
     */
    private void setFavorite(DuaModel model, ImageView favoriteTV) {
        // The icon is chosen from the state before it is flipped. A model that is currently a
        // favourite gets unfavourite_icon and its flag becomes false. The new state is then sent
        // to the controller with type 8. In a favourites list, the model is also broadcast through
        // LocalMessageManager with message id 8.
        if (model.IsFavourite()) {
            favoriteTV.setImageResource(R.drawable.unfavourite_icon);
        } else {
            favoriteTV.setImageResource(R.drawable.favourite_icon);
        }
        model.setFavourite(!model.IsFavourite());
        if (isFavoriteList)
            LocalMessageManager.getInstance().send(8, model);
        servicesController.markFavoriteServices(context, this.serviceListener, model.getID(), 8, model.IsFavourite());

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private double getPositionRatio(int position, boolean isHeader) {
        // Ratios are cached per position in a static SparseArray, so they are shared by every
        // instance of this adapter. A stored 0.0 is read as "not yet generated".
        double ratio = sPositionHeightRatios.get(position, 0.0);
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
            Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // nextDouble is in [0, 1), so halving it and adding 0.8 gives a ratio in [0.8, 1.3). For
        // example, 0.6 becomes 1.1.
        return (mRandom.nextDouble() / 2.0) + 0.8;
    }

    /**
     * Binds the four text views of a detail row. Clicks on these rows are received but trigger no
     * action.
     */
    public class DuaDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView arabicTextView;
        TextView translationTextView;
        TextView referenceTextView;
        TextView proTextView;


        public DuaDetailViewHolder(View view) {
            super(view);
            arabicTextView = (TextView) view.findViewById(R.id.arabic_text_view);
            translationTextView = (TextView) view.findViewById(R.id.translation_text_view);
            referenceTextView = (TextView) view.findViewById(R.id.reference_text_view);
            proTextView = (TextView) view.findViewById(R.id.pronounciation_text_view);

            view.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTV;
        TextView headingOneTxt;

        public ViewHolder(View view) {
            super(view);
            titleTV = (TextView) view.findViewById(R.id.widget_title);
            headingOneTxt = (TextView) view.findViewById(R.id.heading_one_text_view);
            view.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {

            try {
                // The model is placed in the static field before the activity is launched. The
                // launch goes through the listener with request code 1 and -1. Any failure, such
                // as a lookup at an invalid adapter position, is printed and the click does
                // nothing.
                Globel_Endorsement.duaDetailModel = arrayList.get(getAdapterPosition());

                Intent intent = new Intent(DuaRecyclerAdapter.this.context,
                        DuaDetailActivity.class);
                intent.putExtra("Intent_Category_name", headerText);
                viewItemClickListener.startActivityForResult(view, intent,
                        1, -1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
