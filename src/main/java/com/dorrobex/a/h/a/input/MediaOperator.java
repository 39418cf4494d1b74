/*
 * Operator for the "input" component type. It creates InputView instances, shares one
 * InputAttributes for reading and applying attributes, and runs the "focus" and "blur" methods.
 * handleEvent sends input events to a text watcher kept in the event registry and "confirm" to the
 * view's EditorActionListener flag. "keyboardheightchange" goes to a listener registered with
 * StatusBarUtils, and any other event goes to the base class. release removes the keyboard
 * listener before the base release runs.
 */
package com.dorrobex.a.h.a.input;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.operator.registry.OperatorHelper;
import com.dorrobex.script.CallbackHolder;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.component.view.ViewBuilder;
import com.dorrobex.a.h.events.EventTypes;
import com.evdavex.keyboard.StatusBarUtils;

public class MediaOperator<T> extends BaseViewComponent {
    private static String[] focusBlurEvents = new String[]{
            "focus", "blur"
    };
    private final InputAttributes attributes;

    public MediaOperator(ModuleContext context) {
        super(context);
        attributes = new InputAttributes<>(context);
    }

    private void setConfirmEvent(String operatorId, InputView target, String name, boolean enabled) {
        // Only toggles the flag; the listener itself was installed when the view was created.
        EditorActionListener listener = target.getEditorListener();
        if (listener != null) {
            listener.setConfirmEnabled(enabled);
        }
    }

    private void bindTextWatcher(String operatorId, InputView target, String name, boolean enabled) {
        // The watcher is stored under the operator id so the matching disable call can find and
        // detach it. Disabling when no watcher is stored does nothing.
        OperatorHelper registry = this.getEventRegistry();
        if (enabled) {
            // add text watcher
            InputTextWatcher next = new InputTextWatcher(target, name, getViewInfo(target));
            target.setTextWatcher(next);
            registry.put(operatorId, next);
        } else {
            // remove text watcher
            InputTextWatcher last = registry.getAs(operatorId, InputTextWatcher.class);
            if (last != null) {
                target.removeTextWatcher(last);
            }
        }
    }

    private void bindKeyboardListener(String operatorId, InputView target, String name, boolean enabled) {
        // The previous listener is read before anything changes and is unregistered at the end in
        // both branches. So enabling replaces it and disabling removes it.
        KeyboardHeightListener last = target.getKeyboardListener();
        if (enabled) {
            // add watcher
            KeyboardHeightListener next = new KeyboardHeightListener(target, this.getViewInfo(target));
            target.setKeyboardListener(next);
            StatusBarUtils.addListener(this.getContext(), next);
        } else {
            // remove watcher
            target.removeKeyboardListener(last);
        }
        // remove old watcher
        StatusBarUtils.removeListener(this.getContext(), last);
    }


    @Override
    public View createView(JsonMap json) {
        return createInput(json);
    }

    public ClickListener<InputView> getPropertyAccessor(InputView target) {
        // Every input shares this one attributes instance.
        return attributes;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ClickListener getPropertyAccessor(Object component) {
        return getPropertyAccessor((InputView) component);
    }

    @SuppressWarnings("unchecked")
    public Object invokeAttribute(InputView target, String name, JsonMap values, CallbackHolder callbacks) {
        // Names other than "focus" and "blur" are ignored, and the result is always null.
        switch (name) {
            case "focus":
                InputAttributes.setFocus(target, true);
                break;
            case "blur":
                InputAttributes.setFocus(target, false);
                break;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object component, String name, JsonMap values, CallbackHolder callback) {
        return invokeAttribute((InputView) component, name, values, callback);
    }

    @Override
    public String getType() {
        return "input";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void release(View target) {
        attachInput((InputView) target);
    }

    public void handleEvent(String operatorId, InputView target, String name, boolean enabled) {
        if (EventTypes.isInputEvent(name)) {
            bindTextWatcher(operatorId, target, name, enabled);
            return;
        }
        if ("confirm".equals(name)) {
            setConfirmEvent(operatorId, target, name, enabled);
            return;
        }
        if ("keyboardheightchange".equals(name)) {
            bindKeyboardListener(operatorId, target, name, enabled);
            return;
        }
        super.handleEvent(operatorId, target, name, enabled);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleEvent(String widgetId, View component, String name, boolean enabled) {
        handleEvent(widgetId, (InputView) component, name, enabled);
    }

    @Override
    public Object getDefaultValue() {
        // The default callback object lists the two methods that invokeAttribute handles.
        return ViewBuilder.buildCallbackObject(focusBlurEvents);
    }

    public InputView createInput(JsonMap json) {
        return new InputView(getPageContext());
    }

    /**
     * The keyboard registration is cleared before the base release runs, which drops the registry
     * entry.
     */
    public void attachInput(InputView target) {
        // remove keyboard height listener
        StatusBarUtils.removeListener(getContext(), target.getKeyboardListener());
        super.release(target);
    }

    @Override
    public JsonMap getAttributes() {
        JsonMap defaults = new JsonMap();
        defaults.put("height", 31);
        defaults.put("width", 160);
        return defaults;
    }
}
