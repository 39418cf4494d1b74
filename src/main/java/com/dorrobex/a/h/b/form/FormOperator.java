/*
 * Builds form widgets and routes event binding requests for them. handleEvent casts the receiver
 * to FormWidget and hands it to applyFormOperation. That method turns submit and reset into
 * enabled flags on the widget and passes every other action on to the base component's handler.
 */
package com.dorrobex.a.h.b.form;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.BaseViewComponent;

public class FormOperator extends BaseViewComponent {

    public FormOperator(ModuleContext pageContext) {
        super(pageContext);
    }

    @Override
    public View createView(JsonMap options) {
        return createFormWidget(options);
    }

    @Override
    public String getType() {
        return "form";
    }

    /**
     * The binding flag is passed straight through as the enabled state, so true enables the submit
     * or reset callback.
     */
    public void applyFormOperation(String nodeId, FormWidget target, String action, boolean binding) {
        // 处理表单行为增删
        switch (action) {
            case "submit":
                target.setSubmitEnabled(binding);
                break;
            case "reset":
                target.setResetEnabled(binding);
                break;
            // Any action other than submit and reset reaches BaseViewComponent.handleEvent with
            // its arguments unchanged.
            default:
                super.handleEvent(nodeId, target, action, binding);
                break;
        }
    }

    @Override
    public void handleEvent(String nodeId, View receiver, String action, boolean binding) {
        // The receiver must be a FormWidget, or this cast throws ClassCastException.
        FormWidget widget = (FormWidget) receiver;
        applyFormOperation(nodeId, widget, action, binding);
    }

    /**
     * Options are not read; each call returns a new widget bound to the page context.
     */
    public FormWidget createFormWidget(JsonMap options) {
        return new FormWidget(getPageContext());
    }
}
