/*
 * Maps the canvas options "canvash", "canvasw" and "auto-flush" onto a CanvasView and reads the
 * two size values back; base options go through the superclass first.
 */
package com.dorrobex.core.view.widget.canvas;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewComponent;

import java.util.Collection;

public class CanvasAttributes extends ViewComponent<CanvasView> {

    public CanvasAttributes(ModuleContext context) {
        super(context);
    }

    /**
     * A missing "auto-flush" value leaves the current flush state as it is.
     */
    private void applyAutoFlush(CanvasView o, JsonMap options) {
        Boolean value = options.getBoolean("auto-flush");
        if (value != null) {
            o.setAutoFlush(value.booleanValue());
        }
    }

    @Override
    public Object readProperty(CanvasView view, String name) {
        // Names other than the two sizes return null.
        switch (name) {
            case "canvash":
                return view.getCanvasHeight();
            case "canvasw":
                return view.getCanvasWidth();
        }
        return null;
    }

    @Override
    public void applyOptions(CanvasView o, JsonMap options) {
        super.applyOptions(o, options);
        Collection<String> keys = options.keys();
        for (String key : keys) {
            switch (key) {
                // Only the stored size numbers change here; the view's bitmap is sized separately
                // through setSize.
                case "canvash":
                    o.setCanvasHeight(options.getInteger("canvash").intValue());
                    break;
                case "canvasw":
                    o.setCanvasWidth(options.getInteger("canvasw").intValue());
                    break;
                case "auto-flush":
                    applyAutoFlush(o, options);
                    break;
            }
        }
    }
}
