/*
 * Handles the soft keyboard's action key for an input. Actions other than previous, none or
 * unspecified raise a "confirm" event on the script object bound to the view, and then the
 * listener decides whether to hide the keyboard. Confirm events stay off until setConfirmEnabled
 * turns them on, and setHoldKeyboard keeps the keyboard up after a confirm.
 */
package com.dorrobex.a.h.a.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.core.style.TextStyles;
import com.dorrobex.component.view.PageContext;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.a.h.events.EventDetail;

public class EditorActionListener implements TextView.OnEditorActionListener {
    private final ModuleContext context;
    private boolean confirmEnabled;
    private boolean holdKeyboard;

    public EditorActionListener(ModuleContext context) {
        this.context = context;
    }

    /**
     * Returns false without emitting while confirm is off. Otherwise it returns true, even when
     * the view has no bound object and nothing is sent. The event carries the styled text as
     * "value", plus the page dataset when one exists.
     */
    private boolean emitConfirm(TextView view) {
        if (!confirmEnabled || this.context == null) {
            return false;
        }
        ModuleObject function = this.context.getViewTree().getInfoByObject(view);
        if (function != null) {
            EventDetail detail = new EventDetail();
            detail.putDetail("value", TextStyles.getStyledText(view));
            PageContext pageContext = ViewBuilder.getPageContext(view);
            if (pageContext != null) {
                detail.setDataset(pageContext);
            }
            function.callFunction("confirm", detail);
        }
        return true;
    }

    public void setConfirmEnabled(boolean enabled) {
        this.confirmEnabled = enabled;
    }

    boolean isConfirmAction(int action) {
        return action != EditorInfo.IME_ACTION_PREVIOUS
                && action != EditorInfo.IME_ACTION_NONE
                && action != EditorInfo.IME_ACTION_UNSPECIFIED;
    }

    // next or done actions that the view's ime options do not carry
    // are left to the default handling.
    boolean shouldKeepOpen(int action, int option) {
        return (action == EditorInfo.IME_ACTION_NEXT && ((option & EditorInfo.IME_ACTION_NEXT) != EditorInfo.IME_ACTION_NEXT))
                || (action == EditorInfo.IME_ACTION_DONE && ((option & EditorInfo.IME_ACTION_DONE) != EditorInfo.IME_ACTION_DONE));
    }

    public void setHoldKeyboard(boolean enabled) {
        holdKeyboard = enabled;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Confirm is emitted before the keep-open check. So a next or done action missing from the
        // options still fires confirm, but returns false so the default handling runs. A true
        // return consumes the action.
        int options = view.getImeOptions();
        if (!isConfirmAction(actionId)) {
            return false;
        }
        emitConfirm(view);
        if (shouldKeepOpen(actionId, options)) {
            return false;
        }
        // hide the keyboard unless it should be held
        if (!holdKeyboard) {
            InputAttributes.blurView(view);
        }
        return true;
    }
}
