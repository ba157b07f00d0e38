/*
 * Watches an EditText and, after every edit, deletes whatever lies past maxLength, so typed and
 * pasted text are both cut to the limit.
 */
package com.mobile.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the text of an EditText back to at most maxLength characters.
 */
public class MaxLimitTextWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength;

    public MaxLimitTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // For example, with maxLength 10 a paste that makes 14 characters deletes 10 to 14.
            // This delete calls afterTextChanged again, but the length then equals maxLength, so
            // the check ends the recursion.
            s.delete(maxLength, s.length());
            // Places the cursor at the new end of the text.
            editText.setSelection(maxLength);
        }
    }
}
