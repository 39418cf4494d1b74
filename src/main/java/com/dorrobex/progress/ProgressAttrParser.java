/*
 * Applies progress options from a JsonMap to a TintedProgressBar. applyOptions passes each changed
 * key to applyAttribute, whose switch calls the matching setter. Unknown keys do nothing. A key
 * whose value is missing, null or empty text leaves that property as it is.
 */
package com.dorrobex.progress;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.style.NumberParser;
import com.dorrobex.component.view.ViewComponent;

public class ProgressAttrParser  extends ViewComponent<TintedProgressBar> {


    public ProgressAttrParser(ModuleContext context) {
        super(context);
    }

    /**
     * The percent is scaled by the bar's max at the time of the call. A max in the same options
     * affects it only if its key is handled first.
     */
    protected void applyPercent(TintedProgressBar view, JsonMap json) {
        Integer percent = json.getInteger("percent");
        if (percent != null) {
            view.setPercent(percent);
        }
    }

    protected void applyValue(TintedProgressBar view, JsonMap json) {
         Integer value =json.getInteger("value");
        if (value != null) {
            view.setProgress(value);
        }
    }

    /**
     * The fallback given to parseColorOr is the same track grey that TintedProgressBar starts
     * with.
     */
    private void applyBackgroundColor(TintedProgressBar view, JsonMap json) {
        String background = json.getString("backgroundColor");
        if (NumberParser.isEmptyText((CharSequence) background)) {
            return;
        }
        view.setTrackColor(ColorUtil.parseColorOr(background, 0xFFEBEBEB));
    }

    /**
     * The fallback here matches the default progress colour set in TintedProgressBar.
     */
    private void applyActiveColor(TintedProgressBar view, JsonMap json) {
        String activeColor = json.getString("activeColor");
        if (NumberParser.isEmptyText((CharSequence) activeColor)) {
            return;
        }
        view.setProgressColor(ColorUtil.parseColorOr(activeColor, 0xFF006BFF));
    }

    /**
     * The mode is only stored on the view.
     */
    private void applyActiveMode(TintedProgressBar view, JsonMap json) {
        String activeMode = json.getString("active-mode");
        if (activeMode != null) {
            view.setActiveMode(activeMode);
        }
    }

    /**
     * The flag becomes the animate argument of later progress updates on Android 7.0 and above.
     */
    private void applyActive(TintedProgressBar view, JsonMap json) {
        Boolean active = json.getBoolean("active");
        if (active != null) {
            view.setActive(active);
        }
    }

    /**
     * TintedProgressBar stores max minus its min value.
     */
    private void applyMax(TintedProgressBar view, JsonMap json) {
        Integer max = json.getInteger("max");
        if (max != null) {
            view.setMax(max);
        }
    }

    protected void applyAttribute(String key, JsonMap json, TintedProgressBar view) {
        switch (key) {
            case "percent":
                applyPercent(view, json);
                break;
            case "value":
                applyValue(view, json);
                break;
            case "backgroundColor":
                applyBackgroundColor(view, json);
                break;
            case "activeColor":
                applyActiveColor(view, json);
                break;
            case "active-mode":
                applyActiveMode(view, json);
                break;
            case "active":
                applyActive(view, json);
                break;
            case "max":
                applyMax(view, json);
                break;
        }
    }

    @Override
    public void applyOptions(TintedProgressBar v, JsonMap changedOptions) {

        for (String key : changedOptions.keys()) {
            applyAttribute(key, changedOptions, v);
        }
    }
}
