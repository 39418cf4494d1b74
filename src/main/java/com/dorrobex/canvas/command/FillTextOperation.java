/*
 * Draws filled text by reusing StrokeTextCommand and replacing only its paint setup: FILL style
 * with the context's fill color, instead of whatever the base applyStrokeStyle sets.
 */
package com.dorrobex.canvas.command;

import android.graphics.Paint;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class FillTextOperation extends StrokeTextCommand {
    public FillTextOperation(ModuleContext context) {
        super("fillText", context);
    }

    @Override // com.dorrobex.canvas.command.StrokeTextCommand
    protected void applyStrokeStyle(GraphicalContext context2D) {
        context2D.getPaint().setStyle(Paint.Style.FILL);
        context2D.getPaint().setColor(context2D.getFillColor());
    }
}
