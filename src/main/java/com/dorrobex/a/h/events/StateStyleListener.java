package com.dorrobex.a.h.events;

import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.core.style.StateStyle;
import com.dorrobex.operator.registry.Operator;

/**
 * Applies a view's pseudo-state styles through its operator: :active while a touch on it lasts,
 * :focus while it has focus. Focus changes are handed on to the page's focus listener first.
 */
public class StateStyleListener extends BaseTouchListener implements View.OnFocusChangeListener {
    private final Operator<View> operator;
    private final View.OnFocusChangeListener focusListener;

    public StateStyleListener(Operator<View> operator, View.OnFocusChangeListener focusListener) {
        this.operator = operator;
        this.focusListener = focusListener;
    }

    /** Only when the state has a style of its own; 1 is active and 2 focus (StateStyle). */
    private void apply(View view, int state, boolean active) {
        StateStyle styles = ViewBuilder.getViewState(view).getStyles();
        if (styles != null && styles.getStyle(state) != null) {
            operator.applyOptions(view, styles.getStyle(view, active));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focusListener.onFocusChange(v, hasFocus);
        apply(v, 2, false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Only a clickable view is sent the rest of the touch, and with it the end of the state.
        if (action == MotionEvent.ACTION_DOWN && v.isClickable()) {
            apply(v, 1, true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            apply(v, 1, false);
        }
        return false;
    }
}
