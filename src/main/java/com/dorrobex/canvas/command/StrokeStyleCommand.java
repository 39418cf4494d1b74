/*
 * Sets the context's stroke color from a color value supplied through ColorOperation.
 */
package com.dorrobex.canvas.command;

import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class StrokeStyleCommand extends ColorOperation {
    private static final char[] SIGNATURE = {'?', 'S'};

    public StrokeStyleCommand() {
        super("strokeStyle", SIGNATURE);
    }

    @Override
    public void applyIntValue(GraphicalContext graphics, int value) {
        graphics.setStrokeColor(value);
    }
}
