// Stand-in for the com.sahaab hijri caldroid library (not served): a month grid of Gregorian days with their Hijri days.
package com.sahaab.hijri.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sahaab.hijricalendar.HijriCalendarDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CaldroidFragment extends Fragment {

    private CaldroidListener caldroidListener;
    private Date selectedFrom, selectedTo;
    private int month, year;
    private boolean sixWeeks = true;
    private TextView title;
    private GridLayout grid;

    public void setCaldroidListener(CaldroidListener listener) {
        caldroidListener = listener;
    }

    public void setSelectedDates(Date from, Date to) {
        selectedFrom = from;
        selectedTo = to;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments();
        month = args != null ? args.getInt("month", now.get(Calendar.MONTH) + 1) : now.get(Calendar.MONTH) + 1;
        year = args != null ? args.getInt("year", now.get(Calendar.YEAR)) : now.get(Calendar.YEAR);
        sixWeeks = args == null || args.getBoolean("sixWeeksInCalendar", true);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        Button prev = new Button(getContext());
        prev.setText("<");
        // Months change only through these buttons, whereas Caldroid also pages between months by
        // swiping.
        prev.setOnClickListener(v -> moveMonth(-1));
        Button next = new Button(getContext());
        next.setText(">");
        next.setOnClickListener(v -> moveMonth(1));
        title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        header.addView(prev);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        // No row of weekday names sits above the grid, unlike Caldroid, which shows one.
        root.addView(header);
        grid = new GridLayout(getContext());
        grid.setColumnCount(7);
        root.addView(grid);
        refreshView();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (caldroidListener != null) caldroidListener.onCaldroidViewCreated(firstOfMonth().getTime());
    }

    private Calendar firstOfMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c;
    }

    private void moveMonth(int delta) {
        Calendar c = firstOfMonth();
        c.add(Calendar.MONTH, delta);
        month = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);
        refreshView();
        if (caldroidListener != null) caldroidListener.onChangeMonth(month, year);
    }

    /** Redraws the month, marking the selected dates. */
    public void refreshView() {
        if (grid == null) return;
        Calendar first = firstOfMonth();
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(first.getTime()));
        grid.removeAllViews();
        Calendar day = (Calendar) first.clone();
        // Weeks always start on Sunday. Caldroid reads a start day from its "startDayOfWeek"
        // argument, which this stub ignores.
        day.add(Calendar.DAY_OF_MONTH, -(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        int cells = sixWeeks ? 42 : 7 * (int) Math.ceil((first.getActualMaximum(Calendar.DAY_OF_MONTH)
                + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) / 7.0);
        for (int i = 0; i < cells; i++) {
            final Date date = day.getTime();
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(day.get(Calendar.DAY_OF_MONTH) + "\n" + HijriCalendarDate.getSimpleDateDay(day, -1));
            boolean inMonth = day.get(Calendar.MONTH) == month - 1;
            cell.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
            if (isSelected(day)) cell.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
            cell.setOnClickListener(v -> {
                if (caldroidListener != null) caldroidListener.onSelectDate(date, v);
            });
            cell.setOnLongClickListener(v -> {
                if (caldroidListener != null) caldroidListener.onLongClickDate(date, v);
                return true;
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            grid.addView(cell, lp);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private boolean isSelected(Calendar day) {
        if (selectedFrom == null || selectedTo == null) return false;
        Calendar from = Calendar.getInstance();
        from.setTime(selectedFrom);
        Calendar to = Calendar.getInstance();
        to.setTime(selectedTo);
        int d = day.get(Calendar.YEAR) * 400 + day.get(Calendar.DAY_OF_YEAR);
        return d >= from.get(Calendar.YEAR) * 400 + from.get(Calendar.DAY_OF_YEAR)
                && d <= to.get(Calendar.YEAR) * 400 + to.get(Calendar.DAY_OF_YEAR);
    }
}
