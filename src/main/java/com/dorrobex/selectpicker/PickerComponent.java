/*
 * Registers the "picker" view type. It builds a PickerView for each element and sends property
 * updates to one PickerPropertyHandler. It also routes script method calls by name. The only
 * callable method is "setData". It is advertised through getDefaultValue, and when invoked it
 * replaces the view's model with the "data" entry of the call arguments.
 */
package com.dorrobex.selectpicker;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;

public class PickerComponent extends BaseViewComponent {

    /**
     * Created once in the constructor and returned for every view, so any state it kept would be
     * shared by all picker views.
     */
    private final PickerPropertyHandler handler;

    public PickerComponent(ModuleContext context) {
        super(context);
        handler = new PickerPropertyHandler(context);
    }
    @Override
    public View createView(JsonMap props) {
        return newPickerView(props);
    }

    @Override
    public ClickListener getPropertyAccessor(Object targetView) {
        return getHandler((PickerView)targetView);
    }

    public PickerView newPickerView(JsonMap props) {
        return new PickerView(getPageContext());
    }

    @Override
    public String getType() {
        return "picker";
    }

    @Override
    public Object getDefaultValue() {
        return ViewBuilder.buildCallbackObject(methodNames);
    }

    public PickerPropertyHandler getHandler(PickerView target) {
        return handler;
    }

    private void applyData(PickerView view, JsonMap props) {
        handler.applyData(view, props);
    }

    /**
     * A method name other than "setData" falls through the switch with no effect, and the result
     * is always null.
     */
    public Object invokeMethod(PickerView targetView, String methodName, JsonMap props, CallbackHolder param) {
        switch (methodName) {
            case "setData": applyData(targetView, props);break;
        }
        return null;
    }

    /**
     * getDefaultValue publishes these names, so scripts see them as callable. A name added here
     * also needs a case in invokeMethod.
     */
    private static String[] methodNames = new String[] {
            "setData"
    };

    @Override
    public Object invoke(Object targetView, String methodName, JsonMap param, CallbackHolder holder) {
        return invokeMethod((PickerView)targetView, methodName, param, holder);
    }
}
