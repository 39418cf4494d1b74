/*
 * Relays keyboard height changes to a script object as "keyboardheightchange" events, but only for
 * changes reported for its own input.
 */
package com.dorrobex.a.h.a.input;

import android.view.View;
import android.widget.EditText;

import com.dorrobex.page.ScreenUtil;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.a.h.events.EventDetail;
import com.evdavex.keyboard.StatusBarUtils;

public class KeyboardHeightListener implements StatusBarUtils.OnKeyboardListener {
    private ModuleObject heightListener;
    protected final EditText input;

    public KeyboardHeightListener(EditText input, ModuleObject heightListener) {
        this.input = input;
        this.heightListener = heightListener;
    }

    @Override
    public void onKeyboardChanged(View view, int height) {
        if (heightListener == null) {
            return;
        }
        // Each input registers its own listener, so events reported for other views are ignored
        // here.
        if (view == input) {
            EventDetail detail = new EventDetail();
            // The height is converted from pixels to rounded dp, and the duration is a fixed
            // value.
            detail.putDetail("height", ScreenUtil.pxToDpRounded(height));
            detail.putDetail("duration", 350);
            heightListener.callFunction("keyboardheightchange", detail);
        }
    }
}
