/*
 * Translates a script option map into SliderView calls. Each key in the map is dispatched through
 * applyOption to a helper that reads its own key and calls one setter, and keys the switch does
 * not know are passed over. Helpers ignore a missing or empty value rather than resetting
 * anything. Numbers go through SliderView's min-offset logic, and colours go through ColorUtil
 * with the same defaults SliderView.init starts with.
 */
package com.dorrobex.slider;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewComponent;
import com.dorrobex.core.style.ColorUtil;
import com.evdavex.util.StringUtils;

/**
 * Maps script options to SliderView setters. Options are applied in map iteration order. A later
 * min keeps the real max and value, but a value above the current max must follow max.
 */
public class SliderParser extends ViewComponent<SliderView> {

    public SliderParser(ModuleContext context) {
        super(context);
    }

    /**
     * Each caller passes the colour that SliderView.init sets as the fallback for
     * ColorUtil.parseColorOr.
     */
    private static int parseColor(String value, int defaultColor) {
        return ColorUtil.parseColorOr(value, defaultColor);
    }

    /**
     * SliderView.setMin keeps the real max and value. For example, with max 100 and value 40,
     * setting min 20 stores max 80 and progress 20.
     */
    private void applyMin(SliderView seekBar, JsonMap options) {
        Integer min = options.getInteger("min");
        if (min != null) {
            seekBar.setMin(min);
        }
    }

    /**
     * The stored max is max minus the current min, so the real max comes out the same whichever of
     * min and max is applied first. Min 50 then max 200, or the reverse, both store 150.
     */
    private void applyMax(SliderView seekBar, JsonMap options) {
        Integer max = options.getInteger("max");
        if (max != null) {
            seekBar.setMax(max);
        }
    }

    private void applyValue(SliderView seekBar, JsonMap options) {
        Integer value = options.getInteger("value");
        if (value != null) {
            seekBar.setProgress(value);
        }
    }

    private void applyStep(SliderView seekBar, JsonMap options) {
        Integer step = options.getInteger("step");
        if (step != null) {
            seekBar.incrementProgressBy(step);
        }
    }

    /**
     * block-size wins when both spellings are present. A parsed size of zero or less leaves the
     * thumb size unchanged.
     */
    private void applyBlockSize(SliderView seekBar, JsonMap options) {
        int size = parseIntAttr(options, options.containsKey("block-size") ? "block-size" : "blockSize");
        if (size > 0) {
            seekBar.setThumbSize(size);
        }
    }

    /**
     * The hyphenated key wins when both are set. With both keys in the map the switch reaches this
     * method twice, applying the same colour each time.
     */
    private void applyBlockColor(SliderView seekBar, JsonMap options) {
        String blockColor = options.getString("block-color");
        if (StringUtils.isEmpty(blockColor)) {
            blockColor = options.getString("blockColor");
        }
        if (StringUtils.isEmpty(blockColor)) {
            return;
        }
        seekBar.setThumbColor(parseColor(blockColor, 0xFFFFFFFF));
    }

    /**
     * Tints the background layer of the track. An empty or missing value keeps the current tint.
     */
    private void applyBackgroundColor(SliderView seekBar, JsonMap options) {
        String blockColor = options.getString("backgroundColor");
        if (StringUtils.isEmpty(blockColor)) {
            return;
        }
        seekBar.setTrackColor(parseColor(blockColor, 0xFFEBEBEB));
    }

    /**
     * Tints the progress layer, the filled part of the track. An empty value keeps the current
     * tint.
     */
    private void applyActiveColor(SliderView seekBar, JsonMap options) {
        String blockColor = options.getString("activeColor");
        if (StringUtils.isEmpty(blockColor)) {
            return;
        }
        seekBar.setProgressColor(parseColor(blockColor, 0xFF006BFF));
    }

    @Override
    public void applyOptions(SliderView view, JsonMap options) {
        // No ordering is imposed, so a value applied before a larger max is clamped to the old max.
        for (String key : options.keys()) {
            applyOption(key, options, view);
        }
    }

    protected void applyOption(String key, JsonMap options, SliderView view) {
        switch (key) {
            case "min":
                applyMin(view, options);
                break;
            case "max":
                applyMax(view, options);
                break;
            // With min 0 and the default max 100, iterating value 150 before max 200 leaves the
            // real value at 100.
            case "value":
                applyValue(view, options);
                break;
            case "step":
                applyStep(view, options);
                break;
            case "blockColor":
            case "block-color":
                applyBlockColor(view, options);
                break;
            case "backgroundColor":
                applyBackgroundColor(view, options);
                break;
            case "activeColor":
                applyActiveColor(view, options);
                break;
            case "blockSize":
            case "block-size":
                applyBlockSize(view, options);
                break;
        }
    }

}
