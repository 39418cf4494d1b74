/*
 * Registers the "select" view type. Each SelectView is created with its own SelectAdapter and
 * SelectItemListener, and property updates go to one shared SelectPropertyHandler. Scripts can
 * call "setData", which replaces the items with the "data" list from the call arguments. If that
 * list is missing, the current items stay as they are.
 */
package com.dorrobex.selectpicker;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.script.CallbackHolder;

import java.util.List;

public class SelectComponent extends BaseViewComponent {
    private final SelectPropertyHandler handler ;

    public SelectComponent(ModuleContext context) {
        super(context);
        handler = new SelectPropertyHandler(context);
    }
    @Override
    public String getType() {
        return "select";
    }

    @Override
    public View createView(JsonMap props) {
        return newSelectView(props);
    }

    @Override
    public ClickListener getPropertyAccessor(Object view) {
        return getHandler((SelectView)view);
    }

    public SelectView newSelectView(JsonMap props) {
        SelectView view = new SelectView(getContext());
        // The adapter must be installed here, because SelectPropertyHandler casts the view's
        // adapter to SelectAdapter for items, color and font size.
        initAdapter(view);
        // Each view gets its own listener because the listener keeps its own skip-first-event
        // flag. applyIndex later detaches and restores whatever listener it finds here.
        view.setOnItemSelectedListener(new SelectItemListener(getPageContext()));
        return view;
    }

    @Override
    public Object getDefaultValue() {
        return ViewBuilder.buildCallbackObject(methodNames);
    }

    public SelectPropertyHandler getHandler(SelectView view) {
        return handler;
    }

    private void initAdapter(SelectView view) {
        SelectAdapter adapter = new SelectAdapter(getContext());
        view.setAdapter(adapter);
    }

    private void applyData(SelectView view, JsonMap props) {
        List<String> items = props.getList("data", null);
        if (items != null) {
            handler.setItems(view, items);
        }
    }
    /**
     * A method name other than "setData" does nothing, and the result is always null.
     */
    public Object invokeMethod(SelectView view, String methodName, JsonMap param, CallbackHolder holder) {
        switch (methodName) {
            case "setData": applyData(view, param);break;
        }
        return null;
    }
    private static String[] methodNames = new String[] {
            "setData"
    };


    @Override
    public Object invoke(Object targetView, String methodName, JsonMap param, CallbackHolder holder) {
        return invokeMethod((SelectView) targetView,methodName, param, holder);
    }
}
