/*
 * Registers the "slider" component. It builds SliderView instances with a SliderChangeListener
 * attached and sends option maps to one shared SliderParser. It also switches the listener's two
 * event flags when the "change" or "changing" attribute is toggled. New sliders default to 160
 * wide by 31 high.
 */
package com.dorrobex.slider;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.BaseViewComponent;
import com.dorrobex.operator.registry.ClickListener;

public class SliderComponent extends BaseViewComponent {

    private final SliderParser parser;

    public SliderComponent(ModuleContext context) {
        super(context);
        parser = new SliderParser(context);
    }

    @Override
    public View createView(JsonMap options) {
        return createSlider(options);
    }

    @Override
    public ClickListener getPropertyAccessor(Object view) {
        return getPropertyAccessor((SliderView) view);
    }

    /**
     * Every slider shares the single parser built in the constructor, and the view argument is not
     * read.
     */
    public SliderParser getPropertyAccessor(SliderView view) {
        return parser;
    }

    @Override
    public String getType() {
        return "slider";
    }

    @Override
    public void applyOptions(View view, JsonMap options) {
        applyOptions((SliderView) view, options);
    }

    /**
     * When backgroundColor is present, the parser applies every key it recognizes in the map, with
     * the colour going to the track tint. The key is then removed so the base call does not
     * receive it.
     */
    public void applyOptions(SliderView view, JsonMap options) {
        if (options.containsKey("backgroundColor")) {
            getPropertyAccessor(view).applyOptions(view, options);
            options.remove("backgroundColor");
        }
        super.applyOptions(view, options);
    }

    /**
     * Keys other than "changing" and "change" are ignored. The listener comes from the view, so
     * this relies on sliders built by createSlider.
     */
    protected void handleSliderEvent(SliderView view, String key, boolean enabled) {
        SliderChangeListener l = view.getChangeListener();
        switch (key) {
            case "changing":
                l.setChangingEnabled(enabled);
                break;
            case "change":
                l.setChangeEnabled(enabled);
                break;
        }
    }

    /**
     * type is not used; only the key and flag reach the listener.
     */
    public void handleEvent(String type, SliderView view, String key, boolean enabled) {
        handleSliderEvent(view, key, enabled);
    }

    @Override
    public void onAttributeChanged(String type, Object view, String key, boolean enabled) {
        handleEvent(type, (SliderView) view, key, enabled);
    }

    public SliderView createSlider(JsonMap options) {
        SliderView view = new SliderView(getContext());
        // Attaching the listener here is what lets getChangeListener and handleSliderEvent find it
        // later.
        view.setOnSeekBarChangeListener((new SliderChangeListener(getPageContext())));
        return view;
    }

    @Override
    public JsonMap getAttributes() {
        // A new map is built on each call, so callers may change the result freely.
        JsonMap defaults = new JsonMap();
        defaults.put("height", 31);
        defaults.put("width", 160);
        return defaults;
    }
}
