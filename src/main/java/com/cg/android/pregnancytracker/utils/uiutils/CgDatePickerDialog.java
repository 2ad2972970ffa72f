package com.cg.android.pregnancytracker.utils.uiutils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * A DatePickerDialog whose title stays blank, also when the picked date changes (some platform
 * versions write the date into the title on every change).
 */
public class CgDatePickerDialog extends DatePickerDialog {

    public CgDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
        setTitle("");
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        setTitle("");
    }
}
