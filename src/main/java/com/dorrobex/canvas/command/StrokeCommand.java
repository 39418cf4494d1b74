/*
 * Outlines the current path with the context's stroke color and line width, set on the shared
 * paint just before drawing.
 */
package com.dorrobex.canvas.command;

import android.graphics.Paint;

import com.dorrobex.core.view.widget.canvas.args.CommandArgs;
import com.dorrobex.core.view.widget.canvas.GraphicalContext;

public class StrokeCommand extends CanvasCommand {

    private static final char[] SIGNATURE = {'?'};

    public StrokeCommand() {
        super("stroke", SIGNATURE);
    }

    @Override
    public void execute(GraphicalContext graphics, CommandArgs args) {

        graphics.getPaint().setStyle(Paint.Style.STROKE);
        graphics.getPaint().setColor(graphics.getStrokeColor());
        // The line width is copied onto the paint on each call, so a change to the context's width
        // applies to the next stroke.
        graphics.getPaint().setStrokeWidth(graphics.getLineWidth());
        graphics.strokePath();

    }
}
