/*
 * Shows a grid of calendar day cells and picks each cell's image and text style by comparing its
 * day value with today. Tapping a day at or before today swaps its image, may store a preference
 * flag, posts a JSON body built from the user id, a date derived from startDate, and calId, and
 * shows a progress dialog. ServicesController reports back through this adapter's onSuccess or
 * onError, which dismiss that dialog; onSuccess then opens a winning, news or quiz screen. The
 * stored flag ties taps to binding: once it is set, today's cell is drawn with its eid image
 * instead of its prize image.
 */
package com.lordato.adapters.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.application.SharedInstance;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.listener.ServiceListener;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.services.NewsWedViewActivity;
import com.lordato.view.services.QuizDetailActivity;
import com.lordato.view.services.WinningScreenActivity;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RamadhanCalendarGridAdapter extends RecyclerView.Adapter<RamadhanCalendarGridAdapter.ViewHolder> implements ServiceListener {

    /**
     * Held as an Activity rather than a plain Context because onSuccess calls
     * startActivityForResult on it.
     */
    private Activity context;
    private int[] days;
    /**
     * Each cell's day value is compared with this: smaller values are drawn as past, an equal
     * value as current, larger values as future.
     */
    private int today;
    private ServicesController servicesController;
    /**
     * Null until the first tap posts a request, which is why both callbacks check it before
     * dismissing.
     */
    private ProgressDialog progressDialog;
    /**
     * Base date; a tapped day's value is added to its day of month to form the posted UTCDate.
     */
    private Date startDate;
    private int calId;

    /**
     * days holds day values, where 0 marks a cell with no day. Drawables are looked up by
     * position in 30-entry arrays, so days must have at most 30 entries or binding throws.
     */
    public RamadhanCalendarGridAdapter(Activity context, int calId, int[] days, int today, Date startDate) {
        this.context = context;
        this.days = days;
        this.today = today;
        servicesController = new ServicesController();
        this.startDate = startDate;
        this.calId = calId;
    }

    /**
     * Indexed by adapter position, not by day value. Used for future days, and for today until the
     * first-click flag is set.
     */
    private int[] prizeDrawables = new int[]
            {
                    R.drawable.prize_1,
                    R.drawable.prize_2,
                    R.drawable.prize_3,
                    R.drawable.prize_4,
                    R.drawable.prize_5,
                    R.drawable.prize_6,
                    R.drawable.prize_7,
                    R.drawable.prize_8,
                    R.drawable.prize_9,
                    R.drawable.prize_10,
                    R.drawable.prize_11,
                    R.drawable.prize_12,
                    R.drawable.prize_13,
                    R.drawable.prize_14,
                    R.drawable.prize_15,
                    R.drawable.prize_16,
                    R.drawable.prize_17,
                    R.drawable.prize_18,
                    R.drawable.prize_19,
                    R.drawable.prize_20,
                    R.drawable.prize_21,
                    R.drawable.prize_22,
                    R.drawable.prize_23,
                    R.drawable.prize_24,
                    R.drawable.prize_25,
                    R.drawable.prize_26,
                    R.drawable.prize_27,
                    R.drawable.prize_28,
                    R.drawable.prize_29,
                    R.drawable.prize_30
            };

    /**
     * Also indexed by position. Used for empty cells, past days, and today once the flag is set; a
     * tap swaps it in at once.
     */
    private int[] eidDrawables = new int[]
            {
                    R.drawable.eid_bg_1,
                    R.drawable.eid_bg_2,
                    R.drawable.eid_bg_3,
                    R.drawable.eid_bg_4,
                    R.drawable.eid_bg_5,
                    R.drawable.eid_bg_6,
                    R.drawable.eid_bg_7,
                    R.drawable.eid_bg_8,
                    R.drawable.eid_bg_9,
                    R.drawable.eid_bg_10,
                    R.drawable.eid_bg_11,
                    R.drawable.eid_bg_12,
                    R.drawable.eid_bg_13,
                    R.drawable.eid_bg_14,
                    R.drawable.eid_bg_15,
                    R.drawable.eid_bg_16,
                    R.drawable.eid_bg_17,
                    R.drawable.eid_bg_18,
                    R.drawable.eid_bg_19,
                    R.drawable.eid_bg_20,
                    R.drawable.eid_bg_21,
                    R.drawable.eid_bg_22,
                    R.drawable.eid_bg_23,
                    R.drawable.eid_bg_24,
                    R.drawable.eid_bg_25,
                    R.drawable.eid_bg_26,
                    R.drawable.eid_bg_27,
                    R.drawable.eid_bg_28,
                    R.drawable.eid_bg_29,
                    R.drawable.eid_bg_30
            };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.ram_cal_item_view, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int dayNumber = days[position];
        // Both ratios are set on every bind, so a recycled holder always gets the same
        // proportions.
        holder.dynamicHeightImageView.setHeightRatio(0.7);
        holder.shadowImageView.setHeightRatio(0.7);
        // The number is written first so the three dated branches only adjust its style; the empty
        // branch clears it again.
        holder.dayTextView.setText(String.valueOf(dayNumber));
        // A value of 0 marks a cell with no day. It gets no text and no background, only its eid
        // image.
        if (dayNumber == 0) {
            holder.dayTextView.setText("");
            holder.dayTextView.setBackground(null);
            holder.dynamicHeightImageView.setImageDrawable(ContextCompat.getDrawable(context, eidDrawables[position]));
        } else if (dayNumber < today) {
            holder.dayTextView.setTextColor(context.getResources().getColor(R.color.disable_calendar_text_color));
            holder.dayTextView.setBackground(null);
            holder.dynamicHeightImageView.setImageDrawable(ContextCompat.getDrawable(context, eidDrawables[position]));
        } else if (dayNumber == today) {
            // The flag is false until today's cell has been tapped once, so the prize image shows
            // only before that first tap.
            if (!SharedPreferenceManager.getFlag(context, "CALENDAR_FIRST_CLICK")) {
                holder.dynamicHeightImageView.setImageDrawable(ContextCompat.getDrawable(context, prizeDrawables[position]));
            } else {
                holder.dynamicHeightImageView.setImageDrawable(ContextCompat.getDrawable(context, eidDrawables[position]));
            }
            holder.dayTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // Only today's cell gets the translucent white highlight behind its number.
            holder.dayTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_70_opacity));
        } else {
            holder.dayTextView.setBackground(null);
            holder.dayTextView.setTextColor(context.getResources().getColor(R.color.calendar_text_color));
            holder.dynamicHeightImageView.setImageDrawable(ContextCompat.getDrawable(context, prizeDrawables[position]));
        }
    }

    @Override
    public int getItemCount() {
        return days.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView dayTextView;
        private DynamicHeightImageView dynamicHeightImageView;
        private DynamicHeightImageView shadowImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            dayTextView = itemView.findViewById(R.id.day_text_view);
            dynamicHeightImageView = itemView.findViewById(com.pushwoosh.R.id.background_image_view);
            shadowImageView = itemView.findViewById(R.id.shadow_image_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The day is looked up at click time, so the value matches the cell's current position
            // after any rebinding.
            int dayNumber = days[getAdapterPosition()];
            // Every tap is logged, including empty cells and future days that do nothing else.
            ServicesTrackingManager.getInstance(context.getApplicationContext()).logCalDayEvent(String.valueOf(dayNumber));
            if (dayNumber != 0) {
                if (dayNumber <= today) {
                    try {
                        // The image changes before the request is sent and does not change back on
                        // error.
                        dynamicHeightImageView.setImageDrawable(ContextCompat.getDrawable(context, eidDrawables[getAdapterPosition()]));
                        if (dayNumber == today) {
                            // Saving the flag makes later binds of today use the eid image,
                            // matching the swap made above.
                            SharedPreferenceManager.saveFlag(context, true, "CALENDAR_FIRST_CLICK");
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(startDate);
                        // The date is startDate plus dayNumber days. Calendar is lenient by default, so
                        // overflow rolls into the next month, for example day 28 plus 5 in a
                        // 30-day month gives day 3.
                        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + dayNumber);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("UserID", SessionHandler.getInstance().getLoggedUserId());
                        // Formatted as year-month-day; for example, a startDate on the 1st of a
                        // month with day 5 gives the 6th of that month.
                        jsonObject.put("UTCDate", Utils.getDateString(cal.getTime(), "yyyy-MM-dd"));
                        jsonObject.put("CalendarId", calId);
                        // The dialog is shown before posting so that either callback has a dialog
                        // to dismiss.
                        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading_data_message));
                        servicesController.postData(context, RamadhanCalendarGridAdapter.this, "/api/RamadanCalendar/Activity", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Future days post nothing and only show a not-yet-active message.
                    UserInfoDialog.showResult(context, context.getString(R.string.error_calendar_date_not_active), "");
                }
            }
        }
    }


    @Override
    public void onSuccess(ServicesResponseModel mServicesResponseModel) {
        // Any exception thrown while reading the response or starting a screen is caught below and
        // printed, so nothing opens in that case.
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            Gson gson = new Gson();

            // Either winner flag leads to the winning screen. That screen opens only when
            // congratulations is present; otherwise nothing opens.
            if (mServicesResponseModel.wasWinner() || mServicesResponseModel.isWinner()) {
                if (mServicesResponseModel.getCongratulations() != null) {
                    // The whole response is passed through the shared map under key 11, the same
                    // number sent as the service type extra.
                    SharedInstance.getInstance().getSharedHashMap().put(11, mServicesResponseModel);
                    Intent intent = new Intent(context, WinningScreenActivity.class);
                    intent.putExtra("Intent_Service_Type", 11);
                    intent.putExtra("Intent_Category_name", mServicesResponseModel.getCongratulations().getNewsText().getTitle());
                    context.startActivity(intent);
                }
            } else {
                // Type 11 stores the dynamic content under key 11 and opens the web view. Type 9
                // opens the quiz by id. Any other type opens nothing.
                switch (mServicesResponseModel.getServiceType()) {
                    case 11:
                        SharedInstance.getInstance().getSharedHashMap().put(11, mServicesResponseModel.getDynamic());
                        Intent intent = new Intent(context, NewsWedViewActivity.class);
                        intent.putExtra("Intent_Service_Type", 11);
                        intent.putExtra("Intent_Category_name", "");
                        context.startActivityForResult(intent, 0);
                        break;
                    case 9:
                        Intent quizIntent = new Intent(context, QuizDetailActivity.class);
                        quizIntent.putExtra("Intent_Category_name", "");
                        quizIntent.putExtra("QUIZ", mServicesResponseModel.getQuiz().getId());
                        context.startActivityForResult(quizIntent, 0);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // On error the dialog is closed and no screen opens. The cell keeps its eid image, and the
        // flag stays set if it was saved.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void markFavorite(ServicesResponseModel mServicesResponseModel, int type, boolean isFav, boolean isWinnner) {

    }
}
