/*
 * Subclasses supply validate; the constructor only stores the field, so the instance must also be
 * added as that field's text watcher before edits reach validate.
 */
package com.cg.android.pregnancytracker.journal.list;

import android.text.Editable;
import android.text.TextWatcher;

import com.cg.android.pregnancytracker.utils.uiutils.CgEditText;

/**
 * A TextWatcher that hands the field and its whole text to validate after every change.
 */
public abstract class TextValidator implements TextWatcher {
    private final CgEditText textView;

    public TextValidator(CgEditText textView) {
        this.textView = textView;
    }

    public abstract void validate(CgEditText textView, String text);

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the stored field rather than s, so validate gets that field's full current text as
        // a String.
        validate(textView, textView.getText().toString());
    }

    /**
     * Left empty so validation runs only after the change is applied.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
