/*
 * Applies option maps to Android buttons on top of the inherited text styling. It sets the label
 * text, and for a ToggleButton it also uses that text as both the on and off labels. It skips
 * horizontal alignment for check boxes and radio buttons. For a "type" of submit or reset, it
 * binds a click listener that walks up the view parents to the nearest Form and submits or resets
 * it. applyStyles is the entry point: it binds the type action first and then runs the inherited
 * styles, whose applyText and applyTextAlign hooks are overridden here.
 */
package com.dorrobex.core.component.widget.button;

import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.form.Form;
import com.dorrobex.text.TextStyleHandler;

public class ButtonHandler<T extends Button> extends TextStyleHandler {

    public ButtonHandler(ModuleContext context) {
        super(context);
    }

    /**
     * A null text leaves the current label untouched. Giving a ToggleButton the same on and off
     * text keeps its label unchanged when it is toggled.
     */
    protected void applyButtonText(Button view, JsonMap options) {
        String text = options.getString("text");
        if (text != null) {
            view.setText(text);
            if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                toggleButton.setTextOn(text);
                toggleButton.setTextOff(text);
            }
        }
    }

    @Override
    protected void applyTextAlign(TextView view, JsonMap options) {
        applyButtonTextAlign((T) (Button) view, options);
    }

    protected void applyButtonTextAlign(T view, JsonMap options) {
        if (!(view instanceof CheckBox || view instanceof RadioButton)) {
            // xxx: 忽略checkbox/radiobutton对水平alignment的支持
            super.applyTextAlign(view, options);
        }
    }

    @Override
    protected void applyText(TextView view, JsonMap options) {
        applyButtonText((Button) view, options);
    }

    /**
     * This replaces any click listener already on the view, because a view holds only one. If the
     * view has no Form ancestor, a click does nothing.
     */
    protected void bindReset(Button view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Form form = (Form) findContainer(v);
                if (form != null) {
                    form.reset();
                }
            }
        });
    }

    /**
     * Uses the same Form lookup as bindReset, so a click outside any Form does nothing.
     */
    protected void bindSubmit(Button view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Form form = (Form) findContainer(v);
                if (form != null) {
                    form.submit();
                }
            }
        });
    }

    private void applyType(Button view, JsonMap options) {
        /**
         * button类型，合法值：button（无附加动作）、submit（提交最近的form组件）、reset（重置最近的form组件）
         */
        String type = options.getString("type");
        // Any value other than the three listed binds nothing. In that case a listener bound by an
        // earlier call stays in place, and so does "button".
        switch (type) {
            case "button":
                // do nothing
                break;
            case "submit":
                bindSubmit(view);
                break;
            case "reset":
                bindReset(view);
                break;
        }

    }

    // 向上查找最近的form容器
    private View findContainer(final View view) {
        // The recursion ends at the first Form ancestor, or with null once a parent is not a View.
        // Example: for a button inside a layout inside a Form, the layout is not a Form, so the
        // recursive call on the layout returns the Form.
        ViewParent viewParent = view.getParent();
        View parent = viewParent instanceof View ? (View) viewParent : null;
        if (parent != null) {
            if (parent instanceof Form) {
                return parent;
            }
            parent = findContainer(parent);
        }
        return parent;
    }

    @Override
    public void applyStyles(TextView view, JsonMap options) {
        // A view that is not a Button throws ClassCastException here.
        applyButtonStyles((T) (Button) view, options);
    }

    public void applyButtonStyles(T view, JsonMap options) {
        // When "type" is present, its click action is bound; the other text styles still apply.
        if (options.containsKey("type")) {
            applyType(view, options);
        }
        super.applyStyles(view, options);
    }
}
