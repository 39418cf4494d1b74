/*
 * applyOptions walks the option keys and calls one parse method for each recognised key; each
 * parser reads its value from the same map, and unrecognised keys are skipped. Options are applied
 * in the order options.keys() yields them. Because both spellings of an indicator option lead to
 * the same parser, a map holding both runs that parser twice, each time with the hyphenated value.
 * readProperty always returns null.
 */
package com.dorrobex.swiper;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewComponent;
import com.dorrobex.core.style.ColorUtil;
import com.dorrobex.core.style.ParseException;

/**
 * Maps swiper attributes onto SwiperFrame setters. Indicator options accept both hyphenated and
 * camel-case spellings. An absent or null value leaves the view untouched.
 */
public class SwiperAttrParser extends ViewComponent<SwiperFrame> {
    public SwiperAttrParser(ModuleContext c){
        super(c);
    }

    @Override
    public Object readProperty(SwiperFrame view, String name) {
        return null;
    }

    private void parseIndicatorDots(SwiperFrame view, JsonMap options) {
        // The hyphenated key is read whenever it is present, even if this call was triggered by
        // the camel-case key.
        Boolean show = options.getBoolean(options.containsKey("indicator-dots") ? "indicator-dots" : "indicatorDots");
        if(show == null) return;
        view.setIndicatorVisible(show);
    }

    /**
     * Accepted but has no effect. The indicator fill color is set only inside SwiperFrame.
     */
    private void parseIndicatorColor(SwiperFrame view, JsonMap options) {
    }

    /**
     * Has an effect only after the indicator exists, so it depends on indicator-dots being true
     * and applied earlier in key order.
     */
    private void parseIndicatorActiveColor(SwiperFrame view, JsonMap options) {
        String str = options.getString(options.containsKey("indicator-active-color") ? "indicator-active-color" : "indicatorActiveColor");
        if(str == null) return;
        // A color string that fails to parse is printed and ignored, and the previous color stays.
        try {
            view.setIndicatorActiveColor(ColorUtil.parseColor(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void parseAutoplay(SwiperFrame view, JsonMap options) {
        Boolean autoplay = options.getBoolean("autoplay");
        if(autoplay == null) return;
        view.setAutoplay(autoplay);
    }

    private void parseCurrent(SwiperFrame view, JsonMap options) {
        Integer currentItem = options.getInteger("current");
        if(currentItem == null) return;
        view.setCurrentItem(currentItem);
    }

    private void parseInterval(SwiperFrame view, JsonMap options) {
        // Unlike the other parsers, this one passes a fallback of 5000 ms to getInteger.
        Integer interval = options.getInteger("interval", 5000);
        if (interval == null) return;
        view.setInterval(interval);
    }

    private void parseCircular(SwiperFrame view, JsonMap options) {
        Boolean circular = options.getBoolean("circular");
        if(circular == null) return;
        view.setCircular(circular);
    }

    private void parseVertical(SwiperFrame view, JsonMap options) {
        Boolean flag = options.getBoolean("vertical");
        if(flag == null) return;
        view.setVertical(flag);
    }

    @Override
    public void applyOptions(SwiperFrame view, JsonMap options) {
        // Keys arrive in the map's own order, and that order decides which setter runs first.
        for (String key : options.keys()) {
            switch (key) {
                case "autoplay":
                    parseAutoplay(view, options);
                    break;
                case "interval":
                    parseInterval(view, options);
                    break;
                case "circular":
                    parseCircular(view, options);
                    break;
                case "vertical": {
                    parseVertical(view, options);
                    break;
                }
                case "current":
                    parseCurrent(view, options);
                    break;
                case "indicator-dots":
                    parseIndicatorDots(view, options);
                    break;
                case "indicatorDots":
                    parseIndicatorDots(view, options);
                    break;
                case "indicator-color":
                    parseIndicatorColor(view, options);
                    break;
                case "indicatorColor":
                    parseIndicatorColor(view, options);
                    break;
                case "indicatorActiveColor":
                    parseIndicatorActiveColor(view, options);
                    break;
                case "indicator-active-color":
                    parseIndicatorActiveColor(view, options);
                    break;
            }
        }
    }

}
