/*
 * Applies swiper-item options to a SwiperItemView. reusable is the only key it acts on, and other
 * keys pass through the loop unchanged.
 */
package com.dorrobex.swiper;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewComponent;

public class SwiperItemParser extends ViewComponent<SwiperItemView> {

    public SwiperItemParser(ModuleContext context) {
        super(context);
    }

    private void applyReusable(SwiperItemView view, JsonMap options) {
        Boolean reusable = options.getBoolean("reusable");
        // A null result leaves the flag as it was.
        if (reusable != null) {
            view.setReusable(reusable);
        }
    }

    @Override
    public void applyOptions(SwiperItemView view, JsonMap options) {
        for (String key : options.keys()) {
            switch (key) {
                case "reusable":
                    applyReusable(view, options);
                    break;
            }
        }
    }
}
