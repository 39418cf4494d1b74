/*
 * Registers the "button" widget type: it builds ButtonView instances, supplies default padding,
 * border, radius and background attributes, and gives every button it creates the one
 * ButtonHandler made in the constructor for applying options. The typed overloads cast a generic
 * View or Object back to T before they forward the call.
 */
package com.dorrobex.core.component.widget.button;

import android.view.View;
import android.widget.Button;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.component.view.BaseViewComponent;

public class ButtonComponent<T extends Button> extends BaseViewComponent {

    /**
     * Created once per component and returned for every view, so it is shared by all buttons this
     * component builds.
     */
    private final ButtonHandler buttonHandler;

    public ButtonComponent(ModuleContext context) {
        super(context);
        this.buttonHandler = new ButtonHandler<>(context);
    }

    @Override
    public String getType() {
        return "button";
    }

    @Override
    public View createView(final JsonMap options) {
        T view = createButton(options);
        return view;
    }

    public T createButton(JsonMap options) {
        // The cast is unchecked and only holds when T is ButtonView or a supertype of it, so a
        // subclass that narrows T must override this method.
        return (T) new ButtonView(getContext());
    }

    public void handleEvent(String eventType, T view, String id, boolean enabled) {
        super.handleEvent(eventType, view, id, enabled);
    }

    @Override
    public void handleEvent(String eventType, View view, String id, boolean enabled) {
        // The cast through Button makes a view that is not a Button throw ClassCastException here.
        handleEvent(eventType, (T) (Button) view, id, enabled);
    }

    @Override
    public JsonMap getAttributes() {
        JsonMap attributes = new JsonMap();
        // These are CSS-like strings: padding is 6px vertically and 20px horizontally.
        attributes.put("padding", "6px 20px");
        attributes.put("border", "1px solid #dfdfdf");
        attributes.put("borderRadius", "4px");
        attributes.put("backgroundColor", "#f8f8f8");
        return attributes;
    }

    public ButtonHandler getPropertyAccessor(T view) {
        return buttonHandler;
    }

    @Override
    public ClickListener getPropertyAccessor(Object view) {
        // Same cast rule as handleEvent: a non-Button object throws ClassCastException.
        return getPropertyAccessor((T) (Button) view);
    }
}
