/*
 * Forwards text edits of an EditText to a script object as a named event, and lets the script's
 * reply rewrite the text. afterTextChanged builds the event and emitChange calls the listener.
 * setTextValue then applies the returned value with the watcher switched off, so the rewrite does
 * not raise another event. InputAttributes.setValue toggles the same changeEnabled flag for the
 * same reason.
 */
package com.dorrobex.a.h.a.input;

import android.text.Editable;
import android.widget.EditText;

import com.dorrobex.core.JsonMap;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.component.view.PageContext;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.a.h.events.EventDetail;
import com.dorrobex.text.TextStyleHandler;

public class InputTextWatcher extends TextWatcherBase {
    private boolean changeEnabled = true;
    private ModuleObject listener;
    protected final EditText input;
    private final String eventName;
    private final PageContext context;

    public InputTextWatcher(EditText source, String name, ModuleObject listener) {
        this.input = source;
        this.eventName = name;
        this.listener = listener;
        // The page context is captured once here and attached as the dataset of every event.
        this.context = ViewBuilder.getPageContext(source);
    }

    /**
     * Accepts a plain string or a map's "value". Any other reply, including null, leaves the text
     * as typed.
     */
    protected void setTextValue(EditText input, Object value) {
        String text = null;
        if (value instanceof String) {
            text = (String) value;
        } else if (value instanceof JsonMap) {
            JsonMap config = ((JsonMap) value);
            text = config.getString("value");
        }
        if (text == null) {
            return;
        }
        setChangeEnabled(false);
        TextStyleHandler.setRichText(input, text);
        setChangeEnabled(true);

        if (input.isFocused()) {
            Editable editable = input.getText();
            input.setSelection(editable.length());
        }
    }

    protected void emitChange(EventDetail detail) {
        if (listener == null) {
            return;
        }
        Object value = listener.callFunction(this.eventName, detail);
        this.setTextValue(input, value);
    }

    public void setChangeEnabled(boolean enabled) {
        changeEnabled = enabled;
    }

    public boolean isChangeEnabled() {
        return changeEnabled;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!this.isChangeEnabled()) {
            return;
        }
        EventDetail detail = new EventDetail();
        detail.putDetail("value", editable.toString());
        if (context != null) {
            detail.setDataset(context);
        }
        emitChange(detail);
    }
}
