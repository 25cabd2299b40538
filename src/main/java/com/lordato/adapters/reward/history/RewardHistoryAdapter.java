/*
 * Shows a history of reward point transactions, where entries of type 13 hold an ad view kept in
 * the model and every other entry shows a date, a title and a bold credit or debit amount.
 * getItemViewType picks the view type from the model, onCreateViewHolder builds either a bare
 * LinearLayout holder or an inflated history row, and onBindViewHolder fills it. The ad view
 * belongs to its model object and moves between containers as rows are recycled. Any exception
 * during binding is caught and printed, so a faulty entry leaves its row showing whatever it held
 * before.
 */
package com.lordato.adapters.reward.history;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.model.HistoryItemModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.util.ArrayList;

public class RewardHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private ArrayList<HistoryItemModel> historyList;

    public ArrayList<HistoryItemModel> getHistoryList() {
        return historyList;
    }

    /**
     * Returns 13 for ad entries and the default view type from super for all others, so there are
     * exactly two kinds of holder.
     */
    @Override
    public int getItemViewType(int position) {

        // type 13 rows hold an ad view
        if (historyList.get(position).getType() == 13)
            return 13;

        return super.getItemViewType(position);
    }


    public RewardHistoryAdapter(ArrayList<HistoryItemModel> historyList, Context context) {
        this.historyList = historyList;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == 13) {
            LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setPadding((int) Utils.convertDpToPixel(15f, viewGroup.getContext()), 0, (int) Utils.convertDpToPixel(15f, viewGroup.getContext()), 0);

            // The holder wraps a new, empty LinearLayout; its layout params and 15dp side padding
            // are set in onBindViewHolder.
            return new RecyclerView.ViewHolder(new LinearLayout(viewGroup.getContext())) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it; RecyclerView adds it itself.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reward_history_row, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        try {

            // An ad row clears the container first, because a recycled container may still hold
            // the ad view from an earlier bind.
            if (getItemViewType(position) == 13) {
                ((LinearLayout) viewHolder.itemView).removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewHolder.itemView.setLayoutParams(layoutParams);
                viewHolder.itemView.setPadding((int) Utils.convertDpToPixel(15f, viewHolder.itemView.getContext()), 0, (int) Utils.convertDpToPixel(15f, ((LinearLayout) viewHolder.itemView).getContext()), 0);

                // A View can have only one parent, so addView would throw if the ad is still
                // inside another recycled container; that container is emptied first, which
                // assumes its parent is a LinearLayout.
                if (historyList.get(position).getAdView().getParent() != null) {
                    ((LinearLayout) historyList.get(position).getAdView().getParent()).removeAllViews();
                }
                ((LinearLayout) viewHolder.itemView).addView(historyList.get(position).getAdView());
            } else {
                MyViewHolder holder = (MyViewHolder) viewHolder;
                HistoryItemModel item = historyList.get(position);
                // The pattern gives day, short month name and four-digit year, then 12-hour hours
                // and minutes with no AM/PM marker.
                String dateString = Utils.getDateString(item.getLocalDate(), "dd-MMM-yyyy hh:mm");
                holder.time.setText(dateString);
                // Both amount views are hidden first because holders are recycled; a transaction
                // type other than credit or debit leaves both hidden.
                holder.pointsDebit.setVisibility(View.GONE);
                holder.pointsCredit.setVisibility(View.GONE);

                // A null transaction type throws here, and the catch at the end leaves the row
                // half-bound.
                if (item.getTransactionType().equals("credit")) {
                    String points = item.getPoints() + " " + context.getString(R.string.pts_text);
                    SpannableString spannableString = new SpannableString(points);
                    // The bold span covers only the digits of the amount: for 50 points the text
                    // is "50 " plus the points label, and indices 0 to 2 ("50") are bold.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(item.getPoints()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    String titleString = "";

                    // The title becomes "name - description" only when a description exists.
                    // Otherwise it is the name alone, or empty when there is no reward activity.
                    if (item.getRewardActivity() != null) {
                        titleString = item.getRewardActivity().getActivityName();
                        if (!TextUtils.isEmpty(item.getRewardActivity().getDescription())) {
                            titleString = titleString + " - " + item.getRewardActivity().getDescription();
                        }
                    }

                    holder.redeemTitleTV.setText(titleString);
                    holder.pointsCredit.setText(spannableString);
                    holder.pointsCredit.setVisibility(View.VISIBLE);
                    holder.pointsDebit.setVisibility(View.GONE);
                } else if (item.getTransactionType().equals("debit")) {
                    holder.pointsCredit.setVisibility(View.GONE);

                    // A debit takes its amount and title from the reward activity when present,
                    // otherwise from the reward item; here points are strings, so the bold length
                    // is the string's length.
                    if (item.getRewardActivity() != null) {
                        String points = item.getRewardActivity().getPoints() + " " + context.getString(R.string.pts_text);
                        SpannableString spannableString = new SpannableString(points);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, item.getRewardActivity().getPoints().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        String titleString = item.getRewardActivity().getActivityName();

                        if (!TextUtils.isEmpty(item.getRewardActivity().getDescription())) {
                            titleString = titleString + " - " + item.getRewardActivity().getDescription();
                        }
                        holder.redeemTitleTV.setText(titleString);
                        holder.pointsDebit.setText(spannableString);
                        holder.pointsDebit.setVisibility(View.VISIBLE);
                    } else {

                        // With neither a reward activity nor a reward item, getRewardItem() is
                        // null and the exception is caught below.
                        String points = item.getRewardItem().getPoints() + " " + context.getString(R.string.pts_text);
                        SpannableString spannableString = new SpannableString(points);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, item.getRewardItem().getPoints().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        String titleString = item.getRewardItem().getName();
                        if (!TextUtils.isEmpty(item.getRewardItem().getDescription())) {
                            titleString = titleString + " - " + item.getRewardItem().getDescription();
                        }
                        holder.redeemTitleTV.setText(titleString);
                        holder.pointsDebit.setText(spannableString);
                        holder.pointsDebit.setVisibility(View.VISIBLE);
                    }

                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the row keeps its partly updated views.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Holds the four text views looked up once from the inflated history row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView pointsCredit, pointsDebit, time, redeemTitleTV;

        MyViewHolder(View itemView) {
            super(itemView);
            pointsCredit = (TextView) itemView.findViewById(R.id.tv_points_credit);
            pointsDebit = (TextView) itemView.findViewById(R.id.tv_points_debit);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            redeemTitleTV = (TextView) itemView.findViewById(R.id.redeem_title_tv);
        }

    }



}
