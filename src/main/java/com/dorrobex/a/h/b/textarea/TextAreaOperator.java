/*
 * Creates textarea widgets and manages their event bindings and attributes. A linechange binding
 * attaches a TextAreaLineCounter and stores it in the page's helper under the node id, so a later
 * unbind for that id can find it and detach it. Every other action goes to MediaOperator.
 * Attribute handling is delegated to one TextAreaAttributeOperator, which is returned for every
 * widget, and getAttributes supplies a width of 160 and a height of 40.
 */
package com.dorrobex.a.h.b.textarea;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.operator.registry.OperatorHelper;
import com.dorrobex.a.h.a.input.InputTextWatcher;
import com.dorrobex.a.h.a.input.InputView;
import com.dorrobex.a.h.a.input.MediaOperator;

public class TextAreaOperator extends MediaOperator<TextAreaWidget> {

    private final TextAreaAttributeOperator attributeOperator;

    public TextAreaOperator(ModuleContext pageContext) {
        super(pageContext);
        attributeOperator = new TextAreaAttributeOperator(pageContext);
    }


    /**
     * A true binding flag binds the listener and false unbinds it, as in FormOperator.
     */
    private void bindLineChangeListener(String fid, InputView target, String action, boolean binding) {
        OperatorHelper operatorHelper = getPageContext().getStyleCache();

        if (binding) {
            // The counter gets the object that getViewInfo returns for this target, and it uses
            // the action name as its event name.
            InputTextWatcher l = new TextAreaLineCounter(target, action, getViewInfo(target));
            target.addTextChangedListener(l);
            // Storing the counter under fid is what lets the unbind branch find this exact
            // listener again.
            operatorHelper.put(fid, l);
        } else {
            // If no TextAreaLineCounter is stored under fid, nothing is removed.
            InputTextWatcher l = operatorHelper.getAs(fid, TextAreaLineCounter.class);
            if (l != null) {
                target.removeTextChangedListener(l);
            }
        }
    }

    @Override
    public InputView createView(JsonMap options) {
        return createTextAreaWidget(options);
    }


    @Override
    public ClickListener<InputView> getPropertyAccessor(InputView object) {
        return attributeOperator;
    }

    @Override
    public String getType() {
        return "textarea";
    }


    @Override
    public void handleEvent(String nodeId, InputView receiver, String action, boolean binding) {
        if ("linechange".equals(action)) {
            bindLineChangeListener(nodeId, receiver, action, binding);
        } else {
            super.handleEvent(nodeId, receiver, action, binding);
        }
    }

    @Override
    public JsonMap getAttributes() {
        JsonMap ret = new JsonMap();
        ret.put("height", 40);
        ret.put("width", 160);
        return ret;
    }

    public TextAreaWidget createTextAreaWidget(JsonMap options) {
        // Options are not read; each call builds a new widget bound to the page context.
        return new TextAreaWidget(getPageContext());
    }

}
