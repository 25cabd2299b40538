// Stand-in for the com.sahaab hijri caldroid library (not served): callbacks of the month calendar.
package com.sahaab.hijri.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {
    public abstract void onSelectDate(Date date, View view);

    public void onChangeMonth(int month, int year) {
    }

    public void onLongClickDate(Date date, View view) {
    }

    public void onCaldroidViewCreated(Date date) {
    }
}
