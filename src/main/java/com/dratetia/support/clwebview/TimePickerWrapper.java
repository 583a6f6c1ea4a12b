package com.dratetia.support.clwebview;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A time picker dialog that keeps the chosen time between a minimum and a maximum.
 */
class TimePickerWrapper extends TimePickerDialog {

    private int minMinutes = 0;
    private int maxMinutes = 24 * 60 - 1;

    TimePickerWrapper(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    void setMinTime(int hourOfDay, int minute) {
        minMinutes = hourOfDay * 60 + minute;
    }

    void setMaxTime(int hourOfDay, int minute) {
        maxMinutes = hourOfDay * 60 + minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        int chosen = hourOfDay * 60 + minute;
        int kept = Math.max(minMinutes, Math.min(maxMinutes, chosen));
        if (kept != chosen) {
            updateTime(kept / 60, kept % 60);
            return;
        }
        super.onTimeChanged(view, hourOfDay, minute);
    }
}
