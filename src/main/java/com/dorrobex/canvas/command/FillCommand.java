/*
 * Fills the current path with the context's fill color.
 */
package com.dorrobex.canvas.command;

import android.graphics.Paint;

import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class FillCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {'?'};

    public FillCommand() {
        super("fill", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {
        graphics.getPaint().setStyle(Paint.Style.FILL);
        graphics.getPaint().setColor(graphics.getFillColor());
        // The shared paint is set to fill style just before this call, so strokePath draws the
        // path with a filled paint rather than an outline.
        graphics.strokePath();
    }
}
