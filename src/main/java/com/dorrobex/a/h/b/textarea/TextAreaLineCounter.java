/*
 * Text watcher that reports when a multi-line field's line count changes. It stores the count at
 * construction and compares it with the current count after each edit. On a change it stores the
 * new count and, if change events are enabled, emits the count and the view height in rounded dp.
 */
package com.dorrobex.a.h.b.textarea;

import android.text.Editable;
import android.widget.EditText;

import com.dorrobex.page.ScreenUtil;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.a.h.a.input.InputTextWatcher;
import com.dorrobex.a.h.events.EventDetail;

public class TextAreaLineCounter extends InputTextWatcher {

    private int lastLineCount = 0;

    public TextAreaLineCounter(EditText textField, String eventName, ModuleObject moduleObject) {
        super(textField, eventName, moduleObject);
        this.lastLineCount = input.getLineCount();
    }

    @Override
    public void afterTextChanged(Editable s) {
        int lineCount = input.getLineCount();

        if (lastLineCount != lineCount) {
            // The count is stored even when events are disabled, so enabling them later does not
            // replay an earlier change.
            lastLineCount = lineCount;

            if (isChangeEnabled()) {
                EventDetail detail = new EventDetail();
                detail.putDetail("lineCount", lineCount);
                // The height in pixels is converted to dp; for example, a change from 2 to 3 lines
                // emits lineCount 3 together with the field's current height in rounded dp.
                detail.putDetail("height", ScreenUtil.pxToDpRounded(input.getHeight()));
                this.emitChange(detail);
            }
        }
    }
}
