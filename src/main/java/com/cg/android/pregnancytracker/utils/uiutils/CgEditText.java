package com.cg.android.pregnancytracker.utils.uiutils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The EditText of the journal entry screen; TextValidator watches it.
 */
public class CgEditText extends AppCompatEditText {

    public CgEditText(Context context) {
        super(context);
    }

    public CgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
