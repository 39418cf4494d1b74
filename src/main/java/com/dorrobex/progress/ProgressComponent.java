/*
 * Registers the "progress" component type. It creates a TintedProgressBar for each view, gives the
 * default width 160 and height 6, and passes option changes both to a shared ProgressAttrParser
 * and to the base component.
 */
package com.dorrobex.progress;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.operator.registry.ClickListener;

public class ProgressComponent extends BaseViewComponent{


    private final ProgressAttrParser parser;

    public ProgressComponent(ModuleContext context) {
        super(context);
        // One parser serves every bar this component creates, and getParser ignores its view
        // argument.
        parser = new ProgressAttrParser(context);
    }


    @Override
    public JsonMap getAttributes() {
        JsonMap attrs = new JsonMap();
        attrs.put("width", 160);
        attrs.put("height", 6);
        return attrs;
    }

    public ProgressAttrParser getParser(TintedProgressBar view) {
        return parser;
    }

    @Override
    public ClickListener getPropertyAccessor(Object view) {
        return getParser((TintedProgressBar) view);
    }

    public void applyAttributes(TintedProgressBar view, JsonMap changedAttributes) {
        // The parser runs only when backgroundColor is among the changes. In that case it applies
        // every key in the map, not just the colour.
        if (changedAttributes.containsKey("backgroundColor")) {
            getParser(view).applyOptions(view, changedAttributes);
        }
        // Base handling runs in both cases, after the parser.
        super.applyOptions(view, changedAttributes);
    }

    @Override
    public void applyOptions(View view, JsonMap changedAttributes) {
        applyAttributes((TintedProgressBar) view, changedAttributes);
    }

    public void applyProperty(String key, TintedProgressBar view, String stringVal, boolean booleVal) {
        super.onAttributeChanged(key, view, stringVal, booleVal);
    }

    @Override
    public void onAttributeChanged(String key, Object view, String stringVal, boolean booleVal) {
        applyProperty(key, (TintedProgressBar) view, stringVal, booleVal);
    }

    public TintedProgressBar createProgressBar(JsonMap options) {
        // The options are not used when creating the bar.
        return new TintedProgressBar(getContext());
    }

    @Override
    public String getType() {
        return "progress";
    }

    @Override
    public View createView(JsonMap options) {
        return this.createProgressBar(options);
    }
}
