package com.dorrobex.a.h.events;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.core.style.StateStyle;
import com.dorrobex.operator.registry.Operator;

/**
 * Applies a view's pseudo-state styles through its operator: :active while a touch on it lasts,
 * :focus while it has focus, :checked while a compound button is checked. Focus and checked
 * changes are handed on to the page's listeners first.
 */
public class StateStyleListener extends BaseTouchListener implements View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener {
    private final Operator<View> operator;
    private final View.OnFocusChangeListener focusListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public StateStyleListener(Operator<View> operator, View.OnFocusChangeListener focusListener) {
        this.operator = operator;
        this.focusListener = focusListener;
    }

    /** The page's change listener (CheckedChangeBinder), null when none is bound. */
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /** Only when the state has a style of its own; 1 is active, 2 focus, 3 checked (StateStyle). */
    private void apply(View view, int state, boolean active) {
        // getStyles is null for a view that has had no styles added.
        StateStyle styles = ViewBuilder.getViewState(view).getStyles();
        // Skips a view with no style for this state, so the operator never touches options the
        // page did not style.
        if (styles != null && styles.getStyle(state) != null) {
            operator.applyOptions(view, styles.getStyle(view, active));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // focusListener must not be null; it is called with no check. It runs before the style is
        // applied.
        focusListener.onFocusChange(v, hasFocus);
        apply(v, 2, false);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Null until setCheckedListener binds one; without it only the :checked style is applied.
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(v, isChecked);
        }
        apply(v, 3, false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Only a clickable view is sent the rest of the touch, and with it the end of the state.
        if (action == MotionEvent.ACTION_DOWN && v.isClickable()) {
            // A view that is not clickable does not get the rest of the gesture, so it never
            // enters :active.
            apply(v, 1, true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Up and cancel always end :active; apply does nothing when the view has no :active
            // style.
            apply(v, 1, false);
        }
        // Returns false so the view's own touch handling, clicks included, still runs.
        return false;
    }
}
