package com.dorrobex.a.h.a.input;

import android.text.TextWatcher;

/**
 * A TextWatcher that ignores the before and on change calls, so subclasses only handle
 * afterTextChanged.
 */
public abstract class TextWatcherBase implements TextWatcher {
    /**
     * Empty on purpose, so a subclass need only implement afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
